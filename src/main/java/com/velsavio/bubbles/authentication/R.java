package com.velsavio.bubbles.authentication;

public final class R {
  private R() {}
}
