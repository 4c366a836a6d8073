/*
 * Launches MainActivity under Robolectric and checks what the start leaves behind: the React host,
 * its packages and modules, the installed CrashHandler, the values CustomModule hands to
 * JavaScript, and the sign-in callbacks. CustomModule's map is static and the default crash
 * handler is process-wide, so each test clears the module keys first and removes the handler
 * after.
 */
package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.customModule.CustomModuleModule;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** Jobs 1 to 5: the app's start, its crash relaunch, and what MainActivity hands on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
  @Before
  public void clearModuleData() {
    // Setting null is the only way to clear a key, as the module has no remove; these are the keys
    // the tests read.
    for (String key : new String[] {"crash", "telType", "versionCode", "open"}) {
      CustomModuleModule.setData(key, null);
    }
  }

  @After
  public void removeCrashHandler() {
    Thread.setDefaultUncaughtExceptionHandler(null);
  }

  static ReactNativeHost host() {
    return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
  }

  /** What JavaScript reads from CustomModule, through the module that React created. */
  static Object js(String key) {
    // A one-slot array, as the lambda may only write to an effectively final variable; getData
    // answers before returning, so the slot is set when the loop ends, or stays null if no such
    // module or value exists.
    Object[] answer = new Object[1];
    for (NativeModule module : host().getNativeModules()) {
      if (module instanceof CustomModuleModule) {
        ((CustomModuleModule) module).getData(key, args -> answer[0] = args[0]);
      }
    }
    return answer[0];
  }

  static ActivityController<MainActivity> launch(Intent intent) {
    return Robolectric.buildActivity(MainActivity.class, intent).setup();
  }

  @Test
  public void appStartsReactWithItsPackages() {
    MainActivity activity = launch(null).get();

    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    assertEquals("App", host().getMainComponentName());
    // The exact number of packages the host returns; adding or dropping one in the app breaks
    // this.
    assertEquals(24, host().getReactPackages().size());
    // Index 0 is CustomModule only while no package listed before its own creates a module.
    assertEquals("CustomModule", host().getNativeModules().get(0).getName());
    assertTrue(Fresco.hasBeenInitialized());
    assertFalse(activity.isFinishing());
  }

  /** Crashes MainActivity through its installed handler; the process's exit is refused. */
  private static Intent crash(MainActivity activity) {
    // The crash handler ends the process through System.exit; this manager turns the exit into a
    // SecurityException carrying the status, and allows every other permission check.
    SecurityManager refuseExit = new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {}

      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    };
    System.setSecurityManager(refuseExit);
    try {
      // Called directly on this thread, so the crash path runs without anything being thrown at
      // the test.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
      fail("the process should exit");
    } catch (SecurityException e) {
      assertEquals("exit 10", e.getMessage());
    } finally {
      System.setSecurityManager(null);
    }
    // The relaunch the handler started before exiting, or null if it started none.
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void crashFinishesAndRelaunchesWithTheTrace() {
    ShadowBuild.setManufacturer("Acme");
    ShadowBuild.setModel("X1");
    MainActivity activity = launch(null).get();

    Intent relaunch = crash(activity);

    assertTrue(activity.isFinishing());
    // Robolectric's process shadow only records the kill, so the test JVM survives.
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
    assertTrue(relaunch.getStringExtra("StackTrace").startsWith("java.lang.IllegalStateException: boom"));
    assertEquals("65", relaunch.getStringExtra("versionCode"));
    assertEquals("Acme X1", relaunch.getStringExtra("telType"));

    // A model that already names the maker is not prefixed again.
    ShadowBuild.setModel("Acme X1");
    assertEquals("Acme X1", crash(launch(null).get()).getStringExtra("telType"));
  }

  @Test
  public void crashReportReachesJavaScriptOnlyAfterACrash() {
    launch(new Intent().putExtra("telType", "Acme X1").putExtra("versionCode", "65"));
    // Without StackTrace nothing is handed on, not even the telType the intent carries.
    assertNull(js("crash"));
    assertNull(js("telType"));

    launch(new Intent().putExtra("StackTrace", "trace ").putExtra("telType", "Acme X1").putExtra("versionCode", "65"));
    assertEquals("trace ", js("crash"));
    assertEquals("Acme X1", js("telType"));
    assertEquals("65", js("versionCode"));
  }

  @Test
  public void openActionOfTheNewestIntentReachesJavaScript() {
    ActivityController<MainActivity> controller = launch(new Intent().putExtra("open", "chat_1"));
    assertEquals("chat_1", js("open"));

    // As Android delivers a new intent to a running activity: paused, given the intent, resumed.
    controller.pause().newIntent(new Intent().putExtra("open", "post_2")).resume();
    // The value from the newest intent replaces the first, so chat_1 is gone.
    assertEquals("post_2", js("open"));
  }

  @Test
  public void activityResultsReachTheSignInCallbacks() {
    // One slot for the intent that the callback registered below receives, under the same request
    // code that onActivityResult is then called with.
    Intent[] received = new Intent[1];
    ((CallbackManagerImpl) MainApplication.getCallbackManager()).registerCallback(64206, (resultCode, data) -> {
      received[0] = data;
      return resultCode == Activity.RESULT_OK;
    });
    Intent data = new Intent().putExtra("token", "t");

    launch(null).get().onActivityResult(64206, Activity.RESULT_OK, data);

    assertSame(data, received[0]);
  }
}
