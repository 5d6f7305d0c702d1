/*
 * Maps every item to a null content type, ignoring the argument.
 */
package ru.renrotra.kopchenie.ui.screens

/** Тип содержимого по умолчанию для элементов списка корзины. */
object CartNullItemType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
