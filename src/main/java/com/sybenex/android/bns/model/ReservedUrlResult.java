/*
 * Builds a key-to-URL map from config.custom_data in the response and merges it with the map
 * stored locally through ReservedUrlsHandler. A non-empty server map is merged via
 * updateFromServer and the result is saved back locally. Otherwise the local map is used as is and
 * nothing is saved. getUriMap reads local storage on every call rather than returning the field.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.logic.ReservedUrlsHandler;
import com.sybenex.android.mop.api.NcJSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class ReservedUrlResult extends BaseResult {
    private Map<String, String> uriMap;

    @Override
    public void runParsing(NcJSONObject jso) {
        super.runParsing(jso);

        if(jso != null && jso.has("config")) {
            try {
                // custom_data is required once config exists. If it is missing, the JSONException
                // is printed and the merge below runs with uriMap as any earlier parse left it.
                NcJSONObject nc = NcJSONObject.toNcJsonObject(NcJSONObject.toNcJsonObject(jso.getJSONObject("config")).getJSONObject("custom_data"));
                if (nc != null && nc.length() > 0) {
                    if (uriMap == null) {
                        uriMap = new HashMap<String, String>();
                    } else {
                        uriMap.clear();
                    }

                    Iterator<String> keys = nc.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Every value is cast to String, so each custom_data value has to be a
                        // string.
                        String value = (String) nc.get(key);
                        AppLogger.info("UriCheckResult", "key : " + key + " | value : " + value);

                        uriMap.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //local 불러온 후 merge 처리

        Map<String, String> localConstUri = ReservedUrlsHandler.readFromLocal(App.getInstance().getApplicationContext());
        AppLogger.info("UriCheckResult", "localConstUri size : " + localConstUri.size());
        boolean executeOnly = false;

        // uriMap keeps its value across parses. Once a merge has filled it, a later response
        // without config still counts as non-empty here, and that earlier map is merged and saved
        // again.
        if(uriMap == null || uriMap.isEmpty()) {
            executeOnly = true;
        }

        if(executeOnly) {
            uriMap = localConstUri;
        } else {
            uriMap = ReservedUrlsHandler.updateFromServer(uriMap, localConstUri);
        }

        if(!executeOnly) {
            ReservedUrlsHandler.saveToLocal(App.getInstance().getApplicationContext(), uriMap);
        }
    }

    public Map<String, String> getUriMap() {
        return ReservedUrlsHandler.readFromLocal(App.getInstance().getApplicationContext());
    }
}
