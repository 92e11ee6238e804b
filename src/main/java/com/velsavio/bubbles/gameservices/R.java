package com.velsavio.bubbles.gameservices;

public final class R {
  /**
   * Don't instantiate this class.
   */
  private R() {}
}
