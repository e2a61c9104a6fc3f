package com.sybenex.nc2sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sybenex.android.mop.StandInTest;
import com.sybenex.android.testing.Wait;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2CommunityIndex;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.api.Nc2PrepareResult;
import com.sybenex.nc2sdk.api.Nc2Session;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared setup of the community SDK's tests: the platform signed in against the stand-in server, then the community SDK initialized as a caller does. */
public abstract class Nc2Test extends StandInTest {

    @Before
    public void setUpNc2() throws Exception {
        // the SDK keeps its configuration, menu and session in statics: forget an earlier test's server
        Nc2Config.unPrepare();
        Nc2CommunityIndex.indexCache = null;
        Nc2Session.clear();
        signIn("tester");
        Nc2Sdk.initialize(RuntimeEnvironment.getApplication());
    }

    /** Runs Nc2Sdk.prepare (configuration from the platform SDK's server) and waits for its result. */
    protected static Nc2PrepareResult prepare() {
        AtomicReference<Nc2PrepareResult> result = new AtomicReference<>();
        Nc2Sdk.prepare(response -> result.set(response.result));
        Wait.until(() -> result.get() != null);
        return result.get();
    }

    /** Waits until the requests made so far are answered and their callbacks have run (the SDK runs its requests one at a time, in order). */
    protected static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        Nc2Sdk.post(() -> done.set(true));
        Wait.until(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs an API call and waits for its response. */
    protected static <T> Nc2ApiResponse<T> await(Consumer<Nc2ApiCallback<T>> call) {
        AtomicReference<Nc2ApiResponse<T>> response = new AtomicReference<>();
        call.accept(response::set);
        Wait.until(() -> response.get() != null);
        return response.get();
    }
}
