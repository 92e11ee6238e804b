/*
 * Singleton factory whose each invocation constructs a fresh LifecycleHandler with its no-argument
 * constructor.
 */
package com.velsavio.goliathandroidsdk

import com.velsavio.goliathandroidsdk.lifecycle.LifecycleHandler

object LifecycleHandlerFactory : () -> LifecycleHandler {
    override fun invoke(): LifecycleHandler = LifecycleHandler()
}
