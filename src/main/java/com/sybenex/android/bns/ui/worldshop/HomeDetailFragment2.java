/*
 * Shows one community article inside a collapsing app bar layout. setupUI reads the fragment
 * arguments and remaps notice boards. Once the network and Nc2Config are ready, it loads votes and
 * then fetches the article, which fills the title, the subtitle and the toolbar spinner. The
 * article body is loaded into the inherited web view from the "webUrl" argument by startUi.
 * startUi runs at once, or after the image transition time when a thumbnail exists.
 * previousSpinnerSelected gates the spinner so that only user picks run an action, and app bar,
 * scroll and keyboard listeners show, hide, retheme or scroll the screen.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.ui.ConfirmDialog;
import com.sybenex.android.bns.common.ui.CustomSpinner;
import com.sybenex.android.bns.common.ui.KeyboardWatcher;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.ImageUtils;
import com.sybenex.android.bns.web.ui.AdvanceWebView;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.api.Nc2User;
import com.sybenex.nc2sdk.util.RFinder;

/**
 * Acts as the spinner events listener so the toolbar button can be reset when the menu closes, and
 * as the keyboard listener so focused web content can be scrolled above the keyboard.
 */
public class HomeDetailFragment2 extends WebFragment implements CustomSpinner.SpinnerEventsListener, KeyboardWatcher.KeyboardListener {
  private TextView titleView;
  private TextView subTitleView;
  private View backgroundView;
  private View representativeImageLayout;
  private View textLayout;
  private View barView;
  private AppBarLayout appBarLayout;
  private NestedScrollView scrollView;

  /**
   * True only when the list type is not notice and a non-empty thumbUrl argument was given. It
   * selects the dark toolbar theme, the light text colors and the delayed content reveal.
   */
  boolean hasImage;
  /**
   * Set by the offset listener: false only while the app bar is fully collapsed. While it is true,
   * scrolling down never hides the toolbar.
   */
  boolean appBarExpanded;
  /**
   * Either the "type" argument (default "normal") or "notice" after remapping. Notice articles are
   * fetched from the notice board, show no thumbnail and hide the right menu button.
   */
  private String listType;
  private String aliasName;
  private int articleId;
  private int categoryId;
  private String writerName;
  private String articleTitle;
  private String categoryName;
  /**
   * -1 means the next spinner selection comes from setup or a refresh and must run no action.
   * Otherwise it holds the last selected position.
   */
  private int previousSpinnerSelected;
  /**
   * Category path of the loaded article, used by buildArticleUrl. It stays null until an article
   * fetch succeeds.
   */
  private String urlPath;

