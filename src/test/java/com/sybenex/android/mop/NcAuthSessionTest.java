package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NcAuthSessionTest {

    @Test
    public void verifySessionWithoutStoredSessionIsInvalidWithoutRequest() {
        NcMobileSdk.initialize(RuntimeEnvironment.getApplication(), "APP_ID", "APP_SIGNATURE", "1.0.0");
        final AtomicReference<NcResult> result = new AtomicReference<>();

        NcAuth.verifySession(new NcCallback() {
            @Override
            public void onCompleted(NcResult r) {
                result.set(r);
            }
        });
        ShadowLooper.idleMainLooper();

        assertNotNull(result.get());
        assertEquals(NcError.Error.INVALID_SESSION.getErrorCode(), result.get().getError().optInt("error"));
    }
}
