// Stand-in for the Firebase KTX entry point (com.google.firebase.ktx.Firebase). The Firebase cloud
// services are not part of this build; the entry point only anchors the extension properties.
package com.google.firebase.ktx

object Firebase
