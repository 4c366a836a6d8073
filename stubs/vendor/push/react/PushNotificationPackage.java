// Stand-in for the push package. Push delivery is not in this host: the push service hands each
// received message's data to onMessageReceived, which passes it to the handler the app gave.
package vendor.push.react;

import android.os.Bundle;

import com.dieam.reactnativepushnotification.modules.a_2;
import com.facebook.react.ReactPackage;

public class PushNotificationPackage implements ReactPackage {
  private final a_2 handler;

  public PushNotificationPackage(a_2 handler) {
    this.handler = handler;
  }

  public boolean onMessageReceived(Bundle data) {
    return handler.a(data);
  }
}
