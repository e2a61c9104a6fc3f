/*
 * Receives push messages from Google Cloud Messaging and turns them into system notifications. A
 * message passes on only when its sender matches the configured sender ID and PushManager already
 * holds a device token. generateNcMopNotification copies the bundle fields into an
 * NcMopNotification and wraps the whole bundle in a PendingIntent aimed at NcMopIntentService.
 * sendNcMopNotification then builds and posts the notification, so a tap later hands the same
 * bundle to that service. The SDK application context is set before any of these steps run.
 */
package com.sybenex.android.mop;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

public class NcMopGcmListenerService extends GcmListenerService {

    private static final String TAG = NcMopGcmListenerService.class.getSimpleName();

    /**
     * Mutable holder that generateNcMopNotification fills and sendNcMopNotification reads; it has
     * no logic of its own and is never posted directly.
     */
    public class NcMopNotification {
        public String iconResName;
        public String largeIconResName;
        public String ticker;
        public String title;
        public String message;
        /**
         * Stays false unless the bundle's "foreground" value is exactly "true", so by default a
         * message is shown only while the app is in the background.
         */
        public boolean foreground = false;
        /**
         * Serves both as the PendingIntent request code and as the system notification id;
         * messages with equal ids therefore replace one another.
         */
        public int id;
        public PendingIntent pendingIntent;
        public Uri sound;
    }

    /**
     * Keys read from the incoming message bundle; every value is read with getString, so each must
     * arrive as a string.
     */
    private static final String KEY_FOREGROUND = "foreground";
    private static final String KEY_ICON = "icon";
    private static final String KEY_LARGE_ICON = "large_icon";
    private static final String KEY_TICKER = "ticker";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_NOTIFICATION_ID = "notification_id";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     *                 For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        LogUtils.d(TAG, "onMessageReceived - from : " + from + " / " + bundle);

        NcMobileSdk.setApplicationContext(getApplicationContext());

        // A message that fails validation is dropped without any log or notification.
        if (validateNotification(from, bundle)) {
            NcMopNotification notification = generateNcMopNotification(bundle);
            sendNcMopNotification(notification);
        }
    }

    public boolean validateNotification(String from, Bundle bundle) {
        // TextUtils.equals treats two nulls as equal; the empty-token check means messages that
        // arrive before a device token is stored are ignored.
        return TextUtils.equals(from, ResourceUtils.getGcmSenderId(this))
                && !TextUtils.isEmpty(PushManager.get().getDeviceToken());
    }

    public NcMopNotification generateNcMopNotification(Bundle bundle) {
        NcMopNotification ncMopNotification = null;
        if (bundle != null) {
            ncMopNotification = new NcMopNotification();

            // notification parameters
            try {
                // A missing or non-numeric id makes parseInt throw, and the catch falls back to 0;
                // for example "42" gives 42, while "abc" or null gives 0.
                ncMopNotification.id = Integer.parseInt(bundle.getString(KEY_NOTIFICATION_ID));
            } catch (Exception e) {
                ncMopNotification.id = 0;
            }
            ncMopNotification.iconResName = bundle.getString(KEY_ICON);
            ncMopNotification.largeIconResName = bundle.getString(KEY_LARGE_ICON);
            ncMopNotification.ticker = bundle.getString(KEY_TICKER);
            ncMopNotification.title = bundle.getString(KEY_TITLE);
            ncMopNotification.message = bundle.getString(KEY_MESSAGE);
            // The sound is always the device's default notification tone; the bundle cannot choose
            // another.
            ncMopNotification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The comparison is case-sensitive, so "True" or "1" leave foreground false.
            ncMopNotification.foreground =
                    TextUtils.equals(bundle.getString(KEY_FOREGROUND), "true");

            // generate pending intent after getting the notification id
            Intent intent = new Intent(this, NcMopIntentService.class);
            intent.setAction(NcMopIntentService.ACTION_GCM_RECEIVE);
            // The entire original bundle is attached so NcMopIntentService can later read
            // click_action, push_id and extra_data from it.
            intent.putExtra(NcMopIntentService.BUNDLE_EXTRA_DATA, bundle);
            // Using the notification id as request code keeps PendingIntents for different ids
            // apart; FLAG_UPDATE_CURRENT swaps in the new extras when the id repeats, and
            // FLAG_ONE_SHOT lets the intent fire only once.
            ncMopNotification.pendingIntent = PendingIntent.getService(this, ncMopNotification.id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Returns null when the bundle is null; otherwise every field has been assigned.
        return ncMopNotification;
    }

    /**
     * Posts only when showing is allowed (foreground flag or app in background) and the icon name,
     * title and message are all non-empty. Nothing is posted if the small icon name does not
     * resolve, because the code treats a resource id of 0 as not found.
     */
    public void sendNcMopNotification(NcMopNotification notification) {
        // notify only when allowed in foreground or when the app is in background.
        if ((notification.foreground || Utils.isAppIsInBackground(this))
                && (!TextUtils.isEmpty(notification.iconResName))
                && (!TextUtils.isEmpty(notification.title))
                && (!TextUtils.isEmpty(notification.message))) {

            int id = ResourceUtils.getDrawableResId(this, notification.iconResName);
            if (id != 0) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                // params
                if (!TextUtils.isEmpty(notification.iconResName)) {
                    builder.setSmallIcon(id);
                }
                if (!TextUtils.isEmpty(notification.largeIconResName)) {
                    // The large icon is looked up as a drawable first and then as a mipmap; if
                    // neither yields a non-zero id, no large icon is set.
                    int largeIconResId = ResourceUtils.getDrawableResId(this, notification.largeIconResName);
                    if (largeIconResId == 0) {
                        largeIconResId = ResourceUtils.getMipmapResId(this, notification.largeIconResName);
                    }

                    if (largeIconResId != 0) {
                        Bitmap bitmap = ResourceUtils.getBitmapFromResource(this, largeIconResId);
                        builder.setLargeIcon(bitmap);
                    }
                }
                builder.setTicker(notification.ticker);
                builder.setContentTitle(notification.title);
                if (!TextUtils.isEmpty(notification.message)) {
                    // The message is parsed as HTML, so markup such as <b>text</b> shows as styled
                    // text rather than raw tags.
                    builder.setContentText(Html.fromHtml(notification.message));
                }
                builder.setSound(notification.sound);
                // When notification is selected, invoked NcmopIntentService.
                builder.setContentIntent(notification.pendingIntent);
                // 알림 선택시 자동 제거 여부 설정
                builder.setAutoCancel(true);

                // generate notification after adding notification parameters
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Any notification already showing under this id is cancelled first, then the new
                // one is posted under the same id.
                notificationManager.cancel(notification.id);
                notificationManager.notify(notification.id /* ID of notification */, builder.build());
            }
        }
    }
}
