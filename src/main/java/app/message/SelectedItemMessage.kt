/*
 * Carries a sync record and a selection flag, both publicly settable.
 */
package app.message

import app.sync2.SyncRecord
import misa.com.vn.androidcqrs.Command
import misa.com.vn.androidcqrs.Message

class SelectedItemMessage : Command(), Message {
    var item: SyncRecord? = null
    var isSelected: Boolean = false
}
