/*
 * Checks LocationService as MainActivity starts it: the stored preferences decide whether it
 * tracks at all, it listens on both GPS and network providers, and it posts the newer last-known
 * fix when created, again every five seconds on the main looper, and on each location change,
 * until destroyed. Each test runs a local Backend to collect the posts and grants location
 * permission; last-known fixes must be set before startFromApp, since the tests expect them to be
 * read at creation.
 */
package com.app;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Job 8: LocationService, started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
  /**
   * Start of every upload body as Backend records it; each test appends the lat and lng it
   * expects.
   */
  private static final String UPLOAD = "/www.backend.example/api2 user_id=7&secret_id=s1&url=driver%2FsetBackgroundLocation";
  private final Application app = RuntimeEnvironment.getApplication();
  private final ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
  private Backend backend;

  @Before
  public void setUp() throws Exception {
    backend = new Backend();
    shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    // Each upload runs at once, so a test sees what was posted when the call returns.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  @After
  public void tearDown() {
    backend.close();
    // Launching MainActivity installs the app's crash handler, which is process-wide.
    Thread.setDefaultUncaughtExceptionHandler(null);
  }

  private static Location fix(String provider, long time, double latitude) {
    Location location = new Location(provider);
    location.setTime(time);
    location.setLatitude(latitude);
    // Longitude is ten times latitude, so one number marks a fix in the posted body: latitude 2 is
    // sent as lat=2.0&lng=20.0.
    location.setLongitude(latitude * 10);
    return location;
  }

  /** MainActivity starts the service, and Android creates it from that request. */
  private ServiceController<LocationService> startFromApp(String userId, String driverStatus, String appId) {
    // Cleared first so no key from an earlier start lingers; putString with null removes the key,
    // which is how the null cases below are stored.
    PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putString("user_id", userId)
        .putString("secret_id", "s1").putString("driver_status", driverStatus).putString("app_id", appId).commit();
    AppTest.launch(null);
    // The service is built from the intent MainActivity asked to start, and only create() runs, so
    // onStartCommand is left to the test.
    Intent start = shadowOf(app).getNextStartedService();
    assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
    return Robolectric.buildService(LocationService.class, start).create();
  }

  @Test
  public void driverLocationIsUploadedEveryFiveSecondsAndOnEachChange() {
    locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 1000, 1));
    locations.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 2000, 2));

    ServiceController<LocationService> service = startFromApp("7", "1", "2");

    assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
    assertEquals(1, locations.getLocationUpdateListeners(GPS_PROVIDER).size());
    assertEquals(1, locations.getLocationUpdateListeners(NETWORK_PROVIDER).size());
    // The network fix, at time 2000, is newer than the GPS one at 1000, so latitude 2 goes first.
    assertEquals(UPLOAD + "&lat=2.0&lng=20.0", backend.requests.get(0));
    assertEquals(2, backend.requests.size());

    // Five seconds on the main looper fire the periodic upload once.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(3, backend.requests.size());

    locations.simulateLocation(fix(GPS_PROVIDER, 3000, 3));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(UPLOAD + "&lat=3.0&lng=30.0", backend.requests.get(3));

    service.destroy();
    // Destroying removes both listeners and, as the next check shows, stops the five-second
    // upload.
    assertTrue(locations.getLocationUpdateListeners().isEmpty());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(4, backend.requests.size());
  }

  @Test
  public void onlyADriverOfTheAppIsTracked() {
    locations.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 2000, 2));
    // Rows are user_id, driver_status and app_id: no user, no status, status 0, no app_id or an
    // app_id other than 2 each leave the service idle.
    String[][] notTracked = {{null, "1", "2"}, {"7", null, "2"}, {"7", "0", "2"}, {"7", "1", null}, {"7", "1", "3"}};

    for (String[] preferences : notTracked) {
      startFromApp(preferences[0], preferences[1], preferences[2]);
      assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertTrue(backend.requests.isEmpty());
  }

  @Test
  public void theNewerFixIsUploadedAndATieOrNoneGivesTheNetworkFix() {
    startFromApp("7", "1", "2");
    assertTrue(backend.requests.isEmpty());

    locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 3000, 1));
    locations.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 2000, 2));
    startFromApp("7", "1", "2");
    // GPS at 3000 is newer than network at 2000, so the GPS fix goes.
    assertEquals(UPLOAD + "&lat=1.0&lng=10.0", backend.requests.get(0));

    // Now both fixes have time 2000, and the tie goes to network.
    locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 2000, 1));
    startFromApp("7", "1", "2");
    assertEquals(UPLOAD + "&lat=2.0&lng=20.0", backend.requests.get(2));
  }
}
