/*
 * Loads the community board menu from "/home/menu" as an array of Nc2CommunityIndex entries, each
 * with its nested MenuItem list, through a callback or a blocking call. Both getAll variants share
 * the static indexCache. A non-empty cached result is returned without a request, and an empty or
 * missing one causes a fetch. getCommunityIndex then picks one board out of such a response by its
 * alias.
 */
package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * 게시판 목록
 */
public class Nc2CommunityIndex extends Nc2Api {
	public String alias; // Alias 정보
	public String name; // 게시판 이름
	public String description; // 게시판 설명
	public String type; // 게시판 타입
	public MenuItem[] items;

	public static class MenuItem {
        public int id;
        public String name;
        public String type;
        public String text;
        public String description;
        public String link;
        public String icon;
        public String target;
		public boolean _isNew;
        public int parent;
		public int depth;

		@Override
		public String toString() {
			return "MenuItem{" +
					"id=" + id +
					", name='" + name + '\'' +
					", type='" + type + '\'' +
					", text='" + text + '\'' +
					", description='" + description + '\'' +
					", link='" + link + '\'' +
					", icon='" + icon + '\'' +
					", parent=" + parent +
					", depth=" + depth +
					'}';
		}
	}

    /**
     * Shared by both getAll variants. It is written from the network thread in the callback
     * variant and from the caller's thread in the blocking one.
     */
    public static Nc2ApiResponse<Nc2CommunityIndex[]> indexCache;

    public static void getAll(final Nc2ApiCallback<Nc2CommunityIndex[]> apiCallback) {
        // On a cache hit the callback runs at once on the caller's thread, not after a request.
        if (indexCache != null && indexCache.result != null && 0 < indexCache.result.length) {
            apiCallback.onResult(indexCache);
        } else {
            apiRequest(Nc2CommunityIndex[].class, _Nc2InternalConfig.getCommunityUrl("/home/menu"), new Nc2ApiCallback<Nc2CommunityIndex[]>() {
                @Override
                public void onResult(Nc2ApiResponse<Nc2CommunityIndex[]> apiResponse) {
                    // Only a successful, non-empty result is cached. Failures still reach the
                    // callback but are not stored, so the next call fetches again.
                    if (apiResponse.isSuccess() && 0 < apiResponse.result.length) {
                        indexCache = apiResponse;
                    }

                    apiCallback.onResult(apiResponse);
                }
            });
        }
    }

    public static Nc2ApiResponse<Nc2CommunityIndex[]> getAll() {
        Nc2ApiResponse<Nc2CommunityIndex[]> ret;

        if (indexCache != null && indexCache.result != null && 0 < indexCache.result.length) {
            ret = indexCache;
        } else {
            ret = apiRequestSync(Nc2CommunityIndex[].class, _Nc2InternalConfig.getCommunityUrl("/home/menu"));

            // A successful empty array can be stored here. The hit test above still requires
            // length > 0, so the next call fetches again anyway.
            if (ret.isSuccess() && ret.result != null) {
                indexCache = ret;
            }
        }

        return ret;
    }

    /**
     * Returns the first entry whose alias matches ignoring case, so "Free" finds "free". An empty
     * or null alias, or no match, gives null.
     */
    public static Nc2CommunityIndex getCommunityIndex(Nc2ApiResponse<Nc2CommunityIndex[]> apiResponse, String alias) {
        Nc2CommunityIndex ret = null;

        if (!TextUtils.isEmpty(alias)) {
            for (Nc2CommunityIndex idx: apiResponse.result) {
                if (alias.equalsIgnoreCase(idx.alias)) {
                    ret = idx;
                    break;
                }
            }
        }

        return ret;
    }

	@Override
	public String toString() {
		return "Nc2CommunityIndex{" +
				"alias='" + alias + '\'' +
				", name='" + name + '\'' +
				", description='" + description + '\'' +
				", type='" + type + '\'' +
				", items=" + Arrays.toString(items) +
				'}';
	}
}
