/*
 * Describes one option record as a mutable bean that Gson fills from JSON, and whose properties
 * are also named for the libraries.sqlite field annotation, with each property using the same key
 * in both annotations. When a key is absent, nullable strings stay null, numbers stay 0 and flags
 * stay false.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import libraries.sqlite.IFieldAnnotation

/**
 * Every property has a default, so the class has an implicit no-argument constructor that
 * reflection-based readers can call before setting properties.
 */
class DBOption {
	@SerializedName("BranchID")
	@IFieldAnnotation("BranchID")
	var branchID: String? = null

	@SerializedName("CreatedBy")
	@IFieldAnnotation("CreatedBy")
	var createdBy: String? = null

	@SerializedName("CreatedDate")
	@IFieldAnnotation("CreatedDate")
	var createdDate: String? = null

	/**
	 * Reading this before it is set throws UninitializedPropertyAccessException; optionID behaves
	 * the same.
	 */
	@SerializedName("DBOptionID")
	@IFieldAnnotation("DBOptionID")
	lateinit var dbOptionID: String

	@SerializedName("Description")
	@IFieldAnnotation("Description")
	var description: String? = null

	@SerializedName("DeviceID")
	@IFieldAnnotation("DeviceID")
	var deviceID: String? = null

	/**
	 * This is a plain Int with no named constants here, so any integer the source sends is kept as
	 * is.
	 */
	@SerializedName("EditMode")
	@IFieldAnnotation("EditMode")
	var editMode: Int = 0

	/**
	 * This flag and the ones below it are independent Booleans, and nothing here stops several of
	 * them from being true at once.
	 */
	@SerializedName("IsBranchOption")
	@IFieldAnnotation("IsBranchOption")
	var isBranchOption: Boolean = false

	@SerializedName("IsDefault")
	@IFieldAnnotation("IsDefault")
	var isDefault: Boolean = false

	@SerializedName("IsGenerate")
	@IFieldAnnotation("IsGenerate")
	var isGenerate: Boolean = false

	@SerializedName("IsSynchronizeOption")
	@IFieldAnnotation("IsSynchronizeOption")
	var isSynchronizeOption: Boolean = false

	@SerializedName("IsUserOption")
	@IFieldAnnotation("IsUserOption")
	var isUserOption: Boolean = false

	@SerializedName("ModifiedBy")
	@IFieldAnnotation("ModifiedBy")
	var modifiedBy: String? = null

	@SerializedName("ModifiedDate")
	@IFieldAnnotation("ModifiedDate")
	var modifiedDate: String? = null

	@SerializedName("OptionID")
	@IFieldAnnotation("OptionID")
	lateinit var optionID: String

	/**
	 * Stored as text whatever valueType says; valueType stays 0 when absent.
	 */
	@SerializedName("OptionValue")
	@IFieldAnnotation("OptionValue")
	var optionValue: String? = null

	@SerializedName("UserID")
	@IFieldAnnotation("UserID")
	var userID: String? = null

	@SerializedName("ValueType")
	@IFieldAnnotation("ValueType")
	var valueType: Int = 0
}
