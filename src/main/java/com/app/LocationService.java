/*
 * Runs as a sticky background service that reports the device's latest position to the backend for
 * a signed-in driver. onCreate checks stored preferences, registers listeners on the network and
 * GPS providers, and starts a Handler loop that uploads every 5 seconds, and each location change
 * triggers an extra upload. An upload does not use the fix that triggered it; LocationUploadTask
 * asks getBestLastLocation for the newest last-known fix of either provider. onDestroy stops the
 * loop and removes the listeners.
 */
package com.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONObject;

public class LocationService extends Service {
  private LocationManager locationManager = null;
  /**
   * Index 0 listens to GPS and index 1 to the network provider, and onCreate registers them by
   * these indexes.
   */
  ProviderLocationListener[] locationListeners;
  public Handler handler = null;
  /**
   * Static so the runnable can name itself when it reposts, and replaced each time onCreate passes
   * its checks.
   */
  public static Runnable locationRunnable;
  Location currentLocation;
  Location lastLocation;
  public String userId;
  public String secretId;

  /**
   * Returns the newer of the two providers' last-known fixes, choosing network on a tie. GPS at
   * 2000 ms against network at 1500 ms gives GPS. A missing GPS fix counts as time 0 and gives the
   * network fix, which may itself be null.
   */
  private Location getBestLastLocation() {
    if (locationManager == null) {
      initializeLocationManager();
    }

    if (locationManager == null) {
      return null;
    }

    Location lastKnownLocation_byGps;
    Location lastKnownLocation_byNetwork;

    lastKnownLocation_byGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    lastKnownLocation_byNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

    long gpsTime = (lastKnownLocation_byGps != null) ? lastKnownLocation_byGps.getTime() : 0;
    long networkTime = (lastKnownLocation_byNetwork != null) ? lastKnownLocation_byNetwork.getTime() : 0;

    if (gpsTime - networkTime > 0) {
      return lastKnownLocation_byGps;
    } else {
      return lastKnownLocation_byNetwork;
    }
  }

  private void initializeLocationManager() {
    Log.e("MyLocationService", "initializeLocationManager");
    if (locationManager == null) {
      locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }
  }

  @Override
  public IBinder onBind(Intent arg0) {
    return null;
  }

  @Override
  public void onCreate() {
    Log.e("MyLocationService", "onCreate");
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

    userId = preferences.getString("user_id", null);
    secretId = preferences.getString("secret_id", null);
    String driverStatus = preferences.getString("driver_status", null);
    String appId = preferences.getString("app_id", null);

    if (userId == null) {
      return;
    }

    // Tracking runs only when driver_status is "1" and app_id is "2"; otherwise the service stays
    // idle with no listeners and no loop.
    if (driverStatus == null || !driverStatus.equals("1") || appId == null || !appId.equals("2")) {
      return;
    }

    locationListeners = new ProviderLocationListener[]{
      new ProviderLocationListener(LocationManager.GPS_PROVIDER),
      new ProviderLocationListener(LocationManager.NETWORK_PROVIDER)};

    initializeLocationManager();
    try {
      // Updates arrive at most every 1000 ms and only after 10 metres of movement. A missing
      // permission or provider is logged, and the other provider is still tried.
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListeners[1]);
    } catch (java.lang.SecurityException ex) {
      Log.i("MyLocationService", "fail to request location update, ignore", ex);
    } catch (IllegalArgumentException ex) {
      Log.d("MyLocationService", "network provider does not exist, " + ex.getMessage());
    }

    try {
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListeners[0]);
    } catch (java.lang.SecurityException ex) {
      Log.i("MyLocationService", "fail to request location update, ignore", ex);
    } catch (IllegalArgumentException ex) {
      Log.d("MyLocationService", "gps provider does not exist " + ex.getMessage());
    }

    handler = new Handler();

    locationRunnable = new Runnable() {
      @Override
      public void run() {
        // Reposting before the upload keeps the 5000 ms cadence going until onDestroy removes the
        // callback.
        handler.postDelayed(locationRunnable, 5000);
        new LocationUploadTask().execute();
      }
    };

    handler.postDelayed(locationRunnable, 5000);
  }

  @Override
  public void onDestroy() {
    Log.e("MyLocationService", "onDestroy");
    super.onDestroy();
    if (locationManager != null) {
      // locationListeners and handler are non-null here, because locationManager is only set after
      // the early-return checks pass.
      handler.removeCallbacks(locationRunnable);
      for (int i = 0; i < locationListeners.length; i++) {
        try {
          locationManager.removeUpdates(locationListeners[i]);
        } catch (Exception ex) {
          Log.i("MyLocationService", "fail to remove location listners, ignore", ex);
        }
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.e("MyLocationService", "onStartCommand");
    super.onStartCommand(intent, flags, startId);
    // START_STICKY asks the system to recreate the service after it is killed, calling
    // onStartCommand again with a null intent.
    return START_STICKY;
  }

  /**
   * Each listener keeps its own copy of its provider's latest fix and also points the service's
   * lastLocation at it.
   */
  private class ProviderLocationListener implements LocationListener {
    Location lastLocation;

    public ProviderLocationListener(String provider) {
      Log.e("MyLocationService", "LocationListener " + provider);
      lastLocation = new Location(provider);
      LocationService.this.lastLocation = lastLocation;
      // Uploads once on construction, before any update arrives; getBestLastLocation creates the
      // LocationManager if onCreate has not done so yet.
      new LocationUploadTask().execute();
    }

    @Override
    public void onLocationChanged(Location location) {
      Log.e("MyLocationService", "onLocationChanged: " + location);
      lastLocation.set(location);
      LocationService.this.lastLocation = location;
      new LocationUploadTask().execute();
    }

    @Override
    public void onProviderEnabled(String provider) {
      Log.e("MyLocationService", "onProviderEnabled: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
      Log.e("MyLocationService", "onProviderDisabled: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
      Log.e("MyLocationService", "onStatusChanged: " + provider);
    }
  }

  /**
   * Returns null when no fix is known, otherwise the server reply or the exception text, and
   * onPostExecute discards the result.
   */
  public class LocationUploadTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... strings) {
      try {
        currentLocation = getBestLastLocation();
        if (currentLocation == null) {
          return null;
        }

        JSONObject uploadLocationJson = new JSONObject();

        uploadLocationJson.put("user_id", userId);
        uploadLocationJson.put("secret_id", secretId);
        // The backend route is named inside the form body, while the request goes to the shared
        // API address.
        uploadLocationJson.put("url", "driver/setBackgroundLocation");
        uploadLocationJson.put("lat", currentLocation.getLatitude())
          .put("lng", currentLocation.getLongitude());

        return HttpHelper.post("https://www.backend.example/api2", uploadLocationJson);

      } catch (Exception e) {
        return "Exception: " + e.getMessage();
      }
    }

    @Override
    protected void onPostExecute(String s) {}
  }
}
