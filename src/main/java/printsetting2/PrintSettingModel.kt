/*
 * Declares an empty model class for the print setting contract.
 */
package printsetting2

import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.printsetting.IPrintSettingContract

class PrintSettingModel : IPrintSettingContract.IModel
