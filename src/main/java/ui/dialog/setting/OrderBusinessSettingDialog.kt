package ui.dialog.setting

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.api.SettingChangedEvent
import app.api.UserRole
import app.config.UserRoleChecker
import app.core.PermissionManager
import kotlin.math.roundToInt
import app.resources.LayoutRes2
import app.resources.ViewIds
import app.setting.SettingManager
import app.ui.base.BaseDialogFragment
import app.util.getScreenWidth
import app.util.setGone
import app.util.setVisible
import com.hwangjr.rxbus.RxBus
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast

/**
 * DialogFragment cho việc thiết lập màn hình bếp, bar cần hiển thị
 */
class OrderBusinessSettingDialog : BaseDialogFragment() {
    // Các tùy chọn hiển thị cho màn hình
    private var orderListEnabled = false
    /**
     * These hold the pending switch states. They reach SettingManager only when Save succeeds, and
     * Cancel discards them.
     */
    private var totalInventoryEnabled = false
    private var returnOrderEnabled = false
    override fun bindViews(rootView: View) {
        // no implementation
    }

    /**
     * Load trạng thái hiện tại từ cấu hình và cập nhật UI
     */
    private fun loadSettings() {
        val setting = SettingManager.getInstance()
        orderListEnabled = setting.isDisplayOrderList
        totalInventoryEnabled = setting.isDisplayTotalInventoryItem
        returnOrderEnabled = setting.isDisplayReturnOrder

        // Cập nhật trạng thái các switch
        requireView().findViewById<SwitchCompat>(ViewIds.swTotalInventoryItemList)
            .setChecked(totalInventoryEnabled)
        requireView().findViewById<SwitchCompat>(ViewIds.swReturnOrder).setChecked(returnOrderEnabled)
        requireView().findViewById<SwitchCompat>(ViewIds.swOrderList).setChecked(orderListEnabled)
    }

    /**
     * @return true có ít nhất một màn hình được hiển thị, false tất cả các màn hình đều không được hiển thị
     */
    fun hasEnabledScreen(): Boolean {
        // Rows hidden by role still count here: a switch loaded as on stays on and is saved
        // unchanged even if the user cannot see it.
        return orderListEnabled || returnOrderEnabled || totalInventoryEnabled
    }

    /**
     * Thiết lập các sự kiện trong dialog: nút lưu, nút hủy bỏ, các switch button
     */
    fun setupListeners() {
        // Switch button cho màn hình tổng đơn tồn
        requireView().findViewById<SwitchCompat>(ViewIds.swOrderList)
            .setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                orderListEnabled = isChecked


            }

