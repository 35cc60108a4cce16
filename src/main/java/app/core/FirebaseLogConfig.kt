package app.core

import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache

/**
 * Config bật / tắt lưu log kết nối Firebase
 */
object FirebaseLogConfig {

    /**
     * Có bật lưu log kết nối Firebase hay không (mặc định bật)
     */
    fun isConnectionLogEnabled(): Boolean {
        // Returns true when the key has never been stored.
        return AppCache.getCache().getBoolean("KEY_FIREBASE_GET_CONNECTION_LOG", true)
    }

}
