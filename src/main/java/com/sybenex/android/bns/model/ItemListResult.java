package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a list of id and name pairs.
 */
public class ItemListResult extends BaseResult {
    private List<IdNamePair> items;

    @Override
    public void runParsing(NcJSONObject jso) {
        super.runParsing(jso);
        if (jso == null || jso.length() <= 0 || isError()) {
            return;
        }
        try {
            // The list is reused and cleared, so callers holding it see the new content.
            if (items == null) {
                items = new ArrayList<IdNamePair>();
            } else {
                items.clear();
            }

            List<JSONObject> nicknames = JsonUtils.toJsonObjectList(jso.optJSONArray("_KEY_ARRAY_NcJSONObject")); //Json Result
            for (JSONObject name : nicknames) {
                IdNamePair obj = new IdNamePair();
                // Both id and name are required. A missing one stops the loop and keeps the pairs
                // already added.
                obj.id = name.getInt("id");
                obj.name = name.getString("name");
                items.add(obj);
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
