// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage). The storage service
// is not reachable from this build; references only build paths.
package com.google.firebase.storage

class FirebaseStorage private constructor() {
    /** The root of the bucket. */
    val reference: StorageReference = StorageReference("")

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}
