// Stand-in for a Firebase Storage location (com.google.firebase.storage.StorageReference). Uploads
// complete unsuccessfully because the storage service is not reachable from this build, so the
// callers report the upload as failed.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class StorageReference internal constructor(val path: String) {
    /**
     * Joins with "/" as given; real child also normalizes slashes.
     */
    fun child(pathString: String): StorageReference =
        StorageReference(if (path.isEmpty()) pathString else "$path/$pathString")

    fun putFile(file: Uri, metadata: StorageMetadata): Task<Void?> =
        Tasks.forException(IllegalStateException("Firebase Storage is not available: $path"))
}
