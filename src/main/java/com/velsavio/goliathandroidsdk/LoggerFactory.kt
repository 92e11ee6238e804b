/*
 * Singleton factory that builds a new Logger through its no-argument constructor on every call.
 */
package com.velsavio.goliathandroidsdk

import com.velsavio.goliathandroidsdk.logger.Logger

object LoggerFactory : () -> Logger {
    override fun invoke(): Logger = Logger()
}
