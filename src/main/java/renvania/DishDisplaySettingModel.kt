/*
 * Saves the dish display settings: one boolean for how modifiers are laid out and three integer
 * times for appetiser, dessert and main course, each written straight to the cache.
 */
package renvania

import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.dishsetting.IDishDisplaySettingContract
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache

/**
 * Each setting is stored under its own literal cache key. Code reading a setting back must use the
 * identical key string, or it finds no value.
 */
class DishDisplaySettingModel : IDishDisplaySettingContract.IModel {

    override fun saveDisplayModifierType(multiLine: Boolean) {
        AppCache.getCache().putBoolean("CACHE_SETTING_DISPLAY_MODIFIER_MULTI_LINE", multiLine)
    }

    /**
     * The time is stored as given; its unit and range are not checked here.
     */
    override fun saveTimeAppetiser(time: Int) {
        AppCache.getCache().putInt("CACHE_SETTING_TIME_APPETISER", time)
    }

    override fun saveTimeDessert(time: Int) {
        AppCache.getCache().putInt("CACHE_SETTING_TIME_DESSERT", time)
    }

    override fun saveTimeMainCourse(time: Int) {
        AppCache.getCache().putInt("CACHE_SETTING_TIME_MAIN_COURSE", time)
    }
}
