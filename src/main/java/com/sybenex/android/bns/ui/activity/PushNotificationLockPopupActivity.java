/*
 * A push popup that differs from its parent only in setting trackingPage to
 * Page.Push_PushPopupLock in its constructor.
 */
package com.sybenex.android.bns.ui.activity;

import com.sybenex.android.bns.analytics.Page;

public class PushNotificationLockPopupActivity extends PushNotificationPopupActivity {

	public PushNotificationLockPopupActivity() {
        super();

        this.trackingPage = Page.Push_PushPopupLock;
    }
}
