package vn.com.cyretro.qlnh.kdsbarcom.util.ext

import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadData
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

/**
 * The records of a downloaded table: the ready-made list when there is one, else the JSON string
 * parsed, else null.
 */
fun <T> SyncDownloadData<T>.getSyncDataList(): List<Any?>? =
    listInsertUpdateList ?: insertUpdateList?.takeIf { it.isNotEmpty() }?.let {
        GsonHelper.getOrCreateGson().fromJson(it, List::class.java)
    }
