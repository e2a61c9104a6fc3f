/*
 * Turns an article_list JSON response into an ArticlePage of Article objects plus a hasMore flag,
 * once BaseResult.runParsing has cleared the error check. Each entry must carry every field read
 * below, and only visible entries reach the page. An Article can also be copied into a
 * CachedRecord.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.article.CachedRecord;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleList extends BaseResult {

	private ArticlePage articlePage;
	
	@Override
	public void runParsing(NcJSONObject json) {
		super.runParsing(json);
		if(json != null && json.length() > 0 && !isError()) {
			try {
				if(articlePage == null) {
					articlePage = new ArticlePage();
				}
				
				// hasMore is reset to false on every parse, so a response without has_more reads
				// as the last page.
				articlePage.hasMore = Boolean.FALSE;
			
				// The list is created once and not cleared here, so repeated parses of the same
				// object add to the articles already held.
				if(articlePage.articles == null) {
					articlePage.articles = new ArrayList<Article>();
				}

				if(json.has("has_more")) {
					articlePage.hasMore = json.getBoolean("has_more");
				}
				
				List<JSONObject> array = JsonUtils.toJsonObjectList(json.optJSONArray("article_list"));
				// A missing required key, or a writer without login_user, throws JSONException and
				// ends the loop; articles added before it stay in the page.
				for(JSONObject obj : array) {
					Article article = new Article();
					article.articleId = obj.getInt("article_id");
					article.articleIdForUrl = obj.getInt("article_id");
					
					article.title = obj.getString("title");
					article.hitCount = obj.getString("hit_count");
					article.commentCount = obj.getString("comment_count");
					article.postDate = obj.getString("post_date");
					article.writerName = obj.getJSONObject("writer").getJSONObject("login_user").getString("name");
					article.thumbnailUrl = obj.getString("thumbnail_url");
					article.visible = obj.getBoolean("visible");
					article.contents = obj.getString("contents");
					
					article.summary = obj.getString("summary");
					
					// The link is the given url with article/ and the id appended, e.g. url "x/"
					// and id 1024 give "x/article/1024"; without url the field is an empty string.
					if(obj.has("url")) {
						article.url = new StringBuffer(obj.getString("url"))
											.append("article/")
											.append(article.articleIdForUrl)
											.toString();
					} else {
						article.url = "";
					}
					
					if(article.visible) {					
						articlePage.articles.add(article);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}		
	}

	public ArticlePage getArticlePage() { return articlePage; } 
	
	public class Article
	{
		public int articleId;
		public int articleIdForUrl;
		public String title;
		public String hitCount;
		public String commentCount;
		public String postDate;
		public String writerName;
		public String thumbnailUrl;
		public boolean visible;
		public String contents;
		public String summary;
		public String url;
		
		public CachedRecord toCommunityArticle() {
			CachedRecord article = new CachedRecord();
			
			article.setSeq(articleId);
			article.setTitle(String.valueOf(articleIdForUrl));
			article.setAuthor(title);
			// Integer.parseInt throws NumberFormatException if hitCount or commentCount is null or
			// not a plain integer.
			article.setWidth(Integer.parseInt(hitCount));
			article.setHeight(Integer.parseInt(commentCount));
			article.setUrl(postDate);
			article.setThumbnailUrl(writerName);
			article.setPath(thumbnailUrl);
			article.setCached(visible);
			article.setEtag(contents);
			article.setLastModified(summary);
			
			return article;
		}
	}
	
	public class ArticlePage
	{
		public boolean hasMore;
		public List<Article> articles;
	}
}
