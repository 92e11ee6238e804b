/*
 * Single-method callback interface whose implementers receive an Event through handleEvent.
 */
package app.callback;

import events.Event;

public interface TaskCallback {
    void handleEvent(Event result);
}
