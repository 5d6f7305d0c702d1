package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName
import ru.renrotra.kopchenie.data.ApiConfig

/** Статья блога. */
data class BlogPost(
    val id: String,
    val title: String,
    val slug: String,
    val excerpt: String? = null,
    val content: String? = null,
    @SerializedName("cover_image") val coverImage: String? = null,
    val published: Boolean = true,
    @SerializedName("created_at") val createdAt: String? = null
) {
    /** Адрес обложки, null — обложки нет. */
    fun imageUrl(): String? = coverImage?.let { ApiConfig.resolve(it) }
}
