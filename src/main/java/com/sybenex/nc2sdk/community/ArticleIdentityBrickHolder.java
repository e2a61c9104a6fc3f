/*
 * Binds one article's identity row in a brick list: the writer's avatar and name, the writer's
 * game server and guild, the like count and toggle, the bookmark toggle, the share button and the
 * reply header. The constructor looks up each child view once, and onBindView fills them from the
 * ArticleIdentityBrick and its Nc2Article. Server, guild, likeability, like and bookmark answers
 * come back through callbacks. Most of these change the article or brick state and then ask the
 * BrickAdapter to rebind this position, so the next bind draws from the new state. Liking,
 * bookmarking and writing a comment first pass a permission check, and a progress dialog covers
 * the wait.
 */
package com.sybenex.nc2sdk.community;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.extras.CircleTransform;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2Callback;
import com.sybenex.nc2sdk.api.Nc2GameData;
import com.sybenex.nc2sdk.api.Nc2Response;
import com.sybenex.nc2sdk.api.Nc2User;
import com.sybenex.nc2sdk.community.contents.brick.ArticleIdentityBrick;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.editor.Nc2CommentEditorActivity;
import com.sybenex.nc2sdk.util.RFinder;

/**
 * View holder for the article identity brick; all state it keeps across binds is the two lookup
 * flags below, the rest lives on the brick and its article.
 */
public class ArticleIdentityBrickHolder extends BaseBrickHolder<ArticleIdentityBrick> {

    public static final String PROFILE_IMAGE_URL_FORMAT = "http://files.example/data/%s/profile?type=small";
    View replyHeader;
    TextView replyEmpty;
    TextView replyCount;
    TextView name;
    CheckedTextView like;
    ImageButton share;
    ImageButton bookmark;
    ImageView profileImage;
    View profileImageArea;
    View serverDot;
    TextView serverName;
    TextView group;
    /**
     * Becomes true once the server lookup has answered, whether it succeeded or not; while true,
     * later binds of this holder skip the lookup and the server name keeps the visibility and text
     * the last answer gave.
     */
    boolean checkedServer;
    /**
     * Same role as checkedServer for the guild lookup, which drives both serverDot and the group
     * label.
     */
    boolean checkerGroup;


    public ArticleIdentityBrickHolder(View v, BrickAdapter brickAdapter) {
        super(v, brickAdapter);
        // Views are resolved by resource name through RFinder here, once, so every later bind
        // reuses the same references.
        replyHeader = v.findViewById(RFinder.id("nc2_list_item_article_identity_reply_header"));
        replyEmpty = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_identity_reply_empty"));
        replyCount = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_identity_reply_count"));
        name = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_identity_name"));
        like = (CheckedTextView) v.findViewById(RFinder.id("nc2_list_item_article_identity_like"));
        share = (ImageButton) v.findViewById(RFinder.id("nc2_list_item_article_identity_share"));
        bookmark = (ImageButton) v.findViewById(RFinder.id("nc2_list_item_article_identity_bookmark"));
        profileImage = (ImageView) v.findViewById(RFinder.id("nc2_list_item_article_identity_profile_image"));
        profileImageArea = v.findViewById(RFinder.id("nc2_profile_image_area"));
        serverDot = v.findViewById(RFinder.id("nc2_list_item_article_identity_server_dot"));
        serverName = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_identity_server_name"));
        group = (TextView) v.findViewById(RFinder.id("nc2_list_item_article_identity_server_group"));

        // Only the share button is themed, using the "article_detail_share" key.
        Nc2Theme.apply(new ThemeRequest(share, "article_detail_share"));
    }

