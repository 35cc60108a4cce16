/*
 * Loads the country record this installation uses through a stored procedure on the app's shared
 * DAL, with a lazily created shared instance.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.National

class DLNational(val dal: IDAL? = App.getInstance().getMainDal()) {

    companion object {

        var current: DLNational? = null

        @Keep
        @JvmStatic
        fun getInstance(): DLNational {
            if (current == null) current = DLNational()
            return current!!
        }
    }

    /**
     * Lấy ra thông tin quốc gia
     */
    fun loadNational(): National? {
        // No parameters are sent; a null dal gives null.
        val nationals = dal?.excuteDataTable("dbo.Proc_GetMyNational", null, National::class.java)
        // Only the first row counts; no rows or a null dal result gives null.
        return if (nationals == null || nationals.isEmpty()) null
        else
            nationals[0]

    }
}
