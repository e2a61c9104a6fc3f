/*
 * Provider that only inflates the comment list item and wraps it in a CommentBrickHolder. parse
 * returns null and equalsType matches no type, so it never turns content into a brick.
 */
package com.sybenex.nc2sdk.community.contents.providers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.htmlparser.jericho.Element;

import com.sybenex.nc2sdk.community.BaseBrickHolder;
import com.sybenex.nc2sdk.community.BrickAdapter;
import com.sybenex.nc2sdk.community.CommentBrickHolder;
import com.sybenex.nc2sdk.community.contents.brick.CommentBrick;
import com.sybenex.nc2sdk.util.RFinder;

public class CommentBrickProvider extends BrickProvider<CommentBrick> {

    @Override
    public CommentBrick parse(Element content) {
        return null;
    }

    @Override
    public boolean equalsType(String type) {
        return false;
    }

    public BaseBrickHolder<CommentBrick> onCreateHolder(ViewGroup parent, BrickAdapter adapter) {
        // The layout is resolved by name via RFinder and inflated unattached to parent.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(RFinder.layout("nc2_list_item_comment"), parent, false);
        return new CommentBrickHolder(inflate, adapter);
    }

}
