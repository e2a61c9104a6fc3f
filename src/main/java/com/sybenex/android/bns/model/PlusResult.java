/*
 * Parses the plus menu entries from a response loaded through loadJsonWithCache into a reused list
 * of PlusItem objects, each with a PlusTracker. Only entries whose active flag reads YES, in any
 * letter case, are kept. getPlusList therefore returns the active entries in response order.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlusResult extends BaseResult {
    private List<PlusItem> plusList;

    @Override
    public void runParsing(NcJSONObject jso) {
        super.runParsing(jso);
        // A null cache result leaves plusList as any earlier parse left it.
        NcJSONObject OResult = loadJsonWithCache(jso, "50006");
        if (OResult == null) {
            AppLogger.error(tag, "Gaia Cache Error!!");
            return;
        }
        try {
            if (plusList == null) {
                plusList = new ArrayList<PlusItem>();
            } else {
                plusList.clear();
            }

            List<JSONObject> plusContents = JsonUtils.toJsonObjectList(NcJSONObject.toNcJsonObject(OResult.getJSONObject("result")).optJSONArray("plus")); //Json Result
            for (JSONObject content : plusContents) {
                PlusItem plusItem = new PlusItem();
                plusItem.tracker = new PlusTracker();

                // active defaults to false when absent, so entries without the key are dropped;
                // e.g. "yes" keeps an entry and "NO" drops it.
                if (content.has("active")) {
                    plusItem.active = content.getString("active").equalsIgnoreCase("YES") ? true : false;
                } else {
                    plusItem.active = false;
                }

                // name and action_url go through getStringSafe, while icon and the tracker fields
                // use the throwing getters. A missing one raises JSONException and ends the loop,
                // and the active entries already added are kept.
                plusItem.name = getStringSafe(content, "name");
                plusItem.actionUrl = getStringSafe(content, "action_url");
                plusItem.icon = content.getString("icon");
                plusItem.tracker.action = content.getJSONObject("tracker").getString("action");
                plusItem.tracker.label = content.getJSONObject("tracker").getString("label");

                // Inactive entries are still parsed in full before this check, so a malformed
                // inactive entry also stops the loop.
                if(plusItem.active) {
                    plusList.add(plusItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<PlusItem> getPlusList() {
        return plusList;
    }

    public class PlusItem {
        private String name;
        private String actionUrl;
        private String icon;
        private boolean active;
        private PlusTracker tracker;

        public String getName() {
            return name;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getIcon() {
            return icon;
        }

        public PlusTracker getTracker() {
            return tracker;
        }
    }

    public class PlusTracker {
        public String action;
        public String label;
    }

}
