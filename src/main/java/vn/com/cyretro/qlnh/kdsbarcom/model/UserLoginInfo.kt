/*
 * Pairs the entered company code, user name and password with the user record returned for them.
 * All fields have Gson keys, so the whole object serializes as one JSON value.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

/**
 * What the user typed to log in, cached per login type; userInfo is filled from the login
 * response.
 */
class UserLoginInfo(
    @SerializedName("CompanyCode")
    var companyCode: String?,
    @SerializedName("UserName")
    var userName: String?,
    @SerializedName("Password")
    var password: String?
) {
    @SerializedName("UserInfo")
    var userInfo: UserInfo? = null
}
