/*
 * Runs an in-app review prompt for the signed-in game account and reports how it ended through one
 * NcCallback. showGoodReviews needs a stored session and a game account id; without either it goes
 * to logoutInternalWithCallback, and otherwise it hands off to a new GoodReviewsHandler. The
 * handler GETs the account's review state and shows a three-button dialog only when the server
 * reports that a review is possible; otherwise it reports a success whose status code explains why
 * no dialog appeared. Each dialog choice leads to a POST of the review result, to the app store,
 * to a feedback dialog, or to a local postponement list kept in NcPreference under an MD5 of the
 * account id.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;
import com.sybenex.android.mop.utils.ResourceUtils;
import com.sybenex.android.mop.utils.UriBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder for the review flow; GoodReviewsHandler is an inner class so it can use this
 * manager's helpers such as checkSessionError.
 */
public class ExtraManager extends BaseManager {

    private static final String TAG = ExtraManager.class.getSimpleName();

    private static ExtraManager instance;

    private ExtraManager() {

    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static ExtraManager get() {
        if (instance == null) {
            synchronized (ExtraManager.class) {
                if (instance == null) {
                    instance = new ExtraManager();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private entry point; the result, including every success status below, arrives later
     * through callback, not as a return value.
     */
    void showGoodReviews(Activity activity,
                                       final NcCallback callback) {
        String session = NcPreference.getSession();
        String accountId = UserManager.get().getGameAccountId();
        // A null or empty session or account id both count as signed out, so no request is sent
        // and the domain SHOW_GOOD_REVIEWS is passed to the logout path.
        if (TextUtils.isEmpty(session) || TextUtils.isEmpty(accountId)) {
            logoutInternalWithCallback(NcError.Domain.SHOW_GOOD_REVIEWS, callback);
            return;
        }
        // A fresh handler per call keeps each flow's account id, activity and callback apart; no
        // handler state is shared between calls.
        GoodReviewsHandler gh = new GoodReviewsHandler(session, accountId, activity, callback);
        gh.execute();
    }

    /**
     * One review flow: checkAndReview decides whether to prompt, the dialog handlers choose a
     * state and reason, putGoodReviews posts them, and successResponse or errorResponse finishes
     * by calling mCallback.
     */
    class GoodReviewsHandler {
        /**
         * TYPE_INTEREST and TYPE_SORRY are sent as the review_type string, and TYPE_NONE is the
         * review_status value the GET reply uses for an account that has not reviewed.
         */
        private static final int TYPE_INTEREST = 1;
        private static final int TYPE_SORRY = 2;
        private static final int TYPE_REJECT = 3;
        private static final int TYPE_NONE = 4;

        /**
         * Sent as is_reviewed in the POST body: rejecting sends 0, and the store and feedback
         * paths send 1.
         */
        private static final int STATE_REJECT = 0;
        private static final int STATE_COMPLETE = 1;

        /**
         * Only review_service equal to 1 counts as on; any other present value is reported as
         * service off.
         */
        private static final int SERVICE_ON = 1;
        private static final int SERVICE_OFF = 0;

        /**
         * Reported to the caller as the "status" field of a success result.
         */
        private static final int SUCCESS_STATUS_UNKNOWN = 0;
        private static final int SUCCESS_STATUS_COMPLETED = 1;
        private static final int SUCCESS_STATUS_SERVICE_OFF = 2;
        private static final int SUCCESS_STATUS_ALREADY_REVIEWED = 3;
        private static final int SUCCESS_STATUS_POSTPONED = 4;

        /**
         * Compared with possible_review; optInt yields 0 when that key is missing, so a reply
         * without it is treated as not reviewable.
         */
        private static final int REVIEW_POSSIBLE = 1;
        private static final int REVIEW_IMPOSSIBLE = 0;

        private String mSession;
        private String mGameAccountId;
        private NcCallback mCallback;
        private Activity mActivity;

        public GoodReviewsHandler(String session, String accountId, Activity activity, NcCallback callback) {
            this.mSession = session;
            this.mGameAccountId = accountId;
            this.mCallback = callback;
            this.mActivity = activity;
        }

        public void execute() {
            checkAndReview();
        }

        /**
         * GETs the review state with app_id and game_account_id as query parameters, authorised by
         * the session captured when the handler was built.
         */
        private void checkAndReview() {
            String url = UriBuilder.create()
                    .path("/goodreviews/v1.0/my/reviews")
                    .param("app_id", NcMobileSdk.getAppId())
                    .param("game_account_id", mGameAccountId)
                    .toString();
            NcAccessToken token = new NcAccessToken(NcAccessToken.Type.SESSION, mSession);

            // 0: GET
            BaseHttpRequest request = new NcHttpRequest(0, url, null, token,
                    new BaseHttpRequest.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            JSONObject result = response.getData();
                            if(result.optInt("possible_review") == REVIEW_POSSIBLE) { //확인/거부 가능
                                showGoodReviewsDialog();
                            } else { //처리 완료됨
                                // -1 marks a missing field. Examples: service 1 and status 4 gives
                                // UNKNOWN; service 0 and status 4 gives SERVICE_OFF; service 1 and
                                // status 2 gives ALREADY_REVIEWED; a reply missing either field
                                // gives UNKNOWN.
                                final int review_service = result.optInt("review_service", -1);
                                final int review_status = result.optInt("review_status", -1);

                                if(review_service == -1 || review_status == -1) {
                                    successResponse(SUCCESS_STATUS_UNKNOWN);
                                } else if(review_service != SERVICE_ON) { //점검
                                    successResponse(SUCCESS_STATUS_SERVICE_OFF);
                                } else if(review_status != TYPE_NONE) { //이미 평가함
                                    successResponse(SUCCESS_STATUS_ALREADY_REVIEWED);
                                } else {
                                    successResponse(SUCCESS_STATUS_UNKNOWN);
                                }
                            }
                        }

                        @Override
                        public void onError(HttpResponse response) {
                            // HTTP errors pass through checkSessionError first, and the caller
                            // gets the error only once that check completes.
                            checkSessionError(response, new CheckSessionCallback() {
                                @Override
                                public void onCompleted(HttpResponse response) {
                                    errorResponse(response);
                                }
                            });
                        }
                    });
            request.execute();
        }

        private void showGoodReviewsDialog() {
            List<String> postponedList = NcPreference.getGoodReviewsPostponedReviewerList();
            // The stored list holds MD5 hashes of account ids, so membership is tested with the
            // same hash that rejectGoodReviews later adds or removes.
            final String md5gameAccountId = Utils.toMD5(mGameAccountId);
            final boolean isPostponed = postponedList.contains(md5gameAccountId);

            // The neutral button reads as postpone the first time and as reject once this account
            // is on the postponed list; these are resource names resolved by ResourceUtils.
            String negButton = isPostponed ? "ncmop_good_reviews_dialog_reject" : "ncmop_good_reviews_dialog_postpone";

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_good_reviews_dialog_title"));
            builder.setMessage(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_good_reviews_dialog_content"));

            // The negative button, labelled with the sorry text, opens the feedback dialog instead
            // of posting at once.
            builder.setNegativeButton(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_good_reviews_dialog_sorry"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sorryGoodReviews();
                }
            });

            builder.setNeutralButton(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), negButton), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rejectGoodReviews(isPostponed, md5gameAccountId);
                }
            });

