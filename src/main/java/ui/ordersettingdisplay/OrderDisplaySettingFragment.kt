/*
 * Builds the order display settings screen of the kitchen display: three switches, two priority
 * time counters and an order size counter, each read from storage and written back when the user
 * changes it. Once the presenter is loaded, onPresenterLoaded loads the switch states, attaches
 * the click and change handlers, hides rows by role, offline mode, country and restaurant type,
 * and then reads the cached times. Switch values live in SettingManager and time values in
 * MISACache. Changes that other screens must react to are announced with RxBus events rather than
 * by direct calls.
 */
package ui.ordersettingdisplay

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import com.hwangjr.rxbus.RxBus
import app.util.setGone
import app.util.setVisible
import kotlinx.android.synthetic.main.fragment_order_display_setting.*
import androidx.loader.content.Loader
import org.jetbrains.anko.sdk27.coroutines.onClick
import vn.com.cyretro.qlnh.kdsbarcom.R
import aboutdialog.OrderInfoDisplaySettingDialog
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import app.api.Country
import app.api.ServiceType
import app.api.UserRole
import app.core.AppController
import app.core.FirebaseTracker
import app.core.PermissionManager
import app.ordersetting.data.OrderSettingModel
import app.ordersetting.data.OrderSettingPresenter
import app.setting.SettingManager
import app.ui.base.BasePresenterFragment
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventDisplayOrderFullScreen
import vn.com.cyretro.qlnh.kdsbarcom.event.OnHideOrderPaidSettingChange
import vn.com.cyretro.qlnh.kdsbarcom.event.OnOrderSizeChanged
import keyboard.InputMode
import keyboard.MoneyInputDialog
import ui.dialog.setting.OrderBusinessSettingDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.ordersetting.IOrderDisplaySettingContract
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Acts as both the MVP view and the presenter host. The presenter is built in createPresenter, but
 * none of the shown settings logic calls it.
 */
