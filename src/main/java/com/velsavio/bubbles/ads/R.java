package com.velsavio.bubbles.ads;

public final class R {
  private R() {}

  public static final class integer {
    public static int banner_height_dp = 0x7f0b0004;
    public static int banner_width_dp = 0x7f0b0005;

    private integer() {}
  }
}
