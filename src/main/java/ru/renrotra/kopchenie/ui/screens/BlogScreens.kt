/*
 * The farm blog: the list of posts (route "blog") and one post by its slug, whose full text is
 * fetched from the backend (route "blog/{slug}").
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import retrofit2.HttpException
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.data.ApiClient
import ru.renrotra.kopchenie.data.dto.BlogPost
import ru.renrotra.kopchenie.ui.animatedClickable
import ru.renrotra.kopchenie.ui.components.PhotoBox
import ru.renrotra.kopchenie.ui.theme.BgLight
import ru.renrotra.kopchenie.ui.theme.BorderSoft
import ru.renrotra.kopchenie.ui.theme.CardBg
import ru.renrotra.kopchenie.ui.theme.TextMuted
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

/**
 * Shows only the posts already in state.blog; nothing is fetched here. A tap passes the post's
 * slug to onOpen.
 */
@Composable
fun BlogScreen(state: UiState, onOpen: (String) -> Unit, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().background(BgLight)) {
        BlogHeader("Блог фермы", onBack)
        LazyColumn(contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Posts are keyed by id, so each id must be unique in the list; LazyColumn rejects
            // duplicate keys.
            items(state.blog, key = { it.id }) { p ->
                Column(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(CardBg)
                        .border(1.dp, BorderSoft, RoundedCornerShape(14.dp)).animatedClickable { onOpen(p.slug) }
                ) {
                    // A post without an image gets PhotoBox's plain placeholder box.
                    PhotoBox(p.imageUrl(), Modifier.fillMaxWidth().height(160.dp))
                    Column(Modifier.padding(12.dp)) {
                        Text(p.title, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(4.dp))
                        // A missing excerpt is shown as empty text.
                        Text(p.excerpt.orEmpty(), color = TextSecondary, fontSize = 12.sp, lineHeight = 16.sp)
                    }
                }
            }
        }
    }
}

/**
 * Shows the list copy at once and replaces it with the backend's full copy when that arrives. On
 * an HTTP 404 it shows a not-found message instead.
 */
@Composable
fun BlogPostScreen(state: UiState, slug: String, onBack: () -> Unit) {
    // Both values are keyed on slug, so opening another post starts again with no fetched copy and
    // notFound false.
    var full by remember(slug) { mutableStateOf<BlogPost?>(null) }
    var notFound by remember(slug) { mutableStateOf(false) }
    // The fetch runs once per slug and is cancelled if the screen leaves. Only a 404 marks the
    // post as missing; any other failure, such as no connection, leaves notFound false, so the
    // list copy keeps showing.
    LaunchedEffect(slug) {
        runCatching { ApiClient.api.getBlogPost(slug) }
            .onSuccess { full = it }
            .onFailure { notFound = (it as? HttpException)?.code() == 404 }
    }
    // Until the full text arrives (or without a connection), the post from the list is shown.
    val post = full ?: state.blog.find { it.slug == slug }

    Column(Modifier.fillMaxSize().background(BgLight).verticalScroll(rememberScrollState())) {
        BlogHeader("Блог фермы", onBack)
        // notFound is checked first, so a 404 hides the post even when the list still has a copy
        // of it.
        when {
            notFound -> Text("Статья не найдена", color = TextSecondary, modifier = Modifier.padding(16.dp))
            // This text shows while neither a fetched post nor a list entry with this slug exists.
            post == null -> Text("Загружаем статью…", color = TextMuted, modifier = Modifier.padding(16.dp))
            else -> Column(Modifier.padding(horizontal = 16.dp)) {
                PhotoBox(post.imageUrl(), Modifier.fillMaxWidth().height(200.dp).clip(RoundedCornerShape(16.dp)))
                Spacer(Modifier.height(14.dp))
                Text(post.title, color = TextPrimary, style = MaterialTheme.typography.headlineSmall)
                // Only the first ten characters of createdAt are shown. A shorter value is shown
                // whole, and a null one adds no line.
                post.createdAt?.let { Text(it.take(10), color = TextMuted, fontSize = 11.sp) }
                Spacer(Modifier.height(10.dp))
                // Whichever copy is shown, a null content falls back to its excerpt, and a null
                // excerpt falls back to empty text.
                Text(post.content ?: post.excerpt.orEmpty(), color = TextSecondary, style = MaterialTheme.typography.bodyMedium, lineHeight = 21.sp)
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Both blog screens use this header row. The auto-mirrored arrow flips for right-to-left layouts.
 */
@Composable
private fun BlogHeader(title: String, onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = TextPrimary) }
        Text(title, color = TextPrimary, style = MaterialTheme.typography.headlineSmall)
    }
}
