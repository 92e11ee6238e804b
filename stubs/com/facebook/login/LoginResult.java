/* Stand-in for the Facebook SDK (com.facebook.login): see LoginManager. The granted token is AccessToken's current one. */
package com.facebook.login;

public class LoginResult {
    LoginResult() {
    }
}
