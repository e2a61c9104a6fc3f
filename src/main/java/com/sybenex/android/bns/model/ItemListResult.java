/*
 * Parses a response into a list of id and name pairs, reusing and clearing the same list on each
 * parse. The list stays null until a non-empty, non-error response arrives.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemListResult extends BaseResult {
    private List<IdNamePair> items;

    @Override
    public void runParsing(NcJSONObject jso) {
        super.runParsing(jso);
        if (jso == null || jso.length() <= 0 || isError()) {
            return;
        }
        try {
            if (items == null) {
                items = new ArrayList<IdNamePair>();
            } else {
                items.clear();
            }

            // Entries come from the array under the "_KEY_ARRAY_NcJSONObject" key of jso. Each
            // needs an int id and a string name. A failure on any entry stops the loop, and the
            // pairs added before it are kept.
            List<JSONObject> entries = JsonUtils.toJsonObjectList(jso.optJSONArray("_KEY_ARRAY_NcJSONObject")); //Json Result
            for (JSONObject entry : entries) {
                IdNamePair pair = new IdNamePair();
                pair.id = entry.getInt("id");
                pair.name = entry.getString("name");
                items.add(pair);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<IdNamePair> getItems() {
        return items;
    }


    public class IdNamePair {
        public int id;
        public String name;
    }
}
