/*
 * Keeps string values by key in one static map, so every module instance React creates sees the
 * same values, whether they were stored before or after it was made; Java writes with setData and
 * JavaScript reads with getData.
 */
package com.customModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's native module. MainActivity stores values here by key, before React starts, and
 * JavaScript reads them back with getData. A stored null replaces the earlier value.
 */
public class CustomModuleModule extends ReactContextBaseJavaModule {
  private static final Map<String, String> data = Collections.synchronizedMap(new HashMap<>());

  public CustomModuleModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "CustomModule";
  }

  public static void setData(String key, String value) {
    data.put(key, value);
  }

  @ReactMethod
  public void getData(String key, Callback callback) {
    // The callback runs before getData returns; a key never stored answers with one null argument.
    callback.invoke(data.get(key));
  }
}
