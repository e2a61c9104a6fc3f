/*
 * Builds signed RS256 JWT authorization headers. setup must run first: it parses a base64 PKCS#8
 * RSA private key and encodes the fixed header once, storing both in static fields with the
 * issuer. buildAuthHeader then builds a payload from an AuthRequest and a request body, signs
 * header.payload with SHA256withRSA and puts "JWT " in front of the result.
 */
package com.sybenex.android.support.auth;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class JwtSigner {
	public static void setup(String issurer, String privateKey) {
		JwtSigner.issuer = issurer;
		try {
			// The key string is plain base64 (NO_WRAP) holding PKCS#8 bytes. If parsing fails, the
			// stack trace is printed and privateKey stays null, so buildAuthHeader later throws.
			JwtSigner.privateKey = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
			JSONObject header = new JSONObject();
			header.put("alg", "RS256");
			header.put("typ", "JWT");
			// The header never changes, so it is encoded here once and reused for each token.
			encodedHeader = encodeString(header.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String buildAuthHeader(AuthRequest token, JSONObject request){
		// All three fields come from setup, so calling this first throws an Error.
		if (TextUtils.isEmpty(issuer) || privateKey == null || TextUtils.isEmpty(encodedHeader)) {
			throw new Error("Required initialize");
		}

		StringBuilder jwt = new StringBuilder();
		try {
			JSONObject payload = new JSONObject();
			payload.put("iss", issuer);
			// iat is whole seconds, sent as a string: 5500 ms becomes "5".
			payload.put("iat", String.valueOf(System.currentTimeMillis()/1000));
			payload.put("typ", token.getTokenType().getValue());
			// When the access token is null or empty, the access_token claim is left out.
			if (!TextUtils.isEmpty(token.getAccessToken())) { payload.put("access_token", token.getAccessToken()); }
			// A null request becomes an empty object, so the request claim is always present.
			payload.put("request", (request == null ? new JSONObject() : request));

			String encodedPayload = encodeString(payload.toString());

			jwt.append(encodedHeader).append(".").append(encodedPayload);

			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(privateKey);
			// The signature covers exactly the text header.payload, which is all base64url
			// characters.
			signer.update(jwt.toString().getBytes());
			String encodedSignature = encodeBytes(signer.sign());
			jwt.append(".").append(encodedSignature);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "JWT " + jwt.toString();
	}

	private static String encodeString(String payload) {
		return encodeBytes(payload.getBytes());
	}

	private static String encodeBytes(byte[] payload) {
		// The JWT compact form uses unpadded base64url, so line breaks and '=' padding are
		// removed: the byte 'a' encodes to "YQ==" and becomes "YQ".
		return Base64.encodeToString(payload, Base64.URL_SAFE).replaceAll("(\\r?\\n|=)", "");
	}

	private static PrivateKey privateKey;
	private static String issuer;
	private static String encodedHeader;
}
