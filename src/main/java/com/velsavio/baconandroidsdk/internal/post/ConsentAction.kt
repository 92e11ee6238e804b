/*
 * Lists six consent action kinds as plain enum constants.
 */
package com.velsavio.baconandroidsdk.internal.post

internal enum class ConsentAction {
    ExplicitAccept,
    ExplicitRevoke,
    Forget,
    CancelForget,
    UpdateTcf,
    ImplicitAccept
}
