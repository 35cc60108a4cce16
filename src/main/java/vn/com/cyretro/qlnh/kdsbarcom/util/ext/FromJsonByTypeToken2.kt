/*
 * Gson type token for Any, for parsing JSON without a fixed class.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util.ext

import com.google.gson.reflect.TypeToken

class FromJsonByTypeToken2 : TypeToken<Any>()
