/*
 * Declares an internal class in the token package with no members.
 */
package com.velsavio.baconandroidsdk.internal.token

internal class  EmptyTokenHolder {
}
