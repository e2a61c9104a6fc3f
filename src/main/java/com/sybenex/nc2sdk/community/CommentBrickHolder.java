/*
 * Binds one comment brick to a reusable list row, filling in the writer, server name, emoticon,
 * contents, counts and date, and wiring the like, reply and delete-or-report actions. The
 * constructor looks up child views by resource name through RFinder and applies theme colours
 * once. onBindView then runs for each position and overwrites visibility, colours and listeners
 * that an earlier binding may have left on the row. Like, unlike and delete call the comment API
 * asynchronously. On success they change the shared Nc2Comment in place and send a delayed
 * broadcast carrying the article and comment ids.
 */
package com.sybenex.nc2sdk.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Comment;
import com.sybenex.nc2sdk.api.Nc2GameData;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.community.contents.brick.CommentBrick;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.editor.Nc2CommentEditorActivity;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.List;

public class CommentBrickHolder extends BaseBrickHolder<CommentBrick> {
    public static final int TYPE = 5;

    /**
     * Container for the normal comment body; it is hidden in favour of the deleted placeholder
     * when a deleted comment still has replies.
     */
    public View layout;
    public View writerServerLayout;
    public TextView writerServer;
    public View best;
    public View isReply;
    public TextView writer;
    public TextView deleted;
    public TextView contents;
    public TextView date;
    public TextView reply;
    public TextView reportOrDelete;
    public ImageView emoticon;
    public CheckedTextView like;
    public View progress;

    public CommentBrickHolder(View itemView, BrickAdapter adapter) {
        super(itemView, adapter);

        // Views are resolved by string name through RFinder. Only emoticon is null-checked in
        // onBindView, so the layout must provide every other id used there.
        deleted = (TextView) itemView.findViewById(RFinder.id("nc2_editor_comment_deleted"));
        layout = itemView.findViewById(RFinder.id("nc2_editor_comment_layout"));
        writerServerLayout = itemView.findViewById(RFinder.id("nc2_list_item_comment_writer_server_layout"));
        best = itemView.findViewById(RFinder.id("nc2_list_item_comment_best"));
        isReply = itemView.findViewById(RFinder.id("nc2_list_item_comment_is_reply"));
        writer = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_comment_writer"));
        writerServer = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_comment_writer_server"));
        contents = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_comment_contents"));
        date = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_comment_date"));
        reportOrDelete = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_comment_report_or_delete"));
        reply = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_comment_reply"));
        like = (CheckedTextView) itemView.findViewById(RFinder.id("nc2_list_item_comment_like"));
        emoticon = (ImageView) itemView.findViewById(RFinder.id("nc2_comment_emoticon"));
        progress = itemView.findViewById(RFinder.id("nc2_list_progress"));

        // Theme colours are applied only once, here. Values set later in onBindView win over them:
        // the writer colour always does, and the item background does whenever the comment is not
        // shown as deleted.
        List<ThemeRequest> themeRequestList = new ArrayList<>();
        themeRequestList.add(new ThemeRequest(itemView, "list_background"));
        themeRequestList.add(new ThemeRequest(contents, "list_text_main"));
        themeRequestList.add(new ThemeRequest(date, "list_text_sub1"));
        themeRequestList.add(new ThemeRequest(reportOrDelete, "list_text_sub1"));
        themeRequestList.add(new ThemeRequest(writer, "list_text_main"));
        themeRequestList.add(new ThemeRequest(reply, "list_text_reply"));
        themeRequestList.add(new ThemeRequest(like, "list_text_like"));
        Nc2Theme.apply(themeRequestList);
    }

