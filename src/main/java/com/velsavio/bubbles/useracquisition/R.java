package com.velsavio.bubbles.useracquisition;

public final class R {
    private R() {
    }
}
