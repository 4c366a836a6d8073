// Stand-in for the push library's handler type: it takes a received push's data.
package com.dieam.reactnativepushnotification.modules;

import android.os.Bundle;

public interface a_2 {
  boolean a(Bundle bundle);
}
