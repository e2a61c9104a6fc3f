/*
 * Parses either a scrap list or a user article list into a ScrapPage made of four parallel lists:
 * articles, categories, boards and scrap users. Each entry adds one element to every list in the
 * same step, so index i in all four always refers to the same item. Articles reuse
 * ArticleList.Article, and entries whose board alias is empty or event, or whose article is not
 * visible, are left out.
 */
package com.sybenex.android.bns.model;

import android.text.TextUtils;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrapList extends BaseResult {

	private ScrapPage page;
	
	@Override
	public void runParsing(NcJSONObject json) {
		super.runParsing(json);
		if(json != null && json.length() > 0 && !isError()) {
			try {
				if(page == null) {
					page = new ScrapPage();
				}
				
				// hasMore falls back to false whenever the response lacks has_more.
				page.hasMore = Boolean.FALSE;
			
				// All four lists are cleared together so each parse starts them empty and keeps
				// them aligned.
				if(page.articles == null) {
					page.articles = new ArrayList<ArticleList.Article>();
				} else {
					page.articles.clear();
				}
				
				if(page.categories == null) {
					page.categories = new ArrayList<ScrapList.ScrapCategory>();
				} else {
					page.categories.clear();
				}
				
				if(page.boards == null) {
					page.boards = new ArrayList<ScrapList.ScrapBoard>();
				} else {
					page.boards.clear();
				}
				
				if(page.scraps == null) {
					page.scraps = new ArrayList<ScrapList.ScrapUser>();
				} else {
					page.scraps.clear();
				}

				if(json.has("has_more")) {
					page.hasMore = json.getBoolean("has_more");
				}
				
				List<JSONObject> array = null;
				// scrap_list takes precedence; only when it is absent is user_article_list read,
				// and that choice also decides below whether user fields are parsed.
				boolean containsScrapList = json.has("scrap_list");
				if(containsScrapList) {
					array = JsonUtils.toJsonObjectList(json.optJSONArray("scrap_list"));
				} else {
					array = JsonUtils.toJsonObjectList(json.optJSONArray("user_article_list"));
				}
								
				for(JSONObject obj : array) {
					// Article is an inner class of ArticleList, so a throwaway ArticleList
					// instance is needed to create one; summary and url are left null here.
					ArticleList.Article article = new ArticleList().new Article();
					
					JSONObject articleObj = obj.getJSONObject("article");
					article.articleId = articleObj.getInt("article_id");
					article.articleIdForUrl = articleObj.getInt("article_id");
					article.title = articleObj.getString("title");
					article.hitCount = articleObj.getString("hit_count");
					article.commentCount = articleObj.getString("comment_count");
					article.postDate = articleObj.getString("post_date");
					article.writerName = articleObj.getJSONObject("writer").getJSONObject("login_user").getString("name");
					article.thumbnailUrl = articleObj.getString("thumbnail_url");
					article.visible = articleObj.getBoolean("visible");
					article.contents = articleObj.getString("contents");
					
					ScrapList.ScrapCategory scrapCategory = new ScrapList.ScrapCategory();
					// Without a category object the ScrapCategory keeps its defaults, id 0 and
					// null texts, but is still added.
					if(articleObj.has("category")) {
						scrapCategory.categoryId = articleObj.getJSONObject("category").getInt("category_id"); 
						scrapCategory.categoryName = articleObj.getJSONObject("category").getString("category_name"); 
						scrapCategory.aliasName = articleObj.getJSONObject("category").getString("alias_name"); 
						scrapCategory.urlPath = articleObj.getJSONObject("category").getString("url_path"); 
					}
					
					ScrapList.ScrapBoard scrapBoard = new ScrapList.ScrapBoard();
					// board is required on every entry; its absence throws JSONException and ends
					// the loop, keeping the entries added before.
					JSONObject boardObj = obj.getJSONObject("board");
					scrapBoard.boardId = boardObj.getInt("board_id"); 
					scrapBoard.boardType = boardObj.getInt("board_type"); 
					scrapBoard.rootCategoryId = boardObj.getInt("root_category_id"); 
					scrapBoard.boardName = boardObj.getString("board_name"); 
					scrapBoard.aliasName = boardObj.getString("alias_name"); 
					scrapBoard.dataSourceName = boardObj.getString("data_source_name"); 
					scrapBoard.urlPath = boardObj.getString("url_path"); 
					scrapBoard.statusCode = boardObj.getString("status_code"); 
					
					ScrapList.ScrapUser scrapUser = new ScrapList.ScrapUser();
					// For user_article_list responses the ScrapUser stays empty, with scrapId 0
					// and null texts, yet still fills its slot to keep indices aligned.
					if(containsScrapList) {
						scrapUser.scrapId = obj.getInt("scrap_id"); 
						scrapUser.serviceCode = obj.getJSONObject("user").getInt("service_code");
						scrapUser.uid = obj.getJSONObject("user").getString("uid");
						scrapUser.userName = obj.getJSONObject("user").getString("name");
						scrapUser.targetUrl = obj.getString("target_url");						
					}
					
					// Filter example: a visible article on a board with alias free is kept, while
					// one on alias event, or with an empty alias, is dropped from all four lists.
					if(article.visible && !TextUtils.isEmpty(scrapBoard.aliasName) && !scrapBoard.aliasName.equals("event")) {					
						page.articles.add(article);
						page.categories.add(scrapCategory);
						page.boards.add(scrapBoard);
						page.scraps.add(scrapUser);
					}					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}		
	}

	public ScrapPage getPage() { return page; } 

	public class ScrapPage
	{
		public boolean hasMore;
		public List<ArticleList.Article> articles;
		public List<ScrapCategory> categories;
		public List<ScrapBoard> boards;
		public List<ScrapUser> scraps;
	}
	
	public class ScrapCategory
	{
		public int categoryId;
		public String categoryName;
		public String aliasName;
		public String urlPath;
	}	
	public class ScrapBoard
	{
		public int boardId;
		public int boardType;
		public int rootCategoryId;
		public String boardName;
		public String aliasName;
		public String dataSourceName;
		public String urlPath;
		public String statusCode;
	}	
	public class ScrapUser
	{
		public int scrapId;
		public int serviceCode;
		public String uid;
		public String userName;
		public String targetUrl;
	}	
}
