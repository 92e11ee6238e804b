package com.velsavio.baconcppwrapper;

public final class R {
  private R() {}
}
