/*
 * Sets up the React Native host with its list of native packages, and at process start initializes
 * native-library loading, mobile ads and AppOpenManager. It also owns the one CallbackManager that
 * MainActivity forwards activity results to.
 */
package com.app;

import androidx.multidex.MultiDexApplication;

import cl.json.RNSharePackage;
import co.apptailor.googlesignin.RNGoogleSigninPackage;
import com.BV.LinearGradient.LinearGradientPackage;
import com.admob.AppOpenManager;
import com.customModule.CustomModulePackage;
import com.facebook.CallbackManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.horcrux.svg.SvgPackage;
import com.ibits.react_native_in_app_review.AppReviewPackage;
import com.imagepicker.ImagePickerPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.proyecto26.inappbrowser.RNInAppBrowserPackage;
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.geolocation.GeolocationPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativepagerview.PagerViewPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.sbugert.rnadmob.RNAdMobPackage;
import com.socketModule.SocketModulePackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.zmxv.RNSound.RNSoundPackage;
import vendor.modules.react.ModulesPackage;
import vendor.push.react.PushNotificationPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {

  /**
   * Static and created when the class loads, so every caller shares one instance for the life of
   * the process.
   */
  private static CallbackManager callbackManager = CallbackManager.Factory.create();

  protected static CallbackManager getCallbackManager() {
    return callbackManager;
  }

  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Returning false makes React Native load the bundled JavaScript instead of connecting to a
      // development server.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // A package's native modules and views reach JavaScript only if the package is listed here.
      // The push package gets a NotificationHelper built on the application context, and that
      // helper then handles incoming push bundles.
      return Arrays.asList(
        new MainReactPackage(),
        new PagerViewPackage(),
        new ModulesPackage(),
        new RNInAppBrowserPackage(),
        new ReactNativeAudioPackage(),
        new RNGestureHandlerPackage(),
        new RNAdMobPackage(),
        new FBSDKPackage(),
        new RNGoogleSigninPackage(),
        new AppReviewPackage(),
        new SvgPackage(),
        new RNSharePackage(),
        new RNDateTimePickerPackage(),
        new GeolocationPackage(),
        new PushNotificationPackage(new NotificationHelper(getApplicationContext())),
        new NetInfoPackage(),
        new AsyncStoragePackage(),
        new RNCViewPagerPackage(),
        new VectorIconsPackage(),
        new RNSoundPackage(),
        new LinearGradientPackage(),
        new ImagePickerPackage(),
        new SocketModulePackage(),
        new CustomModulePackage());
    }

    @Override
    protected String getJSMainModuleName() {
      // Names the JavaScript entry module, which is used when the bundle is served by a
      // development server.
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must run before any React Native code loads its native libraries.
    SoLoader.init(this, false);

    // The initialization result is not used, because the listener does nothing.
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {}
    });

    new AppOpenManager(this);
  }
}
