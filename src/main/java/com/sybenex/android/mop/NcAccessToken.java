/*
 * Pairs a token value with its type. Each Type wraps one AuthRequest.TokenType and reports that
 * type's value as its code.
 */
package com.sybenex.android.mop;

import com.sybenex.android.support.auth.AuthRequest;

/**
 * An access token sent with a request; its type is the JWT "typ" claim.
 */
public class NcAccessToken {

    public enum Type {
        APP(AuthRequest.TokenType.APP), SESSION(AuthRequest.TokenType.SESSION);

        private final AuthRequest.TokenType tokenType;

        Type(AuthRequest.TokenType tokenType) {
            this.tokenType = tokenType;
        }

        /**
         * The string comes from the wrapped AuthRequest.TokenType.
         */
        public String getCode() {
            return tokenType.getValue();
        }
    }

    private Type mType;
    private String mValue;

    public NcAccessToken(Type type, String value) {
        this.mType = type;
        this.mValue = value;
    }

    public Type getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Only the value can change; the type is fixed at construction.
     */
    public void setValue(String value) {
        this.mValue = value;
    }
}
