// Stand-in for the mod framework's update check, whose update server can't be had here.
package io.avm.r7;

import android.app.Activity;
import android.util.Log;

public final class s {
    public static void g(Activity activity) {
        Log.i("UpdateCheck", "asked for " + activity.getClass().getName());
    }
}
