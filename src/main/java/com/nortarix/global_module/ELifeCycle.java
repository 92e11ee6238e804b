/*
 * Names five lifecycle states: resume, pause, destroy, start and stop.
 */
package com.nortarix.global_module;

public enum ELifeCycle {
    RESUME, PAUSE, DESTROY, START, STOP
}
