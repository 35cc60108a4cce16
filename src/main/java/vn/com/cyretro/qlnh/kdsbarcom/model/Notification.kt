package vn.com.cyretro.qlnh.kdsbarcom.model

import java.util.Date

import libraries.sqlite.IEditMode
import libraries.sqlite.IIgnoreAnnotation

import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

/**
 * Thông tin Notification
 */
class Notification {
    /**
     * Khóa chính
     */
    @IPrimaryKeyAnnotation
    var NotificationID: String? = null

    /**
     * Tiêu đề
     */
    var Title: String? = null

    /**
     * Nội dung
     */
    var ContentDetail: String? = null

    /**
     * Trích dẫn
     */
    var SubContent: String? = null

    /**
     * Đường dẫn đến chi tiết
     */
    var DetailUri: String? = null

    /**
     * Thời gian đẩy thông báo
     */
    var PushDate: Date? = null

    /**
     * Thời gian nhận
     */
    var ReceiptDate: Date? = null

    /**
     * Trạng thái đã đọc
     */
    var Status = 0

    /**
     * Id virtual máy MAC
     */
    var ISMACID = 0

    /**
     * Hình ảnh liên quan
     */
    var ThumbnailsImage: String? = null

    /**
     * Có bắt buộc đọc hay không
     */
    var IsForceRead = false

    /**
     * ID khu vực phục vụ
     */
    var AreaServiceID: String? = null

    /**
     * ID Bếp
     */
    var KitchenID: String? = null

    /**
     * ID đối tượng
     * Có thể là khu vực phục vụ hoặc order hoặc loại tin nhắn
     */
    var ObjectID: String? = null

    /**
     * Loại tin nhắn
     */
    var NotificationType = 0

    /**
     * Ngày tạo
     */
    var CreatedDate: Date? = null

    /**
     * Người tạo
     */
    var CreatedBy: String? = null

    /**
     * Ngày sửa
     */
    var ModifiedDate: Date? = null

    /**
     * Người sửa
     */
    var ModifiedBy: String? = null

    /**
     * Trạng thái đối tượng
     */
    @IEditMode
    @IIgnoreAnnotation
    var EditMode = 0

    /**
     * Mô tả nhắc bếp
     */
    @IIgnoreAnnotation
    @MISADraftField
    var RemindKitchenDescription: String? = null

    /**
     * Mô tả thời gian đã trôi qua đến giờ
     */
    @IIgnoreAnnotation
    @MISADraftField
    var TimeAgoDescription: String? = null
}
