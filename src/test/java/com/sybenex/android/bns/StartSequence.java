package com.sybenex.android.bns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sybenex.android.bns.ui.activity.BannerActivity;
import com.sybenex.android.bns.ui.activity.MainActivity;
import com.sybenex.android.mop.NcActivity;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.StandInTest;
import com.sybenex.android.support.auth.JwtSigner;
import com.sybenex.android.testing.Started;
import com.sybenex.android.testing.WebSignIn;
import com.sybenex.nc2sdk.api.Nc2CommunityIndex;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.api.Nc2Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The program's start as Android and its user do it, shared by the start command and its tests:
 * the stand-in server runs and bns.server points at it before the app is created; the manifest's
 * launcher activity is launched with the app; the task runs; the host does the sign-in page's part
 * (a login name submitted) and answers the push question.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartSequence {
    protected static StandInServer server;
    /** The login name the sign-in page gets; null leaves the page to the test. */
    protected static String loginName;
    private static Activity signInPage;

    @BeforeClass
    public static void serve() throws Exception {
        server = StandInServer.start();
        System.setProperty("bns.server", server.url());
    }

    @After
    public void closeApp() {
        Started.close();
    }

    @AfterClass
    public static void stopServing() {
        System.clearProperty("bns.server");
        server.stop();
    }

    /**
     * Launches the manifest's launcher activity, as the launcher does; the sign-in page will get
     * "tester". The app's signing key, of which the code holds a placeholder, is given to the SDKs
     * (the stand-in server checks no signatures); the device has its id.
     */
    protected static Activity launch() {
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Launches the activity of the intent as a new task, the app not running (as launch()). */
    protected static Activity launch(Intent intent) {
        loginName = "tester";
        // a new process: the community SDK's configuration, menu and session come from this start
        Nc2Config.unPrepare();
        Nc2CommunityIndex.indexCache = null;
        Nc2Session.clear();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5b4f3c2a1d0e9f87");
        NcMobileSdk.initialize(app(), NcMobileSdk.getAppId(), StandInTest.APP_SIGNATURE, NcMobileSdk.getAppVersion());
        JwtSigner.setup(NcMobileSdk.getAppId(), StandInTest.APP_SIGNATURE);
        return Started.launch(intent);
    }

    /** Runs the program (its task, its main looper with the clock going on) and the host's parts until the condition holds; fails after 20 s. */
    protected static void runUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; the screen is " + Started.top(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Started.step();
            Activity top = Started.top();
            if (loginName != null && top instanceof NcActivity && top != signInPage && signInPageLoaded(top)) {
                signInPage = top;
                WebSignIn.submit(top, loginName, "password");
            }
            if (dialogShows(app().getString(R.string.push_question))) {
                click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.allow));
            }
            Thread.sleep(5);
        }
    }

    /** Runs until the main screen is on top and resumed (the campaign banner it opens closed, as its user would); returns it. */
    protected static Activity runToMain() throws Exception {
        runUntil(() -> {
            if (Started.top() instanceof BannerActivity) {
                Started.top().findViewById(R.id.closeBtn).performClick();
            }
            return Started.top() instanceof MainActivity && ((MainActivity) Started.top()).resumed;
        });
        return Started.top();
    }

    /** Whether the latest dialog shows and holds the text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The texts of the views on the screen under the root, in drawing order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** Clicks the view on the screen under the root that shows the text: the nearest one around it that takes clicks, or its list row. */
    protected static void click(View root, String text) {
        View view = shown(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " on " + texts(root));
        }
        // a touch goes to the nearest view that takes clicks, or to the list the row is in
        while (!view.isClickable() && !view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
    }

    /** Clicks the view on the activity's screen that shows the text (as click(View, String)). */
    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The first view on the screen under the root that shows the text, or null. */
    protected static View shown(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Taps a main tab and runs until its page has turned in (the pager scrolls frame by frame, as the screen draws). */
    protected static void tab(Activity main, int index) throws Exception {
        ((View) ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).view).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        runUntil(() -> {
            pager.computeScroll();
            return pager.getScrollX() == index * pager.getWidth();
        });
    }

    /** Runs the program for a while. */
    protected static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() > end);
    }

    /** The top screen's fragment of a class, or null. */
    protected static <T extends Fragment> T fragment(Class<T> type) {
        if (Started.top() instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) Started.top()).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
            }
        }
        return null;
    }

    /** Hands a pull-down of the swipe layout to its listener (the spinner's animation that would, Robolectric doesn't draw). */
    protected static void pullToRefresh(View swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    private static boolean signInPageLoaded(Activity page) {
        for (View view : views(page.getWindow().getDecorView())) {
            if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
                return true;
            }
        }
        return false;
    }

    /** The root and the views under it, in drawing order. */
    protected static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    protected static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }
}
