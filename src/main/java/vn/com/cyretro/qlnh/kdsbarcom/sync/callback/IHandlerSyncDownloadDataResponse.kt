/*
 * Extends the plain success and error callback with a step that delivers the download requests and
 * their last sync times; either list may be null.
 */
package vn.com.cyretro.qlnh.kdsbarcom.sync.callback

import vn.com.cyretro.qlnh.kdsbarcom.model.sync.LastSyncTime
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadRequest

interface IHandlerSyncDownloadDataResponse : IHandlerServiceReponse {
    fun onDownloadDataByGroupList(list: List<SyncDownloadRequest>?, lastSyncTimes: List<LastSyncTime>?)
}
