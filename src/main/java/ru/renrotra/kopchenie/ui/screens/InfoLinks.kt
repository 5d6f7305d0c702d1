/*
 * Composes a spacer and then a row of three equal-width link cards; each card passes a fixed
 * string key to the callback, so the receiver decides which page to open.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContactPhone
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** «О нас / Доставка / Контакты» — три карточки-ссылки, открывают [onOpenInfo] по ключу. */
internal class InfoLinks(private val onOpenInfo: (String) -> Unit) {
    @Composable
    operator fun invoke() {
        // The 22 dp spacer is emitted into the caller's layout ahead of the row, not inside it.
        Spacer(Modifier.height(22.dp))
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Equal weights split the width left after 16 dp side padding and two 10 dp gaps into
            // thirds; the keys are fixed strings passed verbatim to onOpenInfo.
            LinkCard(Icons.Filled.Info, "О нас", Modifier.weight(1f)) { onOpenInfo("about") }
            LinkCard(Icons.Filled.LocalShipping, "Доставка", Modifier.weight(1f)) { onOpenInfo("delivery") }
            LinkCard(Icons.Filled.ContactPhone, "Контакты", Modifier.weight(1f)) { onOpenInfo("contacts") }
        }
    }
}
