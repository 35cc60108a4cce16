/*
 * Settings screen that binds switches, a volume seek bar, two minute counters and a kitchen
 * chooser to stored settings. initView attaches the listeners first. When the presenter arrives,
 * onPresenterLoaded reads the cached branch, kitchen map and selected kitchen, then
 * loadSettingValues fills the widgets and updateVisibilityOfViews shows or hides rows. Changes are
 * written to SettingManager or the default cache, or handed to the presenter, and some are also
 * posted on RxBus. The fields rollBackTime, showNotifyTime, branch, kitchenMapByBranch and
 * selectedKitchen are the state that the loading code and the click handlers share.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.generalsetting

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.google.gson.reflect.TypeToken

import presenter.GeneralSettingDataSource
import presenter.GeneralSettingPresenter

import com.hwangjr.rxbus.RxBus

import kotlinx.android.synthetic.main.fragment_general_setting.*
import kotlinx.android.synthetic.main.item_setting_order_time.view.*

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

import androidx.loader.content.Loader

import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import app.api.Country
import app.api.PrintScope
import app.api.UserRole
import app.core.FirebaseTracker
import app.core.PermissionManager
import app.setting.SettingManager
import app.ui.base.BasePresenterFragment
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventServeOrderByItem
import vn.com.cyretro.qlnh.kdsbarcom.event.OnKitchenBarChange
import vn.com.cyretro.qlnh.kdsbarcom.event.OnSylaLinSetting
import keyboard.InputMode
import keyboard.MoneyInputDialog
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.kitchenNameLocalize
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.SettingNotifyDialog
import ui.dialog.setting.OrderBusinessSettingDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.selectkitchen.SelectKitchenDialog
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Màn hình cài đặt chung
 */
