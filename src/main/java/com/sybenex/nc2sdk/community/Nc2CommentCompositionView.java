/*
 * Screen for writing a comment on an article, or under a parent comment when setCommentId supplies
 * one, built on the composition base that asks before discarding a draft. The caller sets the
 * board alias, article id and optional comment id before register is pressed. Register validates
 * the text, posts it through Nc2Comment.write and, on success, broadcasts the new comment and
 * closes. A 300-character input filter truncates over-long input and shows one warning dialog at a
 * time, guarded by a shared flag.
 */
package com.sybenex.nc2sdk.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Comment;
import com.sybenex.nc2sdk.util.RFinder;

/**
 * 댓글 작성
 */
@Deprecated
class Nc2CommentCompositionView extends Nc2CompositionView {
    public String boardAlias;
    public long articleId;
    /**
     * Sent as the parent comment id in both the write request and the success broadcast; stays -1
     * unless setCommentId is called.
     */
    public long commentId = -1;
    View register;
    EditText edittext;
    /**
     * True while the over-length warning dialog is open, so more over-long input while it shows
     * does not stack further dialogs; reset by its confirm button or by cancelling it.
     */
    boolean isActivitedDialog = false;

    public Nc2CommentCompositionView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public void dutgul() {
        titleView.setText(RFinder.string("nc2_comment_reply"));
    }

    public void setBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    @Override
    void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = (ViewGroup) inflater.inflate(RFinder.layout("nc2_view_comment_composition"), null);
        addView(rootView);

        initTopbar();

        edittext = (EditText) rootView.findViewById(RFinder.id("nc2_comment_composition_edittext"));

        register = rootView.findViewById(RFinder.id("nc2_comment_composition_register"));
        register.setOnClickListener(v -> {
            _Nc2Utils.hideSoftKeyboard(edittext);
            // Whitespace-only text is rejected here, but a non-empty comment is sent untrimmed in
            // the next step.
            if (TextUtils.isEmpty(edittext.getText().toString().trim())) {
                alert(-1, RFinder.string("nc2_error_on_write_article_text"));
            } else {
                Nc2Comment comment = new Nc2Comment();
                comment.contents = edittext.getText().toString();
                comment.userAgent =  "(Bns\\/1.0.0; iPhone OS\\/9.3; iPhone\\/x86_64; 1242,2208) Mozilla\\/5.0 " +
                        "(iPhone; CPU iPhone OS 9_3 like Mac OS X) AppleWebKit\\/601.1.46 (KHTML, like Gecko) " +
                        "Mobile\\/13E230";
                // Disabled before the request is sent. It stays disabled after success and
                // is re-enabled only on failure, so a posted comment cannot be sent again
                // before the view closes.
                register.setEnabled(false);
                Nc2Comment.write(boardAlias, articleId, commentId, comment, new Nc2ApiCallback<Long>() {
                    @Override
                    public void onResult(Nc2ApiResponse<Long> response) {
                        register.setEnabled(false);
                        if (response.isSuccess()) {
                            // The broadcast carries the article id, the new comment id from
                            // response.result and the parent comment id.
                            Nc2Sdk.sendBroadCastDelayed(
                                    new Intent("com.sybenex.nc2sdk.event.EVENT_ADDED_COMMENT")
                                            .putExtra(_UIConstants.ARTICLE_ID, articleId)
                                            .putExtra(_UIConstants.COMMENT_ID, response.result)
                                            .putExtra(_UIConstants.PARENTS_COMMENT_ID, commentId));
                            // Clearing the text first makes isNowEditing false, so the back
                            // handling below closes the view directly instead of asking to discard
                            // the draft.
                            edittext.setText("");
                            Nc2CommentCompositionView.this.onBackKeyPressed();
                        } else {
                            // On failure the text is kept, confirming the alert refocuses the
                            // content view, and the button is enabled again for a retry.
                            alert(-1,
                                    RFinder.string("nc2_error_on_write_comment"),
                                    RFinder.string("nc2_confirm"),
                                    (dialog, which) -> requestDelayedFocus(getContentView()));
                            register.setEnabled(true);
                        }
                    }
                });
            }
        });
        // LengthFilter returns null when the edit fits in 300 characters and otherwise the part
        // that fits, which becomes the accepted text. Example: with 298 characters present and 5
        // pasted, keep is the first 2 pasted characters, the field reaches 300 and the warning
        // opens.
        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300) {
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                CharSequence keep = super.filter(src, start, end, dst, dstart, dend);
                if (keep != null && !isActivitedDialog) {
                    isActivitedDialog = true;
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getContext().getString(RFinder.string("nc2_overflow_contents"), 300))
                            .setNeutralButton(RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    isActivitedDialog = false;
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    isActivitedDialog = false;
                                }
                            })
                            .show();
                }
                return keep;
            }
        }});
        // Each themed view is registered first, then all are styled in one applyTheme call; the
        // register button shares the title style.
        addTheme(topbar, "topbar_popup");
        addTheme(back, "topbar_close");
        addTheme(findViewById(RFinder.id("nc2_topbar_divider")), "topbar_popup");
        addTheme(titleView, "topbar_title");
        addTheme(rootView.findViewById(RFinder.id("nc2_comment_composition_register")), "topbar_title");
        applyTheme();
    }

    @Override void clear() {
    }

    @Override boolean isNowEditing() {
        // Any character, even only spaces, counts as editing, so back asks for confirmation
        // although such text could not be registered.
        return !TextUtils.isEmpty(edittext.getText().toString());
    }
}
