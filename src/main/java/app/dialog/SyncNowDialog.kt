/*
 * Shows a dialog with accept, cancel and sync-now buttons and passes each press to caller-supplied
 * callbacks. Both callbacks may be null, in which case a press does nothing. Accept and cancel go
 * through onClick to the listener, while sync-now skips it and hands the dialog to the lambda.
 */
package app.dialog

import android.view.View
import kotlin.math.roundToInt
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.ui.base.BaseDialogFragment
import app.util.getScreenWidth
import kotlinx.android.synthetic.main.dialog_avaiable_data_not_sync.*
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.OnDialogButtonClickListener
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class SyncNowDialog(
    private val onClick: OnDialogButtonClickListener? = null,
    private val syncNowClick: ((SyncNowDialog) -> Unit)? = null
) : BaseDialogFragment(), View.OnClickListener {

    override fun getLayoutId() = R.layout.dialog_avaiable_data_not_sync

    override val closesWhenRecreated = true

    override fun initView() {
        btnAccept.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
        btnSyncNow.setOnClickListener {
            syncNowClick?.invoke(this)
        }
    }

    override fun initData() {
        try {
            btnAccept.text =
                getString(R.string.text_common_continue)
        } catch (e: Exception) {
            SystemUtils.w(e)
        }
    }

    override fun bindViews(rootView: View) {

    }

    override fun getDialogWidth(): Int {
        // The width is half the activity's screen width, rounded; with no activity attached it
        // falls back to 420, giving 210.
        return (0.5 * (activity?.getScreenWidth() ?: 420)).roundToInt()
    }

    override fun onClick(v: View?) {
        // A null view or any other id is ignored.
        when (v?.id) {
            R.id.btnAccept -> {
                onClick?.onPositiveClickListener(this)
            }

            R.id.btnCancel -> {
                onClick?.onNegativeClickListener(this)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
