/*
 * Product and post photos loaded from the backend with Coil. An image name that is not a full URL
 * is resolved against ApiConfig's address; with no image, or while it loads or fails, a plain
 * surface-coloured box stands in its place.
 */
package ru.renrotra.kopchenie.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import ru.renrotra.kopchenie.data.ApiConfig
import ru.renrotra.kopchenie.ui.theme.SurfaceSoft

@Composable
fun PhotoBox(imageName: String?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) {
    Box(modifier.background(SurfaceSoft)) {
        if (!imageName.isNullOrBlank()) {
            AsyncImage(
                model = ApiConfig.resolve(imageName),
                contentDescription = null,
                contentScale = contentScale,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/** Листает фотографии свайпом; точки внизу показывают текущую. */
@Composable
fun ImageSlider(images: List<String?>, contentScale: ContentScale, modifier: Modifier = Modifier) {
    val pager = rememberPagerState { images.size.coerceAtLeast(1) }
    Box(modifier) {
        HorizontalPager(pager, Modifier.fillMaxSize()) { page ->
            PhotoBox(images.getOrNull(page), Modifier.fillMaxSize(), contentScale)
        }
        if (images.size > 1) {
            Row(
                Modifier.align(Alignment.BottomCenter).padding(10.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                repeat(images.size) { i ->
                    Box(
                        Modifier.size(7.dp).clip(CircleShape)
                            .background(if (i == pager.currentPage) Color.White else Color(0x80FFFFFF))
                    )
                }
            }
        }
    }
}
