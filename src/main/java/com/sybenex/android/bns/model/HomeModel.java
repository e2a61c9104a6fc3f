/*
 * Builds the home screen's grouped item lists from a response loaded through loadJsonWithCache.
 * runParsing walks result.home_contents: each entry becomes a HomeGroup, and each element of its
 * group_contents becomes a HomeItem with a HomeTracker and the default view type. getHomeGroups
 * returns the same list instance each time, refilled in place on each parse, so callers holding it
 * see later parses. HomeItem.toTrackingEvent turns an item into a CachedRecord.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.article.CachedRecord;
import com.sybenex.android.bns.common.constants.UiConstants;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.sybenex.android.bns.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel extends BaseResult {
    private List<HomeGroup> homeGroups;

    @Override
    public void runParsing(NcJSONObject jso) {
        super.runParsing(jso);
        // loadJsonWithCache gets the raw response and the key "50001". A null result leaves
        // homeGroups as any earlier parse left it.
        NcJSONObject OResult = loadJsonWithCache(jso, "50001");
        if (OResult == null) {
            AppLogger.error(tag, "Gaia Cache Error!!");
            return;
        }
        try {
            // The list is cleared rather than replaced, so a reference obtained earlier from
            // getHomeGroups stays live.
            if (homeGroups == null) {
                homeGroups = new ArrayList<HomeGroup>();
            } else {
                homeGroups.clear();
            }

            // A missing result throws JSONException and ends parsing with an empty list.
            // home_contents is fetched with optJSONArray, which yields null instead of throwing
            // when the key is absent.
            List<JSONObject> homeContents = JsonUtils.toJsonObjectList(NcJSONObject.toNcJsonObject(OResult.getJSONObject("result")).optJSONArray("home_contents")); //Json Result
            for (JSONObject content : homeContents) {
                HomeGroup homeGroup = new HomeGroup();
                // group_id comes as text and is converted with Integer.valueOf, e.g. "3" gives 3.
                homeGroup.groupId = Integer.valueOf(content.getString("group_id"));
                homeGroup.groupText = content.getString("group_text");
                if (homeGroup.contents == null) {
                    homeGroup.contents = new ArrayList<HomeItem>();
                } else {
                    homeGroup.contents.clear();
                }
                List<JSONObject> groupContents = JsonUtils.toJsonObjectList(content.optJSONArray("group_contents")); //Json Result
                // sub_title, style, action_uri, thumb, title, other, id and tracker.action/label
                // are all required. A missing one throws JSONException, which abandons the current
                // group, since it is added only after its loop, and every later group. Groups
                // added earlier remain.
                for (JSONObject group : groupContents) {
                    HomeItem item = new HomeItem();
                    item.tracker = new HomeTracker();
                    item.subTitle = group.getString("sub_title");
                    item.style = group.getString("style");
                    item.actionUri = group.getString("action_uri");
                    item.thumb = group.getString("thumb");
                    item.title = group.getString("title");
                    item.other = group.getString("other");
                    item.tracker.action = group.getJSONObject("tracker").getString("action");
                    item.tracker.label = group.getJSONObject("tracker").getString("label");
                    item.subTitle = group.getString("sub_title");
                    item.id = Integer.valueOf(group.getString("id"));
                    // board_alias is optional and becomes an empty string when absent.
                    if (group.has("board_alias")) {
                        item.boardAlias = group.getString("board_alias");
                    } else {
                        item.boardAlias = "";
                    }
                    // category_id and article_id fall back to 0 when absent or when
                    // CommonUtils.isNumeric rejects the text, e.g. "12" gives 12 and "abc" gives
                    // 0.
                    if (group.has("category_id") && CommonUtils.isNumeric(group.getString("category_id"))) {
                        item.categoryId = Integer.valueOf(group.getString("category_id"));
                    } else {
                        item.categoryId = 0;
                    }
                    if (group.has("article_id") && CommonUtils.isNumeric(group.getString("article_id"))) {
                        item.articleId = Integer.valueOf(group.getString("article_id"));
                    } else {
                        item.articleId = 0;
                    }

                    // Every parsed item gets the DEFAULT view type. The constructors that take a
                    // viewType let callers build items of other types.
                    item.setViewType(UiConstants.ItemType.DEFAULT.getValue());
                    homeGroup.contents.add(item);
                }
                homeGroups.add(homeGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<HomeGroup> getHomeGroups() {
        return homeGroups;
    }


    /**
     * One titled section of the home screen. contents is filled only by runParsing.
     */
    public class HomeGroup {
        private int groupId;
        private String groupText;
        private List<HomeItem> contents;

        public List<HomeItem> getContents() {
            return contents;
        }

        public String getGroupText() {
            return groupText;
        }
    }

    /**
     * Fields are set only by the enclosing HomeModel's parser or by the constructors. boardAlias,
     * categoryId and articleId are public and hold "", 0 and 0 when the response lacks usable
     * values.
     */
    public class HomeItem {
        private String style;
        private String actionUri;
        private String thumb;
        private String title;
        private String other;
        private int id;
        private String subTitle;
        private HomeTracker tracker;
        private int viewType;
        public String boardAlias;
        public int categoryId;
        public int articleId;

        public HomeItem() {
        }

        public String getStyle() {
            return style;
        }

        public String getActionUri() {
            return actionUri;
        }

        public String getThumb() {
            return thumb;
        }

        public String getOther() {
            return other;
        }

        /**
         * The title passes through BnsUtils.decodeAmpersand on every read. The stored field keeps
         * the raw text, and toTrackingEvent uses that raw value.
         */
        public String getTitle() {
            return BnsUtils.decodeAmpersand(title);
        }

        public String getSubTitle() {
            return BnsUtils.decodeAmpersand(subTitle);
        }


        public int getId() {
            return id;
        }


        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }

        /**
         * Builds an item with only a view type; every other field stays null or 0.
         */
        public HomeItem(int viewType) {
            this.viewType = viewType;
        }

        public HomeItem(int viewType, String title) {
            this.viewType = viewType;
            this.title = title;
        }

        /**
         * Builds a tracking record: articleId goes into both seq and title, title into author,
         * and the current time into url. The pattern yields text such as "…T14:05:09.123+0900" in
         * the device's default time zone. A new SimpleDateFormat per call avoids sharing that
         * non-thread-safe class.
         */
        public CachedRecord toTrackingEvent() {
            CachedRecord cachedRecord = new CachedRecord();
            cachedRecord.setSeq(articleId);
            cachedRecord.setTitle(String.valueOf(articleId));
            cachedRecord.setAuthor(title);

            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            cachedRecord.setUrl(dateFormat.format(date));
            return cachedRecord;
        }
    }


    /**
     * Holds the tracker.action and tracker.label strings read for each item.
     */
    class HomeTracker {
        public String action;
        public String label;
    }


}
