package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import java.util.Date
import java.util.UUID

import libraries.sqlite.IIgnoreAnnotation

import app.api.KitchenSendMode
import app.api.ProductType

import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Nhóm các món ăn theo bếp chế biến
 */
class DetailGroupByKitchen {

    /**
     * ID bếp
     */
    @SerializedName("KitchenID")
    var kitchenID: String? = null
    /**
     * Tên bếp
     */
    @SerializedName("KitchenName")
    var kitchenName: String? = null
    /**
     * Số món
     */
    @SerializedName("ItemCount")
    var itemCount = 0
    /**
     * Có cho phép phục vụ không
     */
    @SerializedName("IsEnableServe")
    var isEnableServe = false
    /**
     * Khu vực phục vụ của chi tiết
     */
    @SerializedName("AreaServiceID")
    var areaServiceID: String? = null

    /**
     * Số phút chờ
     */
    @SerializedName("WaitingMinutes")
    var waitingMinutes = 0

    /**
     * Ngày được hiển thị lên card
     */
    @SerializedName("DateDisplay")
    var dateDisplay: Date? = null

    /**
     * Danh sách chi tiết trong bếp, có gộp
     */
    @SerializedName("GroupDetailList")
    var groupDetailList: List<OrderDetailItemWrapper>? = null

    /**
     * Danh sách chi tiết của order
     */
    @SerializedName("DetailList")
    var detailList: List<OrderDetailItem>? = null

    /**
     * Có phải đơn hàng ở trạng thái chờ phục vụ không
     */
    @IIgnoreAnnotation
    var isWaitingForServe = false

    /**
     * ID nhóm của detail
     */
    @SerializedName("DetailGroupByKitchenID")
    var detailGroupByKitchenID: String = UUID.randomUUID().toString()

    /**
     * Có phải là order không
     */
    @SerializedName("IsOrder")
    var isOrder = true

    /**
     * Kiểu header
     */
    @SerializedName("EDetailGroupHeaderType")
    var eDetailGroupHeaderType: KitchenSendMode = KitchenSendMode.NO_TIMES_SEND_KITCHEN_BAR

}

/**
 * Có thể chế biến được không
 */
fun DetailGroupByKitchen.canProcess(): Boolean {
    // A null or empty group list means nothing can be processed.
    val groupDetailList = this.groupDetailList ?: return false
    if (groupDetailList.isEmpty()) {
        return false
    }

    // Returning true inside forEach leaves canProcess itself, so the first entry that qualifies
    // ends the scan.
    kotlin.run {
        groupDetailList.forEach {
            val childList = it.childList
            // A null child list counts as processable, but an empty one gives false, since any()
            // on an empty list is false.
            val isEnableChild: Boolean = childList?.any { child -> child.canProcess() } ?: true
            val isEnableMaster = it.orderDetail.canProcess()
            // Ordinary items need both the master and its children to be processable. Combos and
            // dishes by material need only one processable child, whatever the master's state.
            if (it.orderDetail.inventoryItemType != ProductType.COMBO.type && it.orderDetail.inventoryItemType != ProductType.DISH_BY_MATERIAL.type) {
                // Không phải là combo  hoặc món bằng nguyên liệu
                if (isEnableChild && isEnableMaster) {
                    // Có thể chế biến cả món cha, món con
                    return true
                }
            } else {
                // Món combo hoặc món bằng nguyên liệu
                // Nếu có 1 món con có thể chế biến được là lấy luôn
                if (isEnableChild) {
                    return true
                }
            }
        }
    }
    // Reached only when no entry qualified.
    return false
}

/**
 * Bếp có theo dõi thời gian chế biến không
 */
fun DetailGroupByKitchen.isKitchenTrackingProcessingTime() = SystemUtils.helper.isKitchenTrackingProcessingTime(this.kitchenID ?: "")