class GeneralSettingFragment : BasePresenterFragment<IGeneralSettingContract.IView, IGeneralSettingContract.IPresenter>(),
    IGeneralSettingContract.IView {
    /**
     * Minutes shown on the booking notice counter; stays 0 until loadSettingValues reads it from
     * the cache, after which the plus and minus handlers change it.
     */
    private var showNotifyTime: Int = 0
    /**
     * Read once when the fragment is constructed; the plus, minus and keypad handlers keep it
     * within 0..99 and save each change to SettingManager.
     */
    private var rollBackTime: Int = SettingManager.getInstance().getTimeAllowRollBack()
    /**
     * Kitchens keyed by branch ID, parsed in getDataFromCache; showKitchenDialog looks up the
     * current branch here.
     */
    private var kitchenMapByBranch: Map<String, List<Kitchen>>? = null
    private var branch: Branch? = null
    /**
     * Kitchen read from the cache; its kitchenAllType decides which label text loadSettingValues
     * shows.
     */
    private var selectedKitchen: Kitchen? = null

    override fun getLayoutId(): Int = R.layout.fragment_general_setting

    override fun getMvpView(): IGeneralSettingContract.IView = this

    override fun createPresenter(): IGeneralSettingContract.IPresenter {
        return GeneralSettingPresenter(
            GeneralSettingDataSource()
        )
    }

    override fun getLoaderId(): Int = 1005

    override fun initData() {

    }

    /**
     * Attaches every listener, then binds the time counters and hides the screen-setting row; an
     * exception anywhere skips the remaining bindings and goes to the shared handler.
     */
    override fun initView(view: View?) {
        try {
            lnChangeKitchen.onClick {
                FirebaseTracker.getInstance().logEvent2("SETTING_Chon bep", Bundle())
                showKitchenDialog()
            }
            lnScreenSetting.onClick {
                try {
                    val dialog = OrderBusinessSettingDialog()
                    dialog.show(childFragmentManager, OrderBusinessSettingDialog::class.java.simpleName)
                } catch (e: Exception) {
                    SystemUtils.helper.handleException(e)
                }
            }

            // The dialog reports through isShowVolume whether the volume row should appear, so the
            // row updates without reloading the screen.
            llNotifyDataChange.onClick {
                try {
                    val dialog = SettingNotifyDialog(object : SettingNotifyDialog.CallBack {
                        override fun isShowVolume(isShow: Boolean) {
                            if(isShow){
                                llVolume.setVisible()
                            }else{
                                llVolume.setGone()
                            }
                        }
                    })
                    dialog.show(childFragmentManager, SettingNotifyDialog::class.java.simpleName)
                } catch (e: Exception) {
                    SystemUtils.helper.handleException(e)
                }
            }

            // The new state is handed to the presenter to store; loadSettingValues later reads it
            // back from the CACHE_SETTING_CONFIRM_PROCESS cache key.
            swUseConfirmProcess.onCheckedChange { buttonView, isChecked ->
                try {
                    FirebaseTracker.getInstance().logEvent2("SETTING_Xac nhan che bien", Bundle())
                    presenter?.saveSettingUseConfirmProcess(isChecked)
                } catch (e: Exception) {
                    SystemUtils.helper.handleException(e)
                }
            }

            skbServeVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                    try {
                        // Icon follows the level: 0 shows the muted icon in the disabled colour,
                        // 1..50 the low icon, and anything above (for example 73) the loud icon,
                        // both in the primary colour. This also runs when loadSettingValues sets
                        // the progress in code.
                        when {
                            progress == 0 -> {
                                imgServeVolume.setImageResource(R.drawable.ic_volume_off_black)
                                imgServeVolume.setColorFilter(
                                    ContextCompat.getColor(App.getAppContext(), R.color.color_disable),
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                            progress in 1..50 -> {
                                imgServeVolume.setImageResource(R.drawable.ic_volume_down_black)
                                imgServeVolume.setColorFilter(
                                    ContextCompat.getColor(App.getAppContext(), R.color.colorPrimary),
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                            else -> {
                                imgServeVolume.setImageResource(R.drawable.ic_volume_up_black)
                                imgServeVolume.setColorFilter(
                                    ContextCompat.getColor(App.getAppContext(), R.color.colorPrimary),
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                        }
                    } catch (e: Exception) {
                        SystemUtils.helper.handleException(e)
                    }
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {

                }

                // Saving only when the touch ends sends one value per drag instead of one per
                // step; progress set in code is not saved here.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    try {
                        FirebaseTracker.getInstance().logEvent2("SETTING_Chinh am luong thong bao", Bundle())
                        presenter?.saveNotifyVolume(seekBar!!.progress)
                    } catch (e: Exception) {
                        SystemUtils.helper.handleException(e)
                    }
                }

            })

            swAlwaysOnScreen.onCheckedChange { buttonView, isChecked ->

                FirebaseTracker.getInstance().logEvent2("SETTING_Luon sang man hinh", Bundle())

                // Written asynchronously to the cache; loadSettingValues treats a missing key as
                // on.
                val bEdit = MISACache.getDefault()
                bEdit.putBooleanAsync("CACHE_SETTING_ALWAYS_ON_SCREEN", isChecked)
            }

            // Stored in SettingManager first, so subscribers to OnEventServeOrderByItem can read
            // the new value.
            swServeOrderByItem.onCheckedChange { buttonView, isChecked ->
                SettingManager.getInstance().setServeOrderByItem(isChecked)
                RxBus.get().post(OnEventServeOrderByItem())
            }

            swVoiceNotify.onCheckedChange { buttonView, isChecked ->

                FirebaseTracker.getInstance().logEvent2("SETTING_THong bao bang giong noi", Bundle())

                val bEdit = MISACache.getDefault()
                bEdit.putBooleanAsync("CACHE_SETTING_VOICE_NOTIFY", isChecked)
            }
            swUseSylaLinStorage.onCheckedChange { buttonView, isChecked ->
                try {
                    // The cache write and the OnSylaLinSetting event carry the same value, while
                    // loadSettingValues reads this switch from SettingManager.isUseSylaLinStorage.
                    val bEdit = MISACache.getDefault()
                    bEdit.putBooleanAsync("CACHE_SETTING_USE_SERVE_HISTORY_STORAGE", isChecked)
                    RxBus.get().post(OnSylaLinSetting(isChecked))
                } catch (e: Exception) {
                    SystemUtils.helper.handleException(e)
                }
            }

            // Reaches into the child views of the two counter rows, so the layout must already be
            // inflated.
            bindTimeAdjusters()

            updateScreenSettingVisibility()
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

    /**
     * Hides the screen-setting row in every case; its click listener stays attached.
     */
    fun updateScreenSettingVisibility() {
        try {
            lnScreenSetting.setGone()
        }catch (e: Exception){
            SystemUtils.helper.handleException(e)
        }
    }

    /**
     * getDataFromCache must run first so that branch, kitchenMapByBranch and selectedKitchen are
     * filled before loadSettingValues reads selectedKitchen.
     */
    override fun onPresenterLoaded(
        loader: Loader<IGeneralSettingContract.IPresenter>,
        presenter: IGeneralSettingContract.IPresenter?
    ) {
        getDataFromCache()

        loadSettingValues()

    }

    private fun loadSettingValues() {
        try {
            tvKitchenName.text = selectedKitchen?.kitchenNameLocalize
            // ALL_BAR gives the bar label, ALL_KITCHEN the kitchen label, and any other value or a
            // null kitchen the combined label.
            labelChangeKitchen.text = context?.resources?.getString(
                if (selectedKitchen?.kitchenAllType == PrintScope.ALL_BAR)
                    R.string.common_label_chose_bar
                else if (selectedKitchen?.kitchenAllType == PrintScope.ALL_KITCHEN) {
                    R.string.common_label_chose_kitchen
                } else {
                    R.string.common_label_chose_kitchen_or_bar
                })
            swAlwaysOnScreen.isChecked = MISACache.getDefault().getBoolean(
                "CACHE_SETTING_ALWAYS_ON_SCREEN",
                true
            )
            // The listeners are already attached, so assigning isChecked fires them whenever the
            // value differs. That saves the value again and, for this switch, posts
            // OnEventServeOrderByItem.
            swServeOrderByItem.isChecked = SettingManager.getInstance().isServeOrderByItem()
            swVoiceNotify.isChecked = MISACache.getDefault().getBoolean(
                "CACHE_SETTING_VOICE_NOTIFY"
            )
            // Falls back to 100, which is in the loud-icon range, when the presenter or its value
            // is null.
            skbServeVolume.progress = presenter?.notifyVolume ?: 100
            swUseConfirmProcess.isChecked =
                MISACache.getDefault().getBoolean(
                    "CACHE_SETTING_CONFIRM_PROCESS"
                )
            swUseSylaLinStorage.isChecked = SettingManager.getInstance().isUseSylaLinStorage()
            // Defaults to 0 when the key was never written.
            showNotifyTime = MISACache.getDefault().getInt(
                "CACHE_SETTING_TIME_SHOW_NOTIFY_BOOKING",
                0
            )

            // Both counters display plain numbers through timeText, the same property every
            // adjuster updates.
            itemSettingTimeAllowRollBack.timeText = rollBackTime.toString()
            itemSettingTimeShowNotifyBooking.timeText = showNotifyTime.toString()
            updateVisibilityOfViews()
        } catch (e: Exception){
            SystemUtils.helper.handleException(e)
        }
    }

    /**
     * Reports this screen to analytics each time the fragment becomes visible and is attached to
     * an activity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            activity?.let {
                FirebaseTracker.getInstance().setCurrentScreen2(it, "Màn hình thiết lập chung", "Màn hình thiết lập chung")
            }
        }
    }

    /**
     * The volume row shows when at least one notification type is on. The kitchen chooser is
     * hidden for users with RETURN_ORDER. The undo-serving-time and serve-by-item rows appear only
     * when the language is Country.VIETNAM.
     */
    fun updateVisibilityOfViews() {
        if (hasAnyOptionEnabled()) {
            llVolume.setVisible()
        } else {
            llVolume.setGone()
        }

        if ((PermissionManager.getInstance()).hasRole(UserRole.RETURN_ORDER)) {
            lnChangeKitchen.setGone()
        } else {
            lnChangeKitchen.setVisible()
        }

        llUndoServingTime.visibility =
            if (PermissionManager.getInstance().getLanguage() == Country.VIETNAM) View.VISIBLE else View.GONE

        llServeOrderByItem.visibility =
            if (PermissionManager.getInstance().getLanguage() == Country.VIETNAM) View.VISIBLE else View.GONE

    }

    /**
     * Parses three cached JSON strings; the map needs a TypeToken because its generic type is
     * erased at runtime. If one parse throws, the fields after it keep their previous values.
     */
    fun getDataFromCache() {
        try {
            branch = GsonHelper.getInstance()
                .fromJson(MISACache.getDefault().getString("Cache_Sync_Branch_Selected"), Branch::class.java)
            kitchenMapByBranch = GsonHelper.getInstance()
                .fromJson(
                    MISACache.getDefault().getString("Cache_Sync_Branch_Map_Kitchen"),
                    object : TypeToken<Map<String, List<Kitchen>>>() {}.type
                )
            selectedKitchen = GsonHelper.getInstance()
                .fromJson(MISACache.getDefault().getString("Cache_Sync_Kitchen_Selected"), Kitchen::class.java)
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

    fun getShowNotifyTime(): Int {
        return showNotifyTime
    }

    fun setShowNotifyTime(selectTime: Int) {
        this.showNotifyTime = selectTime
    }

    /**
     * Each counter follows the same order: change the field, refresh the text, then store the
     * value. The rollback counter goes to SettingManager within 0..99; the booking counter goes to
     * the cache and is only bounded below by 0.
     */
    fun bindTimeAdjusters() {
        itemSettingTimeAllowRollBack.img_add.onClick {
            // Example: at 99 a tap does nothing; at 98 the value becomes 99 and is saved.
            if (rollBackTime < 99) {
                rollBackTime++
                itemSettingTimeAllowRollBack.timeText = rollBackTime.toString()
                SettingManager.getInstance().setTimeAllowRollBack(rollBackTime)
            }
        }
        itemSettingTimeAllowRollBack.img_minus.onClick {
            if (rollBackTime > 0) {
                rollBackTime--
                itemSettingTimeAllowRollBack.timeText = rollBackTime.toString()
                SettingManager.getInstance().setTimeAllowRollBack(rollBackTime)
            }
        }
        // Typed entry through the numeric dialog in TIME mode, seeded with the current value. A
        // converted value outside 0..99, such as 150, leaves the setting unchanged, and the dialog
        // closes either way.
        itemSettingTimeAllowRollBack.tv_priority_time.onClick {
            val moneyKeyboardCallBack = MoneyInputDialog()
                .setCallbacks(
                    noBlock = { mInputDialog, _ ->
                        mInputDialog.dismiss()
                    },
                    yesBlock = { mInputDialog, money ->
                        val rollBack = money.toInt()
                        if (rollBack in 0..99) {
                            rollBackTime = rollBack
                            itemSettingTimeAllowRollBack?.timeText = rollBackTime.toString()
                            SettingManager.getInstance().setTimeAllowRollBack(rollBack)
                        }
                        mInputDialog.dismiss()
                    }
                )
                .setInitialValue(rollBackTime.toDouble())
                .setMode(InputMode.TIME)
            moneyKeyboardCallBack
                .setTitle(getString(R.string.setting_label_undo_serving_time))
                .show(childFragmentManager, MoneyInputDialog::class.java.simpleName)
        }
        itemSettingTimeShowNotifyBooking.img_add.onClick {
            try {
                // Each tap adds one minute, refreshes the text and writes the new value under the
                // same key that loadSettingValues reads.
                setShowNotifyTime(getShowNotifyTime() + 1)
                itemSettingTimeShowNotifyBooking.timeText = getShowNotifyTime().toString()
                MISACache.getDefault().putInt(
                    "CACHE_SETTING_TIME_SHOW_NOTIFY_BOOKING",
                    getShowNotifyTime()
                )
            } catch (e: Exception) {
                SystemUtils.helper.handleException(e)
            }
        }
        itemSettingTimeShowNotifyBooking.img_minus.onClick {
            // At 0 the value is kept and a toast shows the validation message, formatted with "0"
            // as the minimum.
            if (getShowNotifyTime() > 0) {
                setShowNotifyTime(getShowNotifyTime() - 1)
                itemSettingTimeShowNotifyBooking.timeText = getShowNotifyTime().toString()
                MISACache.getDefault().putInt(
                    "CACHE_SETTING_TIME_SHOW_NOTIFY_BOOKING",
                    getShowNotifyTime()
                )
            } else {
                InfoToast(
                    App.getAppContext(),
                    String.format(getString(R.string.setting_msg_validate_minus_time), "0")
                )
            }
        }
    }

    /**
     * True when any of the seven notification types is enabled; evaluation stops at the first
     * enabled one.
     */
    fun hasAnyOptionEnabled(): Boolean {
        return SettingManager.getInstance().isNotifyNewOrder()
                || SettingManager.getInstance().isNotifyCancelOrder()
                || SettingManager.getInstance().isNotifyNewItem()
                || SettingManager.getInstance().isNotifyMoveItem()
                || SettingManager.getInstance().isNotifyReturnItem()
                || SettingManager.getInstance().isNotifyCancelItem()
                || SettingManager.getInstance().isNotifyMoveTable()
    }

    /**
     * Returns without showing anything when the branch, the map or that branch's kitchen list is
     * missing. On accept, the chosen kitchen is serialized and passed to the presenter, its name
     * is shown, and OnKitchenBarChange is posted before the dialog is dismissed.
     */
    fun showKitchenDialog() {
        try {
            val kitchenList = kitchenMapByBranch?.get(branch?.branchID) ?: return
            val dialog = SelectKitchenDialog.newInstance(kitchenList)
            dialog.acceptCallback = { selectedKitchen ->
                presenter?.saveKitchenSelected(
                    GsonHelper.getInstance().toJson(selectedKitchen, Kitchen::class.java)
                )
                this.tvKitchenName.text = selectedKitchen.kitchenNameLocalize
                RxBus.get().post(OnKitchenBarChange(selectedKitchen))
                dialog.dismiss()
            }
            dialog.show(childFragmentManager, SelectKitchenDialog::class.java.simpleName)
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

}