            builder.setPositiveButton(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_good_reviews_dialog_interest"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    interestGoodReviews();
                }
            });

            // Backing out or tapping outside is handled exactly like the neutral button, so
            // dismissing counts as postponing, or as rejecting when already postponed.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    rejectGoodReviews(isPostponed, md5gameAccountId);
                }
            });

            builder.show();
        }

        /**
         * Two-step refusal. First time: the hash is stored and POSTPONED is reported with no
         * request. Next prompt for the same account: the hash is removed and is_reviewed 0 is
         * posted with no review_type, ending in COMPLETED or an error.
         */
        private void rejectGoodReviews(boolean isPostponed, String md5GameAccountId) {
            if (!isPostponed) {
                NcPreference.putGoodReviewsPostponedReviewers(md5GameAccountId);
                successResponse(SUCCESS_STATUS_POSTPONED);
            } else {
                NcPreference.removeGoodReviewsPostponedReviewers(md5GameAccountId);
                putGoodReviews(STATE_REJECT, null);
            }
        }

        /**
         * The store opens and the POST is sent right away; the caller's result comes from the
         * POST, not from the store visit.
         */
        private void interestGoodReviews() {
            // 스토어 이동
            Utils.showAppStore(mActivity);
            putGoodReviews(STATE_COMPLETE, String.valueOf(TYPE_INTEREST));
        }

        /**
         * Cancelling the feedback dialog posts a plain sorry review, asking first if text was
         * typed; submitting posts the text, score and type, and needs non-blank text.
         */
        private void sorryGoodReviews() {
            final NcGoodReviewsDialog dialog = new NcGoodReviewsDialog(mActivity);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface loginDialog) {
                    if (dialog != null) {

                        String feedbackMessage = dialog.getFeedbackContent();

                        // Null or whitespace-only text needs no confirmation, so the sorry review
                        // is posted at once without feedback fields and the dialog is closed.
                        if (feedbackMessage == null || feedbackMessage.trim().length() == 0) {
                            putGoodReviews(STATE_COMPLETE, String.valueOf(TYPE_SORRY));
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                LogUtils.e(TAG, "Exception : " , e);
                            }
                            // 피드백이 있는 경우 취소 버튼을 누를때 피드백을 남길것인지 물어본다..
                        } else {
                            // 취소 누르면 정말 퇴장할것? 다시한번 확인..
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            // Text was typed, so the user must confirm leaving; the negative
                            // button has no listener, so choosing it only closes this prompt and
                            // posts nothing.
                            builder.setMessage(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_good_reviews_feedback_cancel_dialog_content"));

                            // 계속 작성
                            builder.setNegativeButton(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_common_cancel"), null);

                            builder.setPositiveButton(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_common_leave"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface confirmDialog, int which) {
                                            // Leaving posts the same sorry review as the blank
                                            // case; the typed text is not sent.
                                            putGoodReviews(STATE_COMPLETE, String.valueOf(TYPE_SORRY));
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                LogUtils.e(TAG, "Exception : " , e);
                                            }
                                        }
                                    });
                            builder.show();
                        }
                    }
                }
            });

            // 보내기 버튼
            dialog.setOnSubmitListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submit handler: only non-blank text leads to a request, and blank text only
                    // shows a notice.
                    if (dialog != null) {
                        final String feedbackMessage = dialog.getFeedbackContent();
                        if (feedbackMessage != null && feedbackMessage.trim().length() != 0) {

                            final Integer feedbackStars = dialog.getFeedbackScore();
                            final Integer feedbackType = dialog.getFeedbackType();

                            // Passing an InternalCallback routes the POST outcome here, so a
                            // thank-you dialog can come before the caller is told.
                            putGoodReviews(STATE_COMPLETE,
                                    String.valueOf(TYPE_SORRY),
                                    new InternalCallback() {

                                        @Override
                                        public Object callback(Object... params) {
                                            if (dialog != null) {
                                                // The arguments arrive as (Boolean success,
                                                // HttpResponse), the order used by putGoodReviews'
                                                // listener.
                                                boolean isSuccess = (Boolean) params[0];
                                                HttpResponse response = (HttpResponse) params[1];

                                                // On success the caller gets COMPLETED only when the
                                                // thank-you dialog is dismissed, not when the POST
                                                // returns.
                                                if (isSuccess) {
                                                    // 감사합니다. 확인 팝업.. 감사합니다. 피드백을..
                                                    AlertDialog.Builder builderSub = new AlertDialog.Builder(mActivity);
                                                    builderSub.setMessage(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_good_reviews_feedback_submit_done_dialog_content"));
                                                    builderSub.setPositiveButton(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_common_confirm"), null);
                                                    AlertDialog dialog2 = builderSub.create();
                                                    dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            successResponse(SUCCESS_STATUS_COMPLETED);
                                                        }
                                                    });
                                                    dialog2.show();
                                                } else {
                                                    errorResponse(response);
                                                }
                                                // The feedback dialog closes on either outcome; a
                                                // failure to dismiss is logged rather than thrown.
                                                try {
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    LogUtils.e(TAG, "Exception : " , e);
                                                }
                                            }
                                            return null;
                                        }
                                    },
                                    feedbackMessage,
                                    feedbackStars,
                                    feedbackType);
                        } else {
                            // Blank text shows a notice and leaves the feedback dialog open, with
                            // no request and no callback.
                            AlertDialog.Builder builderSub = new AlertDialog.Builder(mActivity);
                            builderSub.setMessage(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_good_reviews_feedback_submit_empty_dialog_content"));
                            builderSub.setPositiveButton(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_common_confirm"), null);
                            AlertDialog dialog2 = builderSub.create();
                            dialog2.show();
                        }
                    }
                }
            });

            dialog.show();

        }

        /**
         * Shorthand with no InternalCallback and no feedback fields, so the POST result goes
         * straight to successResponse or errorResponse.
         */
        private void putGoodReviews(int state, String review_reason_type) {
            putGoodReviews(state,
                    review_reason_type,
                    null,
                    null,
                    null,
                    null
            );
        }

        private void putGoodReviews(
                int state,
                String review_reason_type,
                InternalCallback callback,
                String feedbackMessage,
                Integer feedbackScore,
                Integer feedbackType) {
            // The session is read from preferences when the POST is sent, not taken from mSession.
            String session = NcPreference.getSession();
            String url = UriBuilder.create()
                    .path("/goodreviews/v1.0/my/reviews")
                    .toString();

            // is_reviewed carries the state; mobile_os_type is always sent as the string "2".
            NcJSONObject params = new NcJSONObject();
            params.put("app_id", NcMobileSdk.getAppId());
            params.put("game_account_id", mGameAccountId);
            params.put("is_reviewed", state);
            params.put("mobile_os_type", "2");

            // Optional fields are added only when non-null, so the reject path and the plain sorry
            // path send no review_type or feedback keys respectively.
            if (review_reason_type != null) {
                params.put("review_type", review_reason_type);
            }

            if (feedbackMessage != null) {
                params.put("feedback_content", feedbackMessage);
            }
            if (feedbackScore != null) {
                params.put("feedback_score", feedbackScore);
            }
            if (feedbackType != null) {
                params.put("feedback_type", feedbackType);
            }

            // A final local lets the anonymous listener below capture the callback.
            final InternalCallback finalCallback = callback;

            NcAccessToken token = new NcAccessToken(NcAccessToken.Type.SESSION, session);
            // 1: POST
            BaseHttpRequest request = new NcHttpRequest(1, url, params, token,
                    new BaseHttpRequest.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            // With no InternalCallback, any successful POST ends the flow as
                            // COMPLETED.
                            if (finalCallback == null) {
                                successResponse(SUCCESS_STATUS_COMPLETED);
                            } else {
                                finalCallback.callback(true, response);
                            }
                        }

                        @Override
                        public void onError(HttpResponse response) {
                            // Failures also go through checkSessionError, then either to
                            // errorResponse or to the InternalCallback with false.
                            checkSessionError(response, new CheckSessionCallback() {
                                @Override
                                public void onCompleted(HttpResponse response) {
                                    if (finalCallback == null) {
                                        errorResponse(response);
                                    } else {
                                        finalCallback.callback(false, response);
                                    }
                                }
                            });
                        }
                    });
            request.execute();
        }

        /**
         * Wraps the status as {"status": n}; put is called only because it declares JSONException,
         * and the key is a fixed string.
         */
        private void successResponse(int status) {
            // With no caller callback the outcome is dropped and nothing is reported.
            if (mCallback != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("status", status);
                } catch (JSONException ignored) {

                }
                mCallback.onCompleted(NcResultBuilder.buildSuccess(result));
            }
        }

        /**
         * Errors are tagged with the SHOW_GOOD_REVIEWS domain, the same domain used when the
         * session check fails up front.
         */
        private void errorResponse(HttpResponse response) {
            if (mCallback != null) {
                mCallback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_GOOD_REVIEWS, response));
            }
        }
    }

}
