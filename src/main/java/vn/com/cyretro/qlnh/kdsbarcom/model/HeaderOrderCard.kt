package vn.com.cyretro.qlnh.kdsbarcom.model

/**
 * Header của một thẻ order
 */
class HeaderOrderCard(
        /**
         * order
         */
        val orderItem: OrderItem
)
