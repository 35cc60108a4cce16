/*
 * Looks up a user's role rows through a stored procedure on the main data access layer and turns
 * them into one string of role IDs. joinRoleIds fetches the rows through getUserJoinRoles, sorts
 * that mutable list in place with RoleIdDescComparator, then joins it using RoleIdToStringMapper.
 * getInstance hands out one lazily created shared object.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import kotlin.jvm.JvmStatic
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.MSC_UserJoinRoleBase

class DLUserRole(
    val dal: IDAL? = App.getInstance().getMainDal()
) {
    // Role IDs of the user, highest first, joined with ", "
    fun joinRoleIds(userID: String): String {
        val userJoinRoles = getUserJoinRoles(userID)
        // A null result, which also comes back when dal is null, or an empty list gives an empty
        // string; for example, RoleIDs 1, 3, 2 give "3, 2, 1".
        return if (
            userJoinRoles != null &&
            userJoinRoles.isNotEmpty()
        ) {
            userJoinRoles.sortWith(RoleIdDescComparator())
            userJoinRoles.joinToString(transform = RoleIdToStringMapper)
        } else
            ""
    }

    fun getUserJoinRoles(userID: String): MutableList<MSC_UserJoinRoleBase>? {
        val procName = "dbo.Proc_GetUserJoinRoleByUserID"
        val param = listOf(userID)
        return dal?.excuteDataTable(procName, param, MSC_UserJoinRoleBase::class.java)
    }

    private class RoleIdDescComparator : Comparator<MSC_UserJoinRoleBase> {
        override fun compare(o1: MSC_UserJoinRoleBase, o2: MSC_UserJoinRoleBase): Int {
            // Passing o2 before o1 reverses the natural order of RoleID.
            return compareValues(o2.RoleID, o1.RoleID)
        }
    }

    private object RoleIdToStringMapper : (MSC_UserJoinRoleBase) -> CharSequence {
        override fun invoke(it: MSC_UserJoinRoleBase): CharSequence {
            return it.RoleID.toString()
        }
    }

    companion object {
        private var instance: DLUserRole? = null

        @JvmStatic
        @Keep
        fun getInstance(): DLUserRole {
            if (instance == null)
                instance = DLUserRole()
            return instance as DLUserRole
        }

    }
}
