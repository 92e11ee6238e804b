package com.velsavio.baconandroidsdk;

public final class R {
  private R() {}

  public static final class drawable {
    public static int bacon_age_bubble_bg = 0x7f0800bd;
    public static int bacon_age_card_bg = 0x7f0800be;
    public static int bacon_age_icon_bg = 0x7f0800bf;
    public static int bacon_age_primary_button_bg = 0x7f0800c0;
    public static int bacon_age_secondary_button_bg = 0x7f0800c1;

    private drawable() {}
  }

  public static final class id {
    public static int baconAgeAppIcon = 0x7f0a008a;
    public static int baconAgeBubble = 0x7f0a008b;
    public static int baconAgeCard = 0x7f0a008c;
    public static int baconAgeDontShareButton = 0x7f0a008d;
    public static int baconAgeSeekBar = 0x7f0a008e;
    public static int baconAgeShareButton = 0x7f0a008f;
    public static int baconAgeSliderContainer = 0x7f0a0090;
    public static int baconAgeSubtitle = 0x7f0a0091;
    public static int baconAgeTitle = 0x7f0a0092;

    private id() {}
  }

  public static final class layout {
    public static int bacon_age_input_dialog = 0x7f0d002c;

    private layout() {}
  }

  public static final class string {
    /**
     * Don't share button text
     */
    public static int bacon_age_dont_share = 0x7f130082;

    /**
     * Share button text
     */
    public static int bacon_age_share = 0x7f130083;

    /**
     * Subtitle text
     */
    public static int bacon_age_subtitle = 0x7f130084;

    /**
     * Title text
     */
    public static int bacon_age_title = 0x7f130085;

    private string() {}
  }
}
