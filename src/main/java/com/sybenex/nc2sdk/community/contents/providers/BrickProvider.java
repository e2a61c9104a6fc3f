package com.sybenex.nc2sdk.community.contents.providers;

import android.view.ViewGroup;

import com.sybenex.nc2sdk.community.BaseBrickHolder;
import com.sybenex.nc2sdk.community.BrickAdapter;
import com.sybenex.nc2sdk.community.contents.brick.Brick;

import net.htmlparser.jericho.Element;

/**
 * One kind of brick: reads it from its element of an article's HTML and makes its holder.
 */
public abstract class BrickProvider<T extends Brick> {
    public abstract T parse(Element content);

    public abstract boolean equalsType(String type);

    public abstract BaseBrickHolder<T> onCreateHolder(ViewGroup parent, BrickAdapter adapter);
}
