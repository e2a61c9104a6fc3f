/*
 * Describes the home-page contents of the community service and fetches them from the
 * "/home/contents" community URL, either through a callback or by blocking. Both getAll methods
 * request the same address with Nc2Home.class as the result type, so the response fills service,
 * name and contents; contents in turn holds the banner and notice arrays and their titles.
 */
package com.sybenex.nc2sdk.api;

import java.util.Arrays;

/**
 * Provide the main contents of the Nc2 Sdk.
 */
public class Nc2Home extends Nc2Api {
    public String service;
    public String name;
    public HomeContents contents;

    public static class HomeBanner {
        public String bannerType;
        public String title;
        public String thumbType;
        public String link;
        public String thumbUrl;

        @Override
        public String toString() {
            return "HomeBanner{" +
                    "bannerType='" + bannerType + '\'' +
                    ", title='" + title + '\'' +
                    ", thumbType='" + thumbType + '\'' +
                    ", link='" + link + '\'' +
                    ", thumbUrl='" + thumbUrl + '\'' +
                    '}';
        }
    }

    public static class HomeNotice {
        public String title;
        public String postDate;
        public String link;

        @Override
        public String toString() {
            return "HomeNotice{" +
                    "title='" + title + '\'' +
                    ", postDate='" + postDate + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }
    }

    public static class HomeContents {
        public String contentsType;
        public HomeBanner[] banners;
        public String bannerTitle;
        public String noticeTitle;
        public HomeNotice[] notices;

        @Override
        public String toString() {
            // Arrays.toString prints "null" for a null array instead of throwing, so this works
            // when the response carried no banners or notices.
            return "HomeContents{" +
                    "contentsType='" + contentsType + '\'' +
                    ", bannerTitle='" + bannerTitle + '\'' +
                    ", banners=" + Arrays.toString(banners) +
                    ", notices=" + Arrays.toString(notices) +
                    '}';
        }


    }

    @Override
    public String toString() {
        // The service field is printed under the label "alias", so log output shows alias= rather
        // than service=.
        return "Nc2Home{" +
                "alias='" + service + '\'' +
                ", name='" + name + '\'' +
                ", contents=" + contents +
                '}';
    }

    /**
     * Gets the information for Home page.
     *
     * @param callback to be called when the result is loaded
     */
    public static void getAll(final Nc2ApiCallback<Nc2Home> callback) {
        // The callback is handed straight to apiRequest with nothing cached here, so every call
        // sends a new request.
        apiRequest(Nc2Home.class, _Nc2InternalConfig.getCommunityUrl("/home/contents"), callback);
    }

    /**
     * Gets the information for Home page synchronously.
     *
     * @return information for Home page
     */
    public static Nc2ApiResponse<Nc2Home> getAll() {
        // Runs the same request on the calling thread and returns only once the response is
        // available.
        return apiRequestSync(Nc2Home.class, _Nc2InternalConfig.getCommunityUrl("/home/contents"));
    }

}
