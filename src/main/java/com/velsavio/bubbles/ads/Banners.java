package com.velsavio.bubbles.ads;

import android.content.res.Resources;

import com.velsavio.framework.Velsavio;

/**
 * Both sizes are integer resources widened to float, and each call needs Velsavio's current
 * activity.
 */
public class Banners {
  public static float getHeight() {
    return getResources().getInteger(R.integer.banner_height_dp);
  }

  private static Resources getResources() {
    return Velsavio.getActivity().getResources();
  }

  public static float getWidth() {
    return getResources().getInteger(R.integer.banner_width_dp);
  }
}
