/*
 * Full-screen editor for the text of one item at the position given in the extras. It loads HTML
 * from the "contents" extra and, when destroyed, broadcasts the edited text in EVENT_ATTACHED_TEXT
 * with that position. The add-image and add-video buttons broadcast a picker request and close the
 * editor. keyboardChecker polls every 300 ms: it shows the soft keyboard once the field is laid
 * out and closes the screen when the keyboard goes away.
 */
package com.sybenex.nc2sdk.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenex.nc2sdk.Nc2Activity;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.community.R;
import com.sybenex.nc2sdk.util.RFinder;

public class Nc2TextEditorActivity extends Nc2Activity {

	int position;
	public EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(RFinder.layout("nc2_editor_text"));

		editText = (EditText) findViewById(android.R.id.edit);
		position = getIntent().getIntExtra("position", 0);
		String contents = getIntent().getStringExtra("contents");
		if (contents != null) {
			editText.setText(Html.fromHtml(contents), TextView.BufferType.SPANNABLE);
		}

		View v = findViewById(R.id.nc2_add_image);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendBroadcast(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_OPEN_IMAGE_PICKER"));
				finish();
			}
		});

		v = findViewById(R.id.nc2_add_video);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendBroadcast(new Intent("com.sybenex.nc2sdk.event.EVENT_REQUEST_OPEN_VIDEO_PICKER"));
				finish();
			}
		});

		handler.post(keyboardChecker);

	}

	@Override
	protected void onPause() {
		super.onPause();
		_Nc2Utils.hideSoftKeyboard(editText);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The text is HTML-escaped and newlines become <br>, so typing a<b, a newline and c sends
		// a&lt;b<br>c, which Html.fromHtml in onCreate can read back.
		String contents = TextUtils.htmlEncode(editText.getText().toString());
		contents = contents.replaceAll("\\n", "<br>");
		sendBroadcast(new Intent("com.sybenex.nc2sdk.event.EVENT_ATTACHED_TEXT").putExtra("position", position).putExtra(
				"contents", contents));
		handler.removeCallbacks(keyboardChecker);
	}

	final Handler handler = new Handler();
	int height = 0;
	boolean isInit = false;

	/**
	 * The first nonzero height is recorded and the keyboard is shown. A later height change, as
	 * the keyboard resizes the field, sets isInit. A return to the recorded height after that
	 * means the keyboard closed, so the editor finishes and onDestroy sends the text and removes
	 * the final repost.
	 */
	final Runnable keyboardChecker = new Runnable() {
		@Override
		public void run() {
			if (height == 0 && editText.getHeight() != 0) {
				height = editText.getHeight();
				handler.post(() -> {
					_Nc2Utils.showSoftKeyboard(editText);
					editText.requestFocus();
				});
			}

			else if (height != editText.getHeight()) {
				isInit = true;
			}

			else if (isInit && height == editText.getHeight()) {
				handler.removeCallbacks(keyboardChecker);
				finish();
			}

			handler.postDelayed(keyboardChecker, 300);
		}
	};
}
