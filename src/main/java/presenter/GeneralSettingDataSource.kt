/*
 * Model for the general settings screen. The notify flag and the volume are read through
 * SettingManager on every access, while each save writes one value to MISACache under its own
 * literal key.
 */
package presenter

import app.setting.SettingManager
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.generalsetting.IGeneralSettingContract
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache

/**
 * General settings kept in the app cache, under the keys SettingManager reads them from.
 */
class GeneralSettingDataSource : IGeneralSettingContract.IModel {

    override val settingNotifyOrderChange: Boolean
        get() = SettingManager.getInstance().isNotifyOrderChange()

    override val notifyVolume: Int
        get() = SettingManager.getInstance().getNotifyVolume()

    /**
     * This flag is only saved here; no getter in this class reads it back.
     */
    override fun saveSettingUseConfirmProcess(isEnable: Boolean) {
        MISACache.getCache().putBoolean("CACHE_SETTING_CONFIRM_PROCESS", isEnable)
    }

    /** [kitchen] is the selected kitchen as JSON. */
    override fun saveKitchenSelected(kitchen: String) {
        // Stored as given; nothing here checks that the string is valid JSON.
        MISACache.getCache().putString("Cache_Sync_Kitchen_Selected", kitchen)
    }

    override fun saveSettingNotifyOrderChange(isEnable: Boolean) {
        MISACache.getCache().putBoolean("CACHE_SETTING_NOTIFY_ORDER_CHANGE", isEnable)
    }

    override fun saveNotifyVolume(volume: Int) {
        // The volume is stored unchanged; no range is enforced here.
        MISACache.getCache().putInt("CACHE_SETTING_NOTIFY_VOLUME", volume)
    }
}
