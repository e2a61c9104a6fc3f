package com.sybenex.nc2sdk.api;

/**
 * Wraps a result; the response counts as successful when the result is present.
 */
public class Nc2Response<T> implements IResponse {
    /**
     * No error detail is kept; a null result alone marks failure.
     */
    public T result;

    public Nc2Response(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "Nc2Response{" +
                "result=" + result +
                '}';
    }

    @Override
    public boolean isSuccess() {
        return this.result != null;
    }
}
