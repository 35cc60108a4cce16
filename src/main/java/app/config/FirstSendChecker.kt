package app.config

import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Kiểm tra trong danh sách chi tiết có món nào có timesToSendKitchenInOrder khác 0 hay không.
 */
object FirstSendChecker {
    /**
     * Returns false for a null or empty list, and also when iteration throws, after logging the
     * exception.
     */
    fun hasFirstSendItem(list: List<OrderDetailItem>?) : Boolean {
        var firstItemSend = false
        try {
            if (list != null) {
                for (detail in list) {
                    if (detail.timesToSendKitchenInOrder != 0) {
                        firstItemSend = true
                        break
                    }
                }
            }
        }
        catch (ex: Exception) {
            SystemUtils.logException(ex)
            return false
        }

        return firstItemSend
    }
}
