package com.sybenex.nc2sdk.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybenex.android.testing.Wait;
import com.sybenex.nc2sdk.Nc2Test;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The community overlay as a caller opens it, against the stand-in forum. */
public class Nc2CommunityViewTest extends Nc2Test {

    @Test
    public void communityTabShowsTheIndexOfTheForumsBoards() throws Exception {
        server.state().forum().addArticle("free", 0, server.state().user("writer", ""), new JSONObject().put("title", "Hello"));
        prepare();
        assertNotNull(Nc2CommunityView.open(host));
        settle(); // the home tab it opens on has loaded
        host.findViewById(RFinder.id("nc2_button_community")).performClick();

        // the community menu's boards, the one with an article of today marked new
        JSONArray items = server.state().forum().menu().getJSONObject(0).getJSONArray("items");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            expected.add(items.getJSONObject(i).getString("text") + (i == 1 ? " new" : ""));
        }
        Wait.until(() -> rows(host.getWindow().getDecorView(), new ArrayList<>()).size() == expected.size());
        settle();
        assertEquals(expected, rows(host.getWindow().getDecorView(), new ArrayList<>()));
    }

    /** The index's rows shown: each board's title, and " new" where its mark shows. */
    private static List<String> rows(View view, List<String> rows) {
        if (view.getId() == RFinder.id("nc2_board_title") && view.isShown()) {
            boolean isNew = ((View) view.getParent()).findViewById(RFinder.id("nc2_board_new")).isShown();
            rows.add(((TextView) view).getText() + (isNew ? " new" : ""));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows(((ViewGroup) view).getChildAt(i), rows);
        }
        return rows;
    }
}
