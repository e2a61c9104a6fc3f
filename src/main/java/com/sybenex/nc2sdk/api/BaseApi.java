package com.sybenex.nc2sdk.api;

import java.util.Map;

/**
 * Base of every API reply: the server's error code (filled by Gson from "error") and the extra
 * headers Nc2Api adds to each request.
 */
public class BaseApi {
    public int error;

    public static Map<String, String> extraHeaders;
}
