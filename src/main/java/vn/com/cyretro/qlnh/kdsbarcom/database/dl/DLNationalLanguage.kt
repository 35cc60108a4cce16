/*
 * Lists the national languages through a stored procedure on the app's shared DAL; the instance is
 * created lazily and shared.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.NationalLanguage

class DLNationalLanguage(
    val dal: IDAL? = App.getInstance().getMainDal()
) {
    companion object {

        var current: DLNationalLanguage? = null

        @Keep
        fun getInstance(): DLNationalLanguage {
            if (current == null) current = DLNationalLanguage()
            return current!!
        }
    }

    /**
     * Gives null when dal is null; otherwise every row is mapped to a NationalLanguage, and no
     * parameters are sent.
     */
    fun loadLanguages(): MutableList<NationalLanguage>? {
        return dal?.excuteDataTable(
            "dbo.Proc_SelectNationalLanguage",
            null,
            NationalLanguage::class.java
        )
    }
}
