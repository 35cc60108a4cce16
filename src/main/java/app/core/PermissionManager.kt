package app.core

import app.api.Country
import app.api.UserRole
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNational
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import java.util.Locale

/**
 * Quản lý quyền hạn
 */
class PermissionManager {

    companion object {
        private var manager: PermissionManager? = null

        fun getInstance(): PermissionManager {
            if (manager == null)
                manager = PermissionManager()
            return manager as PermissionManager
        }

        @JvmStatic
        @get:JvmName("instance")
        val instance get() = getInstance()
    }

    /**
     * Ngôn ngữ của quốc gia
     */
    private var countryLanguage : Country? = null

    /**
     * Nguồn dữ liệu theo quốc gia
     */
    var resourceMap: MutableMap<Country, MutableList<Any>> = linkedMapOf()


    /**
     * Danh sách quyền
     */
    private var roleTypes: MutableList<Int> = mutableListOf()

    /**
     * Roles are read only here. reset() drops the instance, so the next getInstance() builds a new
     * manager and reads the roles again.
     */
    init {
        // Khởi tạo danh sách quyền của user
        val userInfoString = AppCache.getCache().getString("Cache_Sync_UserInfo")
        // With no stored user info, roleTypes stays empty and hasRole always returns false.
        val userInfo = if (userInfoString != null) {
            GsonHelper.getInstance().fromJson(userInfoString, UserInfo::class.java)
        } else {
            null
        }
        if (userInfo != null) {
            val listRole = userInfo.listRole?.split(",")?.toMutableList()
            if (!listRole.isNullOrEmpty()) {
                // The comparator parses with toInt, so entries that are not numeric are dropped
                // before sorting. Example: "5, 2,9" gives roleTypes [9, 5,
                // 2]. An empty listRole splits into one blank entry and adds no role.
                listRole.retainAll { it.trim().toIntOrNull() != null }
                listRole.sortWith(RoleOrderComparator())
                roleTypes.clear()
                for (roleType in listRole) {
                    val intRoleType = roleType.trim().toIntOrNull()
                    intRoleType?.let {
                        roleTypes.add(intRoleType)
                    }
                }
            }
        }
    }

    /**
     * Reset lại toàn bộ dữ liệu
     */
    fun reset() {
        countryLanguage = null
        resourceMap.clear()
        manager = null
    }

    fun getLanguage() : Country {
        // The value is cached after the first call. VIETNAM is set first, so if loadNational
        // throws, the exception propagates and later calls return VIETNAM.
        if (countryLanguage == null) {
            countryLanguage = Country.VIETNAM
            val nationalModel = DLNational.getInstance().loadNational()
            // Lấy ngôn ngữ của quốc gia
            countryLanguage = Country.fromLanguage(nationalModel?.language)
        }
        return countryLanguage as Country
    }

    // The other names callers use for the language's country.
    @get:JvmName("pLanguage") val language get() = getLanguage()
    @get:JvmName("pCountry") val country get() = getLanguage()
    fun getCountry() = getLanguage()
    fun getNationalOfBranch() = getLanguage()

    /**
     * So sánh role theo thứ tự giảm dần
     */
    class RoleOrderComparator : Comparator<String> {
        override fun compare(o1: String?, o2: String?): Int {
            return o2.toString().trim().toInt().compareTo(o1.toString().trim().toInt())
        }
    }

    /**
     * Kiểm tra có quyền nào trong các quyền hay không
     */
    fun hasRole(vararg role: UserRole): Boolean {
        // Order does not affect the result: it is true if any one of the given roles is held.
        role.sort()
        for (userRole in role) {
            if (roleTypes.contains(userRole.type)) {
                return true
            }
        }
        return false
    }

    /**
     * Có phải ngôn ngữ tiếng việt hay không ?
     */
    fun isVietnameseLanguage(): Boolean {
        //nếu bị lỗi lấy thông tin country thì mặc định là hiển thị tiếng việt
        try {
            // National data is read on every call instead of using the cached language. No data,
            // an empty language or an exception all count as Vietnamese. The match ignores case
            // and surrounding spaces.
            val nationalModel = DLNational.getInstance().loadNational()
            val nationalLanguage = nationalModel?.language
            if (!nationalLanguage.isNullOrEmpty()) {
                return nationalLanguage.trim().lowercase(Locale.getDefault()) == Country.VIETNAM.languageCode.trim().lowercase(Locale.getDefault())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return true
    }
}
