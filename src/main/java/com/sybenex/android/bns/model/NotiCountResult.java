/*
 * Parses notification counts per target category from result.noti_result.count_list into a list
 * that is reused across parses. The list is cleared before the nested keys are checked, so a
 * response missing result, noti_result or count_list leaves it empty rather than holding older
 * counts.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiCountResult extends BaseResult {


    @Override
    public void runParsing(NcJSONObject jso) {
        super.runParsing(jso);
        if (jso == null || jso.length() <= 0 || isError()) {
            return;
        }
        try {
            if (notiCounts == null) {
                notiCounts = new ArrayList<NotiCount>();
            } else {
                notiCounts.clear();
            }

            NcJSONObject OResult;
            if (jso.has("result")) {
                OResult = NcJSONObject.toNcJsonObject(jso.getJSONObject("result"));
            } else {
                return;
            }
            NcJSONObject notiResult;
            if (OResult.has("noti_result")) {
                notiResult = NcJSONObject.toNcJsonObject(OResult.getJSONObject("noti_result"));
            } else {
                return;
            }
            if (!notiResult.has("count_list")) {
                return;
            }

            // Each entry needs target_category and an int noti_count. A bad entry throws and stops
            // the loop, and the counts added before it are kept.
            List<JSONObject> countList = JsonUtils.toJsonObjectList(notiResult.optJSONArray("count_list")); //Json Result
            for (JSONObject count : countList) {
                NotiCount notiCount = new NotiCount();
                notiCount.targetCategory = count.getString("target_category");
                notiCount.notiCount = count.getInt("noti_count");
                notiCounts.add(notiCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Created lazily in runParsing and stays null until a non-empty, non-error response arrives.
     */
    private List<NotiCount> notiCounts;


    public class NotiCount {
        public String targetCategory;
        public int notiCount;
    }


}
