/*
 * Fetches promotion events from the promo service at "promo/rest/promotions", filtered by a status
 * value and the PROMOTION_KEY game value. The blocking and callback variants build the same
 * request. Each passes its own Gson parser, which maps the whole response body onto EventList.
 * PromotionPager and EventList are plain holders that Gson fills.
 */
package com.sybenex.nc2sdk.api;

import com.google.gson.GsonBuilder;

/**
 * 공식 홈페이지의 이벤트 정보를 담는 클래스
 */
public class Nc2Event extends Nc2Api {
    public long registerDate;
    public String detail;
    public String url;
    public String eventListImgUrl;
    public String eventListImgTokenId;
    public String eventListSmallImgUrl;
    public String eventListSmallImgTokenId;
    public String displayStartDate;
    public String displayEndDate;
    public String endDate;
    public int promotionId;
    public String type;
    public String game;
    public String snsImgUrl;
    public String status;
    public String startDate;
    public boolean pcDevice;
    public boolean mobileDevice;
    public String admin;
    public String alias;
    public String title;
    public String description;
    public String mobileUrl;
    public String appUrl;
    public boolean publish;

    /**
     * Paging block returned next to the event data. Gson fills its fields from JSON keys of the
     * same names.
     */
    public static class PromotionPager {
        public int current;
        public int start;
        public int end;
        public int last;
        public int totalCount;
    }

    public static class EventList {
        public Nc2Event[] data;
        public PromotionPager pager;
    }

    /**
     * 이벤트 목록 보기
     *
     * @param status 이벤트 상태값
     * @return EventList - 이벤트 목록
     */
    public static Nc2ApiResponse<EventList> getAll(String status) {
        // The inline parser hands the raw body to a default Gson instance. JSON keys must
        // therefore match field names exactly, such as "data" and "pager", with no name
        // translation.
        return apiRequestSync(EventList.class, "GET", _Nc2InternalConfig.getPromoUrl("promo/rest/promotions"), makeParams("status", status, "game", _Nc2InternalConfig.PROMOTION_KEY), new _Nc2Parser() {
            @Override
            public <T> T parse(Class<T> type, String apiResponse) {
                return new GsonBuilder().create().fromJson(apiResponse, type);
            }
        } );
    }

    /**
     * Same request and parser as the blocking variant above; the result is delivered to
     * apiCallback instead of being returned.
     */
    public static void getAll(String status, Nc2ApiCallback<EventList> apiCallback) {
        apiRequest(EventList.class, "GET", _Nc2InternalConfig.getPromoUrl("promo/rest/promotions"), makeParams("status", status, "game", _Nc2InternalConfig.PROMOTION_KEY), new _Nc2Parser() {
            @Override
            public <T> T parse(Class<T> type, String apiResponse) {
                return new GsonBuilder().create().fromJson(apiResponse, type);
            }
        }, apiCallback);
    }
}
