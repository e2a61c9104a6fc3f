/*
 * Process-wide singleton created lazily under a class lock, holding one flag that starts false and
 * records whether billing is running; callers set and read it, and nothing here resets it.
 */
package com.sybenex.android.mop.billing;

public class BillingStatus {
    private static BillingStatus mInstance = null;
    private boolean isRunning = false;

    private BillingStatus() {
        isRunning = false;
    };

    public static BillingStatus getInstance() {
        if(mInstance == null) {
            synchronized(BillingStatus.class) {
                if(mInstance == null) {
                    mInstance = new BillingStatus();
                }
            }
        }

        return mInstance;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }
}