  private KeyboardWatcher keyboardWatcher;
  /**
   * Guards against repeated keyboard-open callbacks, so the content is scrolled only once per
   * opening.
   */
  private boolean keyboardOpened;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setTrackingPage(Page.Comm_Content);
    return inflateView(R.layout.fragment_details_view_with_material_ani);
  }

  @Override
  public void setupUI() {
    super.setupUI();
    appBarLayout = (AppBarLayout)findView(R.id.app_bar_layout);
    scrollView = (NestedScrollView)findView(R.id.scroll);
    representativeImageLayout = findView(R.id.home_detail_representative_imagelayout);

    backgroundView = findView(R.id.communityContentBgView);
    textLayout = findView(R.id.communityContentTextLayout);
    titleView = (TextView)findView(R.id.communityContentTitle);
    barView = findView(R.id.communityContentBar);
    subTitleView = (TextView)findView(R.id.communityContentSubTitle);

    // Missing arguments fall back to defaults: a missing article_id leaves 0, which later makes
    // refreshContent skip the fetch.
    listType = getArguments().getString("type", "normal");
    aliasName = getArguments().getString("board_alias", "");
    articleId = getArguments().getInt("article_id", 0);
    categoryId = getArguments().getInt("category_id", 0);
    categoryName = "";

    // The "notice" alias is fetched as "news" with the notice type. "updateall" and "news" keep
    // their alias and only switch to the notice type, so all three end up on the notice path in
    // refreshContent.
    if(!TextUtils.isEmpty(aliasName)) {
      if(aliasName.equals("notice")) {
        aliasName = "news";
        listType = "notice";
      }
      else if(aliasName.equals("updateall")) {
        aliasName = "updateall";
        listType = "notice";
      }
      else if(aliasName.equals("news")) {
        listType = "notice";
      }
    }

    // From Lollipop on, the toolbar's top margin is set to the status bar height.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)findView(R.id.toolbar).getLayoutParams();
      layoutParams.topMargin = CommonUtils.getStatusBarHeight(getActivity());
      findView(R.id.toolbar).setLayoutParams(layoutParams);
    }

    AppLogger.info(this.tag, "listType : " + listType);
    AppLogger.info(this.tag, "aliasName : " + aliasName);
    AppLogger.info(this.tag, "articleId : " + articleId);
    AppLogger.info(this.tag, "categoryId : " + categoryId);

    hasImage = false;
    appBarExpanded = false;
    previousSpinnerSelected = -1;

    if (!CommonUtils.isNetworkAvailable(this.getActivity()) && !getActivity().isFinishing()) {
      showNetworkErrorForActivity();
    }
    else {
      // Nc2Article calls need a prepared Nc2Config. When it is not prepared,
      // checkMaintenanceAndPrepare runs first and its callback checks again. If preparation still
      // failed, a toast is shown and nothing is loaded.
      if (!Nc2Config.isPrepared()) {
        checkMaintenanceAndPrepare(new RxUtils.TabFunction() {
          @Override
          public void run() {
            if (!Nc2Config.isPrepared()) {
              AppLogger.error(HomeDetailFragment2.this.tag, "init Nc2Config.isPrepared is Error!!!");
              Toast.makeText(HomeDetailFragment2.this.getActivity(), R.string.data_fail_reset_message, Toast.LENGTH_SHORT).show();
            }
            else {
              // Starts the votes request, which in turn triggers the article fetch.
              loadVotes();
            }
          }
        });
      }
      else {
        loadVotes();
      }
    }

    // A notice list never shows a thumbnail, even when thumbUrl is passed.
    if(!"notice".equals(listType) && getArguments().containsKey("thumbUrl") && !TextUtils.isEmpty(getArguments().getString("thumbUrl"))) {
      hasImage = true;
      ImageUtils.setImageUrl(getRepresentativeImage(), getArguments().getString("thumbUrl"));
    }
    else {
      hasImage = false;
      // Without a thumbnail, the image area shrinks to the fixed no-image height instead of
      // keeping its layout height.
      representativeImageLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.community_content_noimage_height);
    }

    AppLogger.info(this.tag, "hasImage : " + hasImage);

    if(hasImage) {
      // Content stays hidden until the image transition has finished
      scrollView.setAlpha(0.0f);
      // showContent runs after the same animation time that the image transition uses.
      new Handler().postDelayed(ShowContentRunnable.create(this), getResources().getInteger(R.integer.anim_home_animation_time));
    }
    else {
      startUi();
    }
  }

  /**
   * Runs on the delayed handler task: it builds the UI first, then makes the hidden scroll content
   * visible.
   */
  final void showContent() {
    startUi();
    scrollView.setAlpha(1.0F);
  }

  /**
   * Refreshes only while the fragment is attached, because the result handling needs getString and
   * the activity.
   */
  @Override
  public void onSetup() {
    super.onSetup();
    if(isAdded()) {
      refreshContent();
    }
  }

  /**
   * Needs a non-null alias and a positive article id; with the default id 0 nothing is fetched.
   * Notice articles are requested from the fixed notice board plus the alias, others by alias
   * alone, and both send their responses to handleArticleResult.
   */
  private void refreshContent() {
    AppLogger.info(this.tag, "contentRefresh");

    if(aliasName != null && articleId > 0) {
      if(listType.equals("notice")) {
        Nc2Article.get("bladensoulnotice", aliasName, articleId, new Nc2ApiCallback<Nc2Article>() {
          public void onResult(Nc2ApiResponse<Nc2Article> response) {
            HomeDetailFragment2.this.handleArticleResult(response);
          }
        });
      }
      else {
        Nc2Article.get(aliasName, articleId, new Nc2ApiCallback<Nc2Article>() {
          public void onResult(Nc2ApiResponse<Nc2Article> response) {
            HomeDetailFragment2.this.handleArticleResult(response);
          }
        });
      }
    }
  }

  /**
   * The votes response is only logged. refreshContent is then called whatever the result, so the
   * article fetch always follows the votes reply.
   */
  private void loadVotes() {
    Nc2Article.votes(articleId, new Nc2ApiCallback<Nc2Article.Vote>() {
      public void onResult(Nc2ApiResponse<Nc2Article.Vote> response) {
        AppLogger.info(HomeDetailFragment2.this.tag, "votes :" + response.responseText);
        if (response.result != null) {
        }
        refreshContent();
      }
    });
  }

  /**
   * On success it fills the menu, the title and the subtitle, and stores the writer, the title,
   * the URL path and the category. On failure while attached, the confirm button of the error
   * dialog finishes the activity and broadcasts a refresh 250 ms later.
   */
  private void handleArticleResult(Nc2ApiResponse<Nc2Article> response) {
    AppLogger.info(this.tag, "articleResult : " + response.responseText);

    Nc2Article article;

    if(this.isAdded() && response != null && response.result != null && response.isSuccess()) {
      AppLogger.info(this.tag, "articleResult success : " + response.response.toString());
      article = response.result;

      // The spinner is built only after a successful fetch, so menu actions can count on urlPath,
      // articleTitle and writerName being set.
      applySpinnerMenu(article);

      // Null when the article has no writer or no login user; the value is passed on to the report
      // writer.
      writerName = (article.writer != null && article.writer.loginUser != null) ? article.writer.loginUser.name : null;
      urlPath = article.category.urlPath;
      AppLogger.info(this.tag, "contentRefresh urlPath : " + urlPath);

      articleTitle = article.title;

      titleView.setText(Html.fromHtml(article.title));
      AppLogger.info(this.tag, "contentRefresh article.postDate [" + article.postDate + "]");
      if(!TextUtils.isEmpty(article.postDate)) {
        // The text is the date converted by CommonUtils.convertDateTimezone with the two patterns,
        // then five spaces, the read count label and hitCount. With an empty postDate the subtitle
        // keeps its layout text.
        StringBuffer sbSubTitle = new StringBuffer(CommonUtils.convertDateTimezone(article.postDate, "yyyy.MM.dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")).append("     ").append(getString(R.string.read_count)).append(" ").append(article.hitCount);
        subTitleView.setText(sbSubTitle.toString());
      }
      CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", new Object[]{titleView, subTitleView});

      categoryName = article.category.aliasName;

      AppLogger.info(this.tag, "categoryName : " + categoryName);
    }
    else if(this.isAdded()) {
      showMessage(getString(R.string.community_article_fail), new ConfirmDialog.ConfirmButtonListener() {
        public void onButtonClick(ConfirmDialog dialog) {
          getActivity().finish();
          (new Handler()).postDelayed(new Runnable() {
            public void run() {
              Signal.sendRefresh();
            }
          }, 250L);
        }
      });
    }
  }

  /**
   * Picks the menu items: the default array; the "mine" array when the user wrote the article; or
   * the "do not modify" array when it is their article but isMyWriteArticle is false. It also
   * wires the right button so that a click opens this spinner.
   */
  private void applySpinnerMenu(Nc2Article article) {
    getToolbarHelper().getRightSpinner().setSpinnerEventsListener(this);

    int spinnerItems = R.array.lollipop_right_spinner;

    if(article != null && article.writer != null && article.writer.loginUser != null && article.isMyArticle()) {
      if(article.isMyWriteArticle()) {
        spinnerItems = R.array.lollipop_right_spinner_mine;
      }
      else {
        spinnerItems = R.array.lollipop_right_spinner_mine_do_not_modify;
      }
    }

    getToolbarHelper().setRightSpinnerItems(spinnerItems, new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
        AppLogger.info(HomeDetailFragment2.this.tag, "onItemSelected position : " + position + " | previousSpinnerSelected : " + previousSpinnerSelected + " | String : " + ((TextView)view).getText().toString());
        // The first selection comes from setting up the spinner, not from the user
        if(previousSpinnerSelected < 0) {
          ((TextView)view).setText(null);
        }

        // Actions run only for a selection made after setup and only with network access.
        // Otherwise the code just records the position at the end.
        if(previousSpinnerSelected >= 0 && CommonUtils.isNetworkAvailable(getActivity())) {
          // Position 0 always scraps whatever its label. Every other item is matched by its
          // displayed text against string resources, so the array labels must equal those strings.
          if(position == 0 || ((TextView) view).getText().toString().equals(getString(R.string.scrap))) {
            // A result above 0 means the scrap was saved: the gate is reset and a refresh is
            // broadcast. A result of 0 or less on success means a duplicate scrap. A failed call
            // shows the failure toast.
            Nc2User.scrap(articleId, getWebView().getUrl(), new Nc2ApiCallback<Integer>() {
              public void onResult(Nc2ApiResponse<Integer> response) {
                AppLogger.info(HomeDetailFragment2.this.tag, "onItemSelected scrap response : " + response.responseText);
                if(response.isSuccess()) {
                  if(response.result > 0) {
                    Toast.makeText(view.getContext(), R.string.scrap_success, Toast.LENGTH_SHORT).show();
                    previousSpinnerSelected = -1;
                    Signal.sendRefresh();
                  }
                  else {
                    Toast.makeText(view.getContext(), R.string.scrap_duplicated, Toast.LENGTH_SHORT).show();
                  }
                }
                else {
                  Toast.makeText(view.getContext(), R.string.scrap_failed, Toast.LENGTH_SHORT).show();
                }
              }
            });
            ActivityTracker.trackElement(UiElement.Article_Scrap);
          }
          else if(((TextView) view).getText().toString().equals(getString(R.string.report))) {
            // Opens the report writer with type 0 for this article and its writer name, which may
            // be null.
            openReportWriter(0, articleId, writerName);
            ActivityTracker.trackElement(UiElement.Article_Report);
          }
          else if(((TextView) view).getText().toString().equals(getString(R.string.refresh))) {
            getWebView().reload();
            ActivityTracker.trackElement(UiElement.Article_Reload);
          }
          else if(((TextView) view).getText().toString().equals(getString(R.string.copy))) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied link and the toast show the same URL from buildArticleUrl.
            String articleUrl = buildArticleUrl();

            ClipData clip = ClipData.newPlainText("text label", articleUrl);

            clipboard.setPrimaryClip(clip);

            Toast.makeText(view.getContext(), getString(R.string.clipboard_copy, articleUrl), Toast.LENGTH_SHORT).show();
            ActivityTracker.trackElement(UiElement.Article_Copy);
          }
          else if(((TextView) view).getText().toString().equals(getString(R.string.share))) {
            shareArticle(articleTitle);
            ActivityTracker.trackElement(UiElement.Article_Share);
          }
          else if(((TextView) view).getText().toString().equals(getString(R.string.delete))) {
            // The first listener confirms the delete; the second only dismisses the dialog,
            // allowing state loss.
            showConfirm(getString(R.string.community_my_info_list_write_delete), new ConfirmDialog.ConfirmButtonListener() {
              public void onButtonClick(ConfirmDialog dialog) {
                // Deleting uses the board alias after the notice remapping in setupUI.
                Nc2Article.delete(aliasName, articleId, new Nc2ApiCallback<Boolean>() {
                  public void onResult(Nc2ApiResponse<Boolean> response) {
                    AppLogger.info(HomeDetailFragment2.this.tag, "onItemSelected delete response : " + response.responseText);
                    // Only an explicit TRUE counts as deleted; a null or false result shows the
                    // failure toast.
                    if(Boolean.TRUE.equals(response.result)) {
                      if (getActivity() != null) {
                        getActivity().finish();
                      }
                      (new Handler()).postDelayed(new Runnable() {
                        public void run() { previousSpinnerSelected = -1;Signal.sendRefresh();}
                      }, 250L);
                    }
                    else {
                      Toast.makeText(view.getContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
                    }
                  }
                });
              }
            }, new ConfirmDialog.ConfirmButtonListener() {
              public void onButtonClick(ConfirmDialog dialog) {
                dialog.dismissAllowingStateLoss();
              }
            });
          }
          else if(((TextView) view).getText().toString().equals(getString(R.string.modify))) {
            // Banned users get an alert instead of the editor.
            if(MyInfoModel.getInstance().isBanned()) {
              _Nc2Utils.alert(getActivity(), -1, RFinder.string("nc2_write_ban"), RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              });
            }
            else {
              // Editor mode 1 opens the editor for an existing article, identified by alias,
              // category and article id.
              Bundle bundle = new Bundle();
              bundle.putInt("editorMode", 1);
              bundle.putString("boardAlias", aliasName);
              bundle.putInt("categoryId", categoryId);
              bundle.putInt("article_id", articleId);
              SingleFragmentActivity.startFragmentWithFade(HomeDetailFragment2.this.getView().getContext(), WriteArticleFragment.class, bundle);
              ActivityTracker.trackElement(UiElement.Article_Modify);
              // Back to -1 so the selection fired when the screen refreshes after the edit runs no action.
              previousSpinnerSelected = -1;
              return;
            }
          }
        }

        // Recording the position lets the next selection count as a user action.
        previousSpinnerSelected = position;
      }

      public void onNothingSelected(AdapterView<?> parent) {
        AppLogger.info(HomeDetailFragment2.this.tag, "onNothingSelected");
      }
    });

    // The click marks the right button selected and opens the spinner with the 0-to-90 rotation;
    // onSpinnerClosed rotates the icon back and clears the selection.
    getToolbarHelper().setRightClickActionDelayed(new RxUtils.ClickAction() {
      @Override
      public void onClick() {
        AppLogger.info(HomeDetailFragment2.this.tag, "Click!!!");
        ActivityTracker.trackElement(UiElement.Navi_Etc_Btn);
        getToolbarHelper().getRightButton().setSelected(true);
        getToolbarHelper().clickRightSpinner();
      }
    }, R.anim.rotate_0_90);
  }

  /**
   * Applies the theme and colors for the image or no-image case, then loads the web content. On
   * the image path it runs only after the delayed reveal.
   */
  private void startUi() {
    if(hasImage) {
      getToolbarHelper().setLollipopBlackTheme();
    }
    else {
      getToolbarHelper().setLollipopWhiteTheme(true);
    }

    AppLogger.info(this.tag, "startUI listType : " + listType);

    // Notice articles get no menu button, so the spinner actions are never reachable for them.
    if(listType.equals("notice")) {
      getToolbarHelper().getRightButton().setVisibility(View.GONE);
    }
    else {
      getToolbarHelper().getRightButton().setVisibility(View.VISIBLE);
    }

    // With an image, the text is white over a visible background. Without one, it is dark on
    // white. The subtitle alpha 0x7F is about 50%.
    if(hasImage) {
      this.backgroundView.setVisibility(View.VISIBLE);
      this.titleView.setTextColor(Color.parseColor("#FFFFFFFF"));
      this.barView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
      this.subTitleView.setTextColor(Color.parseColor("#7FFFFFFF"));
    } else {
      this.backgroundView.setVisibility(View.GONE);
      this.titleView.setTextColor(Color.parseColor("#FF1F1F1F"));
      this.barView.setBackgroundColor(Color.parseColor("#FF333333"));
      this.subTitleView.setTextColor(Color.parseColor("#7F333333"));
    }

    // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so the app bar sizes itself to its content.
    this.appBarLayout.getLayoutParams().height = -2;
    this.appBarLayout.setBackgroundColor(Color.WHITE);
    this.scrollView.setBackgroundColor(Color.WHITE);
    this.textLayout.setVisibility(View.VISIBLE);

    // The article URL is loaded directly only when a web session exists and no web character still
    // has to be set. Otherwise the inherited character-change flow runs first, and its result
    // returns through onActivityResult.
    if(AdvanceWebView.getWebSessionLastUpdate() != null && !MyInfoModel.getInstance().isNeedSetWebCharacter()) {
      reloadWeb();
    }
    else {
      openCharacterChangeWebOrFallback();
    }
  }

  /**
   * Appends urlPath, "article/" and the id to the fixed host. For example, urlPath "/board/free/"
   * with id 42 gives host + "/board/free/article/42". Before a successful fetch urlPath is null
   * and StringBuilder appends the text "null".
   */
  private String buildArticleUrl() {
    StringBuilder url = new StringBuilder("http://community.example");
    url.append(urlPath);
    url.append("article/");
    url.append(articleId);
    AppLogger.info(this.tag, " getExternalUrl url : " + url.toString());
    return url.toString();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The image branch is taken only when a thumbnail was set and the image layout exists.
    if (this.representativeImageLayout == null || !hasImage) {
      AppLogger.info(this.tag, "onActivityCreated no Animation");
    } else {
      AppLogger.info(this.tag, "onActivityCreated go Animation!!!");
      com.b.a.a_2.a(getBaseActivity().getIntent()).a(getResources().getInteger(R.integer.anim_home_animation_time)).a(this.representativeImageLayout).a(savedInstanceState);
    }

    // A collapsed bar hides the representative image with alpha 0. Expanded or partly scrolled,
    // the image is shown at alpha 255 and the toolbar theme matching hasImage comes back.
    this.appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
      @Override
      public void onStateChanged(AppBarLayout appBarLayout, HomeDetailFragment2.BarState state) {
        AppLogger.info(HomeDetailFragment2.this.tag, "onStateChanged state : " + state.name());
        if (state == HomeDetailFragment2.BarState.COLLAPSED) {
          HomeDetailFragment2.this.appBarExpanded = false;
          HomeDetailFragment2.this.getRepresentativeImage().setImageAlpha(0);
        } else {
          HomeDetailFragment2.this.appBarExpanded = true;
          HomeDetailFragment2.this.getRepresentativeImage().setImageAlpha(255);
          if (HomeDetailFragment2.this.hasImage) {
            HomeDetailFragment2.this.getToolbarHelper().setLollipopBlackTheme();
          } else {
            HomeDetailFragment2.this.getToolbarHelper().setLollipopWhiteTheme(true);
          }
        }

      }
    });
    // This observer only logs the scroll offset.
    this.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
      public void onScrollChanged() {
        AppLogger.info(HomeDetailFragment2.this.tag, "nestedScrollView scroll:" + HomeDetailFragment2.this.scrollView.getScrollY());
      }
    });

    this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        AppLogger.info(HomeDetailFragment2.this.tag, "communityBarBg handleScroll 2");
        // A positive oldScrollY minus scrollY means the content moved toward the top. For example,
        // 300 to 200 gives 100, which shows a hidden toolbar in the white theme. A zero or
        // negative difference hides the toolbar unless the app bar is expanded.
        if ((float)(oldScrollY - scrollY) > 0.0F) {
          AppLogger.info(HomeDetailFragment2.this.tag, "Page Up");
          if (HomeDetailFragment2.this.getToolbarHelper() != null && !HomeDetailFragment2.this.getToolbarHelper().isToolbarVisible()) {
            HomeDetailFragment2.this.getToolbarHelper().showToolbar();
            HomeDetailFragment2.this.getToolbarHelper().setLollipopWhiteTheme(true);
          }
        } else {
          AppLogger.info(HomeDetailFragment2.this.tag, "Page Down");
          if (HomeDetailFragment2.this.getToolbarHelper() != null && HomeDetailFragment2.this.getToolbarHelper().isToolbarVisible() && !appBarExpanded) {
            HomeDetailFragment2.this.getToolbarHelper().hideToolbar();
          }
        }

      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 5004 reloads the article URL once the web data step returns.
    switch(requestCode) {
      case 5004:
        AppLogger.info(this.tag, "onActivityResult SET_WEB_JSON_DATA");
        reloadWeb();
      default:
    }
  }

  private void reloadWeb() {
    getWebView().loadUrl(this.loadArticleUrl());
  }

  /**
   * Returns the "webUrl" argument unchanged. The argument must be present, since StringBuilder
   * throws on a null string.
   */
  public String loadArticleUrl() {
    StringBuilder loadArticleUrl = new StringBuilder(getArguments().getString("webUrl"));
    AppLogger.info(this.tag, "loadArticleUrl : " + loadArticleUrl.toString());
    return loadArticleUrl.toString();
  }

  @Override
  protected void onSignal(Signal signal) {
    AppLogger.info(this.tag, "HomeDetailPreLollipopFragment handleSignal");
    // Only WEB_LOAD signals are intercepted, and only once a web view exists. Every other signal,
    // and WEB_LOAD before the web view exists, goes to the base class.
    if(this.getWebView() != null && signal.getRemoteCommand() == RemoteCommand.WEB_LOAD) {
      // Web load signals are consumed here without further handling
      AppLogger.info(this.tag, "HomeDetailPreLollipopFragment handleSignal WEB_LOAD : " + signal.getParam("load"));
      if("start".equals(signal.getParam("load"))) {
        ;
      }
      else if("finish".equals(signal.getParam("load"))) {
        if(this.hasImage) {
          ;
        }
      }
    }
    else {
      super.onSignal(signal);
    }

  }

  @Override
  public void onResult(boolean ok) {
    super.onResult(ok);
    // A successful result closes the menu if it is still open.
    if(this.getToolbarHelper().getRightSpinner().isOpened() && ok) {
      this.getToolbarHelper().getRightSpinner().close();
    }

  }


  @Override
  public void onSpinnerOpened() {
    AppLogger.info(this.tag, "HomeDetailPreLollipopFragment onSpinnerOpened");
  }

  @Override
  public void onSpinnerClosed() {
    // Undoes what the right button click did: the icon rotates back and the button is no longer
    // selected.
    AppLogger.info(this.tag, "HomeDetailPreLollipopFragment onSpinnerClosed");
    this.getToolbarHelper().rotateRightIcon();
    this.getToolbarHelper().getRightButton().setSelected(false);
  }

  /**
   * Maps each vertical offset to one of three states and calls onStateChanged only when the state
   * changes. With a total scroll range of 400: offset 0 gives EXPANDED, -400 gives COLLAPSED and
   * -150 gives IDLE. Because the state starts as IDLE, the first partial offset does not fire a
   * callback.
   */
  public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    private BarState state;

    public AppBarOffsetListener() {
      this.state = BarState.IDLE;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      if (verticalOffset == 0) {
        if (this.state != BarState.EXPANDED) {
          this.onStateChanged(appBarLayout, BarState.EXPANDED);
          AppLogger.info(HomeDetailFragment2.this.tag, "onOffsetChanged EXPANDED");
        }

        this.state = BarState.EXPANDED;
      } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
        if (this.state != BarState.COLLAPSED) {
          this.onStateChanged(appBarLayout, BarState.COLLAPSED);
          AppLogger.info(HomeDetailFragment2.this.tag, "onOffsetChanged COLLAPSED");
        }

        this.state = BarState.COLLAPSED;
      } else {
        if (this.state != BarState.IDLE) {
          this.onStateChanged(appBarLayout, BarState.IDLE);
          AppLogger.info(HomeDetailFragment2.this.tag, "onOffsetChanged IDLE");
        }

        this.state = BarState.IDLE;
      }

    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, BarState state);
  }

  /**
   * The app bar states reported by AppBarOffsetListener.
   */
  public enum BarState {
    EXPANDED,
    COLLAPSED,
    IDLE;
  }


  /**
   * Sends "title URL" as plain text through the system chooser. The menu exists only after a
   * successful fetch, so the title is set by then.
   */
  private void shareArticle(String title) {
    StringBuilder sb = new StringBuilder(title).append(" ").append(buildArticleUrl());

    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
    startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
  }


  @Override
  public void onStart() {
    super.onStart();
    // The watcher is created once per view and restarted on every start; keyboardOpened is reset
    // because a keyboard closed while stopped was never reported.
    keyboardOpened = false;
    if(keyboardWatcher == null) {
      keyboardWatcher = new KeyboardWatcher(getActivity(), getView());
      keyboardWatcher.setListener(this);
    }
    keyboardWatcher.start();
  }

  @Override
  public void onStop() {
    super.onStop();
    if(keyboardWatcher != null) {
      keyboardWatcher.stop();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releasing and clearing the watcher makes onStart build a new one for the next view.
    keyboardWatcher.release();
    keyboardWatcher = null;
  }

  @Override
  public void onKeyboardOpened(final int keyboardHeight) {
    // Only the first open callback scrolls, by the keyboard height and after 300 ms. Later
    // callbacks are ignored until onKeyboardClosed clears the flag.
    if(!keyboardOpened) {
      keyboardOpened = true;
      AppLogger.info(this.tag, "keyboard onSoftKeyboardOpened keyboardHeightInPx : " + keyboardHeight);
      new Handler().postDelayed(new Runnable() {
        public void run() {
          scrollView.scrollBy(0, keyboardHeight);
        }
      }, 300);
    }
  }

  @Override
  public void onKeyboardClosed() {
    AppLogger.info(this.tag, "keyboard onSoftKeyboardClosed");
    keyboardOpened = false;
  }
}
