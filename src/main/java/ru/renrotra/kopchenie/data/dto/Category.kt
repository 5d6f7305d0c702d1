/*
 * One catalog category from the categories endpoint. Its slug is optional.
 */
package ru.renrotra.kopchenie.data.dto

data class Category(
    val id: String,
    val name: String,
    val slug: String? = null
)
