/*
 * Image block holding a URL, a pixel size and a click listener. It serializes to a div around an
 * img tag, and the div's JSON attribute records src, width and height.
 */
package com.sybenex.nc2sdk.community.contents.brick;

import android.text.TextUtils;
import android.view.View;

public class ImageBrick extends Brick {
    public String imageUrl;
    public View.OnClickListener onClickListener;
    public int width;
    public int height;

    public ImageBrick() {
    }

    public ImageBrick(String url) {
        this.imageUrl = url;
    }

    public ImageBrick(boolean isEditMode, String url, int width, int height) {
        super(isEditMode);
        this.imageUrl = url;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Replaces every occurrence of download in the URL, so a path segment /download/x becomes
     * /download_thumblarge/x. imageUrl must be non-null here.
     */
    public String getImageLargeThumbnailUrl() {
        return imageUrl.replaceAll("download", "download_thumblarge");
    }

    @Override
    public String toHtml() {
        return "<div data-contents-type=\"image\" data-contents-json=" + json() + " contenteditable=\"false\">\n" +
                "<img class=\"fe-image\" src=\"" + TextUtils.htmlEncode(imageUrl == null ? "null" : imageUrl) + "\" alt=\"\">\n" +
                "</div>";
    }

    public ImageBrick setImageUrl(String url)    {
        this.imageUrl = url;
        return this;
    }

    /**
     * Encodes the whole JSON text at once. With width 368 and height 207, every quote becomes an
     * &quot; entity, and the result is wrapped in plain quotes to serve as an attribute value.
     */
    public String json() {
//        { "src": "url...", "width": 368, "height": 207}
        return "\"" + TextUtils.htmlEncode("{\"src\":\"" + imageUrl + "\", \"width\":" + width + ", \"height\":" + height + "}") + "\"";
    }

    @Override
    public String toString() {
        return "ImageBrick{" +
                "imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
