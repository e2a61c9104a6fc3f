package com.sybenex.android.mop;

import com.sybenex.android.mop.utils.LogUtils;

import java.util.Map;

/**
 * Push API of the game platform service: registers the device for push messages and sends push messages.
 */
public class NcPush {
    /**
     * Tag used for every log line written by this class.
     */
    private static final String TAG = NcPush.class.getSimpleName();

    /**
     * registers this device to push server.
     * <p/>
     * NcPush과 관련된 부분은 registerDeviceToken 함수로 통합됨.
     *
     * @param callback Callback/event when a result of this request comes back.
     * @see #registerDeviceToken(java.util.Map, NcCallback)
     */
    @Deprecated
    public static void registerDevice(NcCallback callback) {
        LogUtils.d(TAG, "registerDevice");
        // Same manager call as registerDeviceToken, but with no options and the code
        // PUSH_REGISTER_DEVICE instead of PUSH_REGISTER_DEVICE_TOKEN.
        PushManager.get().registerDeviceToken(null, Constants.PUSH_REGISTER_DEVICE, callback);
    }

    /**
     * unregisters this device to push server.( no receive push after unregistering it)
     * {@link #unregisterDeviceToken(NcCallback)}
     * NcPush와 관련된 부분은 unregisterDeviceToken 함수로 통합됨.
     *
     * @param callback Callback/event when a result of this request comes back.
     */
    @Deprecated
    public static void unregisterDevice(NcCallback callback) {
        LogUtils.d(TAG, "unregisterDevice");
        // Identical to unregisterDeviceToken; the two entry points behave the same.
        PushManager.get().unregisterDeviceToken(callback);
    }

    /**
     * gets this device's Push Device Token.
     *
     * @return Device's Push Device Token.
     */
    public static String getDeviceToken() {
        // The logged token and the returned token come from two separate reads of PushManager.
        LogUtils.d(TAG, "getDeviceToken[deviceToken=%s]", PushManager.get().getDeviceToken());
        return PushManager.get().getDeviceToken();
    }

    /**
     * check device whether it was registered to push server or not.
     *
     * @return A boolean value.
     */
    @Deprecated
    public static boolean isRegisteredDevice() {
        // As in getDeviceToken, the logged flag and the returned flag are read separately.
        LogUtils.d(TAG, "isRegisteredDevice[isRegistered=%s]", PushManager.get().isRegisteredDevice());
        return PushManager.get().isRegisteredDevice();
    }

    /**
     * registers the device token of this device with the given options.
     *
     * @param options  registration options.
     * @param callback The NcCallback interface that is used to implement callback method.
     */
    public static void registerDeviceToken(Map<String, Object> options, NcCallback callback) {
        LogUtils.d(TAG, "registerDeviceToken[options=%s]", options);
        // Options are forwarded as given, with no check here, so a null map reaches PushManager
        // unchanged.
        PushManager.get().registerDeviceToken(options, Constants.PUSH_REGISTER_DEVICE_TOKEN, callback);
    }

    /**
     * It restrict this device to receive push messages.
     *
     * @param callback The NcCallback interface that is used to implement callback method.
     */
    public static void unregisterDeviceToken(NcCallback callback) {
        LogUtils.d(TAG, "unregisterDeviceToken");
        PushManager.get().unregisterDeviceToken(callback);
    }

    /**
     * It gets information about registered push in this device.
     *
     * @param callback The NcCallback interface that is used to implement callback method.
     */
    public static void getDeviceTokenInfo(NcCallback callback) {
        LogUtils.d(TAG, "getDeviceTokenInfo");
        PushManager.get().getDeviceTokenInfo(callback);
    }

    /**
     * updates the push options of the registered device token.
     *
     * @param options  options to update.
     * @param callback The NcCallback interface that is used to implement callback method.
     */
    public static void updateDeviceTokenOptions(Map<String, Object> options, NcCallback callback) {
        LogUtils.d(TAG, "updateDeviceTokenOptions[options=%s]", options);
        PushManager.get().updateDeviceTokenOptions(options, callback);
    }


    /**
     * sends push message to a game.
     *
     * @param senderInfo information of the sender.
     * @param payload    message of push.
     */
    public static void sendPushMessage(String senderInfo, String payload) {
        // Goes to the two-argument manager overload, not through the private three-argument method
        // below, and writes no log line.
        PushManager.get().sendPushMessage(senderInfo, payload);
    }

    /**
     * sends push message to a game.
     *
     * @param senderInfo              information of the sender.
     * @param payload                 message of push.
     * @param startImmediatelyIfOnGme flag passed on to the push manager.
     */
    private static void sendPushMessage(String senderInfo, String payload, Boolean startImmediatelyIfOnGme) {
        // The flag is a boxed Boolean, so null is passed on as is rather than defaulting to false.
        PushManager.get().sendPushMessage(senderInfo, payload, startImmediatelyIfOnGme);
    }
}
