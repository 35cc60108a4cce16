/*
 * Settings model implementing ISettingContract.IModel, with no members of its own.
 */
package app.setting.model

import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.master.ISettingContract

class SettingModel: ISettingContract.IModel
