/*
 * Gson type token for List<Any>, so a JSON array parses into a list.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util.ext

import com.google.gson.reflect.TypeToken

class SyncDataListTypeToken : TypeToken<List<Any>>()
