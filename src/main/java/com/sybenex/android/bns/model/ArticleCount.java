/*
 * Parses three article totals from a JSON response into an ArticleCounts holder, once
 * BaseResult.runParsing has set the error state that gates the parse.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONException;

public class ArticleCount extends BaseResult {

	private ArticleCounts articleCounts;
	
	@Override
	public void runParsing(NcJSONObject json) {
		super.runParsing(json);
		// Nothing is parsed for a null or empty object or when the base parse reported an error,
		// so articleCounts keeps its earlier values.
		if(json != null && json.length() > 0 && !isError()) {
			try {
				if(articleCounts == null) {
					articleCounts = new ArticleCounts();
				}

				// Counts arrive as strings and are converted here; a non-numeric value throws
				// NumberFormatException, which the JSONException handler below does not catch.
				articleCounts.writtenCount = Integer.valueOf(json.getString("written_article_count"));
				articleCounts.commentedCount = Integer.valueOf(json.getString("commented_article_count"));
				articleCounts.scrappedCount = Integer.valueOf(json.getString("scrapped_article_count"));
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}		
	}
			
	public class ArticleCounts
	{
		public int writtenCount;
		public int commentedCount;
		public int scrappedCount;
		
		public ArticleCounts() {}
		
		public ArticleCounts(int writtenCount, int commentedCount, int scrappedCount) {
			this.writtenCount = writtenCount;
			this.commentedCount = commentedCount;
			this.scrappedCount = scrappedCount;
		}
	}
}
