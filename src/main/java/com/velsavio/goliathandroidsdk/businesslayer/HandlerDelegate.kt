/*
 * Routes session id reads and writes, unique id generation and the background time limit through
 * function fields that default to Goliath calls, and exposes one shared instance.
 */
package com.velsavio.goliathandroidsdk.businesslayer

import com.velsavio.goliathandroidsdk.Goliath

class HandlerDelegate {

    /**
     * Each field is a var, so module code can swap in other behavior.
     */
    internal var setSessionId: (String) -> Unit = { newSessionId -> Goliath.setSessionId(newSessionId) }
    internal var getSessionId: () -> String = { Goliath.getSessionId() }
    internal var getUniqueId: () -> String = { Goliath.generateUniqueIdentifier() }
    internal var getBackgroundSessionTimeLimitMillis: () -> Long = { Goliath.getBackgroundSessionTimeLimitMillis() }

    companion object {
        @JvmField
        val shared = HandlerDelegate()
    }
}
