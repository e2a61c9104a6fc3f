/*
 * Turns an image-typed content element into an ImageBrick, using the JSON object returned by
 * BrickParser.getJsonContents. It also inflates the editor image item for display.
 */
package com.sybenex.nc2sdk.community.contents.providers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.a.a.a.LogUtil;

import net.htmlparser.jericho.Element;

import com.sybenex.nc2sdk.community.BaseBrickHolder;
import com.sybenex.nc2sdk.community.BrickAdapter;
import com.sybenex.nc2sdk.community.ImageBrickHolder;
import com.sybenex.nc2sdk.community.contents.BrickParser;
import com.sybenex.nc2sdk.community.contents.brick.ImageBrick;
import com.sybenex.nc2sdk.util.RFinder;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageBrickProvider extends BrickProvider<ImageBrick> {

    @Override
    public ImageBrick parse(Element content) {
        ImageBrick res = null;

        try {
            JSONObject jObj = BrickParser.getJsonContents(content);
            res = new ImageBrick();
            // src is required: getString throws JSONException when it is absent, which lands in
            // the catch and makes parse return null.
            res.setImageUrl(jObj.getString("src"));

            // width and height are optional and stay 0 when missing; for example, JSON with src
            // and width 368 gives width 368 and height 0.
            if (jObj.has("width")) {
                res.width = jObj.getInt("width");
            }

            if (jObj.has("height")) {
                res.height = jObj.getInt("height");
            }
        } catch(JSONException e) {
            LogUtil.log(e);
            // Drops the half-built brick, so a failed parse yields null rather than an incomplete
            // image.
            res = null;
        }

        return res;
    }

    @Override
    public boolean equalsType(String type) {
        // Exact match; a null type returns false because equals is called on the literal.
        return "image".equals(type);
    }

    public BaseBrickHolder<ImageBrick> onCreateHolder(ViewGroup parent, BrickAdapter adapter) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(RFinder.layout("nc2_list_item_editor_image"), parent, false);
        return new ImageBrickHolder(inflate, adapter);
    }
}
