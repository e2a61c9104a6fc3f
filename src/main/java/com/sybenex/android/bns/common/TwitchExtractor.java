/*
 * Turns a Twitch VOD or channel URL into a playlist entry in two blocking HTTP steps. The
 * constructor sorts the URL into a mode and derives key from it. startExtracting then fetches a
 * token and signature as JSON, builds a usher playlist URL from them, downloads that playlist text
 * and cuts out the part after the VIDEO="mobile" marker. The result or the failure goes to the
 * Callback on the calling thread.
 */
package com.sybenex.android.bns.common;

import android.net.Uri;
import android.text.TextUtils;

import com.sybenex.android.bns.App;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitchExtractor {
    /**
     * startExtracting calls at most one of these per call; onSuccess gets the cut playlist text
     * and onError gets a java.lang.Error wrapping the cause.
     */
    public interface Callback {
        void onSuccess(String url);
        void onError(Error error);
    }

    private String key;
    /**
     * 1 for a "/v/" URL, 0 for a channel URL, -1 when neither pattern matched.
     */
    private int mode;

    public TwitchExtractor(final String videoUrl) {
        // mode must be set before extractKey runs, because extractKey branches on it.
        mode = detectMode(videoUrl);
        key = extractKey(videoUrl);
    }

    private int detectMode(String videoUrl) {
        // indexOf > 0 ignores a match at position 0, and "/v/" is tested first, so a URL that
        // contains both "/v/" and "twitch.tv/" gives 1.
        if (videoUrl.indexOf("/v/") > 0) {
            return 1;
        } else if (videoUrl.indexOf("?channel") > 0 || videoUrl.indexOf("twitch.tv/") > 0) {
            return 0;
        } else {
            return -1;
        }
    }

    private String extractKey(String videoUrl) {
        AppLogger.info("TwitchExtractor", "video getKey videoUrl : " + videoUrl);
        String videoId;
        if (mode == 1) {
            // Takes the text between the first and the second "/v/"; a URL ending in "/v/" splits
            // into one element, so index 1 throws from the constructor.
            videoId = videoUrl.split("/v/")[1];
            AppLogger.info("TwitchExtractor", "video getKey videoId : " + videoId);
            if (!TextUtils.isEmpty(videoId)) {
                return videoId;
            }
        } else if (mode == 0) {
            if (videoUrl.indexOf("?channel") > 0) {
                Uri targetUri = Uri.parse(videoUrl);

                String channelName = targetUri.getQueryParameter("channel");

                // Null when the URL has no channel parameter, as with "?channels=x";
                // startExtracting then reports onError.
                return channelName;
            } else if (videoUrl.indexOf("twitch.tv/") > 0) {
                // Keeps everything after "twitch.tv/", including any further path or query, so
                // "twitch.tv/somechannel" gives "somechannel".
                return videoUrl.substring(videoUrl.indexOf("twitch.tv/") + "twitch.tv/".length(), videoUrl.length());
            }
        }

        return "";
    }

    public void startExtracting(final Callback callback) {

        if (TextUtils.isEmpty(key) || mode == -1) {
            callback.onError(new Error(new NullPointerException("video is null")));
            return;
        }

        AppLogger.info("TwitchExtractor", "video startExtracting this.mode : " + mode + " | this.key : " + key);

        String videoStreamUrl = "";

        try {

            OkHttpClient httpClient = new OkHttpClient();

            String accessTokenURL = "";
            String videoURL = "";

            // Past the guard, mode is 0 or 1, so one branch sets accessTokenURL; the VOD key is
            // inserted raw while the channel name is URI-encoded.
            if (mode == 1) {
                accessTokenURL = App.host("https://api.twitch.tv") + "/api/vods/" + this.key + "/access_token";
            } else if (mode == 0) {
                accessTokenURL = App.host("https://api.twitch.tv") + "/api/channels/" + Uri.encode(this.key)  + "/access_token";
            }

            if (TextUtils.isEmpty(accessTokenURL)) {
                return;
            }

            Request accessTokenRequest = new Request.Builder()
                    .addHeader("Client-ID", "YOUR_TWITCH_CLIENT_ID")
                    .addHeader("Accept", "application/vnd.twitchtv.v3+json")
                    .url(accessTokenURL)
                    .build();

            // execute blocks the calling thread and the status code is not checked, so a non-JSON
            // body, or one without token or sig, ends in JSONException and onError.
            Response response = httpClient.newCall(accessTokenRequest).execute();

            String twitchResponse = response.body().string();

            AppLogger.info("TwitchExtractor", "video twitch result : " + twitchResponse);

            JSONObject object = new JSONObject(twitchResponse);
            String token = object.getString("token");
            String sig = object.getString("sig");

            if (mode == 1) {
                videoURL = App.host("https://usher.twitch.tv") + "/vod/" + this.key + "?nauthsig=" + sig + "&nauth=" + token;
            } else if (mode == 0) {
                Random generator = new Random();
                // Gives a seven-digit value from 1000000 to 9999999 for the p parameter.
                int allow_source = generator.nextInt( 9000000 ) + 1000000;
                videoURL = App.host("http://usher.twitch.tv") + "/api/channel/hls/" + Uri.encode(this.key) + ".m3u8?player=twitchweb&token=" + token + "&sig=" + sig + "&allow_audio_only=false&allow_source=true&type=any&p=" + allow_source;
            }

            if (TextUtils.isEmpty(videoURL)) {
                return;
            }

            // The 30-second read timeout applies only to the playlist download; the token request
            // used the client's defaults.
            OkHttpClient.Builder httpClientBuilder = httpClient.newBuilder().readTimeout(30, TimeUnit.SECONDS);

            Request request = new Request.Builder().url(videoURL).build();

            Response responseStream = httpClientBuilder.build().newCall(request).execute();

            videoStreamUrl = responseStream.body().string();

            AppLogger.info("TwitchExtractor", "video twitch videoStreamUrl : " + videoStreamUrl);

            //VIDEO="mobile"
            if (mode == 1) {
                AppLogger.info("TwitchExtractor", "video twitch videoStreamUrl substring : " + videoStreamUrl.indexOf("\"mobile\"") + " | " + videoStreamUrl.indexOf("VIDEO=\"mobile\""));
                // The marker is 14 characters, one more character after it is skipped, and the
                // last character of the body is dropped, so a body ending in the marker, a
                // newline, URL and a newline leaves "URL". With no marker the result is empty.
                videoStreamUrl = videoStreamUrl.indexOf("VIDEO=\"mobile\"") < 0 ? "" : videoStreamUrl.substring(videoStreamUrl.indexOf("VIDEO=\"mobile\"") + "VIDEO=\"mobile\"".length() + 1, videoStreamUrl.length() - 1);
                videoStreamUrl = videoStreamUrl.replace("\n", "");
            } else if (mode == 0) {
                Random generator = new Random();
                AppLogger.info("TwitchExtractor", "video twitch videoStreamUrl substring : " + videoStreamUrl.indexOf("\"mobile\"") + " | " + videoStreamUrl.indexOf("VIDEO=\"mobile\"") + " | " + videoStreamUrl.indexOf("#EXT-X-MEDIA:TYPE=VIDEO,GROUP-ID=\"audio_only\""));
                // Here the cut ends one character before the audio_only media line; if that line
                // is missing, the end index is -2 and substring throws
                // StringIndexOutOfBoundsException, which is caught below.
                videoStreamUrl = videoStreamUrl.indexOf("VIDEO=\"mobile\"") < 0 ? "" : videoStreamUrl.substring(videoStreamUrl.indexOf("VIDEO=\"mobile\"") + "VIDEO=\"mobile\"".length() + 1, videoStreamUrl.indexOf("#EXT-X-MEDIA:TYPE=VIDEO,GROUP-ID=\"audio_only\"") - 1);
                videoStreamUrl = videoStreamUrl.replace("\n", "");
            }

            if (!TextUtils.isEmpty(videoURL)) {
                AppLogger.info("TwitchExtractor", "video twitch videoStreamUrl : " + videoStreamUrl);
            } else {
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.error("TwitchExtractor", "video twitch JSONException : " + e.toString());
            callback.onError(new Error(e));
            return;
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.error("TwitchExtractor", "video twitch IOException : " + e.toString());
            callback.onError(new Error(e));
            return;
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            AppLogger.error("TwitchExtractor", "video twitch StringIndexOutOfBoundsException : " + e.toString());
            callback.onError(new Error(e));
            return;
        }

        // An empty cut, as when the marker was absent, is reported as a generic error.
        if (!TextUtils.isEmpty(videoStreamUrl)) {
            callback.onSuccess(videoStreamUrl);
        } else {
            callback.onError(new Error(new Exception("TwitchExtractor has Exception")));
        }
    }
}
