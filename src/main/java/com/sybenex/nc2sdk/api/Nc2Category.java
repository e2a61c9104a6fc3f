/*
 * Describes a board category and fetches category lists: all categories of a board, the
 * subcategories or parents of one category, and the full list under a custom service URL. Each
 * query comes as an async method reporting through Nc2ApiCallback and as a blocking method
 * returning Nc2ApiResponse, and both deserialize into Nc2Category arrays. toStringSearchMode adds
 * the parent id and category path that the plain toString leaves out.
 */
package com.sybenex.nc2sdk.api;

public class Nc2Category extends Nc2Api {
    public int categoryId;
    public String categoryName;
    public String aliasName;
    public int weight;
    public boolean activated;
    public String urlPath;
    public int parentCategoryId;
    public int saveCategoryId;
    public String _boardName;
    public String categoryPath; // Search


    @Override
    public String toString() {
        return "Nc2Category{" +
                "categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", aliasName='" + aliasName + '\'' +
                ", weight=" + weight +
                ", activated=" + activated +
                ", urlPath='" + urlPath + '\'' +
                '}';
    }

    public String toStringSearchMode() {
        // Prints the fields of toString plus parentCategoryId and categoryPath; neither string
        // form includes saveCategoryId or _boardName.
        return "Nc2Category{" +
                "categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", aliasName='" + aliasName + '\'' +
                ", weight=" + weight +
                ", activated=" + activated +
                ", urlPath='" + urlPath + '\'' +
                ", parentCategoryId=" + parentCategoryId + // SearchCategory 만 사용
                ", categoryPath='" + categoryPath + '\'' + // SearchCategory 만 사용
                '}';
    }

    /** 카테고리 정보를 전체를 조회한다 */
    public static void getAll(String boardId, final Nc2ApiCallback<Nc2Category[]> callback) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/categories");
        apiRequest(Nc2Category[].class, url, callback);
    }

    /** 카테고리 정보를 전체를 조회한다 */
    public static void getCustomAll(String serviceId, String boardId, final Nc2ApiCallback<Nc2Category[]> callback) {
        // The same path segments as getAll are passed to getCustomUrl with the service id in
        // front, instead of to getCommunityUrl.
        String url = _Nc2InternalConfig.getCustomUrl(serviceId, "/", boardId, "/categories");
        apiRequest(Nc2Category[].class, url, callback);
    }

    /** 카테고리 정보를 전체를 조회한다 */
    public static Nc2ApiResponse<Nc2Category[]> getAll(String boardId) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/categories");
        return apiRequestSync(Nc2Category[].class, url);
    }

    /** 카테고리 정보를 전체를 조회한다 */
    public static Nc2ApiResponse<Nc2Category[]> getCustomAll(String serviceId, String boardId) {
        String url = _Nc2InternalConfig.getCustomUrl(serviceId, "/", boardId, "/categories");
        return apiRequestSync(Nc2Category[].class, url);
    }

    /** 하위 카테고리를 전체 조회한다 */
    public static void getSubAll(String boardId, int categoryId, final Nc2ApiCallback<Nc2Category[]> callback) {
        // The category id sits between /categories/ and /subcategories, so board "5" with category
        // 12 gives the segments /5/categories/12/subcategories, which getCommunityUrl joins.
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/categories/", categoryId, "/subcategories");
        apiRequest(Nc2Category[].class, url, callback);
    }

    /** 하위 카테고리를 전체 조회한다 */
    public static Nc2ApiResponse<Nc2Category[]> getSubAll(String boardId, int categoryId) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/categories/", categoryId, "/subcategories");
        return apiRequestSync(Nc2Category[].class, url);
    }

    /** 상위 카테고리를 전체 조회한다 */
    public static void getParentsAll(String boardId, int categoryId, final Nc2ApiCallback<Nc2Category[]> callback) {
        // Follows the same segment layout as getSubAll, but the path ends in /parents instead of
        // /subcategories.
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/categories/", categoryId, "/parents");
        apiRequest(Nc2Category[].class, url, callback);
    }

    /** 상위 카테고리를 전체 조회한다 */
    public static Nc2ApiResponse<Nc2Category[]> getParentsAll(String boardId, int categoryId) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/categories/", categoryId, "/parents");
        return apiRequestSync(Nc2Category[].class, url);
    }
}
