package com.velsavio.bubbles.gameservices;

public final class R {
  private R() {}
}
