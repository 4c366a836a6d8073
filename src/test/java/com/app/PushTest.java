/*
 * Delivers pushes to the PushNotificationPackage instance the React host holds and checks the
 * resulting notifications: tag, id and channel chosen by the push type, the sender image fetched
 * as the large icon, the delivery report for new messages, cancelling by deleteMsg, and the tap
 * intent that hands the open value to JavaScript. Native graphics mode lets the fetched image
 * decode to a real bitmap. A notification may appear only after its image request ends, so shown()
 * polls instead of checking once.
 */
package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.facebook.react.ReactPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

import vendor.push.react.PushNotificationPackage;

/** Jobs 6 and 7: pushes received through the push package that MainApplication registers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
  private static final String DELIVERED = "/backend.example/api2/service/chat/deliveredMsg";
  private final Context context = RuntimeEnvironment.getApplication();
  private final NotificationManager manager = context.getSystemService(NotificationManager.class);
  private Backend backend;
  private ActivityController<MainActivity> app;
  private PushNotificationPackage pushPackage;

  @Before
  public void startApp() throws Exception {
    backend = new Backend();
    // Launching starts React, which is when the host reads its packages; until then
    // getReactPackages gives null and the loop below would fail.
    app = AppTest.launch(null);
    for (ReactPackage reactPackage : AppTest.host().getReactPackages()) {
      if (reactPackage instanceof PushNotificationPackage) {
        pushPackage = (PushNotificationPackage) reactPackage;
      }
    }
  }

  @After
  public void stop() {
    backend.close();
    Thread.setDefaultUncaughtExceptionHandler(null);
  }

  private static Bundle push(String type, String id) {
    Bundle push = new Bundle();
    push.putString("type", type);
    push.putString("id", id);
    // The title carries type and id; shown() matches on it to tell this push's notification from
    // an earlier one under the same tag and id.
    push.putString("title", type + " " + id);
    push.putString("body", "body " + id);
    push.putString("open", "chat_" + id);
    // uid and urand name the sender image: uid 123 with urand 9 is fetched as user_123.9.jpg.
    push.putString("uid", id);
    push.putString("urand", "9");
    return push;
  }

  /** Delivers a push as the push service does, and waits for its notification of that tag and id. */
  private Notification receive(Bundle push, String tag, int id) throws InterruptedException {
    pushPackage.onMessageReceived(push);
    return shown(push, tag, id);
  }

  /** Waits for the notification of a push already delivered. */
  private Notification shown(Bundle push, String tag, int id) throws InterruptedException {
    // Up to 200 rounds of 50 ms; each idles the main looper to run posted work.
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Notification notification = shadowOf(manager).getNotification(tag, id);
      if (notification != null && push.getString("title").equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
        return notification;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no notification " + tag + " " + id);
  }

  @Test
  public void newMessagePushShowsNotificationAndReportsDelivery() throws Exception {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_id", "7").putString("secret_id", "s1").commit();

    Notification notification = receive(push("newMsg", "123"), "msg", 123);

    assertEquals("body 123", notification.extras.getString(Notification.EXTRA_TEXT));
    // The small icon is the launcher icon; no image is served here, so the large icon stays null.
    assertEquals(context.getResources().getIdentifier("ic_launcher", "mipmap", "com.app"), notification.getSmallIcon().getResId());
    assertNull(notification.getLargeIcon());
    assertEquals("msg", notification.getChannelId());
    int sound = context.getResources().getIdentifier("a3", "raw", "com.app");
    assertEquals("android.resource://com.app/" + sound, manager.getNotificationChannel("msg").getSound().toString());
    // The image request has no body, hence the trailing space.
    assertEquals("/media.example/files/user_123.9.jpg ", backend.await("/media", 1).get(0));
    assertEquals(DELIVERED + " user_id=7&secret_id=s1&msgs=123&__background_mode=active", backend.await(DELIVERED, 1).get(0));

    // A tap while the app runs opens MainActivity with the open extra, which reaches JavaScript.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    // The whole push rides in the notification extra.
    assertEquals("123", tap.getBundleExtra("notification").getString("id"));
    app.pause().newIntent(tap).resume();
    assertEquals("chat_123", AppTest.js("open"));
  }

  @Test
  public void senderImageBecomesTheLargeIcon() throws Exception {
    backend.image = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));

    assertNotNull(receive(push("like", "8"), "like", 8).getLargeIcon());
  }

  @Test
  public void tagIdAndChannelFollowTheType() throws Exception {
    // The first push's image is still loading when the next push arrives.
    Bundle first = push("newMsg", "50");
    pushPackage.onMessageReceived(first);
    assertEquals("q", receive(push("a", "4"), "a", 4).getChannelId());
    // The first push still gets its own notification, after the later one was shown.
    assertEquals("msg", shown(first, "msg", 50).getChannelId());
    // The expected id keeps the push id's last nine digits, 12345678901 giving 345678901, which
    // fits an int.
    assertEquals("comment", receive(push("comment", "12345678901"), "comment", 345678901).getChannelId());
    assertEquals("follow", receive(push("follow", "1"), "follow", 1).getChannelId());
    assertEquals("follow", receive(push("follow", "2"), "follow", 2).getChannelId());
    // Any other type falls back to channel myChannelId, with the type as tag.
    assertEquals("myChannelId", receive(push("other", "3"), "other", 3).getChannelId());
  }

  @Test
  public void deleteMsgCancelsTheMessageAndAPushWithoutTypeShowsNothing() throws Exception {
    receive(push("newMsg", "77"), "msg", 77);
    // Without preferences the delivery report leaves their fields out.
    assertEquals(DELIVERED + " msgs=77&__background_mode=active", backend.await(DELIVERED, 1).get(0));

    // Targets id 77 with a different uid; the check for d77 below shows that a delete fetches no
    // image.
    Bundle delete = push("deleteMsg", "77");
    delete.putString("uid", "d77");
    pushPackage.onMessageReceived(delete);
    // Cancelled at once, without idling the looper.
    assertNull(shadowOf(manager).getNotification("msg", 77));

    // A push without a type, id 78, shows nothing and sends nothing.
    pushPackage.onMessageReceived(push(null, "78"));
    receive(push("like", "79"), "like", 79);
    // Only like 79 remains: msg 77 was cancelled and 78 never shown.
    assertEquals(1, shadowOf(manager).size());
    assertTrue(backend.requests.stream().noneMatch(request -> request.contains("78") || request.contains("d77")));
    // Neither the delete nor the like adds a delivery report.
    assertEquals(1, backend.await(DELIVERED, 1).size());
  }
}
