/*
 * Provider that only builds the view holder for the article title row; parse returns null and
 * equalsType matches no type.
 */
package com.sybenex.nc2sdk.community.contents.providers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.htmlparser.jericho.Element;

import com.sybenex.nc2sdk.community.ArticleTitleBrickHolder;
import com.sybenex.nc2sdk.community.BaseBrickHolder;
import com.sybenex.nc2sdk.community.BrickAdapter;
import com.sybenex.nc2sdk.community.contents.brick.ArticleTitleBrick;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.util.RFinder;

public class ArticleTitleBrickProvider extends BrickProvider<ArticleTitleBrick> {
    @Override
    public ArticleTitleBrick parse(Element content) {
        return null;
    }

    @Override
    public boolean equalsType(String type) {
        return false;
    }

    public BaseBrickHolder<ArticleTitleBrick> onCreateHolder(ViewGroup parent, BrickAdapter adapter) {
        // The layout is found by name through RFinder and inflated without attaching to parent.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(RFinder.layout("nc2_list_item_article_detail_title"), parent, false);
        // The default_background theme request is applied to the fresh view before the holder is
        // built, so the holder receives the themed view.
        Nc2Theme.apply(new ThemeRequest(inflate, "default_background"));
        return new ArticleTitleBrickHolder(inflate, adapter);
    }
}