        // Switch button cho màn hình tổng món tồn
        requireView().findViewById<SwitchCompat>(ViewIds.swTotalInventoryItemList)
            .setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                totalInventoryEnabled = isChecked


            }

        // Switch button cho màn hình trả món
        requireView().findViewById<SwitchCompat>(ViewIds.swReturnOrder)
            .setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                returnOrderEnabled = isChecked


            }

        // Nút hủy bỏ
        val btnCancel = requireView().findViewById<TextView>(ViewIds.btnCancel)
        // Disabled for one second so repeated taps do not trigger a second dismissal.
        btnCancel.setOnClickListener { v ->
            v.setEnabled(false)
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            //  Cho click trở lại sau 1s
            v.postDelayed({ v.setEnabled(true) }, 1000)
        }

        // Nút lưu
        val btnAccept = requireView().findViewById<TextView>(ViewIds.btnAccept)
        // The button is disabled for one second so a double tap cannot save and post the event
        // twice.
        btnAccept.setOnClickListener { v ->
            v.setEnabled(false)
            try {
                // Kiểm tra có ít nhất một màn hình được hiển thị
                if (hasEnabledScreen()) {
                    val setting = SettingManager.getInstance()
                    // All three values are stored before the event is posted, so a handler reading
                    // SettingManager sees the same flags as the event.
                    setting.setDisplayOrderList(orderListEnabled)
                    setting.setDisplayTotalInventoryItem(totalInventoryEnabled)
                    setting.setDisplayReturnOrder(returnOrderEnabled)

                    // Phát event thay đổi cấu hình hiển thị
                    RxBus.get().post(
                        SettingChangedEvent(
                            orderListEnabled, totalInventoryEnabled,
                            returnOrderEnabled
                        )
                    )
                    dismissAllowingStateLoss()
                } else {
                    // Hiển thị thông báo lỗi nếu không có màn hình nào được hiển thị
                    val publicToast =
                        InfoToast(App.getApp(), "Bạn phải chọn hiển thị ít nhất 1 màn hình.")
                    // The dialog stays open here so the user can turn a switch back on.
                    publicToast.show()
                }
            } catch (ex: Exception) {
                // Logging has its own guard so a failure inside the logger cannot escape the click
                // handler.
                try {
                    AppLogger.w(ex)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            //  Cho click trở lại sau 1s
            v.postDelayed({ v.setEnabled(true) }, 1000)
        }
    }

    /**
     * Kiểm tra vai trò người dùng để hiển thị hoặc ẩn các màn hình phù hợp
     */
    private fun updateScreenVisibility() {
        // Ẩn tất cả các màn hình theo mặc định
        requireView().findViewById<View>(ViewIds.lnOrderScreen).setGone()

        // All rows start hidden, so a user matching none of the role branches below sees none of
        // them.
        requireView().findViewById<View>(ViewIds.lnReturnOrder).setGone()


        // View cho Tổng món tồn
        requireView().findViewById<View>(ViewIds.lnTotalInventoryItem).setGone()

        // Kiểm tra quyền người dùng
        val permManager = PermissionManager.getInstance()
        // Managers always see the order list and inventory rows. The return-order row also needs
        // hasFastfoodOrBarAccess.
        if (permManager.hasRole(UserRole.ADMIN, UserRole.QLCHUOI, UserRole.QL)) {
            // ================================================================
            // Trường hợp người dùng quản lý (Admin, QL, QLChuoi):
            // Hiển thị các màn hình Tổng đơn tồn, Tổng món tồn.
            // Trả món hiển thị dựa theo may config có hiển thị không (UserRoleChecker.hasFastfoodOrBarAccess())
            // ================================================================
            requireView().findViewById<View>(ViewIds.lnOrderScreen)
                .setVisible()


            requireView().findViewById<View>(ViewIds.lnTotalInventoryItem)
                .setVisible()
            if (UserRoleChecker.hasFastfoodOrBarAccess()) {
                requireView().findViewById<View>(ViewIds.lnReturnOrder)
                    .setVisible()
            }
        } else if (permManager.hasRole(UserRole.COOKER, UserRole.BAR)) {
            // ================================================================
            // Trường hợp người dùng bếp, bar (COOKER, BAR):
            // Hiển thị các màn hình Tổng đơn tồn, Tổng món tồn.
            // ================================================================
            if (permManager.hasRole(UserRole.COOKER, UserRole.BAR) && PermissionManager.getInstance()
                    .hasRole(UserRole.RETURN_ORDER)
            ) {
                // Nếu có vai trò trả đơn, hiển thị màn hình tổng đơn tồn, tổng món tồn, trả món
                // dựa theo config
                requireView().findViewById<View>(ViewIds.lnOrderScreen)
                    .setVisible()


                // Tổng món tồn
                requireView().findViewById<View>(ViewIds.lnTotalInventoryItem)
                    .setVisible()
                if (UserRoleChecker.hasFastfoodOrBarAccess()) {
                    requireView().findViewById<View>(ViewIds.lnReturnOrder)
                        .setVisible()
                }
                // Returning skips the lines below, which would only show the same two rows again.
                return
            }
            // A cook or bar user without RETURN_ORDER never sees the return-order row.
            requireView().findViewById<View>(ViewIds.lnOrderScreen)
                .setVisible()


            // Tổng món tồn
            requireView().findViewById<View>(ViewIds.lnTotalInventoryItem)
                .setVisible()
        } else if (PermissionManager.getInstance().hasRole(UserRole.RETURN_ORDER)) {
            // ================================================================
            // Trường hợp người dùng chỉ có quyền trả đơn:
            // Chỉ hiển thị màn hình Trả món
            // ================================================================
            // Chỉ hiển thị màn hình Trả món
            requireView().findViewById<View>(ViewIds.lnReturnOrder)
                .setVisible()
        }
    }

    override fun initData() {
        // no implementation
    }

    override fun initView() {
        // If any step throws, the steps after it are skipped and the error is only logged.
        try {
            // Tải cấu hình hiện tại
            loadSettings()

            // Thiết lập các listener cho UI
            setupListeners()

            // Cập nhật hiển thị dựa vào quyền người dùng
            updateScreenVisibility()
        } catch (ex: Exception) {
            AppLogger.w(ex)
        }
    }

    override fun getLayoutId(): Int =
        LayoutRes2.dialog_order_business_screen_setting

    override fun getDialogWidth(): Int {
        // Chiều rộng dialog bằng 50% chiều rộng màn hình (400 nếu chưa có activity)
        return (50 * 0.01 * (if (getActivity() != null) requireActivity().getScreenWidth() else 400)).roundToInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Back presses and outside touches cannot close the dialog, leaving Cancel and a
            // successful Save as the only ways out. This runs in onStart because the dialog object
            // exists by then.
            isCancelable = false
            getDialog()!!.setCancelable(false)
            getDialog()!!.setCanceledOnTouchOutside(false)
        } catch (ex: Exception) {
            AppLogger.w(ex)
        }
    }
}
