// Stand-in for React Native's ReactNativeHost. React's engine and the JavaScript app are not in this
// host: starting React takes the application's packages once and creates their native modules, as
// React Native does, and keeps the name of the component it runs.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private final List<NativeModule> nativeModules = new ArrayList<>();
  private List<ReactPackage> packages;
  private String mainComponentName;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  protected String getJSMainModuleName() {
    return "index.android";
  }

  /**
   * Unlike React Native, no JavaScript runs: the first call reads the packages and creates their
   * modules, and later calls only replace the component name.
   */
  public synchronized void startReactApplication(String mainComponentName) {
    this.mainComponentName = mainComponentName;
    if (packages == null) {
      packages = getPackages();
      ReactApplicationContext reactContext = new ReactApplicationContext(application);
      for (ReactPackage reactPackage : packages) {
        nativeModules.addAll(reactPackage.createNativeModules(reactContext));
      }
    }
  }

  public synchronized String getMainComponentName() {
    return mainComponentName;
  }

  public synchronized List<ReactPackage> getReactPackages() {
    return packages;
  }

  public synchronized List<NativeModule> getNativeModules() {
    return nativeModules;
  }
}