    @Override
    public void onBindView(final int position, final ArticleIdentityBrick contents) {
        final Nc2Article article = contents.getArticle();

        // Memory and disk caching are both turned off, so each bind fetches the avatar again; a
        // failed load shows the error drawable, cropped into a circle like a real avatar.
        Glide.with(Nc2Sdk.getApp())
                .load(article.writer.profileImageUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .bitmapTransform(new CircleTransform(Nc2Sdk.getApp()))
                .error(RFinder.drawable("nc2_error_profile_image"))
                .into(profileImage);
        // The brick's onClickProfile is read when the tap happens, not when the listener is set.
        profileImage.setOnClickListener(view -> contents.onClickProfile.onClick(view));
        name.setText(article.writer.getDisplayName());
        if (article.writer.gameUser != null) {
            if (!checkedServer) {
                // A failed call or a null server hides the server name; only a found server shows
                // its name.
                Nc2GameData.Server.get(article.writer.gameUser.gameServerId, new Nc2Callback<Nc2GameData.Server>() {
                    @Override
                    public void onResult(Nc2Response<Nc2GameData.Server> response) {
                        if (response.isSuccess()) {
                            Nc2GameData.Server server = response.result;
                            if (server != null) {
                                serverName.setVisibility(View.VISIBLE);
                                serverName.setText(server.name);
                            } else {
                                serverName.setVisibility(View.GONE);
                            }
                        } else {
                            serverName.setVisibility(View.GONE);
                        }
                        // Setting the flag before the posted rebind stops that rebind from
                        // querying again, which would otherwise repeat the lookup and rebind
                        // without end.
                        checkedServer = true;
                        // a cached answer comes during this bind, while the list lays out: rebind after it
                        itemView.post(() -> brickAdapter.notifyItemChanged(position));
                    }
                });
            }
            if (!checkerGroup) {
                // The guild lookup needs both the writer's server id and group id; the dot and the
                // group label are shown or hidden together.
                Nc2GameData.Guild.getGuild(article.writer.gameUser.gameServerId, article.writer.gameUser.gameGroupId, new Nc2Callback<Nc2GameData.Guild>() {
                    @Override
                    public void onResult(Nc2Response<Nc2GameData.Guild> response) {
                        if (response.isSuccess()) {
                            Nc2GameData.Guild guild = response.result;
                            if (guild != null) {
                                serverDot.setVisibility(View.VISIBLE);
                                group.setVisibility(View.VISIBLE);
                                group.setText(guild.name);
                            } else {
                                serverDot.setVisibility(View.GONE);
                                group.setVisibility(View.GONE);
                            }
                        } else {
                            serverDot.setVisibility(View.GONE);
                            group.setVisibility(View.GONE);
                        }
                        checkerGroup = true;
                        // a cached answer comes during this bind, while the list lays out: rebind after it
                        itemView.post(() -> brickAdapter.notifyItemChanged(position));
                    }
                });
            }
        }

        // A null _isLikeable means the like state is not known yet; a successful answer stores it
        // and rebinds, while a failed one leaves it null so the next bind asks again.
        if(article._isLikeable == null) {
            Nc2Article.isLikeable(article.articleId, new Nc2ApiCallback<Boolean>() {
                @Override
                public void onResult(Nc2ApiResponse<Boolean> response) {
                    if(response.isSuccess()) {
                        article._isLikeable = response.result;
                        brickAdapter.notifyItemChanged(position);
                    }
                }
            });

        }

        like.setVisibility(View.VISIBLE);
        // The count is always shown from goodCount, even while the like state is still unknown.
        like.setText(String.valueOf(article.goodCount));
        if (article._isLikeable != null) {
            // Checked means the user has already liked: _isLikeable false gives a checked button.
            like.setChecked(!article._isLikeable);
            like.setOnClickListener(view -> {
                // The dialog is created before branching, and every outcome below dismisses it:
                // unlike success or failure, like success or failure, and a denied permission.
                ProgressDialog progressDialog = _Nc2Utils.progressDialog(like.getContext(), 0);
                if (!article._isLikeable) {
                    // Unliking needs no permission check; only the like branch goes through one.
                    Nc2Article.unlike(article.articleId, new Nc2ApiCallback<Integer>() {

                        @Override
                        public void onResult(Nc2ApiResponse<Integer> response) {
                            // A result of -1 counts as failure even when the call reports success;
                            // otherwise the server's count replaces goodCount, so an answer of 4
                            // shows "4" rather than a locally decremented value.
                            if (response.isSuccess() && response.result != -1) {
                                // Flipping the flag here makes the rebind show the button
                                // unchecked and route the next tap to like.
                                article._isLikeable = !article._isLikeable;
                                article.goodCount = response.result;
                                brickAdapter.notifyItemChanged(position);
                                _Nc2Utils.showToast(like.getContext(), RFinder.string("nc2_success_cancel_like"));
                            }
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    _Nc2Permission.checkPermission(like.getContext(), brickAdapter.getContentsView(), _Nc2Permission.ActionType.DO_LIKE, new _Nc2Permission.CheckPermissionCallback() {
                        @Override
                        public void onResult(boolean isGranted, _Nc2Permission.AuthType authType) {
                            if (isGranted) {
                                Nc2Article.like(article.articleId, new Nc2ApiCallback<Integer>() {
                                    @Override
                                    public void onResult(Nc2ApiResponse<Integer> response) {
                                        // Same rule as unlike: -1 is failure, and the returned
                                        // number becomes goodCount, so an answer of 5 sets the
                                        // count to 5 after the rebind.
                                        if (response.isSuccess() && response.result != -1) {
                                            article._isLikeable = !article._isLikeable;
                                            article.goodCount = response.result;
                                            brickAdapter.notifyItemChanged(position);
                                            _Nc2Utils.showToast(like.getContext(), RFinder.string("nc2_success_like"));
                                        }
                                        progressDialog.dismiss();
                                    }
                                });
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    });

                }


            });
        } else {
            // The holder is bound again for later positions, so the old listener is cleared while
            // the like state is unknown, or a tap would act on an earlier article.
            like.setOnClickListener(null);
        }

        // The selected state mirrors contents.isBookmarked, which the callbacks below flip before
        // rebinding.
        bookmark.setSelected(contents.isBookmarked);
        bookmark.setOnClickListener(view -> _Nc2Permission.checkPermission(bookmark.getContext(), brickAdapter.getContentsView(), _Nc2Permission.ActionType.DO_SCRAP, new _Nc2Permission.CheckPermissionCallback() {
            @Override
            public void onResult(boolean isGranted, _Nc2Permission.AuthType authType) {
                if (isGranted) {
                    // Unlike the like button, the bookmark dialog is created only after permission
                    // is granted.
                    final ProgressDialog progressDialog = _Nc2Utils.progressDialog(like.getContext(), 0);
                    final String url = article.getUrl();

                    // isBookmarked picks the branch: true removes the scrap by article id, false
                    // adds one with the article URL. On success both send the same delayed
                    // broadcast, toast, flip the flag and rebind; on failure they show nc2_fail
                    // and leave the flag as it was.
                    if (contents.isBookmarked) {
                        Nc2User.deleteScrapWithArticleId(article.articleId, new Nc2ApiCallback<Integer>() {
                            @Override
                            public void onResult(Nc2ApiResponse<Integer> response) {
                                if (response.isSuccess()) {
                                    Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_ADDED_BOOKMARK"));
                                    Toast.makeText(bookmark.getContext(), RFinder.string("nc2_success_cancel_bookmark"), Toast.LENGTH_SHORT).show();
                                    contents.isBookmarked = false;
                                    brickAdapter.notifyItemChanged(position);
                                } else {
                                    Toast.makeText(bookmark.getContext(), RFinder.string("nc2_fail"), Toast.LENGTH_SHORT).show();
                                }

                                progressDialog.dismiss();
                            }

                        });
                    } else {

                        // The adding branch runs the DO_SCRAP check a second time before calling
                        // scrap with the URL captured above.
                        _Nc2Permission.checkPermission(bookmark.getContext(), brickAdapter.getContentsView(), _Nc2Permission.ActionType.DO_SCRAP, new _Nc2Permission.CheckPermissionCallback() {
                            @Override
                            public void onResult(boolean isGranted, _Nc2Permission.AuthType authType) {
                                if (isGranted) {
                                    Nc2User.scrap(article.articleId, url, new Nc2ApiCallback<Integer>() {
                                        @Override
                                        public void onResult(Nc2ApiResponse<Integer> response) {
                                            if (response.isSuccess()) {
                                                Nc2Sdk.sendBroadCastDelayed(new Intent("com.sybenex.nc2sdk.event.EVENT_ADDED_BOOKMARK"));
                                                Toast.makeText(bookmark.getContext(), RFinder.string("nc2_success_add_bookmark"), Toast.LENGTH_SHORT).show();
                                                contents.isBookmarked = true;
                                                brickAdapter.notifyItemChanged(position);
                                            } else {
                                                Toast.makeText(bookmark.getContext(), RFinder.string("nc2_fail"), Toast.LENGTH_SHORT).show();
                                            }

                                            progressDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        }));


        // The alias is compared case-insensitively with the trimmed guild board and guild notice
        // constants; a null alias matches neither, since equalsIgnoreCase returns false for null.
        boolean isGuildBoard = Nc2GroupView.GUILD_BOARD.trim().equalsIgnoreCase(contents.getBoardAlias()) || Nc2GroupView.GUILD_NOTICE.trim().equalsIgnoreCase(contents.getBoardAlias());
        // Notices and guild board articles never offer sharing; hiding the button is enough, so
        // its earlier listener is left in place.
        if (article._isNotice || isGuildBoard) {
            share.setVisibility(View.GONE);
        } else {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(view -> {
                String url = article.getUrl();
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The share chooser is started from the application context rather than an
                // Activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                Nc2Sdk.getApp().startActivity(intent);
            });
        }

        // The reply header appears only for bricks with isActiveComment set. With commentCount 0
        // the prompt comes from the nc2_empty_reply resource; with 3 the count reads "3" and the
        // prompt is the hard-coded literal.
        if (contents.isActiveComment) {
            replyHeader.setVisibility(View.VISIBLE);
            replyCount.setText(String.valueOf(article.commentCount));
            if (contents.getArticle().commentCount == 0) {
                replyEmpty.setText(RFinder.string("nc2_empty_reply"));
            } else {
                replyEmpty.setText("댓글을 남겨 주세요");
            }

            // The prompt text doubles as the entry point to the comment editor.
            replyEmpty.setOnClickListener(view -> {
                makingComment(article, contents);
            });
        } else {
            replyHeader.setVisibility(View.GONE);

        }

        // The layout may lack this area, so findViewById can return null; when it exists, the area
        // is hidden for admin writers and shown for everyone else.
        if(profileImageArea != null) {
            profileImageArea.setVisibility(article.writer.adminUser ? View.GONE : View.VISIBLE);
        }
    }

    private void makingComment(Nc2Article article, ArticleIdentityBrick contents) {
        // The dialog is shown before the permission check and dismissed after any result, granted
        // or not. When granted, the editor gets the board alias and article id as extras and is
        // started from the prompt's own context.
        final ProgressDialog progressDialog = _Nc2Utils.progressDialog(replyEmpty.getContext());

        _Nc2Permission.checkPermission(replyEmpty.getContext(), brickAdapter.getContentsView(), _Nc2Permission.ActionType.WRITE_COMMENT, new _Nc2Permission.CheckPermissionCallback() {
            @Override
            public void onResult(boolean isGranted, _Nc2Permission.AuthType authType) {
                if (isGranted) {
                    Intent intent = new Intent(replyEmpty.getContext(), Nc2CommentEditorActivity.class);
                    intent.putExtra(_UIConstants.BOARD_ALIAS, contents.boardAlias);
                    intent.putExtra(_UIConstants.ARTICLE_ID, article.articleId);
                    replyEmpty.getContext().startActivity(intent);
                }
                progressDialog.dismiss();
            }
        });
    }
}
