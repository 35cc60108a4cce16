/*
 * Reads and writes the app's settings as single keyed values in the cache returned by
 * AppCache.getCache(), with one fixed key string per setting and, for most reads, an explicit
 * default that applies when the key was never written. The object holds no fields of its own.
 * Every getter, setter and property goes to the cache on each call, so nothing is remembered
 * between calls. One read decodes a stored JSON Kitchen through GsonHelper. The companion hands
 * out one shared instance.
 */
package app.setting

import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper

class SettingManager {

    /**
     * Returns true until false has been stored under this key.
     */
    fun isAlwaysOnScreen(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_ALWAYS_ON_SCREEN", true)
    }

    fun isChangeColorItem(): Boolean {
        // This read and the next five pass no default, so an unset key yields whatever the cache's
        // single-argument getBoolean returns, not a value chosen here.
        return AppCache.getCache().getBoolean("CACHE_SETTING_CHANGE_COLOR_ITEM")
    }

    fun isDisplayDishPrice(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_DISPLAY_DISH_PRICE")
    }

    fun isDisplayModifierMultiLine(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_DISPLAY_MODIFIER_MULTI_LINE")
    }

    fun isDisplayModifierPrice(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_DISPLAY_MODIFIER_PRICE")
    }

    fun isDisplayUnitName(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_DISPLAY_UNIT_NAME")
    }

    fun isHideServedItem(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_HIDE_SERVED_ITEM")
    }

    /**
     * The three info-display flags each pair a setter with a getter on the same key, and all
     * default to true, so they read as on until false is written.
     */
    fun setInfoDisplayNumberOfGuest(value: Boolean) {
        AppCache.getCache().putBoolean("CACHE_SETTING_INFO_DISPLAY_NUMBER_OF_GUEST", value)
    }

    fun isInfoDisplayNumberOfGuest(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_INFO_DISPLAY_NUMBER_OF_GUEST", true)
    }

    fun setInfoDisplayEmployee(value: Boolean) {
        AppCache.getCache().putBoolean("CACHE_SETTING_INFO_DISPLAY_EMPLOYEE", value)
    }

    fun isInfoDisplayEmployee(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_INFO_DISPLAY_EMPLOYEE", true)
    }

    fun setInfoDisplayCustomer(value: Boolean) {
        AppCache.getCache().putBoolean("CACHE_SETTING_INFO_DISPLAY_CUSTOMER", value)
    }

    fun isInfoDisplayCustomer(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_INFO_DISPLAY_CUSTOMER", true)
    }

    /**
     * The notify flags differ in default. Cancel item, cancel order, new item and new order
     * default to true. Merge table, move item, move table, order change, return item and voice
     * notify default to false.
     */
    fun isNotifyCancelItem(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_NOTIFY_CANCEL_ITEM", true)
    }

    fun isNotifyCancelOrder(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_NOTIFY_CANCEL_ORDER", true)
    }

    fun isNotifyMergeTable(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_NOTIFY_MERGE_TABLE", false)
    }

    fun isNotifyMoveItem(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_NOTIFY_MOVE_ITEM", false)
    }

    fun isNotifyMoveTable(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_NOTIFY_MOVE_TABLE", false)
    }

    fun isNotifyNewItem(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_NOTIFY_NEW_ITEM", true)
    }

    fun isNotifyNewOrder(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_NOTIFY_NEW_ORDER", true)
    }

    fun isNotifyOrderChange(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_NOTIFY_ORDER_CHANGE", false)
    }

    /**
     * Stored as an Int with default 100, and no range is checked here.
     */
    fun getNotifyVolume(): Int {
        return AppCache.getCache().getInt("CACHE_SETTING_NOTIFY_VOLUME", 100)
    }

    fun isVoiceNotify(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_VOICE_NOTIFY", false)
    }

    fun isNotifyReturnItem(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_NOTIFY_RETURN_ITEM", false)
    }

    /**
     * Defaults to 0. setTimeAllowRollBack further down writes the same key, and the
     * timeAllowRollBack property routes through both.
     */
    fun getTimeAllowRollBack(): Int {
        return AppCache.getCache().getInt("CACHE_SETTING_TIME_ALLOW_ROLL_BACK", 0)
    }

    /**
     * Defaults to 3 when unset. Any Int written by setOrderSize, including zero or a negative
     * number, comes back unchanged.
     */
    fun getOrderSize(): Int {
        return AppCache.getCache().getInt("CACHE_SETTING_ORDER_SIZE", 3)
    }

    fun setOrderSize(value: Int) {
        AppCache.getCache().putInt("CACHE_SETTING_ORDER_SIZE", value)
    }

