// Stand-in for the Mobile Ads SDK: it shows no ads and sends nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
  /**
   * Never calls the listener, unlike the SDK, which calls it when initialization ends.
   */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {}
}
