/*
 * Checks how ProxyActivity routes view intents for the app's links. A settings link is handed to
 * MainActivity, which then opens SingleFragmentActivity showing SettingFragment.
 * RemoteCommand.fromIntent reads a world link with a trailing slash as WORLD, not WORLD_MARKET. A
 * launch link that names no package finishes the proxy without starting anything. The main
 * activity is built by its own controller so that the proxy's forwarded intent can reach it
 * through newIntent, as it would if the activity were already running.
 */
package com.sybenex.android.bns.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.ui.worldshop.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {

    @Test
    public void settingLinkOpensTheSettingsScreenOverTheMainScreen() {
        // Created only, not resumed: it just has to exist to receive the forwarded intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();

        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bns://setting"))).create().get();
        Intent toMain = shadowOf(proxy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        main.newIntent(toMain);
        Intent toSettings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SingleFragmentActivity.class.getName(), toSettings.getComponent().getClassName());

        // setup() runs create through resume, so the fragment is attached and can report itself
        // visible.
        SingleFragmentActivity settings = Robolectric.buildActivity(SingleFragmentActivity.class, toSettings).setup().get();
        assertTrue(settings.getCurrentFragment() instanceof SettingFragment);
        assertTrue(settings.getCurrentFragment().isVisible());
    }

    @Test
    public void worldLinkWithATrailingSlashIsTheWorldTabNotTheMarket() {
        assertEquals(RemoteCommand.WORLD, RemoteCommand.fromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bns://world/"))));
        assertEquals(RemoteCommand.WORLD_MARKET, RemoteCommand.fromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bns://world/market"))));
    }

    @Test
    public void launchLinkWithoutAPackageOnlyClosesTheProxy() {
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bns://system/app/launch"))).create().get();
        assertTrue(proxy.isFinishing());
        assertNull(shadowOf(proxy).getNextStartedActivity());
    }
}
