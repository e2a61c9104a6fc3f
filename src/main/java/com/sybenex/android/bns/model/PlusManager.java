/*
 * Lazily created singleton that keeps the most recently stored PlusResult for later reads.
 * getPlusResult returns null until setPlusResult is called.
 */
package com.sybenex.android.bns.model;

public class PlusManager {
    private static PlusManager instance;

    private PlusResult plusResult;

    private PlusManager() {

    }

    public static PlusManager getInstance() {
        synchronized (PlusManager.class) {
            if(instance == null) {
                instance = new PlusManager();
            }
            return instance;
        }
    }

    public void setPlusResult(PlusResult result) {
        plusResult = result;
    }

    public PlusResult getPlusResult() {
        return plusResult;
    }

}
