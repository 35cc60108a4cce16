package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.DBOption
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo
import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField as TempVar

/**
 * Each list stays null when its key is missing from the response. The branch-to-kitchen map starts
 * empty instead of null. Its keys are branch IDs, and each value is that branch's kitchen list,
 * which may be null.
 */
class CommonInfoMobileManagerData  {
    /**
     * Danh sách cơ sở
     */
    @SerializedName("ListBranch")
    var listBranch: List<Branch>? = null

    /**
     * Thông tin Db Option
     */
    @SerializedName("ListDBOption")
    var listDBOption: List<DBOption>? =
        null

    /**
     * Thông tin danh sách bếp
     */
    @SerializedName("ListKitchen")
    var listKitchen: MutableList<Kitchen>? =
        null

    /**
     * Thông tin user đã đăng nhập
     */
    @SerializedName("UserInfo")
    var userInfo: UserInfo? = null

    /**
     * key= ID cơ sở, value= Danh sách bếp của cơ sở
     */
    @SerializedName("ListBranchMapKitchen")
    @TempVar
    var listBranchMapKitchen: MutableMap<String, MutableList<Kitchen>> = mutableMapOf()
}
