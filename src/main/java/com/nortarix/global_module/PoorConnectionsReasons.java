/*
 * Two reasons a connection counts as poor: low speed or disconnections.
 */
package com.nortarix.global_module;

public enum PoorConnectionsReasons {
    LOW_SPEED,
    DISCONNECTIONS
}
