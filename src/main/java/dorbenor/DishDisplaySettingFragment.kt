/*
 * Settings page for how dishes appear on the order screens: display switches, a colour-change
 * switch, an inline or multi-line modifier choice, and appetiser, main course and dessert times.
 * initView only attaches listeners; once the presenter loader delivers, onPresenterLoaded calls
 * loadSettings, which reads each value from AppCache and pushes it into the views. The display
 * switches write AppCache themselves, while the three times and the modifier choice are saved
 * through the presenter. Most changes then post OnReloadOrderDataList on RxBus so order lists
 * redraw. Every view lookup goes through getCachedView, whose map is emptied in onDestroyView.
 */
package dorbenor

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat

import app.core.FirebaseTracker
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.ui.base.BasePresenterFragment

import com.hwangjr.rxbus.RxBus

import renvania.DishDisplaySettingModel
import renvania.DishDisplaySettingPresenter

import keyboard.InputMode
import keyboard.MoneyInputDialog

import androidx.loader.content.Loader

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.customview.ItemSettingOrderTime
import vn.com.cyretro.qlnh.kdsbarcom.event.OnReloadOrderDataList
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.dishsetting.IDishDisplaySettingContract
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * The fragment serves as its own contract view. The base class provides the presenter property
 * through a loader, and because that property is nullable, every save call uses a safe call.
 */
