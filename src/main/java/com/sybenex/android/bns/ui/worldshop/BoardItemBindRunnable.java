/*
 * Binds one of six fixed board tiles on the community main screen, on the main thread.
 * CommunityMainFragment posts one instance per board, and all of that board's data is captured in
 * final fields. run() looks up the tile view by its index and fills in the background image, the
 * minus marker and the title. It then attaches a throttled click handler. That handler,
 * BoardItemClickListener, reads the same fields back from this object, so one instance carries a
 * tile's data through both binding and navigation.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.url.ImageUtils;
import com.sybenex.android.bns.reactive.RxUtils;

class BoardItemBindRunnable implements Runnable {

    /**
     * Slot index, from 0 to 5. run() uses it to pick the tile id, and the tile view's tag is set
     * to it.
     */
    final int position;
    final String imageUrl;
    final boolean hasMinus;
    final String boardName;
    final String trackerId;
    final String targetUrl;
    final String boardAlias;
    final int categoryId;
    final int saveCategoryId;
    final boolean hasCategories;
    final String categoryName;
    final String categoryValue;
    final CommunityMainFragment fragment;

    BoardItemBindRunnable(CommunityMainFragment fragment,
                          final int index,
                          final String image,
                          final boolean hasMinus,
                          final String boardName,
                          final String trackerId,
                          final String targetUrl,
                          final String alias,
                          final int categoryId,
                          final int saveCategoryId,
                          final boolean hasCategories,
                          final String categoryName,
                          final String categoryValue) {

        this.fragment = fragment;
        this.position = index;
        this.imageUrl = image;
        this.hasMinus = hasMinus;
        this.boardName = boardName;
        this.trackerId = trackerId;
        this.targetUrl = targetUrl;
        this.boardAlias = alias;
        this.categoryId = categoryId;
        this.saveCategoryId = saveCategoryId;
        this.hasCategories = hasCategories;
        this.categoryName = categoryName;
        this.categoryValue = categoryValue;
    }

    @Override
    public void run() {

        // The id array is indexed by position, so position 0 gives communityMainItem01 and
        // position 5 gives communityMainItem06. A position of 6 or more throws
        // ArrayIndexOutOfBoundsException before the null check below.
        View item = fragment.findView((new int[]{R.id.communityMainItem01, R.id.communityMainItem02, R.id.communityMainItem03,
                R.id.communityMainItem04, R.id.communityMainItem05, R.id.communityMainItem06})[position]);
        // When no view is found, the position is logged and nothing on the tile is bound,
        // including the click handler.
        if (item == null) {
            AppLogger.info(fragment.tag, "null and setBoardMainView i : " + position);
            return;
        }

        SimpleDraweeView bg = (SimpleDraweeView) item.findViewById(R.id.communityMainItembg);
        View minus = item.findViewById(R.id.communityMainItemTextMinus);
        TextView title = (TextView) item.findViewById(R.id.communityMainItemText);
        CommonUtils.applyFontWithName(fragment.getContext(), "fonts/NotoSans-Light.otf", new Object[]{title});

        // A null or empty URL leaves the background view with whatever image it already has.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUtils.setImageUrl(bg, imageUrl);
        }

        if (hasMinus) {
            minus.setVisibility(View.VISIBLE);
        } else {
            minus.setVisibility(View.GONE);
        }

        title.setText(boardName);
        // The tag stores the position as an Integer, and BoardItemClickListener.onBoardClicked
        // unboxes it from the view.
        item.setTag(position);

        // Passing this object lets the click handler read trackerId, targetUrl, the alias and the
        // category fields at click time.
        RxUtils.throttleClicks(item, new BoardItemClickListener(this, item));
    }
}
