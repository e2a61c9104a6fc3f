/*
 * Hosts one BaseNcFragment chosen by class name from the launching intent, placing it in the
 * activity's content area. onCreate reads the class name and an optional argument bundle from the
 * intent extras, creates the fragment by reflection and adds it unless a fragment with the same
 * tag is already attached. Activity results and permission results are forwarded to the visible
 * fragment, and back presses are offered to the hosted fragment first. The other lifecycle
 * callbacks only log.
 */
package com.sybenex.android.mop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.sybenex.android.mop.utils.LogUtils;

public class NcActivity extends FragmentActivity {
    /**
     * Holds a Bundle that becomes the fragment's arguments.
     */
    public static final String EXTRA_FRAGMENT_DATA = "extra_fragment_data";
    /**
     * Holds the fully qualified name of a BaseNcFragment subclass; with no name, the activity
     * shows no content.
     */
    public static final String EXTRA_FRAGMENT_NAME = "extra_fragment_name";
    private static final String TAG = NcActivity.class.getSimpleName();
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.i(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            showContent(intent);
        }
    }

    private void showContent(Intent intent) {
        String stringExtra = intent.getStringExtra(EXTRA_FRAGMENT_NAME);
        if (!TextUtils.isEmpty(stringExtra)) {
            try {
                // The class needs a public no-argument constructor. Each of the three caught
                // failures is logged and leaves the activity empty.
                BaseNcFragment baseNcFragment = (BaseNcFragment) Class.forName(stringExtra).newInstance();
                this.mFragment = baseNcFragment;
                Bundle bundleExtra = intent.getBundleExtra(EXTRA_FRAGMENT_DATA);
                if (bundleExtra != null) {
                    baseNcFragment.setArguments(bundleExtra);
                }
                addFragment(baseNcFragment);
            } catch (InstantiationException e) {
                LogUtils.e(TAG, "InstantiationException : ", e);
            } catch (IllegalAccessException e) {
                LogUtils.e(TAG, "IllegalAccessException : ", e);
            } catch (ClassNotFoundException e) {
                LogUtils.e(TAG, "ClassNotFoundException : ", e);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the closing transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards the result to the visible fragment as well, if one exists.
        BaseNcFragment visibleFragment = getVisibleFragment();
        if (visibleFragment != null) {
            visibleFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseNcFragment visibleFragment = getVisibleFragment();
        if (visibleFragment != null) {
            visibleFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void addFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The tag is the fragment's simple class name. When a fragment with that tag is already
        // attached, for example one restored after the activity is recreated, no second copy is
        // added.
        Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag(fragment.getClass().getSimpleName());
        LogUtils.w(TAG, "addFragment : " + supportFragmentManager.getFragments() + " / current : " + findFragmentByTag);
        if (findFragmentByTag == null) {
            // Kept off the back stack, so a back press finishes the activity instead of removing
            // the fragment.
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, fragment.getClass().getSimpleName()).disallowAddToBackStack().commit();
        }
    }

    private void replaceFragment(Fragment fragment, String backStackName) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, fragment.getClass().getSimpleName()).addToBackStack(backStackName).commit();
    }

    /**
     * Returns the first non-null fragment whose user-visible hint is set, cast to BaseNcFragment,
     * or null if there is none.
     */
    private BaseNcFragment getVisibleFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getUserVisibleHint()) {
                return (BaseNcFragment) fragment;
            }
        }
        return null;
    }

    public Fragment getFragment() {
        return this.mFragment;
    }

    @Override
    public void onBackPressed() {
        // Uses the fragment created in showContent, not the visible one. If it returns true, the
        // back press is consumed; otherwise the default behaviour runs.
        if (!(getFragment() instanceof BaseNcFragment) || !((BaseNcFragment) getFragment()).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
