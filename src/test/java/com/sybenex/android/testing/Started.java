package com.sybenex.android.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** Runs what the code started, as Android would: the app's next activity, its services, other apps' screens' results. */
public final class Started {
    private Started() {}

    /** Creates, starts and resumes the next activity of the app that was started (other apps' screens are skipped). */
    public static Activity activity() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return Robolectric.buildActivity(classOf(intent, Activity.class), intent).setup().get();
            }
        }
        throw new AssertionError("no activity started");
    }

    /** Runs each service started since the last call: created and started with its intent (an IntentService handles it on its worker). */
    public static void services() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            Robolectric.buildService(classOf(intent, Service.class), intent).create().startCommand(0, 1);
        }
    }

    /** Returns the result of the screen the activity started for a result (another app's, e.g. a sign-in): its own intent. */
    public static void result(Activity activity, int resultCode) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no screen started for a result", started);
        shadowOf(activity).receiveResult(started.intent, resultCode, started.intent);
    }

    private static <T> Class<? extends T> classOf(Intent intent, Class<T> type) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
