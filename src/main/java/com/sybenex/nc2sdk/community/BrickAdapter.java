/*
 * Adapter for the list of bricks (text, image, video, comment, article title and identity) that
 * make up an article view or the editor. Its constructor registers a provider for each brick class
 * with BrickProviderManager, and onCreateViewHolder uses those providers to map view types to
 * holder factories. In edit mode, each add or remove runs trimBrick, which keeps a text row at the
 * end and merges adjacent text rows; outside edit mode, adds and index removals are reported one
 * row at a time. isNoMore decides whether the last comment row shows a loading spinner.
 */
package com.sybenex.nc2sdk.community;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.extras.widget.adapter.RowAdapter;
import com.extras.widget.adapter.RowViewHolder;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk.community.contents.brick.ArticleIdentityBrick;
import com.sybenex.nc2sdk.community.contents.brick.ArticleTitleBrick;
import com.sybenex.nc2sdk.community.contents.brick.Brick;
import com.sybenex.nc2sdk.community.contents.brick.CommentBrick;
import com.sybenex.nc2sdk.community.contents.brick.ImageBrick;
import com.sybenex.nc2sdk.community.contents.brick.TextBrick;
import com.sybenex.nc2sdk.community.contents.brick.VideoBrick;
import com.sybenex.nc2sdk.community.contents.providers.ArticleIdentityBrickProvider;
import com.sybenex.nc2sdk.community.contents.providers.ArticleTitleBrickProvider;
import com.sybenex.nc2sdk.community.contents.providers.BrickProviderManager;
import com.sybenex.nc2sdk.community.contents.providers.CommentBrickProvider;
import com.sybenex.nc2sdk.community.contents.providers.ImageBrickProvider;
import com.sybenex.nc2sdk.community.contents.providers.TextBrickProvider;
import com.sybenex.nc2sdk.community.contents.providers.VideoBrickProvider;
import com.sybenex.nc2sdk.editor.ItemTouchHelperAdapter;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrickAdapter extends RowAdapter<Brick> implements ItemTouchHelperAdapter {
    private static final String TAG = "BrickAdapter";

    /**
     * Starts as true, so no spinner shows until setNoMore(false) is called. Setting it redraws
     * every row.
     */
    private boolean isNoMore;
    private boolean isEditMode;
    /**
     * Counts image rows added and removed through this adapter. getAttachedImageCount recounts
     * from the rows instead of reading this value.
     */
    private int attachedImageCount;
    private Nc2View nc2View;
    private ViewGroup contentsView;

    public boolean isNoMore() {
        return isNoMore;
    }

    public void setNoMore(boolean noMore) {
        isNoMore = noMore;

        notifyDataSetChanged();
    }

    public BrickAdapter() {
        this.isEditMode = false;
        this.attachedImageCount = 0;
        this.isNoMore = true;

        BrickProviderManager.register(TextBrick.class, new TextBrickProvider());
        BrickProviderManager.register(VideoBrick.class, new VideoBrickProvider());
        BrickProviderManager.register(ImageBrick.class, new ImageBrickProvider());
        BrickProviderManager.register(CommentBrick.class, new CommentBrickProvider());
        BrickProviderManager.register(ArticleTitleBrick.class, new ArticleTitleBrickProvider());
        BrickProviderManager.register(ArticleIdentityBrick.class, new ArticleIdentityBrickProvider());
    }

    /**
     * Chains to the default constructor so that the providers are registered before the mode is
     * set.
     */
    public BrickAdapter(boolean editMode) {
        this();
        this.isEditMode = editMode;
    }

    public void setCurrentNc2View(Nc2View nc2View) {
        this.nc2View = nc2View;
    }

    public Nc2View getCurrentNc2View() {
        return nc2View;
    }

    public void setContentsView(ViewGroup contentsView) {
        this.contentsView = contentsView;
    }

    public ViewGroup getContentsView() {
        return contentsView;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BrickProviderManager.get(viewType).onCreateHolder(parent, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Requests focus for the contents view, when one is set, before each bind.
        if (contentsView != null) {
            contentsView.requestFocus();
        }

        super.onBindViewHolder(holder, position);

        if (holder instanceof CommentBrickHolder) {
            CommentBrickHolder commentBrickHolder = (CommentBrickHolder) holder;
            // Only the last row shows the spinner, and only while more items may load. For
            // example, with 5 rows and isNoMore false, position 4 shows it and positions 0 to 3
            // hide it.
            if (position == getItemCount() - 1 && !isNoMore) {
                commentBrickHolder.progress.setVisibility(View.VISIBLE);
            } else {
                commentBrickHolder.progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two rows in the backing list and reports the move so that the list animates
        // it.
        Collections.swap(getRows(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    @Override
    public void addRow(Row<? extends Brick> row) {
        // The default add trims in edit mode and otherwise only reports the insert.
        addRow(isEditMode(), row);
    }

    public void addRow(boolean trimBrick, Row<? extends Brick> row) {
        super.addRow(row);

        if (row.getData() instanceof ImageBrick) {
            attachedImageCount++;
        }

        if (trimBrick) {
            trimBrick();
        } else {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public void remove(int position) {
        // The type is read before the removal, because the row is gone afterwards.
        boolean removedImage = getItem(position) instanceof ImageBrick;
        super.remove(position);

        if (removedImage) {
            attachedImageCount--;
        }

        if (isEditMode()) {
            trimBrick();
        } else {
            notifyItemRemoved(position);
        }
    }

    @Override
    public void remove(Row<?> row) {
        super.remove(row);

        if (row.getData() instanceof ImageBrick) {
            attachedImageCount--;
        }

        if (isEditMode()) {
            trimBrick();
        }
    }

    /**
     * Makes sure the last row is a text brick and merges consecutive text bricks into one.
     */
    @SuppressWarnings("unchecked")
    public boolean trimBrick() {
        // rootRows is the live row list, and rootClone is a snapshot taken before any trailing
        // text row is added. The loop walks the original rows while removing from the live list.
        // The method expects at least one row.
        List<Row> rootRows = (List) getRows();
        List<Row> rootClone = new ArrayList<>(getRows());

        boolean addedLastLine = false;
        // A non-text last row gets a new TextBrick(true) appended after it. The return value is
        // true only in this case.
        if (!(rootRows.get(rootRows.size() - 1).getData() instanceof TextBrick)) {
            Row row = Row.create(new TextBrick(true), BrickProviderManager.getType(TextBrick.class));
            rootRows.add(row);

            notifyDataSetChanged();
            addedLastLine = true;
        }

        // idx tracks the current row's position in the live list and drops by one after each
        // removal. For example, [text a, text b, image] first becomes [a, b, image, new text];
        // then b merges into a as a<br>b and is removed, leaving [a<br>b, image, new text].
        int idx = 0;
        boolean before = false;

        for (Row row : rootClone) {
            Brick brick = (Brick) row.getData();
            if (brick instanceof TextBrick) {
                if (before) {
                    TextBrick previousText = (TextBrick) rootRows.get(idx - 1).getData();
                    // Contents equal to the nc2_contents string with its quotes stripped are not
                    // appended, but the row is still removed.
                    if (!TextUtils.equals(((TextBrick) brick).getContents(), Nc2Sdk.getApp().getString(RFinder.string("nc2_contents")).replace("\"", ""))) {
                        previousText.setContents(previousText.getContents() + "<br>" + ((TextBrick) brick).getContents());
                    }

                    getRows().remove(row);
                    idx--;
                    notifyDataSetChanged();
                }


                before = true;
            } else {
                before = false;
            }
            idx++;
        }

        return addedLastLine;
    }

    @SuppressWarnings("unchecked")
    public synchronized int getAttachedImageCount() {
        int count = 0;

        List<Row> rows = (List) getRows();
        for (Row row : rows) {
            if (row.getData() instanceof ImageBrick) {
                count++;
            }
        }

        return count;
    }
}
