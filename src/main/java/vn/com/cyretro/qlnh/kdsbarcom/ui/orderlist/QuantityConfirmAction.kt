/*
 * Checks a quantity entered in the numpad dialog against what the order detail item still allows.
 * If the quantity fits, it runs the serve or process callback that matches the button and closes
 * the dialog.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist

import app.api.ItemStatus
import vn.com.cyretro.qlnh.kdsbarcom.R
import ui.numpad.ServeItemDialog
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast

/**
 * Strategy for confirming a quantity-based action (serve / process).
 * Validates quantity against available amount before executing the callback.
 */
class QuantityConfirmAction(
    private val item: OrderDetailItem,
    private val fragment: OrderListFragment,
    private val onServe: (Double) -> Unit,
    private val onProcess: (Double) -> Unit
) {
    fun confirmQuantity(dialog: ServeItemDialog, buttonType: ItemStatus, selectedQuantity: Double) {
        // Both when expressions have no else branch, so the compiler requires a branch for every
        // ItemStatus value.
        val availableQuantity = when (buttonType) {
            ItemStatus.SERVE_ITEM -> item.getQuantityAvailableForServing()
            ItemStatus.PROCESSING_ITEM -> item.getQuantityAvailableForProcess()
        }

        val messageError = when (buttonType) {
            ItemStatus.SERVE_ITEM -> R.string.multi_part_msg_return_quantity_must_not_be_more_than_left_quantity
            ItemStatus.PROCESSING_ITEM -> R.string.multi_part_msg_process_quantity_must_not_be_more_than_left_quantity
        }

        // An equal quantity passes. With 3 available, 3 goes through, while 3.5 shows the toast
        // and returns with the dialog still open.
        if (selectedQuantity > availableQuantity) {
            val context = fragment.requireContext()
            InfoToast(context, dialog.getString(messageError))
            return
        }

        if (buttonType == ItemStatus.SERVE_ITEM) {
            onServe(selectedQuantity)
        } else {
            onProcess(selectedQuantity)
        }

        // The dialog is dismissed only after the callback has run; dismissAllowingStateLoss does
        // not throw if state was already saved.
        dialog.dismissAllowingStateLoss()
    }
}
