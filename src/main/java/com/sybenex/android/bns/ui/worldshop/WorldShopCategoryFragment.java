/*
 * Lets the user pick one market category and hands it back to the calling activity. onSetup shows
 * a loading indicator and requests the category list with request code 146. onNetworkResult turns
 * the reply into a flat list of header and leaf rows through buildItems, and shows them in a
 * two-column grid. Leaf clicks keep at most one row selected, tracked in selectedItem, and rewrite
 * categoryId, categoryKey and categoryName. The toolbar's right button then returns those three
 * values with RESULT_OK and finishes the activity.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.CategoryData;

import java.util.ArrayList;
import java.util.List;

public class WorldShopCategoryFragment extends BaseHomeFragment {

    /**
     * Flat list of header and leaf rows built by buildItems. The span lookup and CategoryAdapter
     * read this same list instance, so the position an index refers to is identical in both.
     */
    private List<CategoryItem> items;
    /**
     * The one leaf row currently checked, or null. buildItems sets it for a leaf whose key matches
     * the incoming key, and the leaf click handler replaces or clears it. The toolbar button reads
     * it to decide what to return.
     */
    private CategoryItem selectedItem;

    /**
     * These three fields start from the fragment arguments, change on leaf clicks, and are what
     * the toolbar button puts into the result intent.
     */
    private int categoryId;
    private String categoryKey;
    private String categoryName;

    private int[] contentIdsGroup1 = new int[]{
            R.string.world_shop_category_list_01_contents01,
            R.string.world_shop_category_list_01_contents02,
            R.string.world_shop_category_list_01_contents03,
            R.string.world_shop_category_list_01_contents04,
            R.string.world_shop_category_list_01_contents05,
            R.string.world_shop_category_list_01_contents06,
            R.string.world_shop_category_list_01_contents07};

    private int[] contentIdsGroup2 = new int[]{
            R.string.world_shop_category_list_02_contents01,
            R.string.world_shop_category_list_02_contents02,
            R.string.world_shop_category_list_02_contents03};

    private int[] contentIdsGroup3 = new int[]{
            R.string.world_shop_category_list_03_contents01,
            R.string.world_shop_category_list_03_contents02,
            R.string.world_shop_category_list_03_contents03,
            R.string.world_shop_category_list_03_contents04,
            R.string.world_shop_category_list_03_contents05,
            R.string.world_shop_category_list_03_contents06};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTrackingPage(Page.World_Shop_Category);
        return inflateView(R.layout.fragment_world_shop_category);
    }

    @Override
    public void setupUI() {
        setupActionBar();
        // Missing arguments fall back to 0 and "". The "" default keeps categoryKey non-null,
        // which buildItems needs because it calls categoryKey.equals on every leaf.
        categoryId = getArguments().getInt("category_id", 0);
        categoryKey = getArguments().getString("category_key", "");
        categoryName = getArguments().getString("category_name", "");

        AppLogger.info(tag, "setupUI : " + categoryId + " | " + categoryKey + " | " + categoryName);
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        ToolbarWrapper toolbar = ToolbarWrapper.create(getBaseActivity(), contentView);
        toolbar.setCheckMode();
        toolbar.showTitle(getString(R.string.world_shop_header_btn_01_2));
        // Throttled, so rapid repeated taps on the right button do not each set a result and call
        // finish.
        RxUtils.throttleClicks(toolbar.getRightButton(), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                AppLogger.info(tag, "setTitleNavigationView getRightToolbarBtn : " + categoryId + " | " + categoryKey + " | " + categoryName);

                Intent intent = new Intent();

                // When nothing is selected, the result carries 0 and "" even if the arguments
                // carried a category. This includes the case where the list never loaded, because
                // selectedItem is then still null.
                if (selectedItem == null) {
                    intent.putExtra("category_id", 0);
                    intent.putExtra("category_key", "");
                    intent.putExtra("category_name", "");
                } else {
                    intent.putExtra("category_id", categoryId);
                    intent.putExtra("category_key", categoryKey);
                    intent.putExtra("category_name", categoryName);
                }

                // The result is only ever RESULT_OK. The caller tells "no category" apart from a
                // real one by id 0 and empty strings.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    private void setListData(List<CategoryData.Category> data) {
        RecyclerView categoryList = (RecyclerView) findView(R.id.list);

        // Ids start at 0. buildItems also sets selectedItem as a side effect when a leaf matches
        // categoryKey, so the initial check mark appears without any click.
        items = buildItems(0, data);

        AppLogger.info(tag, "setListData data size : " + items.size());

        // Two spans per row: a leaf takes one span, so two leaves share a row, while a header
        // fills the whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // headers (view type 0) take the full row
                return items.get(i).viewType == 0 ? 2 : 1;

            }
        });

        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(new CategoryAdapter(items));
    }

    @Override
    public void onSetup() {
        // Setup and refresh share one path: show loading, then request the categories. The spinner
        // is dismissed in onNetworkResult.
        onRefresh2();
    }

    @Override
    public void notifyChange() {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();

        showLoading();
        onInitEmpty();

        requestCategories();
    }

    private void onInitEmpty() {

    }

    /**
     * One grid row. viewType 0 is a header and viewType 1 is a selectable leaf. data is the server
     * category it shows.
     */
    public class CategoryItem {

        public List<CategoryItem> children;

        public int viewType;
        public CategoryData.Category data;
        public int itemId;
        public int adapterPosition;
        public boolean selected;
        public boolean showLeftLine;

        public CategoryItem(int id, int type, CategoryData.Category category, boolean selected, boolean showLeftLine) {
            this.itemId = id;
            this.viewType = type;
            this.data = category;
            this.selected = selected;

            // Set to -1 until the row is bound. onBindViewHolder stores the real position here,
            // and the click handler needs it for notifyItemChanged.
            this.adapterPosition = -1;

            // For leaves, buildItems alternates this flag, and it decides which of the two padding
            // views shows in the row.
            this.showLeftLine = showLeftLine;
        }

    }

    /**
     * Flattens the category tree depth-first into rows and assigns ids: a header adds 100 to the
     * running id, and each leaf adds 1. For example, leaf A, then header B with leaves b1 and b2,
     * then header C with leaf c1, starting from 0, gives A=1, B=101, b1=102, b2=103, C=201,
     * c1=202. A header's children are numbered by a recursive call that starts from the header's
     * id, and that call does not move this level's counter.
     */
    private List<CategoryItem> buildItems(int startId, List<CategoryData.Category> decodedList) {
        List<CategoryItem> result = new ArrayList<CategoryItem>();

        int index = startId;
        boolean checked = false;
        for (CategoryData.Category category : decodedList) {

            // A category becomes a header only when its flag is set and its list is non-null and
            // non-empty. Otherwise it is treated as a leaf, even if hasSubCategories is true.
            if (category.hasSubCategories && category.subCategories != null && category.subCategories.size() > 0) {
                index = index + 100; // 카테고리 영역, 헤더
                // Resetting the flag makes the first leaf that follows a header start with
                // showLeftLine false again.
                checked = false;
                result.add(new CategoryItem(index, 0, category, false, false));
                result.addAll(buildItems(index, category.subCategories));
            } else {
                index = index + 1; // 내용 영역
                boolean selected = false;

                // A leaf whose key equals the key passed in starts out selected. If several leaves
                // share it, only the last one stays selected, as selectedItem.
                if (categoryKey.equals(category.category)) {
                    selected = true;
                }


                CategoryItem item = new CategoryItem(index, 1, category, selected, checked);
                result.add(item);

                // Flips the flag, so successive leaves get false, true, false, true. Paired with
                // two columns, this puts the left and right padding on alternate cells.
                checked = !checked ? true : false;


                // Unchecking the previous match keeps at most one row selected when several leaves
                // share the key.
                if (selected) {
                    if (selectedItem != null) {
                        selectedItem.selected = false;
                    }
                    selectedItem = item;
                }
            }
        }
        return result;
    }

    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CategoryItem> items;

        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView headerTitle;
            public ImageView expandToggle;
            public View topPadding;
            public CategoryItem boundItem;

            public HeaderViewHolder(View itemView) {
                super(itemView);

                headerTitle = (TextView) itemView.findViewById(R.id.header_title);
                expandToggle = (ImageView) itemView.findViewById(R.id.btn_expand_toggle);
                topPadding = itemView.findViewById(R.id.categoryTopPadding);
            }
        }

        private class ChildViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView checkIcon;

            public View leftPadding;
            public View rightPadding;

            public ChildViewHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.title);
                checkIcon = (ImageView) itemView.findViewById(R.id.check);

                leftPadding = itemView.findViewById(R.id.categoryLeftPadding);
                rightPadding = itemView.findViewById(R.id.categoryRightPadding);
            }
        }

        public CategoryAdapter(List<CategoryItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The result stays null for any view type other than 0 or 1. getItemViewType returns
            // CategoryItem.viewType, and buildItems only ever sets 0 or 1.
            RecyclerView.ViewHolder returnHolder = null;
            float scale = parent.getContext().getResources().getDisplayMetrics().density;

            // 0: header, 1: content
            switch (viewType) {
                case 0:
                    View v = ((LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.adapter_world_shop_category_header, parent, false);

                    returnHolder = new HeaderViewHolder(v);
                    break;
                case 1:
                    View v2 = ((LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.adapter_world_shop_category_child, parent, false);

                    returnHolder = new ChildViewHolder(v2);

                    break;
            }
            return returnHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final CategoryItem item = items.get(position);

            if (item == null) {
                AppLogger.error(tag, "onBindViewHolder expandableItem is NULL!!!!!");
            } else {

                AppLogger.info(tag, "onBindViewHolder id : " + item.itemId);
                AppLogger.info(tag, "onBindViewHolder item.name : " + item.data.name);

                // The position is recorded on every bind, so the click handlers below can refresh
                // this row and the previously selected row by position.
                item.adapterPosition = position;
                switch (item.viewType) {
                    case 0:
                        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

                        // The first row, always a header when the first category has children,
                        // drops its top spacing. Later headers keep it to separate the groups.
                        if (position == 0) {
                            headerHolder.topPadding.setVisibility(View.GONE);
                        } else {
                            headerHolder.topPadding.setVisibility(View.VISIBLE);
                        }

                        headerHolder.boundItem = item;
                        headerHolder.headerTitle.setText(item.data.name);
                        CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Regular.otf", headerHolder.headerTitle);

                        // The toggle icon depends only on whether children is null. buildItems
                        // never fills children, so here it stays null unless other code sets it.
                        if (item.children == null) {
                            headerHolder.expandToggle.setImageResource(R.drawable.market_up);
                        } else {
                            headerHolder.expandToggle.setImageResource(R.drawable.market_down);
                        }

                        break;
                    case 1:

                        ChildViewHolder childHolder = (ChildViewHolder) holder;
                        // A fresh throttled listener is attached on each bind. It captures the
                        // final item, so a recycled holder acts on the row it was last bound to.
                        RxUtils.throttleClicks(holder.itemView, new RxUtils.ClickAction() {
                            @Override
                            public void onClick() {
                                // Tapping a checked row unchecks it, redraws both it and the
                                // current selectedItem, and then resets the returned fields to 0
                                // and "". The toolbar button will then send the "no category"
                                // result.
                                if (item.selected) {
                                    item.selected = false;
                                    notifyItemChanged(item.adapterPosition);
                                    notifyItemChanged(selectedItem.adapterPosition);

                                    selectedItem = null;
                                    categoryName = "";
                                    categoryKey = "";
                                    categoryId = 0;
                                } else {
                                    // categoryId takes the row's generated itemId, for example 102
                                    // for the first child of the first header in the buildItems
                                    // example, and not a value from the server data.
                                    item.selected = true;
                                    categoryName = item.data.name;
                                    categoryKey = item.data.category;
                                    categoryId = item.itemId;

                                    // Clearing and redrawing the old selection before recording
                                    // the new one keeps at most one check mark visible.
                                    if (selectedItem != null) {
                                        selectedItem.selected = false;
                                        notifyItemChanged(selectedItem.adapterPosition);
                                    }
                                    notifyItemChanged(item.adapterPosition);
                                    selectedItem = item;

                                }

                            }
                        });


                        AppLogger.info(tag, "onBindViewHolder expandableItem.showLeftLine : " + item.showLeftLine);
                        // A row shows exactly one of the two padding views, chosen by the
                        // alternating flag from buildItems.
                        if (item.showLeftLine) {
                            childHolder.rightPadding.setVisibility(View.GONE);
                            childHolder.leftPadding.setVisibility(View.VISIBLE);
                        } else {
                            childHolder.leftPadding.setVisibility(View.GONE);
                            childHolder.rightPadding.setVisibility(View.VISIBLE);
                        }

                        childHolder.leftPadding.invalidate();
                        childHolder.rightPadding.invalidate();

                        childHolder.title.setText(item.data.name);
                        CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", childHolder.title);

                        // The check image follows item.selected. The notifyItemChanged calls in
                        // the click handler rebind the row, which is what updates the icon after a
                        // tap.
                        setCheckIcon(childHolder.checkIcon, item.selected);

                        break;
                }
            }
        }

        private void setCheckIcon(ImageView checkIcon, boolean checked) {
            if (checked) {
                checkIcon.setImageResource(R.drawable.world_shop_check_copy);
            } else {
                checkIcon.setImageResource(R.drawable.world_shop_check);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * The request uses code 146 against the BNS host and asks for the reply as CategoryData.
     * onNetworkResult recognises it by that same code.
     */
    private void requestCategories() {
        String categoryUrl = "/bnsapi/market/categories";
        AppLogger.info(tag, "categoryUrl : " + categoryUrl);

        requestNetworkDefault(new RequestInfo[]{new RequestInfo.Builder()
                .setRequestCode(146)
                .setUrl(categoryUrl).setUseBnsHost(true).putClass(CategoryData.class).build()});
    }

    @Override
    public void onCompletedNetworkRequest(int requestGroupId) {
        super.onCompletedNetworkRequest(requestGroupId);
        AppLogger.info(tag, "onCompletedNetworkRequest requestGroupId : " + requestGroupId);
    }

    @Override
    public void onNetworkResult(BaseResult baseInfo, int requestId, RequestInfo request) {
        super.onNetworkResult(baseInfo, requestId, request);

        AppLogger.info(tag, "onReceivedNetworkResult : " + requestId);

        // The spinner is dismissed before any checks, so it also disappears when the result is
        // null or an error.
        dismissLoading();

        if (baseInfo == null) {
            AppLogger.error(tag, "onReceivedNetworkResult BaseInfo is null requestId : " + requestId);
        } else {
            // 146: category list request
            if (requestId == 146) {
                // On an error only a log entry is written, and the grid is never filled, so the
                // list stays empty.
                if (baseInfo.isError() == false) {
                    AppLogger.info(tag, "onReceivedNetworkResult WORLD_SHOP_CATEGORY_LIST is not error");
                    // The cast relies on request 146 being built with
                    // putClass(CategoryData.class).
                    CategoryData decodedItem = (CategoryData) baseInfo;
                    setListData(decodedItem.getCategoryResult().categories);
                } else {
                    AppLogger.error(tag, "onReceivedNetworkResult WORLD_SHOP_CATEGORY_LIST is error");
                }
            }
        }
    }
}
