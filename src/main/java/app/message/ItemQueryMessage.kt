package app.message

import app.sync2.SyncRecord
import misa.com.vn.androidcqrs.Command
import misa.com.vn.androidcqrs.Message

/**
 * The setters are private, so only this class can change item and isSelected.
 */
class ItemQueryMessage : Command(), Message {
    var item: SyncRecord? = null
        private set
    var isSelected: Boolean = false
        private set
}
