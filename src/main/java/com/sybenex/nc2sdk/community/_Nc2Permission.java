/*
 * Gates community actions such as writing, liking, scrapping and reporting on the current session
 * before the caller goes ahead. checkPermission reads the guest and write flags from Nc2Session
 * once and picks a rule by action type. When the action is refused it shows a localized alert, and
 * it reports the outcome through CheckPermissionCallback as an allowed flag plus an AuthType
 * reason. Write and report actions also ask Nc2User.isBan, so their answer arrives later from that
 * call's callback. Alerts for local refusals give focus back to an optional content view when
 * dismissed.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.api.Nc2User;
import com.sybenex.nc2sdk.util.RFinder;

public class _Nc2Permission {

    /**
     * CANCEL_LIKE and CANCEL_SCRAP have no case in checkPermission, so asking about them shows
     * nothing and never calls back.
     */
    public enum ActionType {
        WRITE_ARTICLE,
        WRITE_COMMENT,
        WRITE_COMMENT_REPLY,
        MODIFY_ARTICLE,
        DELETE_ARTICLE,
        DO_LIKE,
        CANCEL_LIKE,
        DO_SCRAP,
        CANCEL_SCRAP,
        REPORT,
    }

    /**
     * NORMAL comes only with true and every other value only with false. FAIL means the ban lookup
     * itself did not succeed.
     */
    public enum AuthType {
        NORMAL,
        GUEST,
        UNABLE_TO_WRITE,
        BAN,
        FAIL,
    }

    /**
     * Called at most once per checkPermission call.
     */
    public interface CheckPermissionCallback {
        void onResult(boolean result, AuthType authType);
    }

    /**
     * Same check, with no view to refocus after the alert.
     */
    public static void checkPermission(final Context context, ActionType requireActionType, CheckPermissionCallback callback) {
        checkPermission(context, null, requireActionType, callback);
    }

    /**
     * requireActionType must not be null, since its name is read before the switch. The session
     * flags are sampled here, so a session change during the ban lookup does not alter which
     * branch runs.
     */
    public static void checkPermission(final Context context, ViewGroup contentView, final ActionType requireActionType, final CheckPermissionCallback callback) {
        final String type = requireActionType.toString();
        final boolean isGuestAccount = Nc2Session.get().isGuestAccount();
        final boolean isEnableWrite = Nc2Session.get().isEnableWrite();
        LogUtil.debug(String.format("checkPermission [type=%s, isGuestAccount=%b, isEnableWrite=%b]", type, isGuestAccount, isEnableWrite));

        // One listener serves every local refusal alert as both its button handler and its cancel
        // handler, so focus returns to contentView either way.
        final OnDismissListener onDismissListener = new OnDismissListener(contentView);

        switch (requireActionType) {
            case WRITE_ARTICLE:
            case MODIFY_ARTICLE:
            case DELETE_ARTICLE:
                // Guest is checked before the write flag, so a guest who also lacks write rights
                // gets GUEST, not UNABLE_TO_WRITE.
                if (isGuestAccount) {
                    _Nc2Utils.alert(context, -1, RFinder.string("nc2_guest_write"), RFinder.string("nc2_confirm"), onDismissListener)
                            .setOnCancelListener(onDismissListener);
                    // The callback fires right away while the alert is still on screen, not after
                    // the user dismisses it.
                    callback.onResult(false, AuthType.GUEST);
                } else if (!isEnableWrite) {
                    _Nc2Utils.alert(context, -1, RFinder.string("nc2_write_missing_permission"), RFinder.string("nc2_confirm"), onDismissListener)
                            .setOnCancelListener(onDismissListener);
                    callback.onResult(false, AuthType.UNABLE_TO_WRITE);
                } else {
                    // Reached only by non-guest accounts with write rights; the lookup result
                    // decides between BAN, NORMAL and FAIL.
                    Nc2User.isBan(new Nc2ApiCallback<Boolean>() {
                        @Override
                        public void onResult(Nc2ApiResponse<Boolean> response) {
                            if (response.isSuccess()) {
                                if (response.result) {
                                    // For a banned account, the false result arrives only when the
                                    // alert's button is pressed. This alert does not refocus the
                                    // content view.
                                    _Nc2Utils.alert(context, -1, RFinder.string("nc2_write_ban"), RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            callback.onResult(false, AuthType.BAN);
                                        }
                                    });
                                } else {
                                    callback.onResult(true, AuthType.NORMAL);
                                }
                            } else {
                                // An unsuccessful lookup reports FAIL without any alert, leaving
                                // any message to the caller.
                                callback.onResult(false, AuthType.FAIL);
                            }
                        }
                    });
                }

                break;
            // Comments skip the write-rights flag: only guests are stopped locally, then the ban
            // lookup runs as it does for articles.
            case WRITE_COMMENT:
                if (isGuestAccount) {
                    _Nc2Utils
                            .alert(context, -1, RFinder.string("nc2_guest_write_comment"), RFinder.string("nc2_confirm"), onDismissListener)
                            .setOnCancelListener(onDismissListener);
                    callback.onResult(false, AuthType.GUEST);
                } else {
                    Nc2User.isBan(new Nc2ApiCallback<Boolean>() {
                        @Override
                        public void onResult(Nc2ApiResponse<Boolean> response) {
                            if (response.isSuccess()) {
                                if (response.result) {
                                    _Nc2Utils.alert(context, -1, RFinder.string("nc2_write_ban"), RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            callback.onResult(false, AuthType.BAN);
                                        }
                                    });
                                } else {
                                    callback.onResult(true, AuthType.NORMAL);
                                }
                            } else {
                                callback.onResult(false, AuthType.FAIL);
                            }
                        }
                    });
                }

                break;
            // Replies to comments follow the comment rule but show their own guest message.
            case WRITE_COMMENT_REPLY:
                if (isGuestAccount) {
                    _Nc2Utils
                            .alert(context, -1, RFinder.string("nc2_guest_write_comment_reply"), RFinder.string("nc2_confirm"), onDismissListener)
                            .setOnCancelListener(onDismissListener);
                    callback.onResult(false, AuthType.GUEST);
                } else {
                    Nc2User.isBan(new Nc2ApiCallback<Boolean>() {
                        @Override
                        public void onResult(Nc2ApiResponse<Boolean> response) {
                            if (response.isSuccess()) {
                                if (response.result) {
                                    _Nc2Utils.alert(context, -1, RFinder.string("nc2_write_ban"), RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            callback.onResult(false, AuthType.BAN);
                                        }
                                    });
                                } else {
                                    callback.onResult(true, AuthType.NORMAL);
                                }
                            } else {
                                callback.onResult(false, AuthType.FAIL);
                            }
                        }
                    });
                }
                break;
            // Likes and scraps check only the guest flag and answer at once with no ban lookup, so
            // a banned non-guest gets true with NORMAL here.
            case DO_LIKE:
                if (isGuestAccount) {
                    _Nc2Utils
                            .alert(context, -1, RFinder.string("nc2_guest_like"), RFinder.string("nc2_confirm"), onDismissListener)
                            .setOnCancelListener(onDismissListener);
                    callback.onResult(false, AuthType.GUEST);
                } else {
                    callback.onResult(true, AuthType.NORMAL);
                }
                break;
            case DO_SCRAP:
                if (isGuestAccount) {
                    _Nc2Utils
                            .alert(context, -1, RFinder.string("nc2_guest_bookmark"), RFinder.string("nc2_confirm"), onDismissListener)
                            .setOnCancelListener(onDismissListener);
                    callback.onResult(false, AuthType.GUEST);
                } else {
                    callback.onResult(true, AuthType.NORMAL);
                }
                break;
            // Reports stop guests, then run the ban lookup and reuse the write-ban message.
            case REPORT:
                if (isGuestAccount) {
                    _Nc2Utils
                            .alert(context, -1, RFinder.string("nc2_guest_report"), RFinder.string("nc2_confirm"), onDismissListener)
                            .setOnCancelListener(onDismissListener);
                    callback.onResult(false, AuthType.GUEST);
                } else {
                    Nc2User.isBan(new Nc2ApiCallback<Boolean>() {
                        @Override
                        public void onResult(Nc2ApiResponse<Boolean> response) {
                            if (response.isSuccess()) {
                                if (response.result) {
                                    _Nc2Utils.alert(context, -1, RFinder.string("nc2_write_ban"), RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            callback.onResult(false, AuthType.BAN);
                                        }
                                    });
                                } else {
                                    callback.onResult(true, AuthType.NORMAL);
                                }
                            } else {
                                callback.onResult(false, AuthType.FAIL);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Does nothing when built with a null view, which is always the case for the three-argument
     * checkPermission.
     */
    private static class OnDismissListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

        private ViewGroup contentView;

        public OnDismissListener(ViewGroup contentView) {
            this.contentView = contentView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(contentView != null) {
                Nc2View.requestDelayedFocus(contentView);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if(contentView != null) {
                Nc2View.requestDelayedFocus(contentView);
            }
        }
    }
}
