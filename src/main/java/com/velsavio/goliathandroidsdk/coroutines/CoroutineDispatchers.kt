package com.velsavio.goliathandroidsdk.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the SDK runs its work on. */
class CoroutineDispatchers {
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
