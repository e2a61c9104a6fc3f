/*
 * Builds and fires intents that open a fragment inside a host activity, or open a plain activity.
 * Every fragment entry point funnels into getSingleFragmentIntent, which picks the host class
 * (SingleFragmentActivity when none is given) and records the fragment's class name as the
 * "e.fragment_name" extra. The start and startForResult overloads differ only in which object
 * launches the intent and whether a request code is passed. Activity launches go through
 * getActivityIntent the same way, without the extra, and each launch writes an info log naming its
 * target class.
 */
package com.sybenex.android.bns.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sybenex.android.bns.base.BaseActivity;
import com.sybenex.android.bns.base.BaseFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;

public class Launcher {
    private static final String TAG = "Launcher";

    /**
     * Delegates with a null activity class, so the fragment is hosted in SingleFragmentActivity;
     * intent may be null when there is nothing extra to pass.
     */
    public static <T extends Fragment> void start(Context context, Class<T> fragmentClass, Intent intent) {
        Launcher.start(context, null, fragmentClass, intent);
    }

    public static <T extends Fragment> void start(Context context, Class activityClass, Class<T> fragmentClass, Intent intent) {
        AppLogger.info(TAG, "Launched Fragment of " + fragmentClass.getSimpleName());
        context.startActivity(Launcher.getSingleFragmentIntent(context, activityClass, fragmentClass, intent));
    }

    /**
     * Simplest form: start(ctx, FooFragment.class) builds new Intent(ctx,
     * SingleFragmentActivity.class) with "e.fragment_name" set to FooFragment's fully qualified
     * name.
     */
    public static <T extends Fragment> void start(Context context, Class<T> fragmentClass) {
        Launcher.start(context, fragmentClass, null);
    }

    public static <T extends Fragment> void startForResult(Context context, Class activityClass, Class<T> fragmentClass, Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched Fragment of " + fragmentClass.getSimpleName());
        // A result needs an Activity to launch from; with any other Context, such as an
        // application context, the log is still written but nothing is started and no result comes
        // back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(Launcher.getSingleFragmentIntent(context, activityClass, fragmentClass, intent), requestCode);
        }
    }

    // for Activity
    public static <T extends Fragment, E extends Activity> void startForResult(BaseActivity calledAct,
                                                                               Class<E> activityClass, Class<T> fragmentClass,
                                                                               Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched for Result Fragment of " + fragmentClass.getSimpleName() + "\nCalled From Activity");
        calledAct.startActivityForResult(Launcher.getSingleFragmentIntent(calledAct, activityClass, fragmentClass, intent), requestCode);
    }

    public static <T extends Fragment> void startForResult(BaseActivity calledAct,
                                                           Class<T> fragmentClass, Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched for Result Fragment of " + fragmentClass.getSimpleName() + "\nCalled From Activity");
        calledAct.startActivityForResult(Launcher.getSingleFragmentIntent(calledAct, null, fragmentClass, intent), requestCode);
    }

    // for fragment
    public static <T extends Fragment> void startForResult(BaseFragment calledFragment,
                                                           Class<T> fragmentClass,
                                                           Intent intent, int requestCode) {
        // The intent is built with the fragment's host activity as its context, but it is launched
        // through the fragment, so the result is routed back to that fragment's onActivityResult
        // with requestCode.
        AppLogger.info(TAG, "Launched for Result Fragment of " + fragmentClass.getSimpleName() + "\nCalled From Fragment");
        calledFragment.startActivityForResult(Launcher.getSingleFragmentIntent(calledFragment.getBaseActivity(),
                null, fragmentClass, intent), requestCode);
    }

    public static <T extends Fragment, E extends Activity> void startForResult(BaseFragment calledFragment,
                                                                               Class<E> activityClass,
                                                                               Class<T> fragmentClass, Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched for Result Fragment of " + fragmentClass.getSimpleName() + "\nCalled From Fragment");
        calledFragment.startActivityForResult(Launcher.getSingleFragmentIntent(calledFragment.getBaseActivity(),
                activityClass, fragmentClass, intent), requestCode);
    }

    /**
     * fragmentClass must be non-null, while activityClass may be null.
     */
    public static <T extends Fragment> Intent getSingleFragmentIntent(Context context, Class activityClass,
                                                                      Class<T> fragmentClass, Intent intent) {
        // A null host means the generic SingleFragmentActivity; a caller-supplied class lets a
        // specific activity host the fragment instead.
        if (activityClass == null) {
            activityClass = SingleFragmentActivity.class;
        }
        if (intent == null) {
            intent = new Intent(context, activityClass);
        } else {
            // A caller's intent is reused, not copied: setClass overwrites any component it
            // already had and the extra below is added to the same object, so its other extras
            // travel to the new screen.
            intent.setClass(context, activityClass);
        }
        // getName, not getSimpleName, is stored, so the fully qualified class name identifies the
        // exact fragment class.
        intent.putExtra("e.fragment_name", fragmentClass.getName());
        return intent;
    }

    public static void startAct(Context context, Class activityClass, Intent intent) {
        // activityClass must be non-null because its name is read for the log before the intent is built.
        AppLogger.info(TAG, "Launched startAct of " + activityClass.getSimpleName());
        context.startActivity(Launcher.getActivityIntent(context, activityClass, intent));
    }

    // for Activity
    public static <E extends Activity> void startForResultActivity(BaseActivity calledAct,
                                                                   Class<E> activityClass, Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched for Result Activity of " + activityClass.getSimpleName());
        calledAct.startActivityForResult(Launcher.getActivityIntent(calledAct, activityClass, intent), requestCode);
    }


    /**
     * Same null-or-reuse rule as getSingleFragmentIntent, but activityClass is used as given, with
     * no default host and no fragment extra.
     */
    public static <T extends Fragment> Intent getActivityIntent(Context context, Class activityClass,
                                                                Intent intent) {
        if (intent == null) {
            intent = new Intent(context, activityClass);
        } else {
            intent.setClass(context, activityClass);
        }
        return intent;
    }
}
