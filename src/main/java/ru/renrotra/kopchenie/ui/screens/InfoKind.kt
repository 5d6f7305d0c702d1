package ru.renrotra.kopchenie.ui.screens

/** Информационные страницы. */
enum class InfoKind { ABOUT, DELIVERY, CONTACTS }
