package app.message

import app.sync2.SyncRecord
import misa.com.vn.androidcqrs.Command
import misa.com.vn.androidcqrs.Message

/**
 * Both fields can be set publicly; item defaults to null and isSelected to false.
 */
class ItemUpdateMessage : Command(), Message {
    var item: SyncRecord? = null
    var isSelected: Boolean = false
}
