// Stand-in for the app-open ad manager: it shows no ads.
package com.admob;

import android.app.Application;

public class AppOpenManager {
  public AppOpenManager(Application application) {}
}