    /**
     * Defaults to true. This and the serve, hide-paid, pick-by-customer, inventory, return, list
     * and full-screen flags below each pair a getter and a setter on one key.
     */
    fun isServeOrderByItem(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_SERVE_ORDER_BY_ITEM", true)
    }

    fun setServeOrderByItem(value: Boolean) {
        AppCache.getCache().putBoolean("CACHE_SETTING_SERVE_ORDER_BY_ITEM", value)
    }

    fun isHideOrderPaid(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_HIDE_ORDER_PAID", false)
    }

    fun setHideOrderPaid(value: Boolean) {
        AppCache.getCache().putBoolean("CACHE_SETTING_HIDE_ORDER_PAID", value)
    }

    fun setTimeAllowRollBack(value: Int) {
        AppCache.getCache().putInt("CACHE_SETTING_TIME_ALLOW_ROLL_BACK", value)
    }

    /**
     * Defaults to true and has neither a setter nor a property form in this class.
     */
    fun isUseSylaLinStorage(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_USE_SERVE_HISTORY_STORAGE", true)
    }

    /**
     * The three course times and the normal-priority time default to 5, while the high-priority
     * time defaults to 10. All five are read-only here.
     */
    fun getTimeMainCourse(): Int {
        return AppCache.getCache().getInt("CACHE_SETTING_TIME_MAIN_COURSE", 5)
    }

    fun getTimeDessert(): Int {
        return AppCache.getCache().getInt("CACHE_SETTING_TIME_DESSERT", 5)
    }

    fun getTimeAppetiser(): Int {
        return AppCache.getCache().getInt("CACHE_SETTING_TIME_APPETISER", 5)
    }

    fun getTimePriorityNormal(): Int {
        return AppCache.getCache().getInt("CACHE_SETTING_TIME_PRIORITY_NORMAL", 5)
    }

    fun getTimePriorityHigh(): Int {
        return AppCache.getCache().getInt("CACHE_SETTING_TIME_PRIORITY_HIGH", 10)
    }

    fun isDisplayPickByCustomerOnOrder(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_DISPLAY_PICK_BY_CUSTOMER_ON_ORDER", false)
    }

    fun setDisplayPickByCustomerOnOrder(value: Boolean) {
        AppCache.getCache().putBoolean("CACHE_SETTING_DISPLAY_PICK_BY_CUSTOMER_ON_ORDER", value)
    }

    fun isDisplayTotalInventoryItem(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_DISPLAY_TOTAL_INVENTORY_ITEM", true)
    }

    fun setDisplayTotalInventoryItem(value: Boolean) {
        AppCache.getCache().putBoolean("CACHE_SETTING_DISPLAY_TOTAL_INVENTORY_ITEM", value)
    }

    fun isDisplayReturnOrder(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_DISPLAY_RETURN_ORDER", true)
    }

    fun setDisplayReturnOrder(value: Boolean) {
        AppCache.getCache().putBoolean("CACHE_SETTING_DISPLAY_RETURN_ORDER", value)
    }

    fun isDisplayOrderList(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_DISPLAY_ORDER_LIST", true)
    }

    fun setDisplayOrderList(value: Boolean) {
        AppCache.getCache().putBoolean("CACHE_SETTING_DISPLAY_ORDER_LIST", value)
    }

    /**
     * Defaults to false, unlike the three display flags just above, which default to true.
     */
    fun isDisplayOrderInFullScreen(): Boolean {
        return AppCache.getCache().getBoolean("CACHE_SETTING_DISPLAY_ORDER_IN_FULL_SCREEN", false)
    }

    fun setDisplayOrderInFullScreen(value: Boolean) {
        return AppCache.getCache().putBoolean("CACHE_SETTING_DISPLAY_ORDER_IN_FULL_SCREEN", value)
    }

    /**
     * Returns null when no string is stored under the key. Otherwise the JSON is decoded with the
     * shared Gson, and a malformed string makes fromJson throw, since nothing here catches it.
     */
    fun getSelectedKitchen(): Kitchen? {
        val kitchenJson = AppCache.getCache().getString("Cache_Sync_Kitchen_Selected")
        return if (kitchenJson != null) {
            GsonHelper.getOrCreateGson().fromJson(kitchenJson, Kitchen::class.java)
        } else null
    }


