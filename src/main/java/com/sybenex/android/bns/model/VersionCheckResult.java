/*
 * Decides from result.versioncheck whether an app update should be offered, comparing the server's
 * required and latest Android versions against the fixed version string "2.0.9". runParsing leaves
 * a code in updateType and the matching message, market URL and versions in the other fields, and
 * callers read them through the getters after parsing. Empty, error, missing-result, inactive and
 * malformed responses all reset the fields to 0 and empty strings.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONException;

public class VersionCheckResult extends BaseResult {
    private int updateType;
    private String message;
    private String marketUrl;
    private String lastVersion;
    private String requiredVersion;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setRequiredVersion(String requiredVersion) {
        this.requiredVersion = requiredVersion;
    }

    @Override
    public void runParsing(NcJSONObject jso) {
        super.runParsing(jso);
        if (jso == null || jso.length() <= 0 || isError()) {
            setUpdateType(0);
            setLastVersion("");
            setRequiredVersion("");
            setMessage("");
            setMarketUrl("");
            return;
        }

        try {
           NcJSONObject OResult;

            if(jso.has("result")) {
                OResult = NcJSONObject.toNcJsonObject(jso.getJSONObject("result"));
            } else {
                setUpdateType(0);
                setLastVersion("");
                setRequiredVersion("");
                setMessage("");
                setMarketUrl("");
                return;
            }

            // Once result exists, versioncheck and the android_* keys read below are required. A
            // missing one throws and lands in the catch, which resets everything.
            NcJSONObject ONoti = NcJSONObject.toNcJsonObject(OResult.getJSONObject("versioncheck"));

            // android_active must read YES in any letter case; any other value resets the fields.
            if (ONoti.getString("android_active").equalsIgnoreCase("YES")) {
                String lastVersion = ONoti.getString("last_android_app_version");
                String reqVersion = ONoti.getString("required_android_app_version");
                // The required version is checked first. When isNewerVersion("2.0.9", reqVersion)
                // holds, code 1 is set and the latest version is not tested.
                boolean resultReq = CommonUtils.isNewerVersion("2.0.9", reqVersion);
                if (resultReq) {
                    setUpdateType(1);
                    setLastVersion(lastVersion);
                    setRequiredVersion(reqVersion);
                    setMessage(ONoti.getString("android_message"));
                    setMarketUrl(ONoti.getString("android_market_url"));
                } else {
                    // Otherwise the same test on the latest version gives code 2. When neither
                    // test holds, no setter runs, so the fields keep whatever they held before
                    // this parse, which is 0 and null on a fresh object.
                    if (CommonUtils.isNewerVersion("2.0.9", lastVersion)) {
                        setUpdateType(2);
                        setLastVersion(lastVersion);
                        setRequiredVersion(reqVersion);
                        setMessage(ONoti.getString("android_message"));
                        setMarketUrl(ONoti.getString("android_market_url"));
                    }

                }

            } else {
                setUpdateType(0);
                setLastVersion("");
                setRequiredVersion("");
                setMessage("");
                setMarketUrl("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Resetting here also undoes setters already run in a branch above, e.g. an update
            // code set before android_message turned out to be missing.
            setUpdateType(0);
            setLastVersion("");
            setRequiredVersion("");
            setMessage("");
            setMarketUrl("");
        }
    }
}
