package app.config

import app.api.ServiceType
import app.api.UserRole
import app.core.AppController
import app.core.PermissionManager

object UserRoleChecker {

    fun hasReturnOrderRole(strUserRole: String): Boolean {
        // Roles are semicolon-separated integer codes. Entries that do not parse after trimming
        // never match, e.g. "1; 5;x" gives 1, 5 and no match for "x".
        val userRoles = strUserRole.split(";")
        if (userRoles.isNullOrEmpty()) return false
        return userRoles.any { role ->
            role.trim().toIntOrNull() == UserRole.RETURN_ORDER.type
        }
    }

    /**
     * True when the current user has an admin, manager, chain manager or return-order role
     * and the restaurant is of the fast-food or serving-bar type.
     */
    fun hasFastfoodOrBarAccess(): Boolean {
        val permissionManager = PermissionManager.getInstance()
        val isAllowedUser = permissionManager.hasRole(
            UserRole.ADMIN, UserRole.QL, UserRole.QLCHUOI, UserRole.RETURN_ORDER)

        if (!isAllowedUser) return false

        // A missing dbOption makes both comparisons false.
        val restaurant = AppController.getInstance().getDataStore()
            .dbOption

        return restaurant?.restaurantType == ServiceType.FASTFOOD.type
            || restaurant?.restaurantType == ServiceType.SERVING_BAR.type

    }

}
