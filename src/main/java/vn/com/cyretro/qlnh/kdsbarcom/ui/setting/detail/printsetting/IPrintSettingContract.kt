/*
 * MVP contract for the print setting screen: the presenter saves and reads PrintInfo in two slots,
 * a cache and a label printer setting, and connects a printer, while the view only reflects
 * connection state.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.printsetting

import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo

interface IPrintSettingContract {
    interface IView : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        fun setStateConnectView(isConnect: Boolean)
    }

    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel

    interface IPresenter : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        fun savePrintSettingToCache(printInfo: PrintInfo?)

        fun savePrinterLabelSetting(printInfo: PrintInfo?)

        /**
         * Unlike getPrinterLabelSetting this may return null, so callers must handle a missing
         * cached value.
         */
        fun getPrintInfoFromCache(): PrintInfo?

        fun getPrinterLabelSetting(): PrintInfo

        fun connectPrint(printInfo: PrintInfo)
    }
}
