/*
 * Platform string constants shared by Platform's serial names and its stringValue.
 */
package com.velsavio.baconandroidsdk.internal.model.request

internal object PlatformValues {
    const val ANDROID = "android"
    const val IOS = "ios"
}