    @Override
    public void onBindView(final int position, final CommentBrick brick) {
        final Nc2Comment comment = brick.getComment();

        // The emoticon view is optional in the layout, so it is null-checked. A missing URL
        // collapses it rather than leaving a previous row's image.
        if (emoticon != null) {
            if (!TextUtils.isEmpty(comment.writer.emoticonUrl)) {
                emoticon.setVisibility(View.VISIBLE);

                // Glide loads the image with the application context and falls back to the
                // empty-emoticon drawable when loading fails.
                Glide.with(Nc2Sdk.getApp())
                        .load(comment.writer.emoticonUrl)
                        .error(RFinder.drawable("ic_empty_emoticon"))
                        .crossFade().into(emoticon);
            } else {
                emoticon.setVisibility(View.GONE);
            }
        }

        // Comments with no login name, or written by an admin, show neither the writer name nor
        // the server label.
        if (TextUtils.isEmpty(comment.writer.loginUser.name) || comment.writer.adminUser) {
            writerServerLayout.setVisibility(View.GONE);
            writer.setVisibility(View.GONE);
        } else {
            writer.setVisibility(View.VISIBLE);
            writer.setText(comment.writer.getDisplayName());
            // Tapping either the name or the server label opens the same profile, built from the
            // writer's uid, name and game user.
            writer.setOnClickListener(v -> Nc2ProfileView.openProfile(brickAdapter.getContentsView().getContext(),
                    brickAdapter.getCurrentNc2View(),
                    comment.writer.loginUser.uid, comment.writer.loginUser.name, comment.writer.gameUser));

            writerServer.setOnClickListener(v -> Nc2ProfileView.openProfile(brickAdapter.getContentsView().getContext(),
                    brickAdapter.getCurrentNc2View(),
                    comment.writer.loginUser.uid, comment.writer.loginUser.name, comment.writer.gameUser));

            // The server label appears only for a positive server id that Nc2GameData.Server.get
            // resolves. An unknown id hides the label instead of showing stale text.
            if (comment.writer.gameUser != null && comment.writer.gameUser.gameServerId > 0) {
                Nc2GameData.Server server = Nc2GameData.Server.get(comment.writer.gameUser.gameServerId);

                if (server != null) {
                    writerServer.setText(server.name);
                    writerServerLayout.setVisibility(View.VISIBLE);
                } else {
                    writerServerLayout.setVisibility(View.GONE);
                }
            } else {
                writerServerLayout.setVisibility(View.GONE);
            }
        }

        // The colour depends on whether a game user uid is present: dark grey (31,31,31) when it
        // is, light blue (146,176,213) when it is not. It is set even when the writer view is
        // hidden.
        if (comment.writer.gameUser != null && !TextUtils.isEmpty(comment.writer.gameUser.gameUserUid)) {
            writer.setTextColor(Color.rgb(31, 31, 31));
        } else {
            writer.setTextColor(Color.rgb(146, 176, 213));
        }

        // The comment body is parsed as HTML and stored as a spannable, so markup in contents is
        // rendered instead of shown literally.
        contents.setText(Html.fromHtml(comment.contents), TextView.BufferType.SPANNABLE);
        like.setText(String.valueOf(comment.goodCount));
        reply.setText(String.valueOf(comment.replyCount));
        // postDate is converted from a timestamp to milliseconds before it is formatted as a
        // timeline-style relative time.
        date.setText(_Nc2Utils.getDisplayCreatedTimeTimeLineType(_Nc2Utils.timestampToMillisec(comment.postDate)));
        best.setVisibility(comment._isBest ? View.VISIBLE : View.GONE);
        like.setChecked(comment._isLiked);

        // The placeholder appears only when a deleted comment still has replies, deleted either
        // locally or per the server. For example, replyCount 2 with _isDeleted true shows the
        // placeholder, while replyCount 0 with the same flag falls through and renders normally.
        if (comment.replyCount > 0 && (comment._isDeleted || comment.isDeleted())) {
            deleted.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        } else {
            deleted.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);

            // The background is set in both branches because rows are recycled. Without the white
            // reset, a highlighted new comment would tint the next comment bound to this row.
            if (comment._isNew) {
                itemView.setBackgroundResource(RFinder.color("nc2_color_highlight_background"));
            } else {
                itemView.setBackgroundColor(Color.WHITE);
            }

            // The listener is chosen from _isLiked at bind time. After a successful toggle the
            // flag changes, but this listener stays in place until the row is bound again.
            if (comment._isLiked) {
                like.setOnClickListener(v -> {
                    // Disabling the view blocks repeated taps while the request is in flight. It
                    // is re-enabled in the callback whether or not the call succeeded.
                    like.setEnabled(false);
                    final ProgressDialog progressDialog = _Nc2Utils.progressDialog(like.getContext());
                    Nc2Comment.unlike(comment.commentId, new Nc2ApiCallback<Integer>() {
                        @Override
                        public void onResult(Nc2ApiResponse<Integer> response) {
                            if (response.isSuccess()) {

                                // A result of -1 means nothing is applied. Any other value becomes
                                // the new like count; for example, result 4 sets goodCount to 4
                                // and clears _isLiked.
                                if (response.result != -1) {
                                    comment.goodCount = response.result;
                                    comment._isLiked = false;

                                    // The delayed broadcast carries the article and comment ids so
                                    // listeners can refresh this comment.
                                    Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_COMMENT")
                                            .putExtra(_UIConstants.ARTICLE_ID, brick.getArticleId())
                                            .putExtra(_UIConstants.COMMENT_ID, comment.commentId));
                                    _Nc2Utils.showToast(like.getContext(), RFinder.string("nc2_success_cancel_like"));
                                }
                            }

                            like.setEnabled(true);
                            progressDialog.dismiss();
                        }
                    });
                });
            } else {
                like.setOnClickListener(v -> {
                    like.setEnabled(false);
                    // Liking needs a permission check first. The progress dialog is created only
                    // after permission is granted, and a denial just re-enables the view.
                    _Nc2Permission.checkPermission(like.getContext(), brickAdapter.getContentsView(), _Nc2Permission.ActionType.DO_LIKE, new _Nc2Permission.CheckPermissionCallback() {
                        @Override
                        public void onResult(boolean isSuccess, _Nc2Permission.AuthType authType) {
                            if (isSuccess) {
                                final ProgressDialog progressDialog = _Nc2Utils.progressDialog(like.getContext());
                                Nc2Comment.like(comment.commentId, new Nc2ApiCallback<Integer>() {
                                    @Override
                                    public void onResult(Nc2ApiResponse<Integer> response) {
                                        if (response.isSuccess()) {

                                            if (response.result != -1) {
                                                // On success the API result replaces the local count
                                                // rather than incrementing it, so the display
                                                // follows the server's figure.
                                                comment.goodCount = response.result;
                                                comment._isLiked = true;

                                                Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_REFRESH_COMMENT")
                                                        .putExtra(_UIConstants.ARTICLE_ID, brick.getArticleId())
                                                        .putExtra(_UIConstants.COMMENT_ID, comment.commentId));
                                                _Nc2Utils.showToast(like.getContext(), RFinder.string("nc2_success_like"));
                                            }
                                        }

                                        like.setEnabled(true);
                                        progressDialog.dismiss();
                                    }
                                });
                            } else {
                                like.setEnabled(true);
                            }
                        }
                    });
                });
            }

            // Unlike the like flow, the progress dialog opens before the permission check, and it
            // is dismissed whatever the check returns.
            reply.setOnClickListener(v -> {
                final ProgressDialog progressDialog = _Nc2Utils.progressDialog(like.getContext());
                _Nc2Permission.checkPermission(reply.getContext(), brickAdapter.getContentsView(), _Nc2Permission.ActionType.WRITE_COMMENT_REPLY, new _Nc2Permission.CheckPermissionCallback() {
                    @Override
                    public void onResult(boolean isSuccess, _Nc2Permission.AuthType authType) {
                        if (isSuccess) {
                            // The editor is opened for a reply to this comment using the brick's
                            // board alias and the comment's own article id. The cast below
                            // requires the view context to be an Activity.
                            Intent intent = new Intent(reply.getContext(), Nc2CommentEditorActivity.class);
                            intent.putExtra(_UIConstants.BOARD_ALIAS, brick.getBoardAlias());
                            intent.putExtra(_UIConstants.ARTICLE_ID, brick.getComment().articleId);
                            intent.putExtra(_UIConstants.COMMENT_ID, brick.getComment().commentId);
                            intent.putExtra(_UIConstants.IS_REPLY_OF_REPLY, true);

                            ((Activity) reply.getContext()).startActivity(intent);

                        }
                        progressDialog.dismiss();
                    }
                });
            });

            // Depth 0 marks a top-level comment: it gets the reply button and no reply indicator.
            // Any positive depth flips both, so replies cannot be replied to from here.
            isReply.setVisibility(comment.depth > 0 ? View.VISIBLE : View.GONE);
            reply.setVisibility(comment.depth == 0 ? View.VISIBLE : View.GONE);

            // The writer's uid must be non-null, since equals is called on it. A match with the
            // session user turns the action into delete; otherwise it becomes report.
            if (comment.writer.loginUser.uid.equals(Nc2Session.get().getUserId())) {
                reportOrDelete.setText(RFinder.string("nc2_delete"));
                reportOrDelete.setOnClickListener(v -> {
                    // Deletion only proceeds after the user confirms the alert. The cancel button
                    // has no listener, so cancelling just closes the dialog.
                    _Nc2Utils.alert(reportOrDelete.getContext(),
                            -1,
                            RFinder.string("nc2_confirm_delete_article"), RFinder.string("nc2_yes"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final ProgressDialog progressDialog = _Nc2Utils.progressDialog(like.getContext());
                                    // The request is scoped by board alias and comment id. The
                                    // progress dialog is dismissed on both success and failure.
                                    Nc2Comment.delete(brick.getBoardAlias(), comment.commentId, new Nc2ApiCallback<Boolean>() {
                                        @Override
                                        public void onResult(Nc2ApiResponse<Boolean> response) {
                                            if (response.isSuccess()) {
                                                // The delete broadcast also carries the parent
                                                // comment id, so receivers get both this comment and
                                                // the comment it replies to.
                                                Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_DELETED_COMMENT")
                                                        .putExtra(_UIConstants.ARTICLE_ID, brick.getArticleId())
                                                        .putExtra(_UIConstants.COMMENT_ID, comment.commentId)
                                                        .putExtra(_UIConstants.PARENTS_COMMENT_ID, comment.parentCommentId)
                                                );
                                                _Nc2Utils.showToast(reportOrDelete.getContext(), RFinder.string("nc2_success_delete_article"));

                                                // After a successful delete, focus is requested on
                                                // the contents view after a delay.
                                                Nc2View.requestDelayedFocus(brickAdapter.getContentsView());
                                            }

                                            progressDialog.dismiss();
                                        }
                                    });
                                }
                            }, RFinder.string("nc2_cancel"), null);
                });
            } else {
                reportOrDelete.setText(RFinder.string("nc2_report"));
                // Reporting opens a progress dialog, checks the REPORT permission, and only on
                // success pops up a report view preloaded with this comment.
                reportOrDelete.setOnClickListener(v -> {
                    final ProgressDialog progressDialog = _Nc2Utils.progressDialog(like.getContext());
                    _Nc2Permission.checkPermission(itemView.getContext(), brickAdapter.getContentsView(), _Nc2Permission.ActionType.REPORT, new _Nc2Permission.CheckPermissionCallback() {
                        @Override
                        public void onResult(boolean isSuccess, _Nc2Permission.AuthType authType) {
                            if (isSuccess) {
                                Nc2ReportView reportView = new Nc2ReportView(itemView.getContext(), null);
                                reportView.setComment(comment);

                                Nc2CommunityView.popUpView(reportView);
                            }
                            progressDialog.dismiss();
                        }
                    });
                });
            }
        }
    }
}
