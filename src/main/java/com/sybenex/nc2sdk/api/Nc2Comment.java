package com.sybenex.nc2sdk.api;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.api.parser.SimpleParser;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 댓글 클래스
 */
public class Nc2Comment extends Nc2Api implements Cloneable {
    public long commentId;
    public long articleId;
    public long parentCommentId;
    public Nc2Category category;
    public Nc2Article.Writer writer;
    public int replyCount;
    public int goodCount;
    public int badCount;
    public String postDate;
    public String updateDate;
    public String contents;
    public String statusCode;
    public boolean visible;
    public int depth;
    public String userPlatform;
    public String userAgent;

    /**
     * Flags prefixed with an underscore are never sent by commentToJson.
     */
    public boolean _isNew;
    public boolean _isLiked;
    public boolean _isDisliked;
    public boolean _isBest;
    public boolean _isDeleted;

    @Override
	public String toString() {
		return "Nc2Comment{" +
				"commentId=" + commentId +
				", articleId=" + articleId +
				", parentCommentId=" + parentCommentId +
				", category=" + category +
				", writer=" + writer +
				", replyCount=" + replyCount +
				", goodCount=" + goodCount +
				", badCount=" + badCount +
				", postDate='" + postDate + '\'' +
				", updateDate='" + updateDate + '\'' +
				", contents='" + contents + '\'' +
				", statusCode='" + statusCode + '\'' +
				", visible=" + visible +
				", depth=" + depth +
				", userPlatform='" + userPlatform + '\'' +
				", userAgent='" + userAgent + '\'' +
				'}';
	}

    /**
     * statusCode must be non-null. Any status beginning with "DELETE" counts as deleted. The
     * _isDeleted flag is separate and is not consulted here.
     */
    public boolean isDeleted() {
        return statusCode.startsWith("DELETE");
    }

    public static class CommentList extends Nc2Api {
        public Nc2Comment[] commentList;
        public Nc2Article.PageNavigation pageNavigation;
        /**
         * Neither id array appears in toString.
         */
        public Long[] likeCommentIds;
        public Long[] dislikeCommentIds;

        /**
         * An empty comment array still counts as success; only a missing array fails.
         */
        @Override
        public boolean isSuccess() {
            return commentList != null;
        }

		@Override
		public String toString() {
			return "CommentList{" +
					"commentList=" + Arrays.toString(commentList) +
					", pageNavigation=" + pageNavigation +
					'}';
		}
    }

    /**
     * 베스트 댓글 목록
     *
     * @param boardId   게시판 ID
     * @param articleId 게시글 ID
     * @return CommentList - 베스트 댓글 목록
     */
    public static Nc2ApiResponse<CommentList> getBest(String boardId, long articleId) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/article/", articleId, "/bestcomment");

