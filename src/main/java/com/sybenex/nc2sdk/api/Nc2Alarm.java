/*
 * Models one notification item and holds static calls to the notice service, made through the
 * inherited `apiRequestSync` and `apiRequest`. Most calls come in pairs: one returns an
 * `Nc2ApiResponse` directly, and the other takes an `Nc2ApiCallback`. Nested classes model the
 * other replies: the list, per-category counts, sender and receiver, links and the receive
 * configuration. Every URL comes from `_Nc2InternalConfig.getNoticeUrl`. The count calls pass a
 * parser that pulls result.noti_result.count_list out of the reply before Gson reads it. The
 * configuration PUT puts rejected category numbers into the query string.
 */
package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import b.a.a.a.LogUtil;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class Nc2Alarm extends Nc2Api {
    // Reply type for `getAll`. notiList holds the items as `Nc2Alarm` objects; the string form
    // shows how many fields are filled in.
    public static class AlarmList {
        public String ownerId;
        public int totalCount;
        public long serverDatetime;
        public long serverMillisec;
        public Nc2Alarm[] notiList;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("AlarmList{");
            sb.append("ownerId='").append(ownerId).append('\'');
            sb.append(", totalCount=").append(totalCount);
            sb.append(", serverDatetime=").append(serverDatetime);
            sb.append(", serverMillisec=").append(serverMillisec);
            // `Arrays.toString` prints null for a null array, so a reply without a list still
            // converts to a string.
            sb.append(", notiList=").append(Arrays.toString(notiList));
            sb.append('}');
            return sb.toString();
        }

    }

    // Element type of the array that the count calls return: one count for each target category.
    public static class AlarmCount {
        public String targetCategory;
        public int notiCount;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("AlarmCount{");
            sb.append("targetCategory='").append(targetCategory).append('\'');
            sb.append(", notiCount=").append(notiCount);
            sb.append('}');
            return sb.toString();
        }
    }

    // Type of both the publisher and subscriber fields of a notification.
    public static class AlarmUser {
        public String id;
        public String nickname;
        public String characterId;
        public String characterName;
        public String gameId;
        public String gameName;
        public String serverId;
        public String serverName;
        public String note;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("AlarmUser{");
            sb.append("id='").append(id).append('\'');
            sb.append(", nickname='").append(nickname).append('\'');
            sb.append(", characterId='").append(characterId).append('\'');
            sb.append(", characterName='").append(characterName).append('\'');
            sb.append(", gameId='").append(gameId).append('\'');
            sb.append(", gameName='").append(gameName).append('\'');
            sb.append(", serverId='").append(serverId).append('\'');
            sb.append(", serverName='").append(serverName).append('\'');
            sb.append(", note='").append(note).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    // Holds the message's link for each surface as plain strings. The code here does not read
    // them.
    public static class AlarmMessageLink {
        public String web;
        public String ingame;
        public String mobile;
        public String mobileApp;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("AlarmMessageLink{");
            sb.append("web='").append(web).append('\'');
            sb.append(", ingame='").append(ingame).append('\'');
            sb.append(", mobile='").append(mobile).append('\'');
            sb.append(", mobileApp='").append(mobileApp).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    // Reply type for `putConfiguration`. The two server time fields are strings here, while
    // `AlarmList` holds its time fields as longs.
    public static class AlarmPutConfiguration {
        public String serverDateTime;
        public String serverMillisec;
        public AlarmCategory[] adReceiveList;
        public AlarmCategory[] adRejectList;

        /**
         * An inner class that is not static, so by Java's rules every instance belongs to an
         * enclosing `AlarmPutConfiguration` object.
         */
        public class AlarmCategory {
            public long categoryNo;
            public String mainCategory;
            public String subCategory;

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("AlarmCategory{");
                sb.append("categoryNo=").append(categoryNo);
                sb.append(", mainCategory='").append(mainCategory).append('\'');
                sb.append(", subCategory='").append(subCategory).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("AlarmPutConfiguration{");
            sb.append("serverDateTime='").append(serverDateTime).append('\'');
            sb.append(", serverMillisec='").append(serverMillisec).append('\'');
            sb.append(", adReceiveList=").append(Arrays.toString(adReceiveList));
            sb.append(", adRejectList=").append(Arrays.toString(adRejectList));
            sb.append('}');
            return sb.toString();
        }
    }

    // Reply type for `getConfiguration`: an overall receive flag, plus main and sub category
    // entries, each with its own receive flag.
    public static class AlarmGetConfiguration {
        public boolean receive;
        public long allCategoryNo;
        public MainAlarmCategory[] mainCategoryList;
        public SubAlarmCategory[] subCategoryList;

        /**
         * Inner classes that are not static, like `AlarmCategory` above; the main and sub entries
         * differ only in the name of their number field.
         */
        public class MainAlarmCategory {
            public long mainCategoryNo;
            public String title;
            public boolean receive;
            public String tooltip;

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("MainAlarmCategory{");
                sb.append("mainCategoryNo=").append(mainCategoryNo);
                sb.append(", title='").append(title).append('\'');
                sb.append(", receive=").append(receive);
                sb.append(", tooltip='").append(tooltip).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }

        public class SubAlarmCategory {
            public long subCategoryNo;
            public String title;
            public boolean receive;
            public String tooltip;

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("SubAlarmCategory{");
                sb.append("subCategoryNo=").append(subCategoryNo);
                sb.append(", title='").append(title).append('\'');
                sb.append(", receive=").append(receive);
                sb.append(", tooltip='").append(tooltip).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }
    }

    // Fields of one notification, filled from a list reply. `toString` prints every one of them,
    // and `AlarmList.toString` uses it when printing notiList.
    public long id;
    public AlarmUser publisher;
    public AlarmUser subscriber;
    public boolean isNew;
    public boolean isNotiGroup;
    public String proposalId;
    public String msg;
    public AlarmMessageLink msgLink;
    public String statisticParam;
    public String thumbnailUrl;
    public String onErrorUrl;
    public String createDatetime;
    public String createMillisec;
    public int msgType;
    public String readOrUnread;

    // Builds the query for `putConfiguration`. Example: arguments 3 and 7 first give
    // ?rejected_categories=3&7& and, once trimmed, ?rejected_categories=3&7. Only the first number
    // gets the parameter name. A null element is appended as the text null.
    private static String categoryNumbersToParam(Long... categoryNo) {
        StringBuilder url = new StringBuilder();
        String result = null;

        url.append("?rejected_categories=");
        // With no arguments, result stays null and the method returns an empty string, so the PUT
        // goes to the bare URL without the parameter.
        if(categoryNo.length > 0) {
            for (Long no : categoryNo) {
                url.append(no).append("&");
            }
            // drop the trailing '&'
            result = url.toString().substring(0, url.length() - 1);
        }

        return (TextUtils.isEmpty(result) ? "" : result);
    }

    // Sends a PUT with no body; all input travels in the query string built above. Calling it with
    // no numbers sends no rejected categories.
    public static Nc2ApiResponse<AlarmPutConfiguration> putConfiguration(Long... categoryNo) {
        return apiRequestSync(AlarmPutConfiguration.class,
                "PUT",
                _Nc2InternalConfig.getNoticeUrl("my/configuration") + categoryNumbersToParam(categoryNo),
                null);
    }

    // The callback comes first because the category numbers take the varargs position, which must
    // be last.
    public static void putConfiguration(Nc2ApiCallback<AlarmPutConfiguration> callback, Long... categoryNo) {
        apiRequest(AlarmPutConfiguration.class,
                "PUT",
                _Nc2InternalConfig.getNoticeUrl("my/configuration") + categoryNumbersToParam(categoryNo),
                null,
                callback);
    }

    // Uses the shorter request overload, which takes no HTTP method or parameters.
    public static Nc2ApiResponse<AlarmGetConfiguration> getConfiguration() {
        return apiRequestSync(AlarmGetConfiguration.class,
                _Nc2InternalConfig.getNoticeUrl("my/configuration"));
    }

    public static void getConfiguration(Nc2ApiCallback<AlarmGetConfiguration> callback) {
        apiRequest(AlarmGetConfiguration.class,
                _Nc2InternalConfig.getNoticeUrl("my/configuration"),
                callback);
    }

    // Sends DELETE to the same notice URL that `markAsRead` sends PUT to, so only the HTTP method
    // tells the two operations apart.
    public static Nc2ApiResponse<Boolean> delete(long id) {
        return apiRequestSync(Boolean.class,
                "DELETE",
                _Nc2InternalConfig.getNoticeUrl("my/notices/", id),
                null);
    }

    public static void delete(long id, Nc2ApiCallback<Boolean> callback) {
        apiRequest(Boolean.class,
                "DELETE",
                _Nc2InternalConfig.getNoticeUrl("my/notices/", id),
                null,
                callback);
    }

    // A PUT with no body or parameters. The server decides from the method alone what changes.
    public static Nc2ApiResponse<Boolean> markAsRead(long id) {
        return apiRequestSync(Boolean.class,
                "PUT",
                _Nc2InternalConfig.getNoticeUrl("my/notices/", id),
                null);
    }

    public static void markAsRead(long id, Nc2ApiCallback<Boolean> callback) {
        apiRequest(Boolean.class,
                "PUT",
                _Nc2InternalConfig.getNoticeUrl("my/notices/", id),
                null,
                callback);
    }

    // Sends the SDK's notification filter as the filter parameter, so the counts cover only that
    // filter, unlike `getCountAll`.
    public static Nc2ApiResponse<AlarmCount[]> getCount() {
        return apiRequestSync(AlarmCount[].class,
                "GET",
                _Nc2InternalConfig.getNoticeUrl("my/notices/count"),
                makeParams("filter", _Nc2InternalConfig.NOTIFICATION_FILTER_NAME),
                new _Nc2Parser() {
                    @Override
                    public <T> T parse(Class<T> type, String data) {
                        T object;

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            jsonObject = jsonObject.getJSONObject("result");
                            jsonObject = jsonObject.getJSONObject("noti_result");
                            JSONArray array = jsonObject.getJSONArray("count_list");

                            object = gson().fromJson(array.toString(), type);
                        } catch (JSONException e) {
                            LogUtil.log(e);
                            object = gson().fromJson(data, type);

                        }

                        return object;
                    }
                });
    }

    // Callback form of `getCount` with the same filter and an identical parser.
    public static void getCount(Nc2ApiCallback<AlarmCount[]> callback) {
        apiRequest(AlarmCount[].class,
                "GET",
                _Nc2InternalConfig.getNoticeUrl("my/notices/count"),
                makeParams("filter", _Nc2InternalConfig.NOTIFICATION_FILTER_NAME),
                new _Nc2Parser() {
                    @Override
                    public <T> T parse(Class<T> type, String data) {
                        T object;

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            jsonObject = jsonObject.getJSONObject("result");
                            jsonObject = jsonObject.getJSONObject("noti_result");
                            JSONArray array = jsonObject.getJSONArray("count_list");

                            object = gson().fromJson(array.toString(), type);
                        } catch (JSONException e) {
                            LogUtil.log(e);
                            object = gson().fromJson(data, type);

                        }

                        return object;
                    }
                },
                callback);
    }

    // Sends no parameters, so unlike `getCount` the counts are not restricted by the notification
    // filter. This call exists only in callback form.
    public static void getCountAll(Nc2ApiCallback<AlarmCount[]> callback) {
        apiRequest(AlarmCount[].class,
                "GET",
                _Nc2InternalConfig.getNoticeUrl("my/notices/count"),
                null,
                new _Nc2Parser() {
                    @Override
                    public <T> T parse(Class<T> type, String data) {
                        T object;

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            jsonObject = jsonObject.getJSONObject("result");
                            jsonObject = jsonObject.getJSONObject("noti_result");
                            JSONArray array = jsonObject.getJSONArray("count_list");

                            object = gson().fromJson(array.toString(), type);
                        } catch (JSONException e) {
                            LogUtil.log(e);
                            object = gson().fromJson(data, type);

                        }

                        return object;
                    }
                },
                callback);
    }

    // isRead is sent as the text true or false in mark_as_read, together with the filter and the
    // device language.
    public static Nc2ApiResponse<AlarmList> getAll(boolean isRead) {
        String language = Locale.getDefault().toString();

        // Turns the locale's underscore form into a hyphen. Example: ko_KR becomes ko-KR, while a
        // bare language such as en passes through unchanged.
        if (language.contains("_"))
            language = language.replace("_", "-");

        return apiRequestSync(AlarmList.class,
                "GET",
                _Nc2InternalConfig.getNoticeUrl("my/notices"),
                makeParams("mark_as_read",
                        String.valueOf(isRead),
                        "filter",
                        _Nc2InternalConfig.NOTIFICATION_FILTER_NAME,
                        "language",
                        language));
    }

    // Callback form of `getAll`; it builds the language and parameters the same way.
    public static void getAll(boolean isRead, Nc2ApiCallback<AlarmList> callback) {
        String language = Locale.getDefault().toString();
        if (language.contains("_"))
            language = language.replace("_", "-");

        apiRequest(AlarmList.class,
                "GET",
                _Nc2InternalConfig.getNoticeUrl("my/notices"),
                makeParams("mark_as_read",
                        String.valueOf(isRead),
                        "filter",
                        _Nc2InternalConfig.NOTIFICATION_FILTER_NAME,
                        "language",
                        language
                ),
                callback);
    }

    // Prints the nested users and link through their own `toString` methods, and prints null for
    // any that are missing.
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Nc2Alarm{");
        sb.append("isNotiGroup=").append(isNotiGroup);
        sb.append(", id=").append(id);
        sb.append(", publisher=").append(publisher);
        sb.append(", subscriber=").append(subscriber);
        sb.append(", isNew=").append(isNew);
        sb.append(", proposalId='").append(proposalId).append('\'');
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", msgLink=").append(msgLink);
        sb.append(", statisticParam='").append(statisticParam).append('\'');
        sb.append(", thumbnailUrl='").append(thumbnailUrl).append('\'');
        sb.append(", onErrorUrl='").append(onErrorUrl).append('\'');
        sb.append(", createDatetime='").append(createDatetime).append('\'');
        sb.append(", createMillisec='").append(createMillisec).append('\'');
        sb.append(", msgType=").append(msgType);
        sb.append(", readOrUnread='").append(readOrUnread).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
