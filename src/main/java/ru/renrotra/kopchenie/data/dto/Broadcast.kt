/*
 * One broadcast message. Gson maps created_at to createdAt.
 */
package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName

data class Broadcast(
    val id: String,
    val title: String,
    val body: String? = null,
    val image: String? = null,
    val link: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
