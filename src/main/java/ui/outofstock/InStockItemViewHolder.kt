/*
 * Shows one in-stock inventory item with a button whose click hands that item to listener. bind
 * stores the item in the button's tag and sets the name, an available icon, a label and green
 * text. The click handler, installed once in init, reads the item back from the tag, so bind must
 * run before a click. The layout is shared with OutOfStockItemViewHolder.
 */
package ui.outofstock

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.ColorRes2 as ColorRes
import app.resources.DrawableRes2 as DrawableRes
import app.resources.LayoutRes2 as LayoutRes
import app.resources.StringResources
import app.resources.ViewIds
import app.util.ListUtils
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCIconButton
import vn.com.cyretro.qlnh.kdsbarcom.model.InventoryItem

class InStockItemViewHolder(val containerView: View?) : BaseViewHolder(containerView) {



    /**
     * Must be assigned before the first click; an unset listener throws, and the click handler
     * catches and prints that.
     */
    lateinit var listener: ((InventoryItem) -> Unit)

    override fun bind(data: Any?) {
        super.bind(data)
        if(data is InventoryItem){
            // The tag carries the bound item to the click handler, which is created once while the
            // holder is reused for other rows.
            itemView.findViewById<CCIconButton>(ViewIds.btnReport).tag = data
            itemView.findViewById<TextView>(ViewIds.tvInventoryItemName).text = ListUtils.nullToEmpty(data.inventoryItemName)
            itemView.findViewById<CCIconButton>(ViewIds.btnReport).setImageIconDrawable(DrawableRes.ic_inventory_available)
            itemView.findViewById<CCIconButton>(ViewIds.btnReport).setText(App.getContext().getString(StringResources.out_of_stock_label_delete_out_of_stock))
            itemView.findViewById<CCIconButton>(ViewIds.btnReport).setTextColor(ColorRes.color_green)
        }
    }

    init {
        itemView.findViewById<CCIconButton>(ViewIds.btnReport).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        view.isEnabled = false
                        try {
                            listener.invoke(itemView.findViewById<CCIconButton>(ViewIds.btnReport).tag as InventoryItem)
                        } catch (e: Exception) {
                            // An unset listener or a tag that is not an InventoryItem ends here,
                            // and the button is still re-enabled below.
                            e.printStackTrace()
                        }
                        // Keep the button disabled for a second so repeated clicks are ignored
                        view.postDelayed(object : Runnable {
                            override fun run() {
                                view.isEnabled = true
                            }
                        }, 1000L)
                    }
                })
    }


    companion object Factory {

        fun create(parent: ViewGroup): InStockItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutRes.view_item_out_of_stock, parent, false)
            return InStockItemViewHolder(view)
        }
    }

}