class DishDisplaySettingFragment : BasePresenterFragment<IDishDisplaySettingContract.IView,
        IDishDisplaySettingContract.IPresenter>(), IDishDisplaySettingContract.IView {

    /**
     * Keyed by view id. It is cleared in onDestroyView so it never outlives the views it holds.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Returning this makes the fragment itself the view object that the base class pairs with the
     * presenter.
     */
    override fun getMvpView(): IDishDisplaySettingContract.IView {
        return this
    }

    /**
     * This screen needs no data beyond what loadSettings reads from AppCache.
     */
    override fun initData() = Unit

    /**
     * Called whenever a presenter is needed, and each call builds a fresh DishDisplaySettingModel
     * for it. Only the order times and the modifier layout are saved through it, because the
     * switches write AppCache directly.
     */
    override fun createPresenter(): IDishDisplaySettingContract.IPresenter {
        return DishDisplaySettingPresenter(DishDisplaySettingModel())
    }

    /**
     * Every id this class casts must exist in this layout with the cast type: the switches,
     * lnChangeColorItem, rgDisplayModifier and the three ItemSettingOrderTime views. A mismatch
     * throws inside the enclosing try, and the remaining steps of that block are skipped.
     */
    override fun getLayoutId(): Int = R.layout.fragment_dish_display_setting

    /// Looks a view up once and keeps it until the fragment view is destroyed
    fun getCachedView(id: Int): View? {
        // Returns null when the fragment has no view yet or the id is not in the layout. Callers
        // cast the result straight away, so a null here throws inside their try blocks and is
        // routed to SystemUtils.handleException.
        var cachedView = viewCache[id]
        // A miss searches the current fragment view, and a hit skips the search. For example,
        // initView fetches itemSettingTimeAppetiser many times, but only the first call searches.
        if (cachedView == null) {
            // Misses are not stored, so an id that is absent now is searched for again on the next
            // call instead of giving back a remembered null.
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        // After the first lookup of swHideServedItem, every call until onDestroyView returns that
        // same switch object.
        return cachedView
    }

    /**
     * Runs from onPresenterLoaded, after the presenter loader has delivered. Setting isChecked or
     * calling check() here fires any checked-change listener already attached in initView, and
     * that listener writes the same value back and posts a reload.
     */
    private fun loadSettings() {
        // All steps share one try, so one failure stops everything after it. For example, a failed
        // cast at swDisplayUnitName leaves the later switches, the three times and the modifier
        // choice showing their layout defaults.
        try {
            (getCachedView(R.id.swDisplayDishPrice) as SwitchCompat).isChecked = AppCache.getInstance().getBoolean("CACHE_SETTING_DISPLAY_DISH_PRICE")
            (getCachedView(R.id.swDisplayUnitName) as SwitchCompat).isChecked = AppCache.getInstance().getBoolean("CACHE_SETTING_DISPLAY_UNIT_NAME")
            (getCachedView(R.id.swDisplayModifierPrice) as SwitchCompat).isChecked = AppCache.getInstance().getBoolean("CACHE_SETTING_DISPLAY_MODIFIER_PRICE")
            (getCachedView(R.id.swHideServedItem) as SwitchCompat).isChecked = AppCache.getInstance().getBoolean("CACHE_SETTING_HIDE_SERVED_ITEM")
            (getCachedView(R.id.swChangeItemColor) as SwitchCompat).isChecked = AppCache.getInstance().getBoolean("CACHE_SETTING_CHANGE_COLOR_ITEM")
            (getCachedView(R.id.lnChangeColorItem) as LinearLayout).visibility = if ((getCachedView(R.id.swChangeItemColor) as SwitchCompat).isChecked) View.VISIBLE else View.GONE

            /// load order times, defaults 5, 15 and 30
            appetiserTime = AppCache.getInstance().getInt("CACHE_SETTING_TIME_APPETISER", 5)
            mainCourseTime = AppCache.getInstance().getInt("CACHE_SETTING_TIME_MAIN_COURSE", 15)
            dessertTime = AppCache.getInstance().getInt("CACHE_SETTING_TIME_DESSERT", 30)

            (getCachedView(R.id.itemSettingTimeMainCourse) as ItemSettingOrderTime).timeText = mainCourseTime.toString()
            (getCachedView(R.id.itemSettingTimeAppetiser) as ItemSettingOrderTime).timeText = appetiserTime.toString()
            (getCachedView(R.id.itemSettingTimeDessert) as ItemSettingOrderTime).timeText = dessertTime.toString()

            (getCachedView(R.id.rgDisplayModifier) as RadioGroup).check(if (AppCache.getInstance().getBoolean("CACHE_SETTING_DISPLAY_MODIFIER_MULTI_LINE")) R.id.rbDisplayModifierInMultiline else R.id.rbDisplayModifierInLine
            )
        } catch (ex: Exception) {
            // The exception is handed off and not rethrown, so the page stays open with only the
            // values applied before the failing step.
            SystemUtils.handleException(ex)
        }
    }

    /**
     * Current values of the three order times. loadSettings fills them from AppCache, and every
     * edit path changes them before saving.
     */
    var appetiserTime = 0
    /**
     * All three times hold 0 until loadSettings runs. A tap on add before then counts up from 0,
     * so 0 becomes 1. If the presenter is not available yet, that 1 is shown but not saved, and
     * loadSettings later overwrites it with the stored value.
     */
    var mainCourseTime = 0
    var dessertTime = 0

    /**
     * Only wires listeners. Initial switch, radio and time values come from loadSettings.
     */
    override fun initView(view: View?) {
        // All wiring shares one try, so a failed lookup or cast stops every later listener from
        // being attached. For example, a wrong type at swDisplayUnitName leaves the modifier price
        // switch, all time buttons, the dialogs and the radio group unwired.
        try {

            (getCachedView(R.id.swHideServedItem) as SwitchCompat).onCheckedChange { _, isChecked ->
                try {
                    // Writes asynchronously, then posts OnReloadOrderDataList so order lists
                    // re-render with the new flag. The other display switches follow the same
                    // pattern.
                    AppCache.getInstance().putBooleanAsync("CACHE_SETTING_HIDE_SERVED_ITEM", isChecked)
                    // OnReloadOrderDataList carries no values, so its receivers must read the
                    // display flags back from AppCache themselves.
                    RxBus.get().post(OnReloadOrderDataList())
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }

            (getCachedView(R.id.swDisplayDishPrice) as SwitchCompat).onCheckedChange { _, isChecked ->
                try {
                    // The key written here must stay identical to the one loadSettings reads for
                    // swDisplayDishPrice. Otherwise the switch would save to one flag and restore
                    // from another.
                    AppCache.getInstance().putBooleanAsync("CACHE_SETTING_DISPLAY_DISH_PRICE", isChecked)
                    RxBus.get().post(OnReloadOrderDataList())
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }

            (getCachedView(R.id.swDisplayUnitName) as SwitchCompat).onCheckedChange { _, isChecked ->
                try {
                    AppCache.getInstance().putBooleanAsync("CACHE_SETTING_DISPLAY_UNIT_NAME", isChecked)
                    RxBus.get().post(OnReloadOrderDataList())
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }

            (getCachedView(R.id.swDisplayModifierPrice) as SwitchCompat).onCheckedChange { _, isChecked ->
                try {
                    // Same write-then-reload pattern as the switches above, with the modifier
                    // price key that loadSettings restores.
                    AppCache.getInstance().putBooleanAsync("CACHE_SETTING_DISPLAY_MODIFIER_PRICE", isChecked)
                    RxBus.get().post(OnReloadOrderDataList())
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }

            (getCachedView(R.id.swChangeItemColor) as SwitchCompat).onCheckedChange { _, isChecked ->
                (getCachedView(R.id.lnChangeColorItem) as LinearLayout).visibility = if (isChecked) View.VISIBLE else View.GONE
                // Unlike the other switches, this one writes synchronously and posts no reload
                // event. It also shows or hides the colour options immediately.
                AppCache.getInstance().putBoolean("CACHE_SETTING_CHANGE_COLOR_ITEM", isChecked)
            }

            /// add, minus time apptiser
            (getCachedView(R.id.itemSettingTimeAppetiser) as ItemSettingOrderTime).findViewById<AppCompatImageView>(R.id.img_add).onClick {
                try {
                    // No upper bound is checked here. The value is shown first and then saved; if
                    // the presenter is null, the display and field change but nothing is
                    // persisted.
                    appetiserTime += 1
                    (getCachedView(R.id.itemSettingTimeAppetiser) as ItemSettingOrderTime).timeText =
                            appetiserTime.toString()
                    // The full new total is passed on each tap, not the step. Starting at 5, two
                    // taps save 6 and then 7.
                    presenter?.saveTimeAppetiser(appetiserTime)
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }

            (getCachedView(R.id.itemSettingTimeAppetiser) as ItemSettingOrderTime).findViewById<AppCompatImageView>(R.id.img_minus).onClick {
                try {
                    // The minus buttons never take a time below 0. At 0 they leave the value
                    // unchanged and show a message instead.
                    if (appetiserTime > 0) {
                        // From 1, one tap shows and saves 0. A second tap takes the else branch
                        // and only shows the message.
                        appetiserTime -= 1
                        (getCachedView(R.id.itemSettingTimeAppetiser) as ItemSettingOrderTime).timeText =
                                appetiserTime.toString()
                        presenter?.saveTimeAppetiser(appetiserTime)
                    } else {
                        // The formatted message receives "0", the floor the time cannot go below.
                        InfoToast(
                                App.getAppContext(),
                                String.format(
                                        getString(R.string.setting_msg_validate_minus_time),
                                        "0"
                                )
                        )
                    }
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }

            /// add, minus time main course
            (getCachedView(R.id.itemSettingTimeMainCourse) as ItemSettingOrderTime).findViewById<AppCompatImageView>(R.id.img_add).onClick {
                try {
                    // Same flow as the appetiser add button: from the default of 15, one tap shows
                    // and saves 16.
                    mainCourseTime += 1
                    (getCachedView(R.id.itemSettingTimeMainCourse) as ItemSettingOrderTime).timeText =
                            mainCourseTime.toString()
                    presenter?.saveTimeMainCourse(mainCourseTime)
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }

            (getCachedView(R.id.itemSettingTimeMainCourse) as ItemSettingOrderTime).findViewById<AppCompatImageView>(R.id.img_minus).onClick {
                try {
                    // Same floor of 0 as the appetiser minus button, with the same message when
                    // tapped at 0.
                    if (mainCourseTime > 0) {
                        mainCourseTime -= 1
                        (getCachedView(R.id.itemSettingTimeMainCourse) as ItemSettingOrderTime).timeText =
                                mainCourseTime.toString()
                        presenter?.saveTimeMainCourse(mainCourseTime)
                    } else {
                        // The message is formatted from the string resource on every tap, and
                        // getString needs the fragment to be attached at that moment. A detached
                        // fragment throws, and the catch below handles it.
                        InfoToast(
                                App.getAppContext(),
                                String.format(
                                        getString(R.string.setting_msg_validate_minus_time),
                                        "0"
                                )
                        )
                    }
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }

            /// add, minus time dessert
            (getCachedView(R.id.itemSettingTimeDessert) as ItemSettingOrderTime).findViewById<AppCompatImageView>(R.id.img_add).onClick {
                try {
                    // From the default of 30, one tap shows and saves 31.
                    dessertTime += 1
                    (getCachedView(R.id.itemSettingTimeDessert) as ItemSettingOrderTime).timeText = dessertTime.toString()
                    presenter?.saveTimeDessert(dessertTime)
                } catch (ex: Exception) {
                    SystemUtils.handleException(ex)
                }
            }

            (getCachedView(R.id.itemSettingTimeDessert) as ItemSettingOrderTime).findViewById<AppCompatImageView>(R.id.img_minus)
                    .onClick {
                        try {
                            // Dessert keeps the same floor of 0 as the other two times.
                            if (dessertTime > 0) {
                                dessertTime -= 1
                                (getCachedView(R.id.itemSettingTimeDessert) as ItemSettingOrderTime).timeText =
                                        dessertTime.toString()
                                presenter?.saveTimeDessert(dessertTime)
                            } else {
                                InfoToast(
                                        App.getAppContext(),
                                        String.format(
                                                getString(R.string.setting_msg_validate_minus_time),
                                                "0"
                                        )
                                )
                            }
                        } catch (ex: Exception) {
                            SystemUtils.handleException(ex)
                        }
                    }


            (getCachedView(R.id.itemSettingTimeAppetiser) as ItemSettingOrderTime).findViewById<TextView>(R.id.tv_priority_time).onClick {
                // Free entry of the time through the numeric dialog in TIME mode, prefilled with
                // the current value. On OK the entered value is converted with toInt, shown, saved
                // through the presenter and the dialog dismissed; any other action only dismisses.
                MoneyInputDialog()
                        .setCallbacks(noBlock = { dialog, _ ->
                            dialog.dismiss()
                        }, yesBlock = { dialog, moneyData ->
                            appetiserTime = moneyData.toInt()
                            (getCachedView(R.id.itemSettingTimeAppetiser) as ItemSettingOrderTime).timeText =
                                    appetiserTime.toString()
                            presenter?.saveTimeAppetiser(appetiserTime)
                            dialog.dismiss()
                        })
                        .setInitialValue(appetiserTime.toDouble())
                        .setMode(InputMode.TIME)
                        .show(childFragmentManager, MoneyInputDialog::class.java.simpleName)
            }

            (getCachedView(R.id.itemSettingTimeMainCourse) as ItemSettingOrderTime).findViewById<TextView>(R.id.tv_priority_time).onClick {
                // Same flow as the appetiser dialog, with an added title.
                MoneyInputDialog()
                        .setCallbacks(noBlock = { dialog, _ ->
                            dialog.dismiss()
                        }, yesBlock = { dialog, moneyData ->
                            mainCourseTime = moneyData.toInt()
                            (getCachedView(R.id.itemSettingTimeMainCourse) as ItemSettingOrderTime).timeText =
                                    mainCourseTime.toString()
                            presenter?.saveTimeMainCourse(mainCourseTime)
                            dialog.dismiss()
                        })
                        .setInitialValue(mainCourseTime.toDouble())
                        .setMode(InputMode.TIME)
                        .setTitle(getString(R.string.select_time))
                        .show(childFragmentManager, MoneyInputDialog::class.java.simpleName)
            }

            (getCachedView(R.id.itemSettingTimeDessert) as ItemSettingOrderTime).findViewById<TextView>(R.id.tv_priority_time).onClick {
                // Same flow as the main course dialog.
                MoneyInputDialog()
                        .setCallbacks(noBlock = { dialog, _ ->
                            dialog.dismiss()
                        }, yesBlock = { dialog, moneyData ->
                            dessertTime = moneyData.toInt()
                            (getCachedView(R.id.itemSettingTimeDessert) as ItemSettingOrderTime).timeText =
                                    dessertTime.toString()
                            presenter?.saveTimeDessert(dessertTime)
                            dialog.dismiss()
                        })
                        .setInitialValue(dessertTime.toDouble())
                        .setTitle(getString(R.string.select_time))
                        .setMode(InputMode.TIME)
                        .show(childFragmentManager, MoneyInputDialog::class.java.simpleName)
            }

            (getCachedView(R.id.rgDisplayModifier) as RadioGroup).setOnCheckedChangeListener { radioGroup, _ ->
                val id = radioGroup?.checkedRadioButtonId
                // A null group or an id outside the two buttons matches no branch, so nothing is
                // saved or posted. true means modifiers are shown on multiple lines, matching the
                // flag loadSettings reads.
                when (id) {
                    // The branch is chosen by the group's checked id after the change, so a tap on
                    // the button that is already selected fires nothing.
                    R.id.rbDisplayModifierInLine -> {
                        presenter?.saveDisplayModifierType(false)
                        RxBus.get().post(OnReloadOrderDataList())
                    }
                    R.id.rbDisplayModifierInMultiline -> {
                        presenter?.saveDisplayModifierType(true)
                        RxBus.get().post(OnReloadOrderDataList())
                    }
                }
            }
        } catch (ex: Exception) {
            // Handles any failure while wiring. Listeners attached before the failure stay
            // attached and keep working.
            SystemUtils.handleException(ex)
        }
    }

    /**
     * Identifies this fragment's presenter loader, so it must differ from any other loader id used
     * with the same loader manager.
     */
    override fun getLoaderId(): Int {
        return 1004
    }

    override fun onPresenterLoaded(
            loader: Loader<IDishDisplaySettingContract.IPresenter>,
            presenter: IDishDisplaySettingContract.IPresenter?
    ) {
        // Settings are applied only once the presenter exists, so the presenter?.save calls made
        // while loading are not silently skipped.
        loadSettings()
    }

    override fun onDestroyView() {
        // super runs first, and the map is still cleared before any new view exists, because a new
        // view only arrives with the next onCreateView.
        super.onDestroyView()
        // Views found under an earlier view hierarchy must not be handed out after a rebuild, so
        // the cache lives exactly as long as the fragment view.
        viewCache.clear()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A pager host calls this on every page change, so each return to this page logs one more
        // screen view. The same text is passed as both the screen name and the second argument.
        if (isVisibleToUser) {
            // Tracked only when the page becomes visible and the fragment is attached to an
            // activity.
            activity?.let { FirebaseTracker.getInstance().trackScreen(it, "Màn hình thiết lập hiển thị món", "Màn hình thiết lập hiển thị món") }
        }
    }

}
