package vn.com.cyretro.qlnh.kdsbarcom.model

import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderDetailBase

/**
 * Dữ liệu cho notification trả về
 */
class DataReturnItemNotification(
        /**
         * Order hiện tại
         */
        val orderItem: OrderItem?,

        /**
         * Danh sách món trả
         */
        val listReturnItem: List<OrderDetailBase>?
)
