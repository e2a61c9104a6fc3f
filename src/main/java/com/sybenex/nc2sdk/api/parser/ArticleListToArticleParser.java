/*
 * Parses a response as an ArticleList and returns only its first article, cast to the requested
 * type.
 */
package com.sybenex.nc2sdk.api.parser;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api._Nc2Parser;

public class ArticleListToArticleParser extends _Nc2Parser {

    @Override
    public <T> T parse(Class<T> clazz, String json) {
        T result = null;

        Nc2Article.ArticleList list = gson().fromJson(json, Nc2Article.ArticleList.class);
        if (list != null) {
            try {
                result = (T)list.articleList[0];
            } catch (Exception e) {
                LogUtil.log(e);
            }
        }

        return result;
    }
}
