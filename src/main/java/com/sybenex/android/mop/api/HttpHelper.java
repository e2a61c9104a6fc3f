/*
 * Builds the parts of each API request for BaseHttpRequest: the full URL from a given host or the
 * environment's API URL, the User-Agent, and the Authorization value. That value is either a
 * Bearer string or a JWT signed with the app's RSA key. The JWT carries the request parameters as
 * its "request" claim, so those parameters are covered by the signature. Segments are encoded in
 * Base64 URL-safe form with line breaks and padding removed.
 */
package com.sybenex.android.mop.api;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;

import com.sybenex.android.mop.NcAccessToken;
import com.sybenex.android.mop.NcEnvironment;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.Utils;
import com.sybenex.android.mop.utils.LogUtils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

import org.json.JSONObject;

class HttpHelper {
    private static final String TAG = HttpHelper.class.getSimpleName();

    static String buildUrl(String host, String path) {
        return (host != null) ? (host + path) : (NcEnvironment.get().getApiUrl() + path);
    }

    static String buildUserAgent() {
        return Utils.getCustomUserAgent();
    }

    static String buildBearerHeader(String token) {
        StringBuilder builder = new StringBuilder();
        builder.append("Bearer ").append(token);

        return builder.toString();
    }

    /**
     * Produces "JWT " followed by header.claims.signature; on any exception it logs and returns
     * the prefix with only the parts appended before the failure.
     */
    static String buildJwtHeader(NcAccessToken accessToken, JSONObject params) {
        StringBuilder builder = new StringBuilder();

        try {
            JSONObject header = new JSONObject();
            header.put("alg", "RS256");
            header.put("typ", "JWT");
            String encodedHeader = base64UrlEncode(header.toString());

            JSONObject claims = new JSONObject();
            claims.put("iss", NcMobileSdk.getAppId());
            // iat is whole seconds since the epoch, written as a string; e.g. 5999 ms becomes "5".
            claims.put("iat", String.valueOf(System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS));
            // Without a token the type claim falls back to the session type and no access_token
            // claim is sent; an empty token value is likewise left out.
            if (accessToken != null) {
                claims.put("typ", accessToken.getType().getCode());
                if (!TextUtils.isEmpty(accessToken.getValue())) {
                    claims.put("access_token", accessToken.getValue());
                }
            } else {
                claims.put("typ", NcAccessToken.Type.SESSION.getCode());
            }

            claims.put("request", (params != null) ? params : new JSONObject());
            String encodedClaims = base64UrlEncode(claims.toString());

            builder.append(encodedHeader).append(".").append(encodedClaims);

            // sign
            KeyFactory factory = KeyFactory.getInstance("RSA");
            // The app signature is read as a Base64 PKCS#8 private key; the signed input is the
            // exact header.claims text built above, so the order of appends must not change.
            KeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(NcMobileSdk.getAppSignature(), Base64.NO_WRAP));
            PrivateKey pk = factory.generatePrivate(spec);

            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(pk);
            signer.update(builder.toString().getBytes());

            byte[] signature = signer.sign();
            String encodedSignature = base64UrlEncode(signature);
            builder.append(".").append(encodedSignature);
        } catch (Exception e) {
            LogUtils.e(TAG, "buildJwtHeader", e);
        }

        return "JWT " + builder.toString();
    }

    static String base64UrlEncode(String plainText) {
        return base64UrlEncode(plainText.getBytes());
    }

    static String base64UrlEncode(byte[] plainData) {
        String base64 = Base64.encodeToString(plainData, Base64.URL_SAFE);
        // URL_SAFE output still carries line wraps and '=' padding, which JWT segments must not
        // have; e.g. the bytes "ab" encode to "YWI=" and leave here as "YWI".
        base64 = base64.replaceAll("(\\r?\\n|=)", "");

        return base64;
    }
}
