package com.sybenex.android.mop;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;

import com.sybenex.android.mop.utils.ResourceUtils;
import com.sybenex.android.support.auth.JwtSigner;
import com.sybenex.android.testing.Started;
import com.sybenex.android.testing.Wait;
import com.sybenex.android.testing.WebSignIn;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Shared setup of the platform SDK's tests (and, through Nc2Test, the community SDK's): the stand-in server, the SDK set up as the app does and pointed at it, a host screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static final String APP_ID = "YOUR_APP_ID";
    static final String BUCKET = APP_ID + ".Android";
    /** The app's signing key as the SDKs take it (Base64 PKCS#8 RSA); the stand-in server checks no signatures. */
    public static final String APP_SIGNATURE = appSignature();

    protected StandInServer server;
    protected Activity host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // the device's id, which every device has and Robolectric's has not
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5b4f3c2a1d0e9f87");
        NcMobileSdk.initialize(RuntimeEnvironment.getApplication(), APP_ID, APP_SIGNATURE, "1.0");
        // App started the community SDK with the key's placeholder: its signer gets the key
        JwtSigner.setup(APP_ID, APP_SIGNATURE);
        HashMap<String, String> address = new HashMap<>();
        address.put(NcEnvironment.Key.API_URL, server.url());
        address.put(NcEnvironment.Key.LOGIN_WEB_URL, server.url());
        address.put(NcEnvironment.Key.ACCOUNT_WEB_URL, server.url());
        NcMobileSdk.setAddress(address);
        NcMobileSdk.setConfigurationServerUrl(server.url());
        NcFacebookSdk.initialize();
        NcGoogleSdk.initialize();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String appSignature() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the web sign-in as the app's LoginActivity does; returns the sign-in screen. */
    Activity openSignIn(NcCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("external_login_button_scheme", "ncmop");
        NcAuth.playncLogin(host, callback, params);
        return Started.activity();
    }

    /** Signs in on the web page with a login name. */
    protected NcResult signIn(String loginName) throws Exception {
        Result result = new Result();
        WebSignIn.submit(openSignIn(result), loginName, "password");
        return result.await();
    }

    /** A view of the dialog by the name of its id (as the SDK finds it). */
    static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.getIdResId(dialog.getContext(), id));
    }

    /** A callback whose result a test waits for. */
    static final class Result implements NcCallback {
        private volatile NcResult result;

        @Override
        public void onCompleted(NcResult r) {
            result = r;
        }

        NcResult await() {
            Wait.until(() -> result != null);
            return result;
        }
    }
}
