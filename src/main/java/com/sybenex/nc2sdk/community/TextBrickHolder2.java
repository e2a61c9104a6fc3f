/*
 * Shows a text brick in a plain TextView. In edit mode, tapping the view opens
 * Nc2TextEditorActivity with the brick's position and, unless the brick is flagged empty, its
 * contents. An empty brick shows the localized placeholder in the hint colour, and that
 * placeholder is stored as its contents. In view mode the HTML is rendered with clickable links
 * and one leading <br> removed. The item at position 1 gets extra top padding when it has text.
 */
package com.sybenex.nc2sdk.community;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk.community.contents.brick.TextBrick;
import com.sybenex.nc2sdk.editor.Nc2TextEditorActivity;
import com.sybenex.nc2sdk.util.RFinder;

public class TextBrickHolder2 extends BaseBrickHolder<TextBrick> {
    TextView textView;
    int hintColor;
    int textColor;

    public TextBrickHolder2(View itemView, BrickAdapter brickAdapter) {
        super(itemView, brickAdapter);
        textView = (TextView) itemView.findViewById(RFinder.id("nc2_article_text2"));
        // Colours are resolved once per holder so each bind reuses them.
        hintColor = itemView.getContext().getResources().getColor(RFinder.color("nc2_color_text_hint"));
        textColor = itemView.getContext().getResources().getColor(RFinder.color("nc2_color_text_default"));
        firstTopPadding =  itemView.getContext().getResources().getDimensionPixelOffset(RFinder.dimen("editor_first_text_top_padding"));
    }

    /**
     * A final field, so it must be assigned exactly once, which the constructor does.
     */
    private final int firstTopPadding;

    @Override
    public void onBindView(int position, TextBrick textBrick) {
        if (textBrick.isEditMode()) {
            // A mask of 0 turns off automatic link detection while editing, so taps reach the
            // click listener below.
            textView.setAutoLinkMask(0);
            textView.setOnClickListener(v -> {
                // The position captured at this bind is the one sent as the "position" extra.
                Intent intent = new Intent(itemView.getContext(), Nc2TextEditorActivity.class).putExtra("position", position);
                if (!textBrick.isEmpty) {
                    intent.putExtra("contents", textBrick.getContents());
                }
                ((Activity) itemView.getContext()).startActivity(intent);
            });
            // This is true only when the brick is flagged empty and still holds the placeholder
            // string. On a rebind after the else branch below stored that placeholder, the brick
            // is therefore still treated as empty.
            boolean isPlaceholder = textBrick.isEmpty && textBrick.getContents().equals(Nc2Sdk.getApp().getString(RFinder.string("nc2_contents")));
            if (isPlaceholder == false && TextUtils.isEmpty(textBrick.getContents()) == false) {

                textBrick.isEmpty = false;
                // For example, contents "A" and temp "B" display as "A<br/>B".
                String previousText = TextUtils.isEmpty(textBrick.getTempContents()) ? textBrick.getContents() : textBrick.getContents() + "<br/>" + textBrick.getTempContents();
                textView.setText(Html.fromHtml(previousText), TextView.BufferType.SPANNABLE);
            } else {
                textBrick.isEmpty = true;
                String placeholder = "";
                if (TextUtils.isEmpty(textBrick.getTempContents()) == false) {
                    placeholder = textBrick.getTempContents();
                } else {
                    // Without temp text, the localized placeholder string is shown instead.
                    placeholder = Nc2Sdk.getApp().getString(RFinder.string("nc2_contents"));
                }
                textView.setText(Html.fromHtml(placeholder), TextView.BufferType.SPANNABLE);
                // The displayed text becomes the contents, and isEmpty is what marks it as a
                // placeholder rather than real text.
                textBrick.setContents(placeholder);
                textBrick.setTempContents(null);
            }

            // The hint colour follows the isEmpty flag set just above.
            if (textBrick.isEmpty) {
                textView.setTextColor(hintColor);
            } else {
                textView.setTextColor(textColor);
            }

        } else {

            String resText = textBrick.getContents();
            // Only one leading "<br>" is removed, e.g. "<br>Hi" becomes "Hi". The form "<br/>"
            // does not match.
            if (TextUtils.isEmpty(resText) == false && resText.startsWith("<br>")) {
                resText = resText.replaceFirst("<br>", "");
            }

            LogUtil.log(position + " TEXT Brick: " + resText + " / " + textBrick.getContents());
            textView.setText(Html.fromHtml(resText), TextView.BufferType.SPANNABLE);
            // LinkMovementMethod makes link spans in the rendered HTML respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            textView.setTextColor(textColor);

            // The position-1 padding applies only when there is text.
            if (position == 1 && !TextUtils.isEmpty(resText)) {
                textView.setPadding(textView.getPaddingLeft(),
                        firstTopPadding,
                        textView.getPaddingRight(),
                        textView.getPaddingBottom());
            } else {

                // The top padding is reset to 0 explicitly, so a holder earlier bound at position
                // 1 does not keep the extra padding.
                textView.setPadding(textView.getPaddingLeft(),
                        0,
                        textView.getPaddingRight(),
                        textView.getPaddingBottom());
            }
        }
    }
}
