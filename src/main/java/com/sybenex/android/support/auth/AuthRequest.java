/*
 * Holds the token type and the optional access token that JwtSigner puts into a signed payload.
 */
package com.sybenex.android.support.auth;

public class AuthRequest {
	private TokenType tokenType;
	private String accessToken;

	public enum TokenType {
		/**
		 * toString returns the lowercase string value, not the constant name, and that value
		 * becomes the payload's typ claim.
		 */
		APP("app"), USER("user"), SESSION("session");
		private String value;

		TokenType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public AuthRequest(TokenType tokenType, String accessToken) {
		this.tokenType = tokenType;
		this.accessToken = accessToken;
	}

	public TokenType getTokenType() { return tokenType; }

	public String getAccessToken() { return accessToken; }
}
