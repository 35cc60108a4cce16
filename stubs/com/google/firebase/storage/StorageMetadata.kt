// Stand-in for Firebase Storage upload metadata (com.google.firebase.storage.StorageMetadata).
package com.google.firebase.storage

/**
 * In this stub only the Builder can create one, because the constructor is private, unlike
 * Firebase, whose StorageMetadata also has a public no-argument constructor.
 */
class StorageMetadata private constructor(val contentType: String?) {
    class Builder {
        private var contentType: String? = null

        fun setContentType(contentType: String?): Builder {
            this.contentType = contentType
            return this
        }

        fun build(): StorageMetadata = StorageMetadata(contentType)
    }
}
