package androidx.recyclerview;

public final class R {
  private R() {}

  public static final class attr {
    public static int fastScrollEnabled = 2130969083;
    public static int fastScrollHorizontalThumbDrawable = 2130969084;
    public static int fastScrollHorizontalTrackDrawable = 2130969085;
    public static int fastScrollVerticalThumbDrawable = 2130969086;
    public static int fastScrollVerticalTrackDrawable = 2130969087;
    public static int layoutManager = 2130969250;
    public static int recyclerViewStyle = 2130969572;
    public static int reverseLayout = 2130969583;
    public static int spanCount = 2130969666;
    public static int stackFromEnd = 2130969676;

    private attr() {}
  }

  public static final class dimen {
    public static int fastscroll_default_thickness = 2131165444;
    public static int fastscroll_margin = 2131165445;
    public static int fastscroll_minimum_range = 2131165446;
    public static int item_touch_helper_max_drag_scroll_per_frame = 2131165497;
    public static int item_touch_helper_swipe_escape_max_velocity = 2131165498;
    public static int item_touch_helper_swipe_escape_velocity = 2131165499;

    private dimen() {}
  }

  public static final class id {
    public static int item_touch_helper_previous_elevation = 2131362557;

    private id() {}
  }

  public static final class styleable {
    public static int[] RecyclerView = new int[] {
      16842948, // 0x10100c4
      16842987, // 0x10100eb
      16842993, // 0x10100f1
      2130969083, // 0x7f0401fb
      2130969084, // 0x7f0401fc
      2130969085, // 0x7f0401fd
      2130969086, // 0x7f0401fe
      2130969087, // 0x7f0401ff
      2130969250, // 0x7f0402a2
      2130969583, // 0x7f0403ef
      2130969666, // 0x7f040442
      2130969676, // 0x7f04044c
    };

    public static int RecyclerView_android_clipToPadding = 1;

    public static int RecyclerView_android_descendantFocusability = 2;

    public static int RecyclerView_android_orientation = 0;

    public static int RecyclerView_fastScrollEnabled = 3;

    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    public static int RecyclerView_layoutManager = 8;

    public static int RecyclerView_reverseLayout = 9;

    public static int RecyclerView_spanCount = 10;

    public static int RecyclerView_stackFromEnd = 11;

    private styleable() {}
  }
}
