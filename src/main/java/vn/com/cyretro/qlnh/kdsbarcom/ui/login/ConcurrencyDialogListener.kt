/*
 * Adapts a no-argument callback to the concurrency dialog listener. The callback runs only when OK
 * is chosen, whatever the SyncEventType.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.login

import app.api.SyncEventType
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.ConcurrencyDialog

class ConcurrencyDialogListener(val callback: () -> Unit) : ConcurrencyDialog.IConcurrencyDialogListener{

    override fun onCancel(type: SyncEventType) {
    }

    override fun onOK(type: SyncEventType) {
        callback()
    }
}
