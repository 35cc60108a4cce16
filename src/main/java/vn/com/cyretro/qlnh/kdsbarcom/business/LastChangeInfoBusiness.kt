/*
 * Turns a JSON list of order-change records into either the action of the latest change or a
 * readable text naming the orders that items came from. Both public readers parse the same JSON
 * shape with GsonHelper. getChangeStatus swallows any failure and answers NONE.
 * getItemDetailDescription passes each merge, move or split record to formatOldOrderNo, which
 * fills a localized template with the old order number and a label for its table or order type.
 * Apart from the Android context used to read string resources, no state is kept between calls.
 */
package vn.com.cyretro.qlnh.kdsbarcom.business

import com.google.gson.reflect.TypeToken
import app.api.OrderAction2 as OrderAction
import app.api.OrderType
import app.resources.StringResources
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.LastChangeInfo
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Thông tin thay đổi gần nhất
 */
object LastChangeInfoBusiness {

    /** The object itself, for callers written against a singleton accessor. */
    fun getInstance() = this

    /**
     * lấy trạng thái thay đổi
     */
    fun getChangeStatus(strLastInfoChanged: String): OrderAction {
        // Any parse or lookup error is logged as a warning and ends in the NONE return below, so a
        // malformed string never throws to the caller.
        try {
            if (strLastInfoChanged.isNotEmpty()) {
                val lstChanged = GsonHelper.getInstance()
                    .fromJson<List<LastChangeInfo>>(
                        strLastInfoChanged,
                        object : TypeToken<List<LastChangeInfo>>() {
                        }.type
                    )
                // Only the final record decides the status; the order of the JSON array is treated
                // as chronological.
                val lastInfoChanged = lstChanged.lastOrNull()
                if (lastInfoChanged != null) {
                    return OrderAction.fromValue(lastInfoChanged.actionType)
                }
            }
        } catch (e: Exception) {
            SystemUtils.helper.warning(e)
        }
        return OrderAction.NONE
    }

    /**
     * lấy mô tả trạng thái thay đổi
     */
    fun getItemDetailDescription(strLastInfoChanged: String, quantity: Double): String? {
        val changeDescription = StringBuilder()
        if (strLastInfoChanged.isNotEmpty()) {
            // Unlike getChangeStatus, this parse is not wrapped in a try, so malformed JSON
            // propagates as an exception.
            val lstChanged = GsonHelper.getInstance()
                .fromJson<List<LastChangeInfo>>(
                    strLastInfoChanged,
                    object : TypeToken<List<LastChangeInfo>>() {
                    }.type
                )
            // An empty list, or a null result from Gson such as for the literal "null", gives an
            // empty description.
            if (lstChanged.isNullOrEmpty()) return changeDescription.toString()
            val lastInfoChanged = lstChanged.lastOrNull()
            // The gate looks only at the last record, yet every record is described below. For
            // example, [MERGE_ORDER from A, SPLIT_ORDER from B] yields two parts joined by ", ",
            // while [MERGE_ORDER from A, CANCEL_ITEM] yields an empty string.
            if (lastInfoChanged == null || OrderAction.fromValue(lastInfoChanged.actionType).let {
                    it == OrderAction.NONE || it == OrderAction.CANCEL_ITEM
                }) return changeDescription.toString()

            // Both templates are read once, before the loop, and each takes the old order number
            // and a parenthesised suffix as its format arguments.
            val sOrderDetailLocalize = App.applicationContext()
                .getString(StringResources.change_order_label_order_merger_from_order)
            val sOrderMoveLocalize = App.applicationContext()
                .getString(StringResources.change_order_label_item_split_from_order)

            lstChanged.forEach { info ->
                val orderAction = OrderAction.fromValue(info.actionType)
                if (info.quantity > 0 && quantity > 1 && !info.unitName.isNullOrEmpty()) {
                }
                // A merge uses the merge template, and a move or split uses the split template.
                // Any other action gets null and adds no text.
                val sLocalize = when (orderAction) {
                    OrderAction.MERGE_ORDER -> sOrderDetailLocalize
                    OrderAction.MOVE_INVENTORY_ITEM, OrderAction.SPLIT_ORDER -> sOrderMoveLocalize
                    else -> null
                }

                sLocalize?.let {
                    // A record without an old order number gives null and is skipped, so no
                    // separator is added for it.
                    val formatedOldCode = formatOldOrderNo(it, info) ?: return@let
                    // The separator goes before every part except the first one actually appended.
                    if (changeDescription.isNotEmpty()) {
                        changeDescription.append(", ")
                    }
                    val _length = changeDescription.length
                    changeDescription.append(formatedOldCode)

                }
            }
        }

        return changeDescription.toString()
    }

    /**
     * Bản thông tin tên mã đơn hàng
     */
    fun formatOldOrderNo(sLocalize: String, info: LastChangeInfo): String? = info
        .oldOrderNo
        ?.takeIf { it.isNotEmpty() }
        ?.let {
            // The old order type chooses the suffix: a table name for dine-in, or a fixed label
            // for take-away, delivery and any other type.
            when (OrderType.fromValue(info.oldOrderType)) {
                OrderType.AT_RESTAURANT ->
                    // Chuyển thành bàn nào
                    info.oldTableName
                        ?.takeIf { tableNameStr -> tableNameStr.isNotEmpty() }
                        ?.let { tableNameStr ->
                            val madeLabel =
                                App.applicationContext()
                                    .getString(StringResources.common_label_table)
                            // With table name "5", the suffix becomes "(<table label> 5)".
                            val change = "($madeLabel $tableNameStr)"
                            String.format(sLocalize, info.oldOrderNo, change)
                        }
                        ?: String.format(sLocalize, info.oldOrderNo, " ")
                // Take-away orders show the bring-home label in parentheses.
                OrderType.TAKE_AWAY ->
                    // Bàn về mang về hay giao hàng gì
                    String.format(
                        sLocalize,
                        info.oldOrderNo,
                        "(${
                            App.applicationContext()
                                .getString(StringResources.order_list_label_bring_home)
                        })"
                    )
                // Delivery orders show the delivery label, and every unmatched type falls through
                // to the booking label.
                OrderType.DELIVERY ->
                    // Bàn về mang về hay giao hàng gì
                    String.format(
                        sLocalize,
                        info.oldOrderNo,
                        "(${
                            App.applicationContext()
                                .getString(StringResources.order_list_label_delivery)
                        })"
                    )
                else -> {
                    // Bàn về mang về hay giao hàng gì
                    String.format(
                        sLocalize,
                        info.oldOrderNo,
                        "(${
                            App.applicationContext()
                                .getString(StringResources.order_list_label_booking)
                        })"
                    )
                }
            }
        }
        ?.trim()
}
