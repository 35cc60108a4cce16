/*
 * Loads every printer hub through one stored-procedure call on the main data-access layer and
 * shares a single lazily created instance; it returns an empty list when no data-access layer is
 * available.
 */
package app.kitchen.data

import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.PrinterHub

class PrinterHubDL(private val dal: IDAL? = App.getInstance().getMainDal()) {
    fun getPrinterHubs(): List<PrinterHub> {
        return dal?.excuteDataTable("dbo.GetAllPrinterHub", emptyList<String>(), PrinterHub::class.java)
                ?: emptyList()
    }

    companion object {
        /**
         * Volatile makes a newly stored instance visible to threads that read it outside the lock.
         */
        @Volatile
        private var instance: PrinterHubDL? = null
        fun getInstance(): PrinterHubDL {
            return instance
                    ?: synchronized(this) {
                        PrinterHubDL().also { instance = it }
                    }
        }
    }
}
