/*
 * Base for API result models. runParsing reads a response's error keys into a flag, code and
 * message, and subclasses check isError before parsing their own data. Lenient getters log bad
 * fields and fall back to false, 0 or "". loadJsonWithCache replaces a failed or empty response
 * with a stored copy or a bundled asset, and keeps the copy and its save time in Prefs under names
 * chosen by getCachedValue and putCachedValue. Because it reads isError, it reflects the last
 * runParsing call.
 */
package com.sybenex.android.bns.model;

import android.text.TextUtils;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.Prefs;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.mop.api.NcJSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResult {
    /**
     * Simple name of the runtime class, so log lines name the subclass, such as "AuctionSaleList".
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * Assigned only in runParsing and reset; unlike code and message it has no setter.
     */
    private boolean mbError;
    private int mErrorCode;
    private String mErrorMessage;

    /**
     * Called by the constructor and by runParsing when a response has no "error" key.
     */
    private void reset() {
        this.mbError = false;
        this.mErrorCode = 0;
        this.mErrorMessage = "";
    }

    public BaseResult() {
        reset();
    }

    public boolean isError() {
        return mbError;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int i) {
        this.mErrorCode = i;
    }

    public String getErrorMessage() {
        return this.mErrorMessage;
    }

    public void setErrorMessage(String str) {
        this.mErrorMessage = str;
    }

    /**
     * A response with an "error" key sets the error state; one without it clears it. The code comes from "error" if
     * it is numeric, else from "status" if numeric, else it is 9000. The message comes from
     * "text", then "message", then a fixed fallback. This is the only place the error flag is
     * assigned.
     */
    public void runParsing(NcJSONObject json) {
        if (json != null && json.length() > 0) {
            try {
                if (json.has("error")) {
                    // Kept when neither "error" nor "status" is numeric: {"error":"invalid_token"}
                    // with no status gives 9000.
                    int errorCode = 9000;
                    String errorObject = json.getString("error");
                    if (isInteger(errorObject)) {
                        errorCode = Integer.valueOf(errorObject).intValue();
                    } else if (json.has("status")) {
                        String status = json.getString("status");
                        if (isInteger(status)) {
                            errorCode = Integer.valueOf(status).intValue();
                        }
                    }
                    String errorMessage;
                    if (json.has("text")) {
                        errorMessage = json.getString("text");
                    } else if (json.has("message")) {
                        errorMessage = json.getString("message");
                    } else {
                        errorMessage = "failed call api, by App.";
                    }
                    setErrorCode(errorCode);
                    setErrorMessage(errorMessage);
                    // The flag follows the code, not the key: {"error":"0"} stores code 0 and
                    // leaves isError false, and so does a negative code.
                    this.mbError = errorCode > 0;
                    AppLogger.error(this.tag,
                            "BaseResult runParsing isError : " + this.mbError + " | errorCode : "
                                    + errorCode + " | errorMessage : " + errorMessage);
                    return;
                }
                // A response without "error" clears the error flag, code and message and returns
                // here. Only null or empty input, or a thrown exception, reaches the reset
                // below.
                reset();
                return;
            } catch (JSONException e) {
            } catch (Exception e2) {
            }
        }
        // These lines clear code and message but not mbError, so an error flag set by an earlier
        // call stays set after null or empty input.
        setErrorCode(0);
        setErrorMessage("");
    }

    /**
     * Accepts only what Integer.parseInt accepts: "42" and "-7" pass, while null, "", " 42", "4.0"
     * or values beyond the int range return false.
     */
    public boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Tries getBoolean first and then compares the value's text with "true" ignoring case, so a
     * missing key or any other text yields false; each failure is logged at debug level.
     */
    public boolean getBooleanSafe(JSONObject json, String name) {
        boolean result;
        try {
            result = json.getBoolean(name);
        } catch (JSONException exc1) {
            AppLogger.debug(this.tag, "getBoolean is JSONException1: " + exc1.toString());
            try {
                result = json.getString(name).equalsIgnoreCase("true");
            } catch (JSONException exc2) {
                AppLogger.debug(this.tag, "getInt is JSONException2 : " + exc2.toString());
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns 0 when the key is missing or getInt cannot read its value as an int.
     */
    public int getIntSafe(JSONObject json, String name) {
        int result;
        try {
            result = json.getInt(name);
        } catch (JSONException exc) {
            AppLogger.debug(this.tag, "getInt is JSONException : " + exc.toString());
            result = 0;
        }
        return result;
    }

    /**
     * Values pass through BnsUtils.decodeAmpersand; a missing key gives "" rather than null.
     */
    public String getStringSafe(JSONObject json, String name) {
        String result;
        try {
            result = BnsUtils.decodeAmpersand(json.getString(name));
        } catch (JSONException exc) {
            AppLogger.debug(this.tag, "getString is JSONException : " + exc.toString());
            result = "";
        }
        return result;
    }

    /**
     * Returns response unchanged when it is usable. When isError is set, or response is null or
     * empty, it substitutes the stored JSON for key, or the asset "<key>.json" if no save time is
     * stored. Any exception, such as a missing asset, bad JSON or a bad time string, is printed,
     * and the response as it then stands is returned, which can be null.
     */
    public NcJSONObject loadJsonWithCache(NcJSONObject response, String key) {
        String cachedJson;
        try {
            // An empty or null time string counts as no cache; this is always the case for keys
            // that getCachedValue does not map.
            String cachedTime = getCachedValue(key, false);

            if (isError() || response == null || response.length() <= 0) {
                if (TextUtils.isEmpty(cachedTime)) {
                    String jsonString = CommonUtils.readStreamToString(
                            App.getInstance().getAssets().open(key + ".json"));
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject != null) {
                        response = NcJSONObject.toNcJsonObject(jsonObject);
                    }
                } else {
                    cachedJson = getCachedValue(key, true);
                    JSONObject cachedObject = new JSONObject(cachedJson);
                    response = NcJSONObject.toNcJsonObject(cachedObject);
                }
            }

            Date now = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!TextUtils.isEmpty(cachedTime)) {
                // When minutesBetween reports 60 or less, the stored copy and time are left alone,
                // so the time records the last write, not the last use. Past that, or with no time
                // stored, the current response is written with the current time.
                if (CommonUtils.minutesBetween(now, simpleDateFormat.parse(cachedTime)) <= 60) {
                    return response;
                }
            }

            // Stored in the same yyyy-MM-dd HH:mm:ss pattern that the freshness check parses, so
            // the two patterns must change together.
            putCachedValue(key, false, simpleDateFormat.format(now));
            // A response that came from the cache or the asset is written back as well, which
            // refreshes its save time.
            putCachedValue(key, true, response.toString());

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Maps six fixed keys to a pair of Prefs names, one for the JSON text and one for the save
     * time, chosen by json; any other key returns "" without reading Prefs.
     */
    public String getCachedValue(String key, boolean json) {
        String result = "";


        if (key.equals("50001")) {
            result = json ? Prefs.getString(App.getInstance().getApplicationContext(),
                    "GAIA_KEY_HOME_JSON_DATA")
                    : Prefs.getString(App.getInstance().getApplicationContext(), "GAIA_KEY_HOME_TIME");

        } else if (key.equals("50002")) {
            result = json ? Prefs.getString(App.getInstance().getApplicationContext(),
                    "GAIA_KEY_WORLD_JSON_DATA")
                    : Prefs.getString(App.getInstance().getApplicationContext(), "GAIA_KEY_WORLD_TIME");

        } else if (key.equals("50006")) {
            result = json ? Prefs.getString(App.getInstance().getApplicationContext(),
                    "GAIA_KEY_PLUS_JSON_DATA")
                    : Prefs.getString(App.getInstance().getApplicationContext(), "GAIA_KEY_PLUS_TIME");

        } else if (key.equals("50007")) {
            result = json ? Prefs.getString(App.getInstance().getApplicationContext(),
                    "GAIA_KEY_CATEGORY_JSON_DATA")
                    : Prefs.getString(App.getInstance().getApplicationContext(), "GAIA_KEY_CATEGORY_TIME");

        } else if (key.equals("50008")) {
            result = json ? Prefs.getString(App.getInstance().getApplicationContext(),
                    "GAIA_KEY_VALUE_JSON_DATA")
                    : Prefs.getString(App.getInstance().getApplicationContext(), "GAIA_KEY_VALUE_TIME");

        } else if (key.equals("50010")) {
            result = json ? Prefs.getString(App.getInstance().getApplicationContext(),
                    "GAIA_KEY_COMMUNITY_JSON_DATA")
                    : Prefs.getString(App.getInstance().getApplicationContext(), "GAIA_KEY_COMMUNITY_TIME");
        }
        return result;
    }

    /**
     * Uses the same key-to-name pairs as getCachedValue, and the two must stay in step; a value
     * for any other key is dropped silently.
     */
    public void putCachedValue(String key, boolean json, String value) {
        if (key.equals("50001")) {
            if (json) {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_HOME_JSON_DATA", value);
            } else {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_HOME_TIME", value);
            }

        } else if (key.equals("50002")) {
            if (json) {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_WORLD_JSON_DATA", value);
            } else {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_WORLD_TIME", value);
            }

        } else if (key.equals("50006")) {
            if (json) {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_PLUS_JSON_DATA", value);
            } else {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_PLUS_TIME", value);
            }

        } else if (key.equals("50007")) {
            if (json) {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_CATEGORY_JSON_DATA", value);
            } else {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_CATEGORY_TIME", value);
            }

        } else if (key.equals("50008")) {
            if (json) {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_VALUE_JSON_DATA", value);
            } else {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_VALUE_TIME", value);
            }

        } else if (key.equals("50010")) {
            if (json) {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_COMMUNITY_JSON_DATA", value);
            } else {
                Prefs.putString(App.getInstance().getApplicationContext(), "GAIA_KEY_COMMUNITY_TIME", value);
            }
        }
    }

}
