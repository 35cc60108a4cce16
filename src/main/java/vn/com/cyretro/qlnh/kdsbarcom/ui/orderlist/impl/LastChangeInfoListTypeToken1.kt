package vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.impl

import com.google.gson.reflect.TypeToken
import vn.com.cyretro.qlnh.kdsbarcom.model.LastChangeInfo

/**
 * TypeToken để deserialize List<LastChangeInfo>
 */
class LastChangeInfoListTypeToken1 : TypeToken<List<LastChangeInfo>>()
