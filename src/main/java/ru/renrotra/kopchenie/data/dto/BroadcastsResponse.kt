/*
 * Wraps the broadcasts list, which stays empty when the key is absent.
 */
package ru.renrotra.kopchenie.data.dto

data class BroadcastsResponse(
    val broadcasts: List<Broadcast> = emptyList()
)
