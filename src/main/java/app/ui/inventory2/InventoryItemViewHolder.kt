/*
 * Shows one inventory line with its quantity, name, new badge and two action buttons, serve and
 * process. bind stores the item in the llItem tag and sets text, background, icons and
 * clickability. The click handlers are wired once in init and read that tag back, so they act on
 * the item most recently bound to this row. Owners must set listener before any serve tap and may
 * set processListener. findView caches child views by id in viewCache.
 */
package app.ui.inventory2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.resources.ColorRes2 as ColorRes
import app.resources.DrawableRes2 as DrawableRes
import app.resources.LayoutRes2 as LayoutRes
import app.resources.ViewIds
import app.setting.SettingManager
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.util.formatGrouped
import app.util.nullToEmpty
import app.util.setGone
import app.util.setVisible
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.model.canProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import androidx.core.content.ContextCompat

// region Constructors
class InventoryItemViewHolder(val containerView: View?) :
    BaseViewHolder(containerView) {
    companion object {
        fun create(parent: ViewGroup): InventoryItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes.view_item_total_inventory_item_master, parent, false)
            return InventoryItemViewHolder(view)
        }
    }
    // endregion

    // region Override
    lateinit var listener: (TotalInventoryItem) -> Unit
    var processListener: ((TotalInventoryItem) -> Unit)? = null
    /**
     * Declared above init because initializers run in order, and init already calls findView.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    init {
        findView<LinearLayout>(ViewIds.lnServe).setOnClickListener {
            // Disabled for one second after each tap so a double tap cannot fire the listener
            // twice; the re-enable is posted whether or not the listener threw.
            it.isEnabled = false
            try {
                listener.invoke(findView<LinearLayout>(ViewIds.llItem).tag as TotalInventoryItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.postDelayed(
                {
                    it.isEnabled = true
                }, 1000
            )
        }

        findView<LinearLayout>(ViewIds.lnProcess).setOnClickListener {
            it.isEnabled = false
            try {
                // A null processListener makes the tap do nothing apart from the one-second
                // disable.
                processListener?.invoke(findView<LinearLayout>(ViewIds.llItem).tag as TotalInventoryItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.postDelayed(
                {
                    it.isEnabled = true
                }, 1000
            )
        }

    }

    override fun bind(o: Any?) {
        super.bind(o)
        if (o is TotalInventoryItem) {
            // This tag is what both click handlers pass to their listeners.
            findView<LinearLayout>(ViewIds.llItem).tag = o
            // When unit names are turned off the second value is empty, so the text keeps a
            // trailing space after the grouped total.
            findView<TextView>(ViewIds.tvQuantity).text = String.format(
                "%s %s",
                o.total.formatGrouped(),
                if (SettingManager.getInstance().isDisplayUnitName()) o.unitName.nullToEmpty() else ""
            )
            findView<TextView>(ViewIds.tvItemName).text = o.itemNameShowing.nullToEmpty()
            findView<LinearLayout>(ViewIds.llItem).setBackgroundColor(
                ContextCompat.getColor(
                    App.getInstance(),
                    if (o.isSelected) ColorRes.color_cyan else ColorRes.color_white
                )
            )
            if (o.isNew == true) {
                findView<AppCompatImageView>(ViewIds.ivNew).setVisible()
            } else {
                findView<AppCompatImageView>(ViewIds.ivNew).setGone()
            }

            // A zero total greys the serve ring and makes lnServe unclickable; this runs after
            // init's setOnClickListener, which would otherwise leave it clickable.
            if (o.total == 0.0) {
                findView<AppCompatImageView>(ViewIds.ivServe).setImageResource(
                    DrawableRes.ic_ring_disable)
                findView<LinearLayout>(ViewIds.lnServe).isClickable = false
            } else {
                findView<AppCompatImageView>(ViewIds.ivServe).setImageResource(DrawableRes.ic_ring)
                findView<LinearLayout>(ViewIds.lnServe).isClickable = true
            }

            // The process button is shown only when the kitchen tracks processing time
            findView<LinearLayout>(ViewIds.lnProcess).visibility =
                if (SystemUtils.isTrackingProcessingTime() && o.isKitchenTrackingProcessingTime())
                    View.VISIBLE
                else
                    View.GONE
            // The icon and clickability follow canProcess regardless of the visibility set above,
            // so a hidden button still gets them.
            if (o.canProcess()) {
                findView<AppCompatImageView>(ViewIds.ivProcess).setImageResource(
                    DrawableRes.ic_status_not_process)
                findView<LinearLayout>(ViewIds.lnProcess).isClickable = true
            } else {
                findView<AppCompatImageView>(ViewIds.ivProcess).setImageResource(
                    DrawableRes.ic_status_process)
                findView<LinearLayout>(ViewIds.lnProcess).isClickable = false
            }
        }
    }

    // endregion

    // Looks up a child of the container view and caches it by id
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        // Misses are not cached, so an id that is absent from the layout is searched again on
        // every call.
        var view = viewCache[id]
        if (view == null) {
            view = containerView?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
