/*
 * Gson type token for List<OrderDetailItem>, which serveOrder uses to rebuild a cloned detail list
 * from JSON.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import com.google.gson.reflect.TypeToken
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem

internal class OrderDetailListTypeToken : TypeToken<List<OrderDetailItem>>()
