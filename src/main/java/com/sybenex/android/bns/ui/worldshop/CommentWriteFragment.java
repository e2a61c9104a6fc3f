/*
 * Screen for writing a comment on an article. setupUI loads the board alias, article id, parent
 * comment id and user agent from the arguments, then attaches a length warning to the text field.
 * The toolbar's right-hand click sends the text through Nc2Comment.write. On success a toast is
 * shown and the hosting activity finishes. On failure, or when the field is empty, only a toast is
 * shown and the screen stays open. The click handler reads contentsView and the loaded fields, so
 * setupUI has to have run before the button is pressed.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Comment;

@Deprecated
public class CommentWriteFragment extends BaseHomeFragment {

    private int articleId;
    /**
     * Id of the comment being replied to. It is passed to Nc2Comment.write right after articleId.
     */
    private int parentCommentId;
    private String userAgent;
    /**
     * Despite its name, this holds the "boardAlias" argument and is passed as the first argument
     * of Nc2Comment.write. The comment text itself is read from contentsView.
     */
    private String contents;

    private EditText contentsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.fragment_comment_write);
    }

    @Override
    public void setupUI() {
        loadArguments();

        contentsView = (EditText) findView(R.id.contents);
        contentsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs on every edit and only warns. Text longer than 300 characters
                // stays in the field. Typing the 301st character shows the first toast, and every
                // further change while the text is over 300 shows it again.
                if (s.length() > 300) {
                    Toast.makeText(getActivity(), R.string.community_comment_write_max, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The arguments are the query values of the link that opened the screen, all text. A missing
     * board alias or user agent gives null, a missing id 0, and those values are passed on to
     * Nc2Comment.write as they are.
     */
    private void loadArguments() {
        contents = getArguments().getString("boardAlias");
        // Integer.parseInt throws NumberFormatException when the text is not a plain integer, for
        // example "12a".
        articleId = Integer.parseInt(getArguments().getString("articleId", "0"));
        parentCommentId = Integer.parseInt(getArguments().getString("parentCommentId", "0"));
        userAgent = getArguments().getString("userAgent");
        AppLogger.info(tag, "boardAlias : " + contents);
        AppLogger.info(tag, "articleId : " + articleId);
        AppLogger.info(tag, "parentCommentId : " + parentCommentId);
        AppLogger.info(tag, "userAgent : " + userAgent);
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        ToolbarWrapper toolbarWrapper = ToolbarWrapper.create(getBaseActivity(), contentView);
        toolbarWrapper.setCheckMode();
        toolbarWrapper.showTitle(getResourceString(R.string.title_fragment_comment_write));
        toolbarWrapper.setRightClickActionWithLog(new RxUtils.ClickAction() {
            @Override
            public void onClick() {

                AppLogger.info(tag, "CommentWriteFragment write!!!");

                // Only emptiness is checked. Text made only of spaces passes, and so does text
                // over 300 characters, which is sent as it is.
                if (contentsView.getText().toString().length() > 0) {

                    Nc2Comment targetComment = new Nc2Comment();
                    targetComment.contents = contentsView.getText().toString();

                    // A missing or empty user-agent argument is replaced by the fixed string
                    // below. Any other value is sent unchanged.
                    if (TextUtils.isEmpty(userAgent)) {
                        targetComment.userAgent = "(Bns\\/2.0.0; iPhone OS\\/9.3; iPhone\\/x86_64; 1242,2208) Mozilla\\/5.0 (iPhone; CPU iPhone OS 9_3 like Mac OS X) AppleWebKit\\/601.1.46 (KHTML, like Gecko) Mobile\\/13E230";
                    } else {
                        targetComment.userAgent = userAgent;
                    }
                    Nc2Comment.write(contents, articleId, parentCommentId, targetComment, new Nc2ApiCallback<Long>() {
                        @Override
                        public void onResult(Nc2ApiResponse<Long> response) {
                            // The callback can arrive after the fragment has been detached.
                            // getActivity() is then null and the result is dropped without a
                            // toast.
                            if (getActivity() == null) {
                                return;
                            }
                            if (response.isSuccess()) {
                                Toast.makeText(getActivity(), R.string.write_success_comment, Toast.LENGTH_SHORT).show();
                                // On success the Long result in the response is not read.
                                // Finishing the activity closes this screen.
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), R.string.data_fail_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), R.string.community_comment_write_hint, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
