/*
 * A response callback that discards the result, usable where a post's outcome is not needed.
 */
package com.velsavio.goliathandroidsdk.http

internal object IgnoreResponse : (HttpRequester.HttpResponse) -> Unit {
    override fun invoke(p1: HttpRequester.HttpResponse) {
        // No Op
    }
}
