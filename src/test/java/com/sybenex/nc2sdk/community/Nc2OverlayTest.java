package com.sybenex.nc2sdk.community;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenex.android.testing.Started;
import com.sybenex.nc2sdk.Nc2Test;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.util.RFinder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/**
 * Shared setup of the tests of the community SDK's own screens: a game's plain activity (its task's
 * root) signed in, the SDK prepared, given the character the user plays and allowed to write, as a
 * game does before it opens the overlay; bns.server points the video site's host at the stand-in.
 */
public abstract class Nc2OverlayTest extends Nc2Test {

    @Before
    public void playing() {
        System.setProperty("bns.server", server.url());
        _Nc2UiCache.instance = null;
        prepare();
        Nc2Session.get().updateGameInfo(new Nc2Session.Nc2GameInfo(user("tester").gameAccountId, 2, "1002", "Jinsoyun", "77")
                .setGroupName("Moonlight").setLevel(45));
        Nc2Session.get().setEnableWrite(true);
        host = Started.launch(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
    }

    @After
    public void leave() {
        Started.close();
        System.clearProperty("bns.server");
    }

    protected State.User user(String login) {
        return server.state().user(login, "");
    }

    /** Opens the overlay on the game's activity, at the nc2:// link when given, once its home has loaded. */
    protected void open(String uri) {
        Nc2CommunityView.open(host, uri);
        settle();
        settleScreen();
    }

    /** Runs the program (its screens, started activities, delayed work) until the condition holds. */
    protected static void run(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out on " + texts(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Started.step();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the program for a while: what it does at once and in the next half second is done. */
    protected static void settleScreen() {
        long end = System.currentTimeMillis() + 600;
        run(() -> System.currentTimeMillis() > end);
    }

    /** The texts the top screen shows, in drawing order. */
    protected static List<String> texts() {
        return texts(Started.top().getWindow().getDecorView());
    }

    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    protected static boolean shows(String text) {
        return texts().contains(text);
    }

    /** Taps the view showing the text (or the nearest one around it that takes taps). */
    protected static void tap(String text) {
        List<View> views = new ArrayList<>();
        collect(Started.top().getWindow().getDecorView(), new ArrayList<>(), views);
        for (View view : views) {
            if (text.contentEquals(((TextView) view).getText())) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text + " on " + texts());
    }

    /** The shown view of the top screen with the id of the name (null when none shows). */
    protected static View view(String id) {
        return view(RFinder.id(id));
    }

    protected static View view(int id) {
        return shown(Started.top().getWindow().getDecorView(), v -> v.getId() == id);
    }

    /** The top screen's first shown list. */
    protected static RecyclerView list() {
        return (RecyclerView) shown(Started.top().getWindow().getDecorView(), v -> v instanceof RecyclerView);
    }

    /** Taps the button of the dialog shown last. */
    protected static void answer(String button) {
        Predicate<View> shows = v -> v instanceof TextView && button.contentEquals(((TextView) v).getText());
        run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shows) != null);
        View view = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shows);
        if (view.getParent() instanceof ListView) {
            ListView items = (ListView) view.getParent();
            items.performItemClick(view, items.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The shown view of the dialog shown last with the id of the name (null when none shows). */
    protected static View dialogView(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : shown(dialog.getWindow().getDecorView(), v -> v.getId() == RFinder.id(id));
    }

    /** Presses the device's back key on the top screen. */
    protected static void back() {
        View screen = Started.top().getWindow().getDecorView();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static View shown(View view, Predicate<View> which) {
        if (which.test(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts, views);
        }
    }
}
