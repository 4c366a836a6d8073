/*
 * Installed by MainActivity as the default uncaught-exception handler, it finishes the crashed
 * activity and logs the stack trace. It then relaunches MainActivity with the trace, version code
 * and device name as string extras, and kills its own process.
 */
package com.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private String tag = "";
  private final Context context;
  private int versionCode;

  public CrashHandler(Context context, Class<?> cls, String tag, int versionCode) {
    this.context = context;
    this.tag = tag;
    this.versionCode = versionCode;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    ((MainActivity) context).finish();

    StringWriter stackTrace = new StringWriter();
    ex.printStackTrace(new PrintWriter(stackTrace));
    Log.e("Exception " + tag, stackTrace.toString());

    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("StackTrace", stackTrace.toString() + " ");
    // Stored as a String because MainActivity reads it back with getStringExtra.
    intent.putExtra("versionCode", "" + versionCode);

    try {
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      String type;
      // Avoids repeating the maker: manufacturer "Maker" with model "Maker Z5" gives "Maker Z5",
      // and model "Z5" also gives "Maker Z5".
      if (model.startsWith(manufacturer)) {
        type = model;
      } else {
        type = manufacturer + " " + model;
      }
      intent.putExtra("telType", type);
    } catch (Exception ignored) {
    }

    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
    Process.killProcess(Process.myPid());
    System.exit(10);
  }
}
