package com.sybenex.android.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/**
 * Runs what the code started, as Android would: the app's next activity, its services, other apps'
 * screens' results; or, from a launch on, the app's whole task (step).
 */
public final class Started {
    /** The app's task from a launch on, bottom to top. */
    private static final List<Running> task = new ArrayList<>();

    /** An activity of the task, with the one that started it for a result (or null). */
    private static final class Running {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        boolean stopped;

        Running(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private Started() {}

    /** Launches the activity of the intent as a new task's root (as the launcher does) and returns it. */
    public static Activity launch(Intent intent) {
        close();
        return start(intent, null, -1);
    }

    /** Ends every activity of the task, top first, as when the app is closed. */
    public static void close() {
        while (!task.isEmpty()) {
            end(task.size() - 1);
        }
    }

    /** The task's top activity (null when the task is empty). */
    public static Activity top() {
        return task.isEmpty() ? null : task.get(task.size() - 1).controller.get();
    }

    /**
     * One step of the task: finished activities are stopped and destroyed, their results going to
     * the activities that started them, which come back on top; activities the app started run on
     * top (an intent with CLEAR_TOP goes to the one already in the task: those above it end, and a
     * SINGLE_TOP one gets it as a new intent; an implicit one goes to the app's activity whose
     * intent filter takes it); started services run. Other apps' screens are skipped.
     */
    public static void step() {
        for (int i = task.size() - 1; i >= 0; i--) {
            if (task.get(i).controller.get().isFinishing()) {
                end(i);
            }
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            ShadowActivity.IntentForResult forResult = top() == null ? null : shadowOf(top()).peekNextStartedActivityForResult();
            int requestCode = -1;
            if (forResult != null && forResult.intent == intent) {
                requestCode = shadowOf(top()).getNextStartedActivityForResult().requestCode;
            }
            if (intent.getComponent() == null) {
                // an implicit intent goes to the app's activity whose filter takes it
                ResolveInfo own = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (own != null && own.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    intent.setClassName(own.activityInfo.packageName, own.activityInfo.name);
                }
            }
            if (intent.getComponent() != null) {
                deliver(intent, requestCode);
            }
        }
        services();
    }

    private static void deliver(Intent intent, int requestCode) {
        String name = intent.getComponent().getClassName();
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            close();
        }
        for (int i = task.size() - 1; i >= 0 && (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0; i--) {
            if (task.get(i).controller.get().getClass().getName().equals(name)
                    && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || i == task.size() - 1)) {
                while (task.size() > i + 1) {
                    end(task.size() - 1);
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    task.get(i).controller.newIntent(intent);
                    return;
                }
                end(i);
                break;
            }
        }
        start(intent, requestCode >= 0 ? top() : null, requestCode);
    }

    private static Activity start(Intent intent, Activity caller, int requestCode) {
        Running below = task.isEmpty() ? null : task.get(task.size() - 1);
        Running running = new Running(Robolectric.buildActivity(classOf(intent, Activity.class), intent), caller, requestCode);
        if (caller != null) {
            shadowOf(running.controller.get()).setCallingActivity(caller.getComponentName());
        }
        if (below != null) {
            below.controller.pause();
        }
        task.add(running);
        reportTop();
        running.controller.setup();
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
        return running.controller.get();
    }

    /** Ends the task's activity at the index; one on top hands its result back and the one below comes back. */
    private static void end(int index) {
        Running running = task.remove(index);
        Activity activity = running.controller.get();
        boolean wasTop = index == task.size();
        if (!running.stopped) {
            running.controller.pause().stop();
        }
        if (running.caller != null && find(running.caller) != null) {
            shadowOf(running.caller).callOnActivityResult(running.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (wasTop && !task.isEmpty()) {
            Running back = task.get(task.size() - 1);
            if (back.stopped) {
                back.controller.restart();
                back.stopped = false;
            }
            back.controller.resume();
        }
        running.controller.destroy();
        reportTop();
    }

    private static Running find(Activity activity) {
        for (Running running : task) {
            if (running.controller.get() == activity) {
                return running;
            }
        }
        return null;
    }

    /** What ActivityManager tells of the running task: its top and base activities. */
    private static void reportTop() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!task.isEmpty()) {
            ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
            info.baseActivity = task.get(0).controller.get().getComponentName();
            info.topActivity = top().getComponentName();
            info.numActivities = task.size();
            tasks.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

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

    /** Returns the result of the screen the activity started for a result (another app's, e.g. a sign-in): its own intent, none when cancelled. */
    public static void result(Activity activity, int resultCode) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no screen started for a result", started);
        shadowOf(activity).receiveResult(started.intent, resultCode, resultCode == Activity.RESULT_CANCELED ? null : started.intent);
    }

    private static <T> Class<? extends T> classOf(Intent intent, Class<T> type) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
