/*
 * Screen for writing a plain-text comment, or a reply to a comment, on an article. The intent
 * supplies the article id, the parent comment id and the board alias; tapping register
 * HTML-encodes the text, sends it with Nc2Comment.write, and on success broadcasts the new
 * comment's id and closes. Input is capped at 300 characters, with a warning dialog that cannot
 * stack. Closing with text still entered asks for confirmation first.
 */
package com.sybenex.nc2sdk.editor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenex.nc2sdk.Nc2Activity;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Comment;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.community._UIConstants;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple comment composition that supporting post/reply on comment. only supporting plain text.
 *
 */
public class Nc2CommentEditorActivity extends Nc2Activity {

	private EditText edittext;
	View register;
	View back;
	TextView titleView;
	View topbar;
	public long articleId;
	/**
	 * -1 means no parent comment; it is passed as the parent to the write call and broadcast as
	 * PARENTS_COMMENT_ID.
	 */
	public long commentId = -1;
	public String boardAlias;

	/** for comment contents size limit(300 characters).  */
	boolean isActivitedDialog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RFinder.layout("nc2_view_comment_composition"));

		articleId = getIntent().getLongExtra(_UIConstants.ARTICLE_ID, 0L);
		commentId = getIntent().getLongExtra(_UIConstants.COMMENT_ID, -1L);
		boardAlias = getIntent().getStringExtra(_UIConstants.BOARD_ALIAS);

		topbar = findViewById(RFinder.id("nc2_topbar"));
		titleView = (TextView) findViewById(RFinder.id("nc2_topbar_title"));
		back = findViewById(RFinder.id("nc2_topbar_back"));
		// Goes through the overridden finish, so unsaved text triggers the confirmation.
		back.setOnClickListener(view -> finish());

		// The title changes only for a reply to a reply; otherwise the layout's title stays.
		if (getIntent().getBooleanExtra(_UIConstants.IS_REPLY_OF_REPLY, false)) {
			titleView.setText(RFinder.string("nc2_comment_reply"));
		}

		edittext = (EditText)findViewById(RFinder.id("nc2_comment_composition_edittext"));
		register = findViewById(RFinder.id("nc2_comment_composition_register"));

		register.setOnClickListener(view -> {
			_Nc2Utils.hideSoftKeyboard(edittext);

			// Whitespace-only text is rejected with an alert and no request is sent.
			if (TextUtils.isEmpty(edittext.getText().toString().trim())) {
				_Nc2Utils.alert(Nc2CommentEditorActivity.this, -1, RFinder.string("nc2_error_on_write_article_text"));
			} else {
				Nc2Comment content = new Nc2Comment();
				// Escapes HTML characters, then turns newlines into <br>; e.g. "a<b" followed by a
				// newline and "c" becomes "a&lt;b<br>c".
				String contents = TextUtils.htmlEncode(edittext.getText().toString()).replaceAll("\\n", "<br>");
				content.contents = contents;
				content.userAgent = Nc2Session.userAgent();

				final ProgressDialog progressDialog = _Nc2Utils.progressDialog(Nc2CommentEditorActivity.this);
				Nc2Comment.write(boardAlias, articleId, commentId, content, new Nc2ApiCallback<Long>() {
					@Override
					public void onResult(Nc2ApiResponse<Long> response) {
						register.setEnabled(false);
						progressDialog.dismiss();

						if(response.isSuccess()) {
							// response.result carries the id of the newly created comment.
							Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_ADDED_COMMENT")
									.putExtra(_UIConstants.ARTICLE_ID, articleId)
									.putExtra(_UIConstants.COMMENT_ID, response.result)
									.putExtra(_UIConstants.PARENTS_COMMENT_ID, commentId)
							);
							// Clearing the text first makes the overridden finish close at once,
							// without the discard prompt.
							edittext.setText("");
							finish();
						} else {
							_Nc2Utils.alert(Nc2CommentEditorActivity.this, -1, RFinder.string("nc2_error_on_write_comment"), RFinder.string("nc2_confirm"), null);
							register.setEnabled(true);
						}
					}
				});
			}
		});

		// ※ 댓글작성은 내용만이 존재하도록 처리함.(사진 추가 불가)
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the edit fits in 300 characters and a truncated
                // replacement when it does not, so a non-null result means input was cut.
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null && !isActivitedDialog) {
                    isActivitedDialog = true;
					new AlertDialog.Builder(Nc2CommentEditorActivity.this).setMessage(getString(RFinder.string("nc2_overflow_contents"),
							300)).setNeutralButton(RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isActivitedDialog = false;
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							isActivitedDialog = false;
						}
					}).show();
				}
				return result;
			}
		} });

		{
			List<ThemeRequest> themeRequests = new ArrayList<>();
			themeRequests.add(new ThemeRequest(findViewById(RFinder.id("nc2_topbar_divider")), "topbar_popup"));
			themeRequests.add(new ThemeRequest(findViewById(RFinder.id("nc2_comment_composition_register")), "topbar_title"));

			themeRequests.add(new ThemeRequest(topbar, "topbar_popup"));
			themeRequests.add(new ThemeRequest(back, "topbar_close"));
			themeRequests.add(new ThemeRequest(titleView, "topbar_title"));

			Nc2Theme.apply(themeRequests);
		}
	}

	@Override
	public void finish() {
		// Only truly empty text closes directly; whitespace still asks for confirmation.
		if(TextUtils.isEmpty(edittext.getText().toString())) {
			super.finish();
			return;
		}

		_Nc2Utils.alert(this, -1, RFinder.string("nc2_alert_back_on_writing"),
				RFinder.string("nc2_yes"),
				(dialog, which) -> {
					// Calls the base finish to bypass this override and its prompt; choosing no
					// leaves the screen open.
					Nc2CommentEditorActivity.super.finish();
				},
				RFinder.string("nc2_no"),
				null);
	}
}
