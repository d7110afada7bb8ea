/*
 * Shows a one-time long toast once the game's main activity is resumed and has window focus, and
 * calls s.g on that activity each time it resumes. Static fields are shared by every Entry
 * instance: registered stops duplicate callback registration, shown limits the toast to once per
 * process, and current tracks the resumed activity. A delayed main-thread runnable checks current
 * against its own activity, so pausing, stopping or destroying that activity cancels a pending
 * toast.
 */
package org.lorvolin.metroidorigins;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lv4games.metroidprimeorigins.RunnerApplication;

import io.avm.r7.s;

import java.lang.ref.WeakReference;

public final class Entry extends RunnerApplication implements Application.ActivityLifecycleCallbacks {
    private static boolean registered;
    private static boolean shown;
    /**
     * Held weakly so a destroyed activity can still be garbage collected.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        install(this);
    }

    public static void install(Application application) {
        if (!registered) {
            // A fresh instance is registered rather than this; the shared static state makes
            // either behave alike.
            application.registerActivityLifecycleCallbacks(new Entry());
            registered = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        // Activities of any other class are ignored and leave current unchanged.
        if (!activity.getClass().getName().equals("com.lv4games.metroidprimeorigins.RunnerActivity")) {
            return;
        }
        current = new WeakReference<>(activity);
        try {
            s.g(activity);
        } catch (RuntimeException e) {
            Log.w("AV-METROID-ORIGINS", "Update check unavailable", e);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            int retries;

            @Override
            public void run() {
                // Identity check means a later resume of another instance makes this runnable
                // stop.
                if (shown || current.get() != activity || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Wait for window focus before showing the toast, giving up after 20 retries.
                if (!activity.hasWindowFocus()) {
                    // With 20 reposts at 250 ms, the last check happens 5700 ms after resume.
                    if (retries++ < 20) handler.postDelayed(this, 250);
                    return;
                }
                Toast.makeText(activity, "MODSITE.EXAMPLE", Toast.LENGTH_LONG).show();
                shown = true;
                Log.i("AV-METROID-ORIGINS", "ready");
            }
        }, 700);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        forget(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        forget(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        forget(activity);
    }

    private void forget(Activity activity) {
        // Identity comparison keeps a different activity's pause from clearing the tracked one.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

}
