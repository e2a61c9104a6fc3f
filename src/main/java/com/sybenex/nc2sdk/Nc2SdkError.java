/*
 * Gathers SDK error strings and numeric codes, and builds JSON error objects from them. Domain
 * supplies a 9xx area code and Error a 9xxxx code. buildError combines a domain, a code and a
 * message into a JSONObject with the keys domain, error and message.
 */
package com.sybenex.nc2sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class Nc2SdkError
{
    public static final String FAIL_TO_OPEN = "FAIL_TO_OPEN";

    public static final String MISSING_PREPARED = "MISSING_PREPARED";
    public static final String MISSING_INITIALIZATION = "Missing Nc2Sdk Initialization";
    /**
     * Format pattern with one %s, filled by Nc2Sdk.requiredLibraries with one of the library names
     * below.
     */
    public static final String REQUIRED_LIBRARY = "required %s";

    public static final String UNITY_LIBRARY = "unity.jar";
    public static final String UI_LIBRARY = "nc2sdk ui library";
    public static final String EDITOR_LIBRARY = "editor library";
    public static final String NCMOBILE_SDK_LIBRARY = "NcMobileSdk";

    /**
     * Plain int codes; most repeat a number from the Error enum, but 90006 is NOT_ENABLE_API here
     * and IMAGE_UPLOAD_TOKEN_CREATE_FAIL in the enum.
     */
    public static class Code
    {
        public static final int UNKNOWN = 90000;
        public static final int NOT_INITIALIZED = 90001;
        public static final int MISSING_PARAMETER = 90002;
        public static final int FAIL_PARSING_RESPONSE = 90003;
        public static final int KEY_NOT_FOUND = 90004;
        public static final int FAIL_UPLOAD_IMAGE = 90005;
        public static final int NOT_ENABLE_API = 90006;
        public static final int ACTION_ALREADY_DONE = 90100;
        public static final int NOT_EXIST_ACTION_DATA = 90101;
    }

    public static class MESSAGE
    {
        public static final String NOT_ENABLE_TO_USING_API = "NOT ENABLE TO USING API";
    }

    public enum Domain
    {
        COMMUNITY(900),
        NOTIFICATION(901),
        GAME_DATA(902),
        CONFIG(904),
        MENU(905),
        EVENT(906),

        IMAGE_UPLOAD(907),
        GAME_GROUP(908),

        PROFILE_IMAGE(909),
        UTIL(999);

        final int nativeInt;

        Domain(int i)
        {
            nativeInt = i;
        }

        public int getDomainCode()
        {
            return nativeInt;
        }
    }

    public enum Error
    {
        UNKNOWN(90000),
        NOT_INITIALIZED(90001),
        MISSING_PARAMETER(90002),
        FAIL_PARSE_RESPONSE(90003),
        KEY_NOT_FOUNDED(90004),
        FAIL_UPLOAD_IMAGE(90005),
        IMAGE_UPLOAD_TOKEN_CREATE_FAIL(90006),

        MISMACHED_METHOD_SIGNATURE(90008),

        FAIL_TO_RESTORE_COMMUNITY_UI(90009),

        COMMUNITY_MAINTENANCE(90020),

        ACTION_ALREADY_DONE(90100),
        NOT_EXIST_ACTION_DATA(90101),

        NOT_EXIST_GAME_DATA(99000);

        final int nativeInt;

        Error(int i)
        {
            nativeInt = i;
        }

        public int getErrorCode()
        {
            return nativeInt;
        }

        /**
         * Linear search that returns the first constant with code i, or null when none matches,
         * e.g. getError(90007) is null because no constant uses 90007.
         */
        public static Error getError(int i)
        {
            Error result = null;

            for(Error error : Error.values())
            {
                if(error.getErrorCode() == i)
                {
                    result = error;
                    break;
                }
            }

            return result;
        }
    }

    /**
     * Uses the constant's name as the message, e.g. (CONFIG, UNKNOWN) gives domain 904, error
     * 90000 and message "UNKNOWN".
     */
    public static JSONObject buildError(Domain domain, Error error)
    {
        return buildError(domain, error, error.toString());
    }

    public static JSONObject buildError(Domain domain, Error error, String message)
    {
        return buildError(domain, error.getErrorCode(), message);
    }

    /**
     * Returns null if a put throws JSONException, so callers must be ready for a null result;
     * domain must be non-null.
     */
    public static JSONObject buildError(Domain domain, final int errorCode, final String message)
    {
        JSONObject result = null;

        try
        {
            result = new JSONObject();
            result.put("domain", domain.getDomainCode());
            result.put("error", errorCode);
            result.put("message", message);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
