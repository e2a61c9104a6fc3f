/*
 * Turns a video-typed content element into a VideoBrick holding the video_id from its JSON
 * contents. It also creates the holder for the editor video item.
 */
package com.sybenex.nc2sdk.community.contents.providers;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.a.a.a.LogUtil;

import net.htmlparser.jericho.Element;

import com.sybenex.nc2sdk.community.BaseBrickHolder;
import com.sybenex.nc2sdk.community.BrickAdapter;
import com.sybenex.nc2sdk.community.VideoBrickHolder;
import com.sybenex.nc2sdk.community.contents.BrickParser;
import com.sybenex.nc2sdk.community.contents.brick.VideoBrick;
import com.sybenex.nc2sdk.util.RFinder;

import org.json.JSONException;

public class VideoBrickProvider extends BrickProvider<VideoBrick> {

    @Override
    public VideoBrick parse(Element content) {
        VideoBrick res = null;

        try {
            res = new VideoBrick();
            // getString throws JSONException when video_id is missing; the catch then discards the
            // brick and parse returns null.
            res.setVideoId(BrickParser.getJsonContents(content).getString("video_id"));
        } catch(JSONException e) {
            LogUtil.log(e);
            res = null;
        }

        return res;
    }

    public boolean equalsType(String type) {
        // Null or empty types are rejected first, so startsWith is never called on null.
        if (TextUtils.isEmpty(type)) return false;
        // Prefix match: video, and any longer type beginning with video, both select this
        // provider.
        return type.startsWith("video");
    }

    public BaseBrickHolder<VideoBrick> onCreateHolder(ViewGroup parent, BrickAdapter adapter) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(RFinder.layout("nc2_list_item_editor_video"), parent, false);
        return new VideoBrickHolder(inflate, adapter);
    }
}
