package app.api

/**
 * Values 5 and 1418 to 1422 are the same numbers SyncErrorCode uses, so both enums can read one
 * server code.
 */
enum class LoginErrorCode(val value: Int) {
    //Common
    NONE(0),
    NEW_BRANCH_OUT_SYNC(1419),
    OFFLINE_OUT_SYNC(1420), // Nhà hàng đang chạy offline cần đẩy dữ liệu nêu muốn đăng nhập lên server
    FAILED(1418),
    DEVICE_ID_SERVER_CHANGED(5),
    ACCESS_IS_DENIED_QUICK_SERVICE(1421),
    ACCESS_IS_DENIED_QUICK_SERVICE_OFFLINE(1422),

    //Server
    ACCESS_IS_DENIED_PERMISSION(2000),
    WRONG_USERNAME_OR_PASSWORD(2001),
    INTERNET_ISSUE(2002),
    ACCESS_DATA_RESTAURANT_IS_DENIED(2003),
    RESTAURANT_IS_OFFLINE_MODE(2004),

    //Client
    RESTAURANT_IS_ONLINE_MODE(9999),

    //Login by phone
    LOGIN_BY_PHONE_NUMBER_FAILD(13),

    /*
     API đăng nhập chi nhánh Kitchen Bar trả về
     */
    BRANCH_IS_NO_KITCHEN_BAR(-1);

    companion object {
        /**
         * Any number without a branch here, including a constant added above but not listed, comes
         * back as FAILED (1418), so an unknown code reads as a plain login failure.
         */
        fun fromValue(value: Int): LoginErrorCode {
            return when (value) {
                0 -> NONE
                1419 -> NEW_BRANCH_OUT_SYNC
                1420 -> OFFLINE_OUT_SYNC
                1418 -> FAILED
                5 -> DEVICE_ID_SERVER_CHANGED
                1421 -> ACCESS_IS_DENIED_QUICK_SERVICE
                1422 -> ACCESS_IS_DENIED_QUICK_SERVICE_OFFLINE

                2000 -> ACCESS_IS_DENIED_PERMISSION
                2001 -> WRONG_USERNAME_OR_PASSWORD
                2002 -> INTERNET_ISSUE
                2003 -> ACCESS_DATA_RESTAURANT_IS_DENIED
                2004 -> RESTAURANT_IS_OFFLINE_MODE

                9999 -> RESTAURANT_IS_ONLINE_MODE

                13 -> LOGIN_BY_PHONE_NUMBER_FAILD

                -1 -> BRANCH_IS_NO_KITCHEN_BAR

                else -> FAILED
            }
        }
    }
}
