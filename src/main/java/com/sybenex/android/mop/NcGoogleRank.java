package com.sybenex.android.mop;

import android.app.Activity;

import com.sybenex.android.mop.utils.LogUtils;

/**
 * Package-private pass-through to GoogleRankManager. Nothing is checked for null here.
 */
class NcGoogleRank {

	private static final String TAG = NcGoogleRank.class.getSimpleName();

	/**
	 * 업적 표시
	 * 
	 * @param activity 현재 활성화되어있는 Activity
	 */
	public static void showAchievements(Activity activity) {
		LogUtils.d(TAG, "showAchievements");
		GoogleRankManager.get().showAchievements(activity);
	}

	/**
	 * 지정한 단일 리더보드 표시하기
	 * 
	 * @param activity 		현재 활성화되어있는 Activity
	 * @param leaderboardId	리더보드의 ID
	 */
	public static void showLeaderboard(Activity activity, String leaderboardId) {
		// leaderboardId is passed on unchecked.
		LogUtils.d(TAG, "showLeaderboard[leaderboardId=%s]", leaderboardId);
		GoogleRankManager.get().showLeaderboard(activity, leaderboardId);
	}

	/**
	 * 모든 리더보드 표시
	 * 
	 * @param activity 		현재 활성화되어있는 Activity
	 */
	public static void showAllLeaderboards(Activity activity) {
		LogUtils.d(TAG, "showAllLeaderboards");
		GoogleRankManager.get().showAllLeaderboards(activity);
	}
}
