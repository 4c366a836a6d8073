/*
 * Hosts the React Native "App" component and passes launch data to the JavaScript side through
 * CustomModuleModule.setData. onCreate installs CrashHandler, forwards crash details when the
 * activity is relaunched after a crash, and starts LocationService. onNewIntent stores each new
 * intent so that onResume can pass its "open" value again.
 */
package com.app;

import android.content.Intent;
import android.os.Bundle;

import com.customModule.CustomModuleModule;
import com.facebook.react.ReactActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends ReactActivity {
  @Override
  protected String getMainComponentName() {
    return "App";
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      super.onActivityResult(requestCode, resultCode, data);
      // Results also go to the shared Facebook callback manager from MainApplication, and any
      // exception here is dropped.
      MainApplication.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    } catch (Exception e) {
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The version code 65 passed here is the value that crash relaunches report.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, MainActivity.class, "MainActivity", 65));

    Intent intent = getIntent();
    String errMessage = intent.getStringExtra("StackTrace");
    String telType;
    String versionCode;
    // A StackTrace extra is present only on the relaunch that CrashHandler starts.
    if (errMessage != null) {
      telType = intent.getStringExtra("telType");
      versionCode = intent.getStringExtra("versionCode");

      if (telType != null) {
        CustomModuleModule.setData("telType", telType);
      }

      if (versionCode != null) {
        CustomModuleModule.setData("versionCode", versionCode);
      }

      CustomModuleModule.setData("crash", errMessage);
    }

    String openAction = intent.getStringExtra("open");
    CustomModuleModule.setData("open", openAction);

    FirebaseAnalytics.getInstance(this);
    startService(new Intent(this, LocationService.class));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Needed because getIntent would otherwise keep returning the first intent, and onResume reads
    // "open" from it.
    setIntent(intent);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    Intent intent = getIntent();
    String open = intent.getStringExtra("open");
    CustomModuleModule.setData("open", open);
  }
}
