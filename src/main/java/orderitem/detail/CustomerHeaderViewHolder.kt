/*
 * Renders a header row in an order detail list that labels the items that follow by guest.
 * Factory.create inflates the layout and sets its width, then bind fills the one header text view
 * from an OrderDetailItem through cached getViewById lookups. Data of any other type leaves the
 * view as it was.
 */
package orderitem.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.resources.LayoutRes2 as LayoutRes
import app.resources.StringResources
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.IItemDetailActionHandler
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.itemdetail.ItemDetailBaseViewHolder

class CustomerHeaderViewHolder(
    val containerView: View?,
    private val dataProvider: ItemDetailBaseViewHolder.IDataProvider,
    actionHandler: IItemDetailActionHandler?,
    private val isAllowChangeCustomer: Boolean
) : ItemDetailBaseViewHolder(containerView) {

    /**
     * Maps view ids to found views. An id whose lookup returned null is kept as null and is
     * searched again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    companion object Factory {

        fun create(
            dataProvider: ItemDetailBaseViewHolder.IDataProvider, actionHandler: IItemDetailActionHandler?,
            parent: ViewGroup,
            isAllowChangeCustomer: Boolean,
            designWidth: Int = 0
        ): CustomerHeaderViewHolder {
            val layoutView = LayoutInflater.from(parent.context).inflate(LayoutRes.view_item_customer_header_items, parent, false)
            // A designWidth of 0 fills the parent width, and any other value is a fixed width in
            // pixels, so 480 gives a 480-pixel row. Height always wraps content.
            layoutView.layoutParams = FrameLayout.LayoutParams(if (designWidth == 0) ViewGroup.LayoutParams.MATCH_PARENT else designWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            return CustomerHeaderViewHolder(layoutView, dataProvider, actionHandler,isAllowChangeCustomer)
        }
    }

    override fun bind(data: Any?) {
        super.bind(data)
        // The item is stored as the view's tag. A positive guestIndex fills the guest-number
        // format string, so 3 is formatted into it. Zero or a negative index shows the
        // shared-by-all text instead.
        when (data) {
            is OrderDetailItem -> {
                (getViewById(ViewIds.tvCustomerHeader) as TextView).tag = data
                (getViewById(ViewIds.tvCustomerHeader) as TextView).text =
                    if (data.guestIndex > 0) containerView?.context?.getString(StringResources.text_format_guest_number)?.let { String.format(it, data.guestIndex) }
                    else containerView?.context?.getString(StringResources.inventoryItem_share_all)
            }
            !is OrderDetailItem -> Unit
        }
    }

    // Finds a view in the container and caches it by id
    fun getViewById(id: Int): View? {
        if (viewCache[id] == null) {
            viewCache[id] = containerView?.findViewById<View>(id)
        }
        return viewCache[id]
    }
}
