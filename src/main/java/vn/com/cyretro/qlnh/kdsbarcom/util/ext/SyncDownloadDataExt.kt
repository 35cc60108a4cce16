/*
 * Turns a sync download's table payload into a typed list: the list already held comes first, and
 * otherwise insertUpdateList is parsed with the shared Gson.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util.ext

import com.google.gson.reflect.TypeToken
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.SyncDownloadData
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

/**
 * The records of a downloaded table: the ready-made list when there is one, else the JSON string
 * parsed, else null.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified R> SyncDownloadData<*>.getSyncDataList(): List<R>? =
    (listInsertUpdateList as List<R>?) ?: insertUpdateList?.takeIf { it.isNotEmpty() }?.let {
        // The anonymous TypeToken subclass keeps List<R> as its generic supertype, which reified R
        // makes concrete. An empty string gives null and is not parsed.
        GsonHelper.getOrCreateGson().fromJson<List<R>>(it, object : TypeToken<List<R>>() {}.type)
    }
