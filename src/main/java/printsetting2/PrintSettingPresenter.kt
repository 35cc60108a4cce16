/*
 * Tests printer connections and stores normal and label printer settings through PrinterManager's
 * cache. connectPrint runs on the IO dispatcher: it opens and closes a PrintManager connection,
 * records the printer's ipMac on success, then reports the result to the view on the main thread.
 * The four cache methods call PrinterManager directly on the caller's thread.
 */
package printsetting2

import app.ui.base.BasePresenter
import app.config.PrintManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vn.com.cyretro.qlnh.kdsbarcom.business.PrinterManager
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.printsetting.IPrintSettingContract
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class PrintSettingPresenter(model: IPrintSettingContract.IModel) :
    BasePresenter<IPrintSettingContract.IView, IPrintSettingContract.IModel>(
        model
    ), IPrintSettingContract.IPresenter {

    override fun connectPrint(printInfo: PrintInfo) {
        launch(Dispatchers.IO) {
            var success = false
            var printer: PrintManager? = null
            try {
                printer = PrintManager(printInfo)
                // If construction or connect throws, success stays false and the error goes to
                // SystemUtils.
                success = printer.connect()
            } catch (e: Exception) {
                SystemUtils.handleException(e)
            } finally {
                // Disconnects whether or not the connection worked.
                printer?.disconnect()
            }
            if (success) {
                val ipMac = printInfo.ipMac
                if (ipMac != null) {
                    PrinterManager.addLanPrinterAddress(ipMac)
                }
            }
            withContext(Dispatchers.Main) {
                try {
                    // If no view is attached, the result is not shown.
                    view?.setStateConnectView(success)
                } catch (e: Exception) {
                    SystemUtils.handleException(e)
                }
            }
        }
    }
    override fun savePrintSettingToCache(info: PrintInfo?) {
        PrinterManager.savePrintInfoToCache(info)
    }
    override fun getPrintInfoFromCache(): PrintInfo? {
        return PrinterManager.printInfoFromCache
    }

    override fun savePrinterLabelSetting(info: PrintInfo?) {
        PrinterManager.saveLabelPrintInfoToCache(info)
    }

    override fun getPrinterLabelSetting(): PrintInfo {
        return PrinterManager.getLabelPrintInfoFromCache()
    }
}
