/*
 * Lets the user choose whether order info shows the customer, the employee and the number of
 * guests, and saves the choices only when Accept is tapped. initData copies the three stored
 * values from SettingManager into the fields and onto the switches, and the switch listeners
 * change only the fields. Accept writes all three fields back, then posts OnEventInfoDisplay on
 * RxBus so subscribers can refresh. Cancel dismisses without writing, and Accept dismisses even
 * when saving fails.
 */
package aboutdialog

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.ui.base.BaseDialogFragment
import com.hwangjr.rxbus.RxBus
import kotlin.math.roundToInt
import app.setting.SettingManager
import app.util.getScreenWidth
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventInfoDisplay
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class OrderInfoDisplaySettingDialog : BaseDialogFragment() {

    /**
     * These pending choices start true and hold until initData loads the stored settings; they
     * reach SettingManager only in onAcceptButtonClick.
     */
    private var isShowInfoCustomer = true
    private var isShowInfoEmployee = true
    private var isShowInfoNumberOfGuest = true

    override fun getLayoutId(): Int = R.layout.dialog_order_info_display_setting

    override fun getDialogWidth(): Int {
        val activity = activity
        // With no attached activity the width falls back to a fixed 400; otherwise it is half the
        // screen width, e.g. 1280 gives 640.
        val screenWidth = activity?.getScreenWidth() ?: return 400
        return (screenWidth * 0.5).roundToInt()
    }

    override fun initView() {
        requireView().findViewById<SwitchCompat>(R.id.swInfoDisplayCustomer)
            .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                onShowInfoCustomerChange(buttonView, isChecked)
            }
        requireView().findViewById<SwitchCompat>(R.id.swInfoDisplayEmployee)
            .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                onShowInfoEmployeeChange(buttonView, isChecked)
            }
        requireView().findViewById<SwitchCompat>(R.id.swInfoDisplayNumberOfGuest)
            .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                onShowInfoNumberGuestChange(buttonView, isChecked)
            }
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener { v ->
            onCancelButtonClick(v)
        }
        requireView().findViewById<TextView>(R.id.btnAccept).setOnClickListener { v ->
            onAcceptButtonClick(v)
        }
    }

    /**
     * Both this and initView call requireView, so they need the layout to be inflated. If the
     * listeners are already attached, setting isChecked here fires them, but they only store the
     * same value again.
     */
    override fun initData() {
        isShowInfoCustomer = SettingManager.getInstance().isInfoDisplayCustomer()
        isShowInfoEmployee = SettingManager.getInstance().isInfoDisplayEmployee()
        isShowInfoNumberOfGuest = SettingManager.getInstance().isInfoDisplayNumberOfGuest()
        requireView().findViewById<SwitchCompat>(R.id.swInfoDisplayCustomer).isChecked = isShowInfoCustomer
        requireView().findViewById<SwitchCompat>(R.id.swInfoDisplayEmployee).isChecked = isShowInfoEmployee
        requireView().findViewById<SwitchCompat>(R.id.swInfoDisplayNumberOfGuest).isChecked = isShowInfoNumberOfGuest
    }

    override fun bindViews(rootView: View) {
        // No-op
    }

    /**
     * Only the field changes here, so toggling and then cancelling leaves the stored setting as it
     * was.
     */
    private fun onShowInfoCustomerChange(buttonView: CompoundButton?, isChecked: Boolean) {
        isShowInfoCustomer = isChecked
    }

    private fun onShowInfoEmployeeChange(buttonView: CompoundButton?, isChecked: Boolean) {
        isShowInfoEmployee = isChecked
    }

    private fun onShowInfoNumberGuestChange(buttonView: CompoundButton?, isChecked: Boolean) {
        isShowInfoNumberOfGuest = isChecked
    }

    private fun onCancelButtonClick(v: View) {
        dismiss()
    }

    /**
     * All three settings are written before the event is posted, so a subscriber that reads
     * SettingManager sees the new values.
     */
    private fun onAcceptButtonClick(v: View) {
        try {
            SettingManager.getInstance().setInfoDisplayCustomer(isShowInfoCustomer)
            SettingManager.getInstance().setInfoDisplayEmployee(isShowInfoEmployee)
            SettingManager.getInstance().setInfoDisplayNumberOfGuest(isShowInfoNumberOfGuest)
            RxBus.get().post(OnEventInfoDisplay())
        } catch (e: Exception) {
            // A failed write or post is passed to handleException and the dialog still closes, so
            // some settings may have changed and others not.
            SystemUtils.helper.handleException(e)
        }
        dismiss()
    }
}
