/*
 * Looks up and stores AutoID rows through AutoIDDB, not through the DAL this class holds. A lookup
 * builds a raw SQL query from branch and device values with quotes escaped, and returns the first
 * match.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.AutoIDDB
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.AutoIDBase

class DLAutoID(private val dal: IDAL? = App.getInstance().getMainDal()) {
    companion object {
        private var instance: DLAutoID? = null

        @Keep
        @JvmStatic
        fun getInstance(): DLAutoID {
            if (instance == null) {
                instance = DLAutoID()
            }
            return instance as DLAutoID
        }
    }

    fun getAutoIdByBranchAndDevice(extBranchID: String?, deviceId: String?): AutoIDBase? {
        // escape single quotes so the values cannot break out of the SQL literals
        val safeBranchID = extBranchID?.replace("'", "''")
        val safeDeviceId = deviceId?.replace("'", "''")
        // Only rows with RefType 550 match. A null argument is concatenated as the text null
        // inside the quotes, so it matches that text rather than SQL NULL.
        val strAutoID = AutoIDDB.getInstance().getAll("SELECT * FROM [AutoID] WHERE BranchID = '" + safeBranchID + "' AND LastDeviceID = '" + safeDeviceId + "' AND RefType = 550")
        // A null or empty result gives null, and with several matches only the first is returned.
        return if (strAutoID != null && strAutoID.isNotEmpty()) strAutoID[0] else null
    }

    fun insertAutoId(autoIDBase: AutoIDBase): Boolean {
        return AutoIDDB.getInstance().insertSync(autoIDBase)
    }
}
