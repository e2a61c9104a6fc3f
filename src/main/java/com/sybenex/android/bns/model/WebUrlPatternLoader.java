/*
 * Parses a URL-rule response and pushes its pattern lists into UrlRules. The response first passes
 * through the base class's cache loader. Then the "result" object is read and four string arrays
 * are copied into lists: allowed patterns, payment patterns (stored as domain-rule exceptions),
 * prev/next button exceptions and refresh exceptions. Each list replaces the matching UrlRules
 * setting only when it is non-empty, so an empty array leaves the earlier rules in place.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.url.UrlRules;

public class WebUrlPatternLoader extends BaseResult {

    @Override
    public void runParsing(NcJSONObject responseJson) {
        super.runParsing(responseJson);
        responseJson = super.loadJsonWithCache(responseJson, "50008");
        // Without a response from the cache loader nothing is parsed, and UrlRules keeps its
        // current lists.
        if (responseJson == null) {
            AppLogger.error(tag, "Gaia Cache Error!!");
            return;
        }
        try {
            // 파싱
            responseJson = NcJSONObject.toNcJsonObject(responseJson.getJSONObject("result"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //허용 할 수 있는 URL 목록
        try {
            // Each section has its own try, so a JSONException while reading one array, such as
            // for a missing key, skips only that section and the later ones still run.
            List<String> supportedUrlPatternList = new ArrayList<String>();
            JSONArray data = responseJson.getJSONArray("allowed_url_pattern");
            AppLogger.info("WebAllowedUrlResult", "data size : " + responseJson.length());
            for (int i = 0; i < data.length(); i++) {
                try {
                    // A non-string element throws here, and the return abandons the whole method:
                    // this section and every later one are not applied, while earlier ones already
                    // were.
                    String urlPattern = (String) data.get(i);
                    supportedUrlPatternList.add(urlPattern);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (supportedUrlPatternList != null && supportedUrlPatternList.size() > 0) {

                UrlRules.setSupportedUrlPatterns(supportedUrlPatternList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            List<String> afterAuthLoadUrlPatternList = new ArrayList<String>();
            // Payment patterns are handed to UrlRules as exceptions to the domain rule.
            JSONArray data = responseJson.getJSONArray("payment_url_pattern");
            AppLogger.info("WebAllowedUrlResult", "data size : " + responseJson.length());
            for (int i = 0; i < data.length(); i++) {
                try {
                    String urlPattern = (String) data.get(i);
                    afterAuthLoadUrlPatternList.add(urlPattern);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (afterAuthLoadUrlPatternList != null && afterAuthLoadUrlPatternList.size() > 0) {
                UrlRules.setDomainRuleExceptUrls(afterAuthLoadUrlPatternList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //이전/다음 버튼 예외 처리
        try {
            List<String> prevNextExceptUrlPatternList = new ArrayList<String>();
            JSONArray data = responseJson.getJSONArray("prev_next_except");
            AppLogger.info("WebAllowedUrlResult", "data size : " + responseJson.length());
            for (int i = 0; i < data.length(); i++) {
                try {
                    String urlPattern = (String) data.get(i);
                    prevNextExceptUrlPatternList.add(urlPattern);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (prevNextExceptUrlPatternList != null && prevNextExceptUrlPatternList.size() > 0) {
                UrlRules.setPrevNextExceptUrls(prevNextExceptUrlPatternList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //새로고침 예외 처리
        try {
            List<String> reloadExceptUrlPatternList = new ArrayList<String>();
            JSONArray data = responseJson.getJSONArray("refresh_except");
            AppLogger.info("WebAllowedUrlResult", "data size : " + responseJson.length());
            for (int i = 0; i < data.length(); i++) {
                try {
                    String urlPattern = (String) data.get(i);
                    reloadExceptUrlPatternList.add(urlPattern);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (reloadExceptUrlPatternList != null && reloadExceptUrlPatternList.size() > 0) {
                UrlRules.setRefreshExceptUrls(reloadExceptUrlPatternList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
