/*
 * YouTube video block keyed by a video id. From the id it builds the thumbnail, watch-page and
 * embed addresses, plus a JSON attribute naming the vendor and id for its HTML form.
 */
package com.sybenex.nc2sdk.community.contents.brick;

import android.text.TextUtils;

public class VideoBrick extends Brick {
    private String videoId;

    public VideoBrick() {
    }

    public VideoBrick(boolean isEditMode, String id) {
        super(isEditMode);
        this.videoId = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String id) {
        this.videoId = id;
    }

    public String thumbnailUrl() {
        // The host part comes from ThumbnailLoader.host given the image host; the vi path, the id
        // and 0.jpg are appended after it.
        return com.extras.ThumbnailLoader.host("http://img.youtube.com") + "/vi/" + videoId + "/0.jpg";
    }

    public String videoUrl() {
        return "https://www.youtube.com/watch?v=" + videoId;
    }

    public String json() {
        // The JSON text is built first and then HTML-encoded as a whole, so its quotes become
        // entities inside the surrounding plain quotes.
        return "\"" + TextUtils.htmlEncode("{\"vendor\":\"youtube\", \"video_id\":\"" + videoId + "\"}") + "\"";
    }

    @Override
    public String toHtml() {
        // A null id is written as the text null in the embed src. The iframe fills its container
        // at 100 percent width and height.
        return "<div class=\"fe-video\" data-contents-type=\"video\" data-contents-json=" + json() + "  contenteditable=\"false\">\n" +
                "<div class=\"fe-video-inner\">\n" +
                "<iframe src=\"https://www.youtube.com/embed/" + TextUtils.htmlEncode(videoId == null ? "null" : videoId) + "\" width=\"100%\" height=\"100%\" frameborder=\"0\" allowfullscreen></iframe>\n" +
                "</div>\n" +
                "</div>";
    }

}
