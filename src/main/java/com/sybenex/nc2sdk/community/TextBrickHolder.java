/*
 * Binds a text brick in one of two modes. In edit mode a rich-text editor is shown, and each
 * change is written back into the brick's contents. Otherwise a web view renders the stored HTML
 * inside a page that links a stylesheet. Any temporary contents are merged into the editor once
 * and then cleared.
 */
package com.sybenex.nc2sdk.community;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import jp.wasabeef.richeditor.RichEditor;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk.community.contents.brick.TextBrick;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.util.RFinder;

public class TextBrickHolder extends BaseBrickHolder<TextBrick> {
    public RichEditor rtEditText;
    public WebView contents;

    /**
     * The %s receives the brick's HTML. The relative style.css is resolved against the base URL
     * passed to loadDataWithBaseURL below.
     */
    public static final String HEAD = "<HTML><HEAD><link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\"></HEAD><body>%s</body></HTML>";

    public TextBrickHolder(View itemView, BrickAdapter brickAdapter) {
        super(itemView, brickAdapter);
        rtEditText = itemView.findViewById(RFinder.id("nc2_editor_text"));
        rtEditText.setEnabled(false);
        contents = itemView.findViewById(RFinder.id("nc2_article_text"));
        // Swallow move events so the web view itself does not scroll
        contents.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
    }

    @Override
    public void onBindView(int position, TextBrick textBrick) {
        if (textBrick.isEditMode()) {
            rtEditText.setPlaceholder(Nc2Sdk.getApp().getString(RFinder.string("nc2_contents")));
            contents.setVisibility(View.GONE);
            rtEditText.setVisibility(View.VISIBLE);
            Nc2Theme.apply(new ThemeRequest(rtEditText, "editor_text"));
            // The listener reads the editor's HTML with getHtml() instead of using the callback
            // argument, and stores it as the brick's contents.
            rtEditText.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
                @Override
                public void onTextChange(String html) {
                    textBrick.setContents(rtEditText.getHtml());
                }
            });
            if (TextUtils.isEmpty(textBrick.getContents()) == false) {
                // Temporary text is appended after a line break, e.g. contents "A" and temp "B"
                // give "A<br/>B".
                String previousText = TextUtils.isEmpty(textBrick.getTempContents()) ? textBrick.getContents() : textBrick.getContents() + "<br/>" + textBrick.getTempContents();
                rtEditText.setHtml(previousText);
                // Re-reading from the editor makes the brick hold what the editor reports, not the
                // concatenated string.
                textBrick.setContents(rtEditText.getHtml());
                // Clearing the temp value keeps a later rebind from appending it a second time.
                textBrick.setTempContents(null);
            } else {
                // With no contents, the editor is seeded with the temp text alone, or with an
                // empty string if there is none.
                String placeholder = "";
                if (TextUtils.isEmpty(textBrick.getTempContents()) == false) {
                    placeholder = textBrick.getTempContents();
                }
                rtEditText.setHtml(placeholder);
                textBrick.setContents(rtEditText.getHtml());
                textBrick.setTempContents(null);
            }
        } else {
            contents.setVisibility(View.VISIBLE);
            rtEditText.setVisibility(View.GONE);
            // The raw-resource base URL lets the page's relative stylesheet link load.
            contents.loadDataWithBaseURL("file:///android_res/raw/", String.format(HEAD, textBrick.getContents()), "text/html", "UTF-8", null);
            Nc2Theme.apply(contents, "default_background");
        }
    }
}
