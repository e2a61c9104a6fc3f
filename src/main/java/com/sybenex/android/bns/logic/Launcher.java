package com.sybenex.android.bns.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sybenex.android.bns.base.BaseActivity;
import com.sybenex.android.bns.base.BaseFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;

/**
 * Starts screens by putting a fragment class into a host activity intent. The overloads differ
 * only in the caller and whether a result is awaited.
 */
public class Launcher {
    private static final String TAG = "Launcher";

    public static <T extends Fragment> void start(Context context, Class<T> cls, Intent intent) {
        // Passing null as the host makes getSingleFragmentIntent choose SingleFragmentActivity.
        Launcher.start(context, null, cls, intent);
    }

    public static <T extends Fragment> void start(Context context, Class cls2, Class<T> cls, Intent intent) {
        AppLogger.info(TAG, "Launched Fragment of " + cls.getSimpleName());
        context.startActivity(Launcher.getSingleFragmentIntent(context, cls2, cls, intent));
    }

    public static <T extends Fragment> void start(Context context, Class<T> cls) {
        Launcher.start(context, cls, null);
    }

    public static <T extends Fragment> void startForResult(Context context, Class cls2, Class<T> cls, Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched Fragment of " + cls.getSimpleName());
        // A context that is not an Activity starts nothing, and only the log line is written.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(Launcher.getSingleFragmentIntent(context, cls2, cls, intent), requestCode);
        }
    }

    // for Activity
    public static <T extends Fragment, E extends Activity> void startForResult(BaseActivity calledAct,
                                                                               Class<E> cls2, Class<T> cls,
                                                                               Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched for Result Fragment of " + cls.getSimpleName() + "\nCalled From Activity");
        calledAct.startActivityForResult(Launcher.getSingleFragmentIntent(calledAct, cls2, cls, intent), requestCode);
    }

    public static <T extends Fragment> void startForResult(BaseActivity calledAct,
                                                           Class<T> cls, Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched for Result Fragment of " + cls.getSimpleName() + "\nCalled From Activity");
        calledAct.startActivityForResult(Launcher.getSingleFragmentIntent(calledAct, null, cls, intent), requestCode);
    }

    // for fragment
    public static <T extends Fragment> void startForResult(BaseFragment calledFragment,
                                                           Class<T> cls,
                                                           Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched for Result Fragment of " + cls.getSimpleName() + "\nCalled From Fragment");
        // Because the fragment starts it, Android returns the result to that fragment's
        // onActivityResult with requestCode.
        calledFragment.startActivityForResult(Launcher.getSingleFragmentIntent(calledFragment.getBaseActivity(),
                null, cls, intent), requestCode);
    }

    public static <T extends Fragment, E extends Activity> void startForResult(BaseFragment calledFragment,
                                                                               Class<E> cls2,
                                                                               Class<T> cls, Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched for Result Fragment of " + cls.getSimpleName() + "\nCalled From Fragment");
        calledFragment.startActivityForResult(Launcher.getSingleFragmentIntent(calledFragment.getBaseActivity(),
                cls2, cls, intent), requestCode);
    }

    /**
     * cls must be non-null, while cls2 may be null.
     */
    public static <T extends Fragment> Intent getSingleFragmentIntent(Context context, Class cls2,
                                                                      Class<T> cls, Intent intent) {
        if (cls2 == null) {
            cls2 = SingleFragmentActivity.class;
        }
        if (intent == null) {
            intent = new Intent(context, cls2);
        } else {
            // A caller's intent is changed in place: its target class is overwritten and its
            // extras are kept.
            intent.setClass(context, cls2);
        }
        // The fragment is passed as its fully qualified class name, so a class MyFragment in
        // package com.example gives "com.example.MyFragment".
        intent.putExtra("e.fragment_name", cls.getName());
        return intent;
    }

    public static void startAct(Context context, Class cls2, Intent intent) {
        // cls2 must be non-null because its name is read for the log before the intent is built.
        AppLogger.info(TAG, "Launched startAct of " + cls2.getSimpleName());
        context.startActivity(Launcher.getActivityIntent(context, cls2, intent));
    }

    // for Activity
    public static <E extends Activity> void startForResultActivity(BaseActivity calledAct,
                                                                   Class<E> cls2, Intent intent, int requestCode) {
        AppLogger.info(TAG, "Launched for Result Activity of " + cls2.getSimpleName());
        calledAct.startActivityForResult(Launcher.getActivityIntent(calledAct, cls2, intent), requestCode);
    }


    /**
     * Uses the same intent reuse rule as getSingleFragmentIntent, but with no default class and no
     * fragment extra.
     */
    public static <T extends Fragment> Intent getActivityIntent(Context context, Class cls2,
                                                                Intent intent) {
        if (intent == null) {
            intent = new Intent(context, cls2);
        } else {
            intent.setClass(context, cls2);
        }
        return intent;
    }
}
