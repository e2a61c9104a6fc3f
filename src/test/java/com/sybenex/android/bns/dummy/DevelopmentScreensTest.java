/*
 * Opens each listed development activity under Robolectric with an intent carrying a url extra,
 * then checks that its window's decor view is shown. A screen that crashes while being created,
 * started or resumed, or that never attaches its window, fails the test under its class name.
 */
package com.sybenex.android.bns.dummy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sybenex.android.bns.ui.activity.CookieSettingActivity;
import com.sybenex.android.bns.ui.activity.TextureViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The development screens (nothing in the app starts them) open as Android would open them. */
@RunWith(RobolectricTestRunner.class)
public class DevelopmentScreensTest {

    @Test
    public void developmentScreensOpen() {
        Class<?>[] screens = {DetailsForHomeMeterialActivity.class, TestAdvanceWebViewFontActivity.class, TextTestActivity.class,
                VideoPlayerActivity.class, TextureViewActivity.class, CookieSettingActivity.class};
        for (Class<?> screen : screens) {
            // The same url extra goes to every screen, whether or not that screen reads it.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", "http://m.game.example/");
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            assertTrue(screen.getSimpleName(), activity.getWindow().getDecorView().isShown());
        }
    }
}
