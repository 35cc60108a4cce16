/*
 * Binds one notification row: the factory inflates the row layout, and bind fills it from a
 * Notification model. bind turns the raw type and status values into NotificationType and
 * NotificationStatus, then uses them to pick the title text, the title weight and the icon. The
 * time text is copied as given. Values that are not a Notification are passed to the base class
 * and otherwise ignored.
 */
package ui.popup

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.api.NotificationStatus
import app.api.NotificationType
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.util.ListUtils
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification

class NotificationViewHolder(val containerView: View?) : BaseViewHolder(containerView) {
    companion object Factory {
        /**
         * The row is inflated with attachToRoot false, so the parent (the list) attaches it later;
         * parent is used only for its context and layout params.
         */
        fun create(parent: ViewGroup): NotificationViewHolder {
            val view: View = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_notification, parent, false)
            return NotificationViewHolder(view)
        }
    }

    /**
     * Views are looked up again on each bind, and every field is set each time, so a reused row
     * never keeps text, weight or icon from an earlier item.
     */
    override fun bind(o: Any?) {
        super.bind(o)
        if (o is Notification) {
            val type = NotificationType.fromValue(o.notificationType)
            val status = NotificationStatus.fromValue(o.status)

            //Title
            val tvTitle = containerView!!.findViewById<TextView>(R.id.tvTitle)
            if (type == NotificationType.ISMAC || type == NotificationType.CUKCUK_ISMAC) {
                tvTitle.text = o.title
            } else if (type == NotificationType.REMIND_KITCHEN) {
                // Remind-kitchen rows show the prepared remind description; every other type,
                // known or not, shows title.
                tvTitle.text = o.remindKitchenDescription
            } else if (type == NotificationType.RETURN_ITEM) {
                tvTitle.text = o.title
            } else {
                tvTitle.text = o.title
            }

            //Time ago
            val s = ListUtils.orDefault(o.timeAgoDescription, "")
            val tvTime = containerView.findViewById<TextView>(R.id.tvTime)
            tvTime.text = s

            //Set read/unread status
            if (status == NotificationStatus.VIEWED) {
                tvTitle.setTypeface(null, Typeface.NORMAL)
            } else {
                // Any status other than VIEWED, including one fromValue could not match, is shown
                // as unread in bold.
                tvTitle.setTypeface(null, Typeface.BOLD)
            }

            //Icon
            val ivIcon = containerView.findViewById<AppCompatImageView>(R.id.ivIcon)
            when (type) {
                NotificationType.RETURN_ITEM -> ivIcon.setImageResource(R.drawable.ic_return_item)
                NotificationType.CANCEL_ITEM -> ivIcon.setImageResource(R.drawable.ic_cancel_dish)
                NotificationType.CANCEL_ORDER -> ivIcon.setImageResource(R.drawable.ic_cancel_order)
                // Both types share the merge icon; every unlisted type falls back to the generic
                // notification icon.
                NotificationType.MERGE_ORDER, NotificationType.MOVE_INVENTORY_ITEM ->
                    ivIcon.setImageResource(R.drawable.ic_merge_order)

                else -> ivIcon.setImageResource(R.drawable.ic_notification_ismac)
            }
        }
    }
}
