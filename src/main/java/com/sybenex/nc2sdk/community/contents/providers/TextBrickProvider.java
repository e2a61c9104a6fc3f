/*
 * Builds a TextBrick from a text-typed element's inner content and creates the TextBrickHolder2
 * for the editor text item.
 */
package com.sybenex.nc2sdk.community.contents.providers;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.htmlparser.jericho.Element;

import com.sybenex.nc2sdk.community.BrickAdapter;
import com.sybenex.nc2sdk.community.TextBrickHolder2;
import com.sybenex.nc2sdk.community.contents.brick.TextBrick;
import com.sybenex.nc2sdk.util.RFinder;

public class TextBrickProvider extends BrickProvider<TextBrick> {

    /**
     * Declares the concrete TextBrickHolder2 return type, so callers of this provider get that
     * holder type without a cast.
     */
    public TextBrickHolder2 onCreateHolder(ViewGroup parent, BrickAdapter adapter) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(RFinder.layout("nc2_list_item_editor_text2"), parent, false);
        return new TextBrickHolder2(inflate, adapter);
    }

    @Override
    public boolean equalsType(String type) {
        return "text".equals(type);
    }

    @Override
    public TextBrick parse(Element content) {
        // The element's content is taken as its source text, so any nested markup stays in the
        // brick's contents.
        String str = content.getContent().toString();
        TextBrick textBrick = null;
        // Empty content gives null instead of a brick.
        if (!TextUtils.isEmpty(str)) {
            textBrick = new TextBrick(str);
        }
        return textBrick;
    }
}