        // min_good_point 1 limits the list to comments with at least one good vote. fields=vote
        // asks for vote data alongside the comments.
        return apiRequestSync(CommentList.class, "GET", url, makeParams(
                "min_good_point", "1", "fields", "vote"
        ));
    }

    public static void getBest(String boardId, long articleId, Nc2ApiCallback<CommentList> apiCallback) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/article/", articleId, "/bestcomment");

        apiRequest(CommentList.class, "GET", url, makeParams(
                "min_good_point", "1", "fields", "vote"
        ), apiCallback);
    }

    /**
     * 댓글 보기
     *
     * @param boardId   게시판 ID
     * @param commentId 댓글 ID
     * @return Nc2Comment - 댓글 정보
     */
    public static Nc2ApiResponse<Nc2Comment> get(String boardId, long commentId) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/comment/", String.valueOf(commentId));

        return apiRequestSync(Nc2Comment.class, url);
    }

    public static void get(String boardId, long commentId, Nc2ApiCallback<Nc2Comment> apiCallback) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/comment/", String.valueOf(commentId));

        apiRequest(Nc2Comment.class, url, apiCallback);
    }

    /**
     * 댓글 목록 보기
     *
     * @param boardId     게시판 ID
     * @param articleId   게시글 ID
     * @param page        페이지
     * @return CommentList - 댓글 목록
     */
    public static Nc2ApiResponse<CommentList> getAll(String boardId, long articleId, int page) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/article/", articleId, "/comment");

        // page is sent as text without any range check.
        return apiRequestSync(CommentList.class, "GET", url, makeParams(
                "page", String.valueOf(page),
                "fields", "vote"
        ));
    }

    public static void getAll(String boardId, long articleId, int page, Nc2ApiCallback<CommentList> apiCallback) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/article/", articleId, "/comment");
        apiRequest(CommentList.class, "GET", url, makeParams(
                "page", String.valueOf(page),
                "fields", "vote"
        ), apiCallback);
    }

    /**
     * 댓글 더보기
     *
     * @param boardId           게시판 ID
     * @param articleId         게시글 ID
     * @param previousCommentId 이전 댓글 ID
     * @param moreSize          더보기 개수
     * @return CommentList - 댓글 목록
     */
    public static Nc2ApiResponse<CommentList> getAll(String boardId, long articleId, long previousCommentId, int moreSize) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/article/", articleId, "/morecomment");

        // A previousCommentId of zero or below is handed to makeParams as null instead of "0".
        return apiRequestSync(CommentList.class, "GET", url, makeParams(
                "previous_comment_id", (0 < previousCommentId ? String.valueOf(previousCommentId) : null),
                "more_size", String.valueOf(moreSize),
                "fields", "vote"
        ));
    }

    public static void getAll(String boardId, long articleId, long previousCommentId, int moreSize, Nc2ApiCallback<CommentList> apiCallback) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/article/", articleId, "/morecomment");

        // Same rule as the synchronous variant: an id of zero or below becomes null.
        apiRequest(CommentList.class, "GET", url, makeParams(
                "previous_comment_id", (0 < previousCommentId ? String.valueOf(previousCommentId) : null),
                "more_size", String.valueOf(moreSize),
                "fields", "vote"
        ), apiCallback);
    }

    /**
     * 댓글 작성
     *
     * @param boardId         게시판 ID
     * @param articleId       게시글 ID
     * @param parentCommentId 부모 댓글 ID, 대댓글을 작성할 경우 사용한다.
     * @param comment         작성할 댓글
     * @return long - 작성된 댓글 번호
     */
    public static Nc2ApiResponse<Long> write(String boardId, long articleId, long parentCommentId, Nc2Comment comment) throws JSONException {
        // SimpleParser reduces the response to its "comment_id" value.
        return apiRequestSync(Long.class, "POST",
                _Nc2InternalConfig.getCommunityUrl("/", boardId, "/article/", articleId, "/comment"),
                Parameters.post(commentToJson(parentCommentId, comment)), new SimpleParser("comment_id"));
    }

    public static void write(String boardId, long articleId, long parentCommentId, Nc2Comment comment, Nc2ApiCallback<Long> apiCallback) {
        // If the body cannot be built, the JSONException is only logged and apiCallback is never
        // called, so the caller receives no result at all.
        try {
            apiRequest(Long.class, "POST",
                    _Nc2InternalConfig.getCommunityUrl("/", boardId, "/article/", articleId, "/comment"),
                    Parameters.post(commentToJson(parentCommentId, comment)), new SimpleParser("comment_id"), apiCallback);
        } catch (JSONException e) {
            LogUtil.log(e);
        }
    }

    /**
     * 댓글 삭제
     *
     * @param boardId   게시판 ID
     * @param commentId 삭제할 댓글 ID
     * @return boolean - 삭제 결과, true: 삭제됨. false: 삭제되지 않음.
     */
    public static Nc2ApiResponse<Boolean> delete(String boardId, long commentId) {
        // The path is concatenated into one string rather than passed as separate parts. The
        // answer is read from "result".
        return apiRequestSync(Boolean.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/" + boardId + "/comment/" + commentId), null, new SimpleParser("result"));
    }

    public static void delete(String boardId, long commentId, Nc2ApiCallback<Boolean> apiCallback) {
        apiRequest(Boolean.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/" + boardId + "/comment/" + commentId), null, new SimpleParser("result"), apiCallback);
    }

    /**
     * 개별 댓글 메타정보 조회
     *
     * @param boardId   게시판 ID
     * @param commentId 댓글 ID
     * @return Nc2Comment - 개별 댓글에 대한 메타 정보
     */
    public static Nc2ApiResponse<Nc2Comment> meta(String boardId, long commentId) {
        return apiRequestSync(Nc2Comment.class, _Nc2InternalConfig.getCommunityUrl("/" + boardId + "/comment/" + commentId + "/meta"));
    }

    public static void meta(String boardId, long commentId, Nc2ApiCallback<Nc2Comment> apiCallback) {
        apiRequest(Nc2Comment.class, _Nc2InternalConfig.getCommunityUrl("/" + boardId + "/comment/" + commentId + "/meta"), apiCallback);
    }

    /**
     * 개별 댓글 글타래 정보 조회
     *
     * @param boardId   게시판 ID
     * @param commentId 댓글 ID
     * @return Nc2Comment - 개별 댓글에 대한 글타래 정보
     */
    public static Nc2ApiResponse<Nc2Comment> thread(String boardId, long commentId) {
        // This is the same path as getThread, but it is parsed as a single Nc2Comment and sent
        // without fields=vote. getThread parses the same path as a CommentList.
        return apiRequestSync(Nc2Comment.class, _Nc2InternalConfig.getCommunityUrl("/" + boardId + "/comment/" + commentId + "/thread"));
    }

    public static void thread(String boardId, long commentId, Nc2ApiCallback<Nc2Comment> apiCallback) {
        apiRequest(Nc2Comment.class, _Nc2InternalConfig.getCommunityUrl("/" + boardId + "/comment/" + commentId + "/thread"), apiCallback);
    }

    /**
     * 댓글 신고 정보 조회
     *
     * @param commentId 댓글 ID
     * @return Nc2Article.Report - 댓글에 대한 신고 정보
     */
    public static Nc2ApiResponse<Nc2Article.Report> reportInfo(long commentId) {
        // Report and vote endpoints take no board id; the comment id alone identifies the target.
        return apiRequestSync(Nc2Article.Report.class, _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/report"));
    }

    public static void reportInfo(long commentId, Nc2ApiCallback<Nc2Article.Report> apiCallback) {
        apiRequest(Nc2Article.Report.class, _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/report"), apiCallback);
    }

    /**
     * 댓글 신고하기
     *
     * @param commentId 신고하려는 댓글 ID
     * @param reason    신고 내용
     * @return int - 갱신된 신고 수
     */
    public static Nc2ApiResponse<Integer> report(long commentId, String reason) {
        // Only "report_count" is read from the response.
        return apiRequestSync(Integer.class, "POST",
                _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/report"),
                Parameters.post(reasonToJson(reason)), new SimpleParser("report_count"));
    }

    public static void report(long commentId, String reason, Nc2ApiCallback<Integer> apiCallback) {
        apiRequest(Integer.class, "POST",
                _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/report"),
                Parameters.post(reasonToJson(reason)), new SimpleParser("report_count"), apiCallback);
    }

    /**
     * 댓글 정보와 내 공감/비공감 정보 보기
     *
     * @param commentId 좋아요와 싫어요를 확인할 댓글 ID
     * @return Nc2Article.Vote - 댓글에 대한 내 공감/비공감 정보
     */
    public static Nc2ApiResponse<Nc2Article.Vote> votes(long commentId) {
        return apiRequestSync(Nc2Article.Vote.class, _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/vote"));
    }

    public static void votes(long commentId, Nc2ApiCallback<Nc2Article.Vote> apiCallback) {
        apiRequest(Nc2Article.Vote.class, _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/vote"), apiCallback);
    }

    /**
     * 좋아요 하기
     *
     * @param commentId 좋아요를 하려는 댓글 ID
     * @return int - 갱신된 좋아요 수
     */
    public static Nc2ApiResponse<Integer> like(long commentId) {
        // The result is the updated "good_count" from the response.
        return apiRequestSync(Integer.class, "POST", _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/vote/like"), Parameters.post(point()), new SimpleParser("good_count"));
    }

    public static void like(long commentId, Nc2ApiCallback<Integer> apiCallback) {
        apiRequest(Integer.class, "POST", _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/vote/like"), Parameters.post(point()), new SimpleParser("good_count"), apiCallback);
    }

    /**
     * 좋아요 해제하기
     *
     * @param commentId 좋아요를 해제하려는 댓글 ID
     * @return int - 갱신된 좋아요 수
     */
    public static Nc2ApiResponse<Integer> unlike(long commentId) {
        // Removal uses DELETE but still sends the {"point":1} body, like the POST in like.
        return apiRequestSync(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/vote/like"), Parameters.post(point()), new SimpleParser("good_count"));
    }

    public static void unlike(long commentId, Nc2ApiCallback<Integer> apiCallback) {
        apiRequest(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/vote/like"), Parameters.post(point()), new SimpleParser("good_count"), apiCallback);
    }

    /**
     * 싫어요 하기
     *
     * @param commentId 싫어요를 하려는 댓글 ID
     * @return int - 갱신된 싫어요 수
     */
    public static Nc2ApiResponse<Integer> dislike(long commentId) {
        // The result is the updated "bad_count" from the response.
        return apiRequestSync(Integer.class, "POST", _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/vote/dislike"), Parameters.post(point()), new SimpleParser("bad_count"));
    }

    public static void dislike(long commentId, Nc2ApiCallback<Integer> apiCallback) {
        apiRequest(Integer.class, "POST", _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/vote/dislike"), Parameters.post(point()), new SimpleParser("bad_count"), apiCallback);
    }

    /**
     * 싫어요 해제하기
     *
     * @param commentId 싫어요를 취소하려는 댓글 ID
     * @return int - 갱신된 싫어요 수
     */
    public static Nc2ApiResponse<Integer> unDislike(long commentId) {
        return apiRequestSync(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/vote/dislike"), Parameters.post(point()), new SimpleParser("bad_count"));
    }

    public static void unDislike(long commentId, Nc2ApiCallback<Integer> apiCallback) {
        apiRequest(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/comment/", commentId, "/vote/dislike"), Parameters.post(point()), new SimpleParser("bad_count"), apiCallback);
    }

    /**
     * Builds the write body. For example, parent 5 gives
     * {"parent_comment_id":5,"comment":{"contents":...,"user_agent":...}}. A parentCommentId of
     * zero or below leaves the key out, which makes a top-level comment. comment must not be null.
     * Only contents and userAgent are sent; every other field of comment is ignored.
     */
    private static JSONObject commentToJson(long parentCommentId, Nc2Comment comment) throws JSONException {
        JSONObject object = new JSONObject();
        if (0 < parentCommentId) {
            object.put("parent_comment_id", parentCommentId);
        }

        JSONObject cmtObject = new JSONObject();
        // org.json drops a key whose value is null, so a null contents or userAgent is omitted
        // rather than sent as null.
        cmtObject.put("contents", comment.contents);
        cmtObject.put("user_agent", comment.userAgent);

        object.put("comment", cmtObject);

        return object;
    }

    /**
     * 특정 댓글에 대한 대댓글 호출
     *
     * @param boardId   게시판 ID
     * @param commentId 댓글 ID
     * @param cb        결과 콜백
     */
    public static void getThread(String boardId, long commentId, final Nc2ApiCallback<CommentList> cb) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/comment/", commentId, "/thread");

        apiRequest(CommentList.class, "GET", url, makeParams(
                "fields", "vote"
        ), cb);
    }

    /**
     * Parses the thread endpoint as a CommentList that includes vote data.
     */
    public static Nc2ApiResponse<CommentList> getThread(String boardId, long commentId) {
        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/comment/", commentId, "/thread");

        return apiRequestSync(CommentList.class, "GET", url, makeParams(
                "fields", "vote"
        ));
    }

    /**
     * The object is created before put runs, so if put throws, the returned value is an empty
     * object, not null.
     */
    private static JSONObject reasonToJson(String reason) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            LogUtil.log(e);
        }

        return jsonObject;
    }

    /**
     * Every vote call sends this same body {"point":1}, both when adding and when removing a vote.
     */
    private static JSONObject point() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("point", 1);
        } catch (JSONException e) {
            LogUtil.log(e);
        }

        return jsonObject;
    }
}
