/*
 * Shows one order item's display name and recipe text in a dialog that is 60% of the screen wide
 * and closes from its close icon.
 */
package aboutdialog

import android.view.View
import app.ui.base.BaseDialogFragment
import app.util.getScreenWidth
import app.util.setOnSingleClickListener
import kotlinx.android.synthetic.main.dialog_recipe.*
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import kotlin.math.roundToInt

/**
 * The no-argument default lets the dialog be built without an item, showing whatever an empty
 * OrderDetailItem holds.
 */
class RecipeDialog(
    private val orderDetailItem: OrderDetailItem = OrderDetailItem(),
) : BaseDialogFragment() {

    override val closesWhenRecreated = true

    override fun getLayoutId(): Int {
        return R.layout.dialog_recipe
    }

    override fun initView() {
        tvItemName.text = orderDetailItem.itemNameShowing

        tvContent.text = orderDetailItem.recipe

        setupCloseButton()
    }

    private fun setupCloseButton() {
        ivClose.setOnSingleClickListener {
            dismiss()
        }
    }

    override fun initData() {
    }

    override fun bindViews(rootView: View) {
    }

    /**
     * Falls back to 400 with no activity, giving 240; a width of 1080 gives 648.
     */
    override fun getDialogWidth(): Int {
        val screenWidth = activity?.getScreenWidth() ?: 400
        return (screenWidth * 0.6).roundToInt()
    }
}
