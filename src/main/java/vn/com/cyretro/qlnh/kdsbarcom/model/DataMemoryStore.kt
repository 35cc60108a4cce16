/*
 * Holds session state in memory; companyCode must be assigned before any read, or lateinit throws.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

class DataMemoryStore {

    var dbOption: DBOptionValues? = null
    var userInfo: UserInfo? = null
    var branchSelected: Branch? = null
    var kitchenSelected: Kitchen? = null
    lateinit var companyCode: String
    var isOfflineMode = false

}
