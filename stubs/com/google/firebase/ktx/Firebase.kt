// Stand-in for Firebase's Kotlin extensions (firebase-common-ktx): the Firebase entry point that
// remoteConfig hangs off.
package com.google.firebase.ktx

object Firebase
