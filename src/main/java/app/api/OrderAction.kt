/*
 * Names the three actions an order can take, with no numeric code.
 */
package app.api

enum class OrderAction {
    CANCELLED,
    ORDER,
    ORDER_MORE
}
