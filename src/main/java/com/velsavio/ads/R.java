package com.velsavio.ads;

public final class R {
  private R() {}
}
