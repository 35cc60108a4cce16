/*
 * Maps the employee ID, user name, full name, email, avatar URL and role list by their JSON keys.
 * UserLoginInfo keeps one of these as its userInfo after a login.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the login response returns it. listRole holds the role codes separated by
 * commas.
 */
class UserInfo {
    @SerializedName("EmployeeID")
    var employeeID: String? = null

    @SerializedName("UserName")
    var userName: String? = null

    @SerializedName("FullName")
    var fullName: String? = null

    @SerializedName("Email")
    var email: String? = null

    @SerializedName("AvartarURL")
    var avartarURL: String? = null

    @SerializedName("ListRole")
    var listRole: String? = null
}
