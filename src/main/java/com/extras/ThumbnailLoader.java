package com.extras;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Looks up the stream of a video of the video site by its id, off the main thread, and reports it
 * on the main thread.
 */
public class ThumbnailLoader {
    private static final String VIDEO_INFO_PATH = "/get_video_info?video_id=";

    private final String videoId;

    public interface Callback {
        void onSuccess(Result result);

        void onFailure(Error error);
    }

    /**
     * The video's stream, or none when the site offers no direct stream for it.
     */
    public static class Result {
        private final Uri stream;

        Result(Uri stream) {
            this.stream = stream;
        }

        public Uri getStreamUri() {
            return stream;
        }
    }

    /**
     * The video site's host, or the server of the setting bns.server (the system property the app's
     * hosts go through) when it is set.
     */
    public static String host(String siteHost) {
        return System.getProperty("bns.server", siteHost);
    }

    public ThumbnailLoader(String videoId) {
        this.videoId = videoId;
    }

    public void load(final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String info = fetch(host("https://www.youtube.com") + VIDEO_INFO_PATH + videoId);
                String streams = param(info, "url_encoded_fmt_stream_map");
                String url = streams == null ? null : param(streams.split(",")[0], "url");
                final Result result = new Result(url == null ? null : Uri.parse(url));
                handler.post(() -> callback.onSuccess(result));
            } catch (IOException e) {
                final Error error = new Error(e);
                handler.post(() -> callback.onFailure(error));
            }
        }).start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The decoded value of name in a form-encoded string, or null.
     */
    private static String param(String form, String name) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
