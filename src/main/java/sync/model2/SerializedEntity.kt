/*
 * Gson-serialized pair of an entity name and its optional JSON text.
 */
package sync.model2

import com.google.gson.annotations.SerializedName

class SerializedEntity(
    @SerializedName("EntityName")
    private val entityName: String,
    @SerializedName("JsonValue")
    private val jsonValue: String?
)
