/*
 * Binds one inventory item row, showing its name, a quantity label and a unit spinner, all backed
 * by an InventoryItemWrapper that keeps the row's quantity and chosen unit across rebinding. The
 * companion create inflates the row and calls setupViews, which has to run before bind so the
 * spinner reference exists. bind then fills the views from the wrapper, and taps on the close
 * button and the quantity label are passed to the listener.
 */
package ui.inventoryitem

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.resources.LayoutRes2
import app.resources.ViewIds
import app.util.formatTrimmed
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.customview.MISASpinner
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItemUnitConvert
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.melbeno.binder.IInventoryItemSelectedVHListener

class InventoryItemMaterialViewHolder(private val rootView: View?) : BaseViewHolder(rootView) {

    /**
     * Set on each bind, so a tap before the first bind fails on this lateinit property and is
     * caught by the click handlers' catch blocks.
     */
    private lateinit var mWrapper: InventoryItemWrapper
    private var unitSpinner: MISASpinner<InventoryItemUnitConvert>? = null
    private var listener: IInventoryItemSelectedVHListener? = null

    override fun bind(data: Any?) {
        super.bind(data)

        if (data is InventoryItemWrapper) {
            mWrapper = data
            itemView.findViewById<TextView>(ViewIds.tvItemName)?.text = mWrapper.inventoryItem.inventoryItemName
            itemView.findViewById<TextView>(ViewIds.tvQuantity)?.text = data.quantity.formatTrimmed()

            // Copies the wrapper's units into a new list that shadows the parameter; a null unit
            // list gives an empty spinner.
            val data = arrayListOf<InventoryItemUnitConvert>()
            mWrapper.unitConverts?.let {
                data.addAll(it)
            }
            // A recycled holder keeps the previous row's index, so reset it when no unit
            // is stored or the index falls outside the new list, e.g. index 3 against 2 units.
            if (mWrapper.selectedUnit == null || (unitSpinner?.positionSelected ?: 0) >= data.size) {
                unitSpinner?.positionSelected = 0
            }

            unitSpinner?.setItemsWithListener(data, object : MISASpinner.IMISASpinner<InventoryItemUnitConvert> {
                override fun onBindTitle(item: InventoryItemUnitConvert): String = item.unitName ?: ""

                override fun onItemSelected(item: InventoryItemUnitConvert, position: Int) {
                    // Writing the choice back to the wrapper keeps it when the row is rebound
                    // later.
                    mWrapper.selectedUnit = item
                }
            })
            // Moves the spinner to the stored unit by matching IDs; with no match the position
            // stays as set above, and if several entries match, the last one wins.
            data.forEachIndexed { position, inventoryItemUnitConvert ->
                if (TextUtils.equals(inventoryItemUnitConvert.inventoryItemUnitConvertID, mWrapper.selectedUnit?.inventoryItemUnitConvertID)) {
                    unitSpinner?.positionSelected = position
                    inventoryItemUnitConvert.unitName?.let {
                        unitSpinner?.setText(it)
                    }
                }
            }
        }
    }

    /**
     * May be null, since it returns the view the holder was constructed with.
     */
    fun getItemView() = rootView

    fun setupViews(listener: IInventoryItemSelectedVHListener, rootView: View) {
        this.listener = listener
        unitSpinner = rootView.findViewById(ViewIds.spnUnit)
        itemView.findViewById<AppCompatImageView>(ViewIds.btnClose)?.setOnClickListener {
            // Disabling the button for one second drops repeated taps, and the re-enable is
            // scheduled even when the listener throws.
            it.isEnabled = false
            try {
                this.listener?.onClickClose(mWrapper.inventoryItem.inventoryItemID, adapterPosition)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.postDelayed({
                it.isEnabled = true
            }, 1000L)
        }
        itemView.findViewById<TextView>(ViewIds.tvQuantity)?.setOnClickListener {
            it.isEnabled = false
            try {
                // The callback receives the new quantity, stores it in the wrapper and refreshes
                // only the label instead of rebinding the row.
                this.listener?.onClickEnterQuantity(mWrapper, adapterPosition, {
                    mWrapper.quantity = it
                    itemView.findViewById<TextView>(ViewIds.tvQuantity)?.text = mWrapper.quantity.formatTrimmed()
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.postDelayed({
                it.isEnabled = true
            }, 1000L)
        }
    }

    companion object {
        fun create(parent: ViewGroup, listener: IInventoryItemSelectedVHListener): InventoryItemMaterialViewHolder {
            // Inflated against the parent only for its layout params, without attaching, so the
            // list can add the row itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutRes2.view_item_inventory_item_material_notify, parent, false)
            return InventoryItemMaterialViewHolder(view).also {
                it.setupViews(listener, view)
            }
        }
    }
}
