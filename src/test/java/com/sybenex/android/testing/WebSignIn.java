package com.sybenex.android.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The WebView's part of a web sign-in under Robolectric, where WebViews load no pages: fetches the
 * page the screen's WebView was given, submits its form or taps its links, and hands where the page
 * goes to the screen's own WebViewClient, as the WebView would.
 */
public final class WebSignIn {
    private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"");
    private static final Pattern INPUT = Pattern.compile("<input([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private WebSignIn() {}

    /** Loads the page the screen's WebView was given. Returns it, or null when it went on to the client (a redirect). */
    public static String load(Activity screen) throws IOException {
        WebView view = webView(screen);
        String url = shadowOf(view).getLastLoadedUrl();
        assertNotNull("the WebView was given no page", url);
        return answer(screen, open(view, url));
    }

    /** Loads the page, fills its form's text and password fields and submits it. Returns the page answered (e.g. with its error), or null when it went on to the client. */
    public static String submit(Activity screen, String loginName, String password) throws IOException {
        String page = load(screen);
        assertNotNull("the page redirected before its form", page);
        WebView view = webView(screen);
        Matcher form = FORM.matcher(page);
        assertTrue("no form on the page", form.find());
        StringBuilder body = new StringBuilder();
        for (Matcher input = INPUT.matcher(page); input.find(); ) {
            String type = attribute(input.group(1), "type");
            String value = "text".equals(type) ? loginName : "password".equals(type) ? password : attribute(input.group(1), "value");
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(attribute(input.group(1), "name"), "UTF-8"))
                    .append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        }
        HttpURLConnection connection = open(view, new URL(new URL(shadowOf(view).getLastLoadedUrl()), unescape(form.group(1))).toString());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return answer(screen, connection);
    }

    /** Taps the page's link to the href: the WebView gives it to its client. */
    public static void tap(Activity screen, String href) throws IOException {
        String page = load(screen);
        assertTrue("no link to " + href, page != null && page.contains("href=\"" + href + "\""));
        WebView view = webView(screen);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href);
    }

    private static HttpURLConnection open(WebView view, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("User-Agent", view.getSettings().getUserAgentString());
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    /** A page is returned; a redirect goes to the client, which loads an http(s) one into the WebView again. */
    private static String answer(Activity screen, HttpURLConnection connection) throws IOException {
        WebView view = webView(screen);
        int status = connection.getResponseCode();
        if (status / 100 == 3) {
            String location = connection.getHeaderField("Location");
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, location);
            return location.startsWith("http") ? load(screen) : null;
        }
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static WebView webView(Activity screen) {
        WebView view = find(screen.getWindow().getDecorView());
        assertNotNull("no WebView on the screen", view);
        return view;
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String attribute(String attributes, String name) {
        for (Matcher m = ATTRIBUTE.matcher(attributes); m.find(); ) {
            if (m.group(1).equals(name)) {
                return unescape(m.group(2));
            }
        }
        return null;
    }

    private static String unescape(String text) {
        return text.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
