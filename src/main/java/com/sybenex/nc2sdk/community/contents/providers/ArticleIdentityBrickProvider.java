/*
 * Provider that only creates the view holder for article identity rows. parse always returns null
 * and equalsType always returns false, so no content type selects it.
 */
package com.sybenex.nc2sdk.community.contents.providers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.htmlparser.jericho.Element;

import com.sybenex.nc2sdk.community.ArticleIdentityBrickHolder;
import com.sybenex.nc2sdk.community.BaseBrickHolder;
import com.sybenex.nc2sdk.community.BrickAdapter;
import com.sybenex.nc2sdk.community.contents.brick.ArticleIdentityBrick;
import com.sybenex.nc2sdk.util.RFinder;

public class ArticleIdentityBrickProvider extends BrickProvider<ArticleIdentityBrick> {
    @Override
    public ArticleIdentityBrick parse(Element content) {
        return null;
    }

    @Override
    public boolean equalsType(String type) {
        return false;
    }

    public BaseBrickHolder<ArticleIdentityBrick> onCreateHolder(ViewGroup parent, BrickAdapter adapter) {
        // Looks up the layout id by name through RFinder and inflates it without attaching it to
        // parent, as list item views require.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(RFinder.layout("nc2_list_item_article_detail_identity"), parent, false);
        return new ArticleIdentityBrickHolder(inflate, adapter);
    }
}
