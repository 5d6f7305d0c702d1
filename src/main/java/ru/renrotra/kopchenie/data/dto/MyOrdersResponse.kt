/*
 * Holds a list of orders, which is empty when it is built without arguments.
 */
package ru.renrotra.kopchenie.data.dto

data class MyOrdersResponse(val orders: List<Order> = emptyList())
