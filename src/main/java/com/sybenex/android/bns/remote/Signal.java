/*
 * Pairs a RemoteCommand with a map of string parameters, posts such signals on RxBus, and opens
 * links either as screens or as signals. send accepts a Signal, a RemoteCommand, an Intent or a
 * link string. Any input that is not already a Signal is resolved through
 * RemoteCommand.fromIntent, and a Signal is posted only when a command is found. Parameters come
 * from the link's query through CommonUtils.parseQueryToMap: the raw encoded query for
 * WEB_REQUEST_POPUP, the decoded query otherwise. openUrlForResult sends http and file links to
 * HomeDetailActivity, and bns or noob links to a fragment class looked up from host plus path.
 */
package com.sybenex.android.bns.remote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sybenex.android.bns.base.BaseActivity;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.reactive.RxBus;
import com.sybenex.android.bns.logic.Launcher;
import com.sybenex.android.bns.ui.activity.HomeDetailActivity;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.bns.ui.worldshop.HomeDetailFragment;
import com.sybenex.android.bns.url.BnsUtils;

import java.util.HashMap;
import java.util.Map;

public class Signal {
    private String key;
    private Object object;
    private RemoteCommand remoteCommand;
    /**
     * Starts empty. setIntent and setQuery replace this map rather than merging into it, so call
     * put after them or its entries are lost.
     */
    private Map<String, String> params = new HashMap<>();

    private Signal(RemoteCommand remoteCommand) {
        this.remoteCommand = remoteCommand;
    }

    public static Signal of(RemoteCommand remoteCommand) {
        return new Signal(remoteCommand);
    }

    /**
     * A null uri, or one with an unknown host, still yields a Signal, but its command is null.
     */
    public static Signal fromUri(Uri uri) {
        RemoteCommand remoteCommand = RemoteCommand.fromIntent(new Intent().setData(uri));
        Signal signal = Signal.of(remoteCommand);
        if (uri != null && uri.getQuery() != null) {
            // For WEB_REQUEST_POPUP the encoded query is parsed instead of the decoded one, so
            // percent-escapes in its values reach parseQueryToMap unchanged.
            if (remoteCommand == RemoteCommand.WEB_REQUEST_POPUP) {
                signal.setQuery(uri.getEncodedQuery());
            } else {
                signal.setQuery(uri.getQuery());
            }
        }
        return signal;
    }

