/*
 * Callback for a sync result: success returns a list of old IDs, and failure returns an integer
 * code and an optional message.
 */
package vn.com.cyretro.qlnh.kdsbarcom.sync.callback

interface ISyncDataResult {
    fun onSuccess(oldIds: List<String>)
    fun onError(errorCode: Int, errMsg: String?)
}
