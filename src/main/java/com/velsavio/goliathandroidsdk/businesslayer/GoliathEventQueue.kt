/*
 * Declares an event list and the sealed set of event kinds it can hold: three data-free singletons
 * and three kinds that carry values.
 */
package com.velsavio.goliathandroidsdk.businesslayer

import com.velsavio.goliathandroidsdk.statemachine.Configuration

class GoliathEventQueue {
    internal val events: ArrayList<Event> = arrayListOf()

    /**
     * Events held by the queue.
     */
    sealed interface Event

    /**
     * Because Event is sealed, a when over it can cover these six kinds exhaustively.
     */
    object InitEvent: Event
    object ResetEvent: Event
    object StopEvent: Event
    class ConfigurationChangedEvent(val configuration: Configuration): Event
    class SessionStartedEvent(val userId: String, val sessionId: String): Event
    class UserIdChangedEvent(val newUserId: String): Event
}
