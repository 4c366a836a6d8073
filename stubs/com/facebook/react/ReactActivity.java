// Stand-in for React Native's ReactActivity: when it is created, React starts the component that
// getMainComponentName names.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
  protected String getMainComponentName() {
    return null;
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) getApplication()).getReactNativeHost();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Unlike React Native's, this onCreate creates and shows no root view.
    getReactNativeHost().startReactApplication(getMainComponentName());
  }
}
