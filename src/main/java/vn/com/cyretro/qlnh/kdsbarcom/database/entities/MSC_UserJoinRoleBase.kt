/*
 * Mutable record that ties a RoleID to a UserID, identified by UserJoinRoleID, which is marked as
 * primary key.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.entities

import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation

class MSC_UserJoinRoleBase {
    var RoleID: Int = 0
    var UserID: String? = null
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    var UserJoinRoleID: String? = null
}
