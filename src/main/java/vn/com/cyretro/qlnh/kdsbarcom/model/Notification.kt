package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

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
    @SerializedName("NotificationID")
    var notificationID: String? = null

    /**
     * Tiêu đề
     */
    @SerializedName("Title")
    var title: String? = null

    /**
     * Nội dung
     */
    @SerializedName("ContentDetail")
    var contentDetail: String? = null

    /**
     * Trích dẫn
     */
    @SerializedName("SubContent")
    var subContent: String? = null

    /**
     * Đường dẫn đến chi tiết
     */
    @SerializedName("DetailUri")
    var detailUri: String? = null

    /**
     * Thời gian đẩy thông báo
     */
    @SerializedName("PushDate")
    var pushDate: Date? = null

    /**
     * Thời gian nhận
     */
    @SerializedName("ReceiptDate")
    var receiptDate: Date? = null

    /**
     * Trạng thái đã đọc
     */
    @SerializedName("Status")
    var status = 0

    /**
     * Id virtual máy MAC
     */
    @SerializedName("ISMACID")
    var ismacid = 0

    /**
     * Hình ảnh liên quan
     */
    @SerializedName("ThumbnailsImage")
    var thumbnailsImage: String? = null

    /**
     * Có bắt buộc đọc hay không
     */
    @SerializedName("IsForceRead")
    var isForceRead = false

    /**
     * ID khu vực phục vụ
     */
    @SerializedName("AreaServiceID")
    var areaServiceID: String? = null

    /**
     * ID Bếp
     */
    @SerializedName("KitchenID")
    var kitchenID: String? = null

    /**
     * ID đối tượng
     * Có thể là khu vực phục vụ hoặc order hoặc loại tin nhắn
     */
    @SerializedName("ObjectID")
    var objectID: String? = null

    /**
     * Loại tin nhắn
     */
    @SerializedName("NotificationType")
    var notificationType = 0

    /**
     * Ngày tạo
     */
    @SerializedName("CreatedDate")
    var createdDate: Date? = null

    /**
     * Người tạo
     */
    @SerializedName("CreatedBy")
    var createdBy: String? = null

    /**
     * Ngày sửa
     */
    @SerializedName("ModifiedDate")
    var modifiedDate: Date? = null

    /**
     * Người sửa
     */
    @SerializedName("ModifiedBy")
    var modifiedBy: String? = null

    /**
     * Trạng thái đối tượng
     */
    @IEditMode
    @IIgnoreAnnotation
    @SerializedName("EditMode")
    var editMode = 0

    /**
     * Mô tả nhắc bếp
     */
    @IIgnoreAnnotation
    @MISADraftField
    @SerializedName("RemindKitchenDescription")
    var remindKitchenDescription: String? = null

    /**
     * Mô tả thời gian đã trôi qua đến giờ
     */
    @IIgnoreAnnotation
    @MISADraftField
    @SerializedName("TimeAgoDescription")
    var timeAgoDescription: String? = null
}
