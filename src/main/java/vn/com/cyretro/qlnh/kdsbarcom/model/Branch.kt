package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName
import libraries.sqlite.IFieldAnnotation
import vn.com.cyretro.qlnh.kdsbarcom.base.anotation.MISADraftField

/**
 * Entity thể hiện thông tin chi nhánh
 */

data class Branch @JvmOverloads constructor(
    @SerializedName("BranchID")
    @field:IFieldAnnotation("BranchID")
    var branchID: String,
    @SerializedName("BranchCode")
    @field:IFieldAnnotation("BranchCode")
    var branchCode: String,
    @SerializedName("BranchName")
    @field:IFieldAnnotation("BranchName")
    var branchName: String,
    @SerializedName("Address")
    @field:IFieldAnnotation("Address")
    var address: String,
    @SerializedName("Tel")
    @field:IFieldAnnotation("Tel")
    var tel: String,
    @SerializedName("Inactive")
    @field:IFieldAnnotation("Inactive")
    var inactive: Boolean,
    @SerializedName("SynchronizeLastDate")
    @field:IFieldAnnotation("SynchronizeLastDate")
    var synchronizeLastDate: String,
    @SerializedName("SynchronizeUserID")
    @field:IFieldAnnotation("SynchronizeUserID")
    var synchronizeUserID: String,
    @SerializedName("FEServerIP")
    @field:IFieldAnnotation("FEServerIP")
    var feServerIP: String,
    @SerializedName("FEServerName")
    @field:IFieldAnnotation("FEServerName")
    var feServerName: String,
    @SerializedName("FEServerPort")
    @field:IFieldAnnotation("FEServerPort")
    var feServerPort: String,
    @SerializedName("EditMode")
    @field:IFieldAnnotation("EditMode")
    var editMode: Int,
    @SerializedName("CreatedDate")
    @field:IFieldAnnotation("CreatedDate")
    var createdDate: String,
    @SerializedName("CreatedBy")
    @field:IFieldAnnotation("CreatedBy")
    var createdBy: String,
    @SerializedName("ModifiedDate")
    @field:IFieldAnnotation("ModifiedDate")
    var modifiedDate: String,
    @SerializedName("ModifiedBy")
    @field:IFieldAnnotation("ModifiedBy")
    var modifiedBy: String,
    @SerializedName("IsGenerate")
    @field:IFieldAnnotation("IsGenerate")
    var isGenerate: Boolean,
    @SerializedName("LoginMode")
    @field:IFieldAnnotation("LoginMode")
    var loginMode: Int,
    @field:MISADraftField
    var isSelected: Boolean,
    )
