/*
 * Callback contract through which an authentication outcome is reported as a boolean.
 */
package com.velsavio.bubbles.authentication;

public interface AuthenticationListener {
    void onAuthentication(boolean result);
}
