/*
 * Gson type token that captures List<OrderDetailItem> for deserializing JSON lists of order detail
 * items.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import com.google.gson.reflect.TypeToken
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem

internal class ChildItemOrderDetailListTypeToken :
    TypeToken<List<OrderDetailItem>>()
