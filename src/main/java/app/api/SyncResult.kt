package app.api

/**
 * No number field, so only name or ordinal identifies a result.
 */
enum class SyncResult {
    SUCCESS,

    //Lỗi sync
    FAILED,

    //Dữ liệu user đã bị xoá, cần đăng nhập lại
    DATA_USER_DELETED,

    //Lỗi Nhà hàng chưa được tạo
    DATA_RESTAURANT_DELETED
}
