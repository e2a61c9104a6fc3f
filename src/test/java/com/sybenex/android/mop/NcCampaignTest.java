/*
 * Exercises NcCampaign for two placements. The main placement opens a web view dialog whose title,
 * page and close button are checked, and the shop placement hands native campaign data back to the
 * caller. Shown records the end of the banner flow as the dialog reports it, and the test polls it
 * with Wait.until, hence its volatile fields. Clicking the title view before closing leaves that
 * campaign out of the next getCampaigns call.
 */
package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.testing.Wait;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Campaigns of a placement: the banner dialog, the banners left out on the user's word, native ones. */
public class NcCampaignTest extends StandInTest {

    /** The banners' end as the caller hears it. */
    static final class Shown implements NcCampaign.NcCampaignCallback {
        /**
         * Written after error, so a reader that sees complete as true also sees the error stored
         * before it.
         */
        volatile boolean complete;
        volatile NcJSONObject error;

        @Override
        public void onComplete(NcJSONObject error) {
            this.error = error;
            complete = true;
        }

        /**
         * Left empty because native campaigns are checked through the Result-based call instead.
         */
        @Override
        public void showNativeCampaign(NcJSONObject campaign) {
        }
    }

    private Dialog banner(Shown shown) {
        NcCampaign.showCampaign(host, "main", shown);
        // The dialog appears asynchronously, so the test waits until the latest dialog is a
        // campaign dialog rather than taking whatever was shown last.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof NcCampaignWebViewDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bannerOfThePlacementShowsItsPageUntilClosed() {
        Shown shown = new Shown();
        Dialog banner = banner(shown);
        assertEquals("Spring festival", ((TextView) view(banner, "ncmop_campaign_title")).getText().toString());
        assertEquals(server.url() + "/campaigns/pages/c-spring",
                shadowOf((WebView) view(banner, "ncmop_campaign_webview")).getLastLoadedUrl());

        view(banner, "ncmop_campaign_close").performClick();
        Wait.until(() -> shown.complete);
        // A plain close ends with a null error.
        assertNull(shown.error);
    }

    @Test
    public void bannerTickedNotToShowIsLeftOutNextTime() throws Exception {
        Shown shown = new Shown();
        Dialog banner = banner(shown);
        view(banner, "ncmop_campaign_title").performClick();
        view(banner, "ncmop_campaign_close").performClick();
        Wait.until(() -> shown.complete);

        Result next = new Result();
        NcCampaign.getCampaigns("main", next);
        assertEquals(0, next.await().getData().getJSONArray("campaigns").length());
    }

    @Test
    public void nativeCampaignsAreHandedToTheCaller() throws Exception {
        Result result = new Result();
        NcCampaign.showWebTypeCampaignOrGetNativeTypeCampaignData(host, "shop", result);

        assertEquals("c-bundle", result.await().getData().getJSONArray("campaigns").getJSONObject(0).getString("id"));
    }
}
