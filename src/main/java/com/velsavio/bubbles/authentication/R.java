package com.velsavio.bubbles.authentication;

public final class R {
  /**
   * Don't instantiate this class.
   */
  private R() {}
}
