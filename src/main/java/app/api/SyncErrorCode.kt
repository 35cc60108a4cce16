package app.api

import kotlin.jvm.JvmStatic

///   Mã lỗi sync problem problem mà server trả về ( UpsyncResponse/DownSyncResponse[errorCode/serverCode] )
enum class SyncErrorCode(val value: Int = -1) {

    /**
     * Declared out of numeric order (OTHER 3 follows 5), so ordinals do not follow values. Compare
     * by value.
     */
    NONE(0),
    FORCE_UPGRADE(1), // Bắt buộc phải nâng cấp => không sử dụng phần mền được nữa
    TOKEN_INVALID(2), // Token hết hạn
    RESET_VERSION(4), // Bắt buộc reset lại version để đồng bo them dữ liệu
    SERVER_DEVICE_ID_CHANGE(5),
    OTHER(3),

    PARAM_INVALID(99),
    ERROR_SERVICE(1416),//Lỗi hệ thống server
    ERROR_SYNC_DATA(1417),
    ERROR_PARSER(1415),//Lỗi parser
    SUCCESS(1412),
    DELETE_SYNC_UPLOAD_ERROR(1413),//Đẩy dữ liệu lên bị lỗi cần sync lại
    LOGIN_FAILED(1418),//Login b phone thất bại
    NEW_BRANCH_OUT_SYNC(1419),
    OFFLINE_OUT_SYNC(1420),//Máy đang chạy dữ liệu offline và cần đồng bộ ở web
    INACTION(6),// Đồng bộ tính năng ngừng
    NOT_ALLOW_QUICK_SERVICE(1421),
    NOT_ALLOW_QUICK_SERVICE_OFFLINE(1422),
    NOT_SAME_BRANCH(1423),
    LOGIN_MODE(1424),
    DELETE_DATA_USER(1425)
    ;

    companion object {
        /**
         * Lets Java callers write SyncErrorCode.getSyncErrorByType(x) without going through
         * Companion.
         */
        @JvmStatic
        fun getSyncErrorByType(type: Int): SyncErrorCode {
            // Any unlisted number comes back as NONE, the same as 0, unlike
            // LoginErrorCode.fromValue, which falls back to FAILED.
            return when (type) {
                0 -> NONE
                1 -> FORCE_UPGRADE
                2 -> TOKEN_INVALID
                3 -> OTHER
                4 -> RESET_VERSION
                5 -> SERVER_DEVICE_ID_CHANGE
                6 -> INACTION

                99 -> PARAM_INVALID
                1416 -> ERROR_SERVICE
                1417 -> ERROR_SYNC_DATA
                1415 -> ERROR_PARSER
                1412 -> SUCCESS
                1413 -> DELETE_SYNC_UPLOAD_ERROR
                1418 -> LOGIN_FAILED
                1419 -> NEW_BRANCH_OUT_SYNC
                1420 -> OFFLINE_OUT_SYNC
                1421 -> NOT_ALLOW_QUICK_SERVICE
                1422 -> NOT_ALLOW_QUICK_SERVICE_OFFLINE
                1423 -> NOT_SAME_BRANCH
                1424 -> LOGIN_MODE
                1425 -> DELETE_DATA_USER
                else -> NONE
            }
        }

        fun fromValue(value: Int): SyncErrorCode = getSyncErrorByType(value)
    }
}