    public static boolean isHttpUrl(String url) {
        return (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("file")));
    }

    public static boolean isBnsUrl(String url) {
        return (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("bns") || url.toLowerCase().startsWith("noob")));
    }

    public static void openUrlOrIntent(Context context, String url) {
        if(context == null || TextUtils.isEmpty(url)) {
            return;
        }
        url = BnsUtils.changeLinkScheme(url);
        Uri uri = Uri.parse(url);
        // When this branch is taken, context must be a BaseHomeActivity, or the cast below throws
        // ClassCastException.
        if (BnsUtils.isBusOrPopupSignal(context, uri)) {
            ((BaseHomeActivity) context).handleSignal(fromUri(uri));
        } else {
            // The intent has data but no action or component. startActivity throws
            // ActivityNotFoundException if no activity resolves it.
            Intent intent = new Intent();
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    public static void openUrl(Context context, String url) {
        // Request code 0 always takes the plain start path, because startForResult is used only
        // for codes above zero.
        openUrlForResult(context, url, 0);
    }

    public static void openUrlForResult(Context context, String url, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            AppLogger.error("Signal", "goWebPopup url is empty!!! Do not open web url popup!!!");
            return;
        }
        if(isHttpUrl(url)) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            // A result is delivered only when context is a BaseActivity and requestCode is
            // positive; any other context is started without one.
            if(context instanceof BaseActivity && requestCode > 0) {
                Launcher.startForResult((BaseActivity)context, HomeDetailActivity.class, HomeDetailFragment.class, intent, requestCode);
            } else {
                Launcher.start(context, HomeDetailActivity.class, HomeDetailFragment.class, intent);
            }
        } else if(isBnsUrl(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            String config = path != null ? host + path : host;
            Class clazz = BnsUtils.getActivityClass(config);
            if (clazz != null) {
                Intent intent = CommonUtils.uriToIntent(uri);
                if (context instanceof BaseActivity && requestCode > 0) {
                    Launcher.startForResult((BaseActivity) context, SingleFragmentActivity.class, clazz, intent, requestCode);
                } else {
                    Launcher.start(context, SingleFragmentActivity.class, clazz, intent);
                }
            } else {
                // With no fragment class, the link goes through openUrlOrIntent. There it is
                // routed as a bus or popup signal or started as a plain intent. A URL that is
                // neither http/file nor bns/noob does nothing at all.
                Signal.openUrlOrIntent(context, url);
            }
        }
    }

    public static void sendCommand(RemoteCommand remoteCommand, String params) {
        StringBuilder sb = new StringBuilder("noob://").append(remoteCommand.getHost());
        if (params != null) {
            sb.append("?").append(params);
        }
        AppLogger.info("Signal", "sendRxBusFromUri text : " + sb.toString());
        send(sb.toString());
    }
    public static void send(Object object ){
        AppLogger.info("Signal", "sendRxBusFromUri sendRxBusFromUri");


        // A null object, and any type other than the four handled below, is dropped without
        // posting.
        if (object == null) {
            return;
        }

        String text = null;
        Intent intent = null;
        if (object instanceof Signal) {
            RxBus.getInstance().post(object);
            return;
        } else if (object instanceof RemoteCommand) {
            sendCommand((RemoteCommand) object, null);
            return;
        } else if (object instanceof Intent) {
            intent = (Intent) object;
        } else if (object instanceof String) {
            intent = new Intent();
            // Any string starting with http skips host lookup and becomes a WEB_REQUEST_POPUP
            // signal with cmd=open and url set to that string.
            if (((String) object).startsWith("http")) {
                Signal signal = Signal.of(RemoteCommand.WEB_REQUEST_POPUP);
                signal.put("cmd", "open");
                signal.put("url", (String) object);
                RxBus.getInstance().post(signal);
                return;
            }
            // The rewritten text is kept so it can be stored on the resolved command below.
            text = BnsUtils.changeLinkScheme((String) object);
            Uri uri = Uri.parse(text);
            intent.setData(uri);
        } else {
            return;
        }

        // If no command matches, nothing is posted.
        RemoteCommand remoteCommand = RemoteCommand.fromIntent(intent);
        if (remoteCommand != null) {
            if (text != null) {
                // Only string input sets the uri. Because it is stored on the shared enum
                // constant, it persists for later users of that constant.
                remoteCommand.setUri(Uri.parse(text));
            }
            Signal signal = Signal.of(remoteCommand);
            signal.setIntent(intent);
            RxBus.getInstance().post(signal);
        }
    }

    /**
     * Replaces params with the parsed query, encoded for WEB_REQUEST_POPUP and decoded otherwise.
     * It does nothing when intent or its data is null.
     */
    public void setIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            if (remoteCommand == RemoteCommand.WEB_REQUEST_POPUP) {
                params = CommonUtils.parseQueryToMap(intent.getData().getEncodedQuery());
            } else {
                params = CommonUtils.parseQueryToMap(intent.getData().getQuery());
            }
        }
    }

    /**
     * A null or empty query leaves the current params unchanged.
     */
    public void setQuery(String query) {
        if (!TextUtils.isEmpty(query)) {
            params = CommonUtils.parseQueryToMap(query);
        }
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public RemoteCommand getRemoteCommand() {
        return remoteCommand;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * Separates an absent key from one stored with a null value, which put and the backing HashMap
     * allow; getParam returns null in both cases.
     */
    public boolean hasParam(String key) {
        return params.containsKey(key);
    }

    @Override
    public String toString() {
        return "Signal{" +
                "key='" + key + '\'' +
                ", object=" + object +
                ", remoteCommand=" + remoteCommand +
                ", params=" + params +
                '}';
    }

    /**
     * Goes through send's string branch, so the link is rewritten and resolved by host like any
     * other link rather than being posted as REFRESH directly.
     */
    public static void sendRefresh() {
        String signal = "noob://refresh";
        Signal.send(signal);
    }
}