    // Property forms of the settings above, for callers that read and write them as properties.
    // The JVM names differ only to keep clear of the functions'.
    @get:JvmName("pIsChangeColorItem") val isChangeColorItem get() = isChangeColorItem()
    @get:JvmName("pIsDisplayDishPrice") val isDisplayDishPrice get() = isDisplayDishPrice()
    @get:JvmName("pIsDisplayModifierMultiLine") val isDisplayModifierMultiLine get() = isDisplayModifierMultiLine()
    @get:JvmName("pIsDisplayModifierPrice") val isDisplayModifierPrice get() = isDisplayModifierPrice()
    @get:JvmName("pIsDisplayUnitName") val isDisplayUnitName get() = isDisplayUnitName()
    @get:JvmName("pIsInfoDisplayNumberOfGuest") val isInfoDisplayNumberOfGuest get() = isInfoDisplayNumberOfGuest()
    @get:JvmName("pIsInfoDisplayEmployee") val isInfoDisplayEmployee get() = isInfoDisplayEmployee()
    @get:JvmName("pIsInfoDisplayCustomer") val isInfoDisplayCustomer get() = isInfoDisplayCustomer()
    @get:JvmName("pIsNotifyCancelItem") val isNotifyCancelItem get() = isNotifyCancelItem()
    @get:JvmName("pIsNotifyCancelOrder") val isNotifyCancelOrder get() = isNotifyCancelOrder()
    @get:JvmName("pIsNotifyMergeTable") val isNotifyMergeTable get() = isNotifyMergeTable()
    @get:JvmName("pIsNotifyMoveItem") val isNotifyMoveItem get() = isNotifyMoveItem()
    @get:JvmName("pIsNotifyMoveTable") val isNotifyMoveTable get() = isNotifyMoveTable()
    @get:JvmName("pIsNotifyNewItem") val isNotifyNewItem get() = isNotifyNewItem()
    @get:JvmName("pIsNotifyNewOrder") val isNotifyNewOrder get() = isNotifyNewOrder()
    @get:JvmName("pIsNotifyReturnItem") val isNotifyReturnItem get() = isNotifyReturnItem()
    @get:JvmName("pIsDisplayTotalInventoryItem") val isDisplayTotalInventoryItem get() = isDisplayTotalInventoryItem()
    @get:JvmName("pIsDisplayReturnOrder") val isDisplayReturnOrder get() = isDisplayReturnOrder()
    @get:JvmName("pIsDisplayOrderList") val isDisplayOrderList get() = isDisplayOrderList()
    /**
     * Getter and setter share one JVM name without clashing, because the setter takes a parameter
     * and the getter takes none.
     */
    @get:JvmName("pIsServeOrderByItem") @set:JvmName("pIsServeOrderByItem") var isServeOrderByItem get() = isServeOrderByItem(); set(value) = setServeOrderByItem(value)
    @get:JvmName("pIsHideOrderPaid") @set:JvmName("pIsHideOrderPaid") var isHideOrderPaid get() = isHideOrderPaid(); set(value) = setHideOrderPaid(value)
    @get:JvmName("pIsDisplayPickByCustomerOnOrder") @set:JvmName("pIsDisplayPickByCustomerOnOrder") var isDisplayPickByCustomerOnOrder get() = isDisplayPickByCustomerOnOrder(); set(value) = setDisplayPickByCustomerOnOrder(value)
    @get:JvmName("pIsDisplayOrderInFullScreen") @set:JvmName("pIsDisplayOrderInFullScreen") var isDisplayOrderInFullScreen get() = isDisplayOrderInFullScreen(); set(value) = setDisplayOrderInFullScreen(value)
    /**
     * These stay val because no setter exists for the volume or for the course and priority times.
     */
    @get:JvmName("pNotifyVolume") val notifyVolume get() = getNotifyVolume()
    @get:JvmName("pTimeMainCourse") val timeMainCourse get() = getTimeMainCourse()
    @get:JvmName("pTimeDessert") val timeDessert get() = getTimeDessert()
    @get:JvmName("pTimeAppetiser") val timeAppetiser get() = getTimeAppetiser()
    @get:JvmName("pTimePriorityNormal") val timePriorityNormal get() = getTimePriorityNormal()
    @get:JvmName("pTimePriorityHigh") val timePriorityHigh get() = getTimePriorityHigh()
    /**
     * Each access goes straight to the cache through the functions, so a read after a write
     * returns the stored value.
     */
    @get:JvmName("pTimeAllowRollBack") @set:JvmName("pTimeAllowRollBack") var timeAllowRollBack get() = getTimeAllowRollBack(); set(value) = setTimeAllowRollBack(value)
    @get:JvmName("pOrderSize") @set:JvmName("pOrderSize") var orderSize get() = getOrderSize(); set(value) = setOrderSize(value)

    companion object {
        // Set by the first getInstance call. Since the class has no state, any instance would read
        // the same cache keys.
        private var manager: SettingManager? = null

        // Creates the instance on the first call and returns that same one on every later call.
        fun getInstance(): SettingManager {
            if (manager == null) {
                manager = SettingManager()
            }
            return manager as SettingManager
        }

        // Exposed to Java as a static SettingManager.instance(). The JvmName keeps its generated
        // getter from clashing with getInstance() in the companion.
        @JvmStatic
        @get:JvmName("instance")
        val instance get() = getInstance()
    }
}