class OrderDisplaySettingFragment :
    BasePresenterFragment<IOrderDisplaySettingContract.IView, IOrderDisplaySettingContract.IPresenter>(),
    IOrderDisplaySettingContract.IView {

    /**
     * Working copy of the high priority time. The +, - and dialog handlers read it at click time
     * and write each new value to MISACache under CACHE_SETTING_TIME_PRIORITY_HIGH.
     */
    private var highPriorityTime = 0
    /**
     * Same as highPriorityTime, for the normal priority row and the
     * CACHE_SETTING_TIME_PRIORITY_NORMAL key.
     */
    private var normalPriorityTime = 0
    /**
     * Order size shown in itemSettingOrder; the +/- buttons keep it between 2 and 15.
     */
    private var orderSize = 0

    //region === Override BasePresenterFragment ===
    override fun getLayoutId(): Int =
        R.layout.fragment_order_display_setting

    /**
     * Loader id of the presenter loader; it has to stay distinct from the ids used by other
     * fragments that share the same loader manager.
     */
    override fun getLoaderId(): Int =
        1006

    override fun onPresenterLoaded(loader: Loader<IOrderDisplaySettingContract.IPresenter>, presenter: IOrderDisplaySettingContract.IPresenter?) {
        try {
            // Switch states are set before bindTimeControls attaches the change listeners, so
            // restoring stored values does not write them back or post RxBus events.
            loadSwitchStates()
            bindTimeControls()
            bindOrderSizeControls()
            applyDisplayVisibility()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }

        // Runs outside the try block, so the cached times are still loaded and shown even if
        // binding or visibility setup throws.
        loadTimeSettings()
    }

    override fun initView(view: View?) {
    }

    override fun initData() {
    }

    override fun getMvpView(): IOrderDisplaySettingContract.IView =
        this

    override fun createPresenter(): IOrderDisplaySettingContract.IPresenter =
        OrderSettingPresenter(OrderSettingModel())
    //endregion

    //region === View Init ===
    fun loadSwitchStates() {
        // Each switch mirrors one SettingManager flag; the matching on...Checked handler writes it
        // back.
        swDisplayPickByCustomerOnOrder.isChecked = SettingManager.getInstance().isDisplayPickByCustomerOnOrder
        swDisplayOrderInFullScreen.isChecked = SettingManager.getInstance().isDisplayOrderInFullScreen
        swHideOrderPaid.isChecked = SettingManager.getInstance().isHideOrderPaid
    }

    /**
     * All four time buttons follow one pattern per row: update the field, show it through
     * timeText, then persist it to MISACache, so the cache always holds the last shown value.
     */
    private fun bindTimeControls() {
        // Tapping the time text opens a numeric dialog seeded with the current value. Cancel only
        // dismisses; confirm truncates the entered value with toInt and saves it.
        itemSettingTimeHigh.findViewById<TextView>(R.id.tv_priority_time)!!.onClick {
            MoneyInputDialog()
                    .setCallbacks(
                            { dialog, _ -> dialog.dismiss() },
                            { dialog, value ->
                                highPriorityTime = value.toInt()
                                this@OrderDisplaySettingFragment.itemSettingTimeHigh.timeText = highPriorityTime.toString()
                                MISACache.getInstance().putInt("CACHE_SETTING_TIME_PRIORITY_HIGH", highPriorityTime)
                                dialog.dismiss()
                            }
                    )
                    .setInitialValue(highPriorityTime.toDouble())
                    .setMode(InputMode.TIME)
                    .setTitle(getString(R.string.select_time))
                    .show(childFragmentManager, MoneyInputDialog::class.java.simpleName)
        }

        itemSettingTimeNormal.findViewById<TextView>(R.id.tv_priority_time)!!.onClick {
            MoneyInputDialog()
                    .setCallbacks(
                            { dialog, _ -> dialog.dismiss() },
                            { dialog, value ->
                                normalPriorityTime = value.toInt()
                                this@OrderDisplaySettingFragment.itemSettingTimeNormal.timeText = normalPriorityTime.toString()
                                MISACache.getInstance().putInt("CACHE_SETTING_TIME_PRIORITY_NORMAL", normalPriorityTime)
                                dialog.dismiss()
                            }
                    )
                    .setInitialValue(normalPriorityTime.toDouble())
                    .setMode(InputMode.TIME)
                    .setTitle(getString(R.string.select_time))
                    .show(childFragmentManager, MoneyInputDialog::class.java.simpleName)
        }

        // Increments without an upper bound, e.g. 10 becomes 11 and 11 is stored.
        itemSettingTimeHigh.findViewById<AppCompatImageView>(R.id.img_add)!!.onClick {
            try {
                highPriorityTime++
                itemSettingTimeHigh.timeText = highPriorityTime.toString()
                MISACache.getInstance().putInt("CACHE_SETTING_TIME_PRIORITY_HIGH", highPriorityTime)
            } catch (e: Exception) {
                SystemUtils.handleException(e)
            }
        }

        itemSettingTimeHigh.findViewById<AppCompatImageView>(R.id.img_minus)!!.onClick {
            try {
                // Zero is the floor. At 0 nothing changes and a toast shows the validation message
                // with "0" filled in.
                if (highPriorityTime > 0) {
                    highPriorityTime--
                    itemSettingTimeHigh.timeText = highPriorityTime.toString()
                    MISACache.getInstance().putInt("CACHE_SETTING_TIME_PRIORITY_HIGH", highPriorityTime)
                } else {
                    InfoToast(App.getAppContext(), String.format(getString(R.string.setting_msg_validate_minus_time), "0"))
                }
            } catch (e: Exception) {
                SystemUtils.handleException(e)
            }
        }

        itemSettingTimeNormal.findViewById<AppCompatImageView>(R.id.img_add)!!.onClick {
            try {
                normalPriorityTime++
                itemSettingTimeNormal.timeText = normalPriorityTime.toString()
                MISACache.getInstance().putInt("CACHE_SETTING_TIME_PRIORITY_NORMAL", normalPriorityTime)
            } catch (e: Exception) {
                SystemUtils.handleException(e)
            }
        }

        // Mirrors the high priority minus button for the normal row, but without the try/catch
        // wrapper.
        itemSettingTimeNormal.findViewById<AppCompatImageView>(R.id.img_minus)!!.onClick {
            if (normalPriorityTime > 0) {
                normalPriorityTime--
                itemSettingTimeNormal.timeText = normalPriorityTime.toString()
                MISACache.getInstance().putInt("CACHE_SETTING_TIME_PRIORITY_NORMAL", normalPriorityTime)
            } else {
                InfoToast(App.getAppContext(), String.format(getString(R.string.setting_msg_validate_minus_time), "0"))
            }
        }

        // Listeners are attached only after loadSwitchStates has set isChecked, so they fire for
        // user changes only.
        swDisplayPickByCustomerOnOrder.setOnCheckedChangeListener { button, isChecked -> onPickByCustomerChecked(button, isChecked) }
        llInfoDisplayOnOderCard.onClick {
            try {
                // Opens the card info dialog under the OrderBusinessSettingDialog class name as
                // its fragment tag.
                OrderInfoDisplaySettingDialog().show(childFragmentManager, OrderBusinessSettingDialog::class.java.simpleName)
            } catch (e: Exception) {
                SystemUtils.handleException(e)
            }
        }

        swDisplayOrderInFullScreen.setOnCheckedChangeListener { button, isChecked -> onFullScreenChecked(button, isChecked) }
        swHideOrderPaid.setOnCheckedChangeListener { button, isChecked -> onHideOrderPaidChecked(button, isChecked) }
    }

    //region === Event Handlers ===
    private fun onPickByCustomerChecked(button: CompoundButton, isChecked: Boolean) {
        // Saves the flag, then posts OnOrderSizeChanged, the same event the order size controls
        // post, so listeners redo their layout.
        try {
            SettingManager.getInstance().isDisplayPickByCustomerOnOrder = isChecked
            RxBus.get().post(OnOrderSizeChanged())
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Saves the full screen flag and posts OnEventDisplayOrderFullScreen so subscribers can switch
     * layout.
     */
    private fun onFullScreenChecked(button: CompoundButton, isChecked: Boolean) {
        try {
            SettingManager.getInstance().isDisplayOrderInFullScreen = isChecked
            RxBus.get().post(OnEventDisplayOrderFullScreen())
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Saves the hide-paid flag and posts OnHideOrderPaidSettingChange so order lists can refilter.
     */
    private fun onHideOrderPaidChecked(button: CompoundButton, isChecked: Boolean) {
        try {
            SettingManager.getInstance().isHideOrderPaid = isChecked
            RxBus.get().post(OnHideOrderPaidSettingChange())
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    //endregion

    private fun loadTimeSettings() {
        try {
            // Falls back to 10 for high and 5 for normal when nothing is cached yet. Until this
            // runs both fields are 0.
            highPriorityTime = MISACache.getInstance().getInt("CACHE_SETTING_TIME_PRIORITY_HIGH", 10)
            normalPriorityTime = MISACache.getInstance().getInt("CACHE_SETTING_TIME_PRIORITY_NORMAL", 5)

            itemSettingTimeHigh.timeText = highPriorityTime.toString()
            itemSettingTimeNormal.timeText = normalPriorityTime.toString()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }
    //endregion

    //region === UI Logic ===
    fun applyDisplayVisibility() {
        // Pick-by-customer is shown only when all three checks hold: the user has one of the five
        // listed roles, the app is in offline mode, and the user also has RETURN_ORDER. For
        // example, a BAR user in offline mode without RETURN_ORDER sees the row hidden.
        val isOfflineMode = AppController.getInstance().dataStore.isOfflineMode

        if (PermissionManager.getInstance().hasRole(UserRole.COOKER, UserRole.BAR, UserRole.QLCHUOI, UserRole.QL, UserRole.ADMIN)
                && isOfflineMode
                && PermissionManager.getInstance().hasRole(UserRole.RETURN_ORDER)
        ) {
            lnDisplayPickByCustomerOnOrder.setVisible()
        } else {
            lnDisplayPickByCustomerOnOrder.setGone()
        }

        // The card info and full screen rows are visible only for Country.VIETNAM and are gone
        // otherwise.
        llInfoDisplayOnOderCard.isVisible = PermissionManager.getInstance().country == Country.VIETNAM
        llDisplayOrderInFullScreen.isVisible = PermissionManager.getInstance().country == Country.VIETNAM

        // A null dbOption gives a null restaurantType, which matches neither type, so the
        // paid-order row stays visible.
        val restaurantType = AppController.getInstance().dataStore.dbOption?.restaurantType
        // The paid-order row is hidden for FASTFOOD and SERVING_BAR restaurants and shown for
        // every other type.
        val shouldHideOrderPaid = restaurantType == ServiceType.FASTFOOD.type || restaurantType == ServiceType.SERVING_BAR.type
        if (shouldHideOrderPaid) {
            lnDisplayOrderPaid.setGone()
        } else {
            lnDisplayOrderPaid.setVisible()
        }
    }
    //endregion

    //region === Logic Control ===
    fun bindOrderSizeControls() {
        try {
            // Taken from SettingManager, while the +/- handlers below store to MISACache under
            // CACHE_SETTING_ORDER_SIZE; only the dialog path writes SettingManager.orderSize.
            orderSize = SettingManager.getInstance().orderSize

            // Safe calls skip binding entirely when the layout has no itemSettingOrder view.
            itemSettingOrder?.timeText = orderSize.toString()

            itemSettingOrder?.findViewById<TextView>(R.id.tv_priority_time)?.onClick {
                MoneyInputDialog()
                        .setCallbacks(
                                { dialog, _ -> dialog.dismiss() },
                                { dialog, value ->
                                    val bundle = Bundle()
                                    // Logged on every confirm, including values that are then
                                    // rejected.
                                    FirebaseTracker.getInstance().logEvent("SETTING_Thay doi kich co order", bundle)
                                    // Only sizes from 2 to 15 are accepted
                                    if (value > 1 && value < 16) {
                                        // Only values strictly between 1 and 16 get past the
                                        // check: 8 is stored and 8 is shown, while 16 or 1 only
                                        // closes the dialog, leaving the size unchanged and
                                        // posting no event.
                                        orderSize = value.toInt()
                                        this@OrderDisplaySettingFragment.itemSettingOrder.timeText = orderSize.toString()
                                        SettingManager.getInstance().orderSize = orderSize
                                        // Tells subscribers to re-lay out orders with the new
                                        // size.
                                        RxBus.get().post(OnOrderSizeChanged())
                                    }
                                    dialog.dismiss()
                                }
                        )
                        .setInitialValue(orderSize.toDouble())
                        .setMode(InputMode.QUANTITY)
                        .setTitle(getString(R.string.setting_label_size_order))
                        .show(childFragmentManager, MoneyInputDialog::class.java.simpleName)
            }

            itemSettingOrder?.findViewById<AppCompatImageView>(R.id.img_add)?.onClick {
                // Caps the size at 15, matching the dialog range; at 15 a tap does nothing and
                // shows no message.
                if (orderSize < 15) {
                    orderSize++
                    itemSettingOrder.timeText = orderSize.toString()
                    MISACache.getInstance().putInt("CACHE_SETTING_ORDER_SIZE", orderSize)
                    RxBus.get().post(OnOrderSizeChanged())
                }
            }

            itemSettingOrder?.findViewById<AppCompatImageView>(R.id.img_minus)?.onClick {
                // Keeps the size at least 2; at 2 a tap does nothing.
                if (orderSize > 2) {
                    orderSize--
                    itemSettingOrder.timeText = orderSize.toString()
                    MISACache.getInstance().putInt("CACHE_SETTING_ORDER_SIZE", orderSize)
                    RxBus.get().post(OnOrderSizeChanged())
                }
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Uses the older pager visibility hint to report the screen to FirebaseTracker each time it
     * becomes visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Skipped while the fragment is detached, since setCurrentScreen needs an activity.
            activity?.let {
                FirebaseTracker.getInstance().setCurrentScreen(it, "Màn hình thiết lập hiển thị order", "Màn hình thiết lập hiển thị order")
            }
        }
    }
    //endregion
}
