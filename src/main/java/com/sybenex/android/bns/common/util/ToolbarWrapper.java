/*
 * Wraps a toolbar and the buttons, search, title and spinner views around it, found either in the
 * activity or in a given root view, and offers calls that show, hide and configure them. create
 * returns null when there is no toolbar view, so callers must check for it. Click handlers are
 * registered through RxUtils.throttleClicks with a ToolbarClickAction, which calls handleClick: it
 * starts the animation, logs a tracked element chosen by the current icon, then runs the caller's
 * action. showTitle, showSearchKeyword and showToolbarSpinner first call hideOverlays, so they
 * replace whichever overlay area was showing.
 */
package com.sybenex.android.bns.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.BadgeHelper;
import com.sybenex.android.bns.common.ui.CustomSpinner;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.nc2sdk.api.Nc2Alarm;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;

public class ToolbarWrapper {
    private Toolbar toolbar;
    private AppCompatActivity activity;
    private ImageButton leftBtn;
    private ImageButton rightBtn;
    private TextView rightMainCount;
    private FrameLayout rightMainBtnLayout;
    /**
     * Set only by setLeftIcon and setRightIcon, and read by handleClick to pick the analytics
     * element. The theme methods change the images without updating these fields.
     */
    private int leftIconRes;
    private int rightIconRes;
    private View spinnerLayout;
    private View searchView;
    private View toolbarSpinnerView;
    private View searchLayout;
    private View toolbarLayout;
    private View titleLayout;
    private Spinner spinner;
    private TextView spinnerText;
    private View errorView;
    /**
     * Null when the wrapper was built from the activity alone; initViews uses it to choose where
     * to look up views.
     */
    private View rootView;
    private CustomSpinner rightSpinner;

    private ToolbarWrapper(AppCompatActivity activty) {
        this.activity = activty;
        toolbar = (Toolbar) activty.findViewById(R.id.toolbar);

        initViews();
    }

    private ToolbarWrapper(AppCompatActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        initViews();
    }

    /**
     * Any view missing from the layout stays null. Most methods use their view without a null
     * check, so call them only when the layout contains that view. hideOverlays, setSpinnerText
     * and handleClick's button checks do test for null.
     */
    private void initViews() {
        if (toolbar != null) {
            // Clears the default navigation icon; the left button is a separate view in the
            // layout.
            toolbar.setNavigationIcon(null);
            if (rootView == null) {
                rightMainBtnLayout = (FrameLayout) activity.findViewById(R.id.rightToolbarMainBtn);
                rightMainCount = (TextView) activity.findViewById(R.id.rightToolbarMainCount);
                rightBtn = (ImageButton) activity.findViewById(R.id.rightToolbarBtn);
                leftBtn = (ImageButton) activity.findViewById(R.id.leftToolbarBtn);

                searchView = activity.findViewById(R.id.searchView);
                toolbarSpinnerView = activity.findViewById(R.id.toolbarSpinner);
                spinner = (Spinner) activity.findViewById(R.id.lytSpinner);
                spinnerLayout = activity.findViewById(R.id.lytSpinnerLayout);
                spinnerText = (TextView) activity.findViewById(R.id.lytSpinnerText);
                searchLayout = activity.findViewById(R.id.searchLayout);
                titleLayout = activity.findViewById(R.id.titleLayout);
                errorView = activity.findViewById(R.id.errorView);
                toolbarLayout = activity.findViewById(R.id.toolbarLayout);
                rightSpinner = (CustomSpinner) activity.findViewById(R.id.rightToolbarSpinner);
            } else {
                rightMainBtnLayout = (FrameLayout) rootView.findViewById(R.id.rightToolbarMainBtn);
                rightMainCount = (TextView) rootView.findViewById(R.id.rightToolbarMainCount);
                rightBtn = (ImageButton) rootView.findViewById(R.id.rightToolbarBtn);
                leftBtn = (ImageButton) rootView.findViewById(R.id.leftToolbarBtn);

                searchView = rootView.findViewById(R.id.searchView);
                toolbarSpinnerView = rootView.findViewById(R.id.toolbarSpinner);
                spinner = (Spinner) rootView.findViewById(R.id.lytSpinner);
                spinnerLayout = rootView.findViewById(R.id.lytSpinnerLayout);
                spinnerText = (TextView) rootView.findViewById(R.id.lytSpinnerText);
                searchLayout = rootView.findViewById(R.id.searchLayout);
                titleLayout = rootView.findViewById(R.id.titleLayout);
                errorView = rootView.findViewById(R.id.errorView);
                toolbarLayout = rootView.findViewById(R.id.toolbarLayout);
                rightSpinner = (CustomSpinner) rootView.findViewById(R.id.rightToolbarSpinner);
            }

            // Installed as the support action bar only when a toolbar was found.
            activity.setSupportActionBar(toolbar);

        } else {
            // Without a toolbar none of the other views are looked up, and create then returns
            // null.
            AppLogger.debug(LOG_TAG, "init does not have toolbar");
        }
    }

    public static ToolbarWrapper create(AppCompatActivity activity) {
        ToolbarWrapper wrapper = new ToolbarWrapper(activity);
        // Returns null when the layout has no R.id.toolbar, and the half-built wrapper is dropped.
        return wrapper.toolbar == null ? null : wrapper;
    }

    public static ToolbarWrapper create(AppCompatActivity activity, View rootView) {
        ToolbarWrapper wrapper = new ToolbarWrapper(activity, rootView);
        return wrapper.toolbar == null ? null : wrapper;
    }

    /**
     * set Right Btn Icon
     */
    public void setRightIcon(int resId) {
        this.rightIconRes = resId;
        rightBtn.setImageResource(resId);

        // Removes the button background so only the icon image shows.
        rightBtn.setBackground(null);
    }

    /**
     * set Left Btn Icon
     */
    public void setLeftIcon(int resId) {
        this.leftIconRes = resId;
        leftBtn.setImageResource(resId);

        leftBtn.setBackground(null);
    }

    /**
     * set onClick with no animation
     */
    public void setOnClick(View view, RxUtils.ClickAction clickAction) {
        // Passing 0 means no animation, because animateView acts only on resource ids greater than
        // 0.
        setOnClickAnimated(view, clickAction, 0);
    }

    /**
     * set onClick with animation
     */
    public void setOnClickAnimated(final View targetView, final RxUtils.ClickAction toolbarClickAction,
                                   final int resId) {
        // The caller's action is wrapped, so every throttled click passes through handleClick
        // rather than running the action directly.
        RxUtils.throttleClicks(targetView, ToolbarClickAction.create(this, targetView, resId, toolbarClickAction));
    }

    /**
     * Called by ToolbarClickAction. Buttons are matched by view id. For example, a click on the
     * left button while leftIconRes is gnb_close_btn logs Navi_Close_Btn, and with any other icon
     * it logs nothing before the action runs.
     */
    void handleClick(View targetView, int resId, RxUtils.ClickAction toolbarClickAction) {
        animateView(targetView, resId);

        // accumulate log
        if (null != leftBtn && targetView.getId() == leftBtn.getId()) {
            if (leftIconRes == R.drawable.gnb_close_btn) {
                ActivityTracker.trackElement(UiElement.Navi_Close_Btn);
            } else if (leftIconRes == R.drawable.gnb_back_btn) {
                ActivityTracker.trackElement(UiElement.Navi_BackPress_Btn);
            }
        } else if (null != rightBtn && targetView.getId() == rightBtn.getId()) {
            if (rightIconRes == R.drawable.gnb_search_btn) {
                ActivityTracker.trackElement(UiElement.Navi_Search_Btn);
            }
        }

        toolbarClickAction.onClick();
    }

    public void animateView(View targetView, int resId) {
        // A resource id of 0 or below does nothing.
        if (resId > 0) {
            Animation a = AnimationUtils.loadAnimation(targetView.getContext(), resId);
            // Keeps the view in its final animated state after the animation ends, instead of
            // snapping back.
            a.setFillAfter(true);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            targetView.startAnimation(a);
        }
    }

    /**
     * rotate Right Btn
     */
    public void rotateRightIcon() {
        animateView(rightBtn, R.anim.rotate_90_180);
    }

    /**
     * show SearchView
     */
    public void showSearchView() {
        searchView.setVisibility(View.VISIBLE);
    }

    /**
     * show SearchLayout
     */
    public void showSearchLayout() {
        searchLayout.setVisibility(View.VISIBLE);

        // Scales x from 0 to 1 with the pivot at the right edge and the y pivot at the middle,
        // while y stays at 1, so the search bar grows leftward from the right over 700 ms.
        ScaleAnimation a = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(700);
        searchLayout.findViewById(R.id.searchAni).startAnimation(a);

        // The font is applied again on every call.
        CommonUtils.applyFontWithName(activity, "fonts/NotoSans-Medium.otf", searchLayout.findViewById(R.id.edtSearch));
    }

    /**
     * show SearchKeyword
     */
    public void showSearchKeyword(String keyword) {
        // Shows the keyword as read-only text. The clear button ends the activity with RESULT_OK
        // and the extra "mode" set to 6012.
        hideOverlays();
        searchLayout.setVisibility(View.VISIBLE);
        EditText keywordText = (EditText) searchLayout.findViewById(R.id.edtSearch);
        keywordText.setText(keyword);
        // Turning off click and focus keeps the text from being edited, so the keyword only
        // changes through the clear button.
        keywordText.setClickable(false);
        keywordText.setFocusable(false);
        keywordText.setFocusableInTouchMode(false);

        View clearBtn = searchLayout.findViewById(R.id.btnClearKeyword);
        clearBtn.setVisibility(View.VISIBLE);

        setOnClick(clearBtn, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                Intent data = new Intent();
                data.putExtra("mode", 6012);
                activity.setResult(activity.RESULT_OK, data);
                activity.finish();
            }
        });
        CommonUtils.applyFontWithName(activity, "fonts/NotoSans-Medium.otf", searchLayout.findViewById(R.id.edtSearch));
    }

    /**
     * show TitleLayout
     */
    public void showTitleLayout() {
        // Unlike showTitle, this leaves other overlays visible.
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void showTitle(String title) {
        hideOverlays();
        titleLayout.setVisibility(View.VISIBLE);
        setTitle(title);
    }

    public void setTitle(String title) {
        // Assumes titleLayout and its title view exist, and applies the font each time the title
        // changes.
        TextView titleText = (TextView) titleLayout.findViewById(R.id.title);
        titleText.setText(title);
        titleText.invalidate();
        CommonUtils.applyFontWithName(activity, "fonts/NotoSans-Medium.otf", titleText);
    }

    public void setSearchButtonListener(View.OnClickListener listener) {
        View btn = searchView.findViewById(R.id.lytSearchBtn);
        btn.setOnClickListener(listener);
    }

    public void showToolbarSpinner() {
        // Hides search and title areas first so the spinner bar is the only overlay shown.
        hideOverlays();
        toolbarSpinnerView.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
    }

    public void setSpinner(String[] items, AdapterView.OnItemSelectedListener listener, int selection) {
        Spinner spinner = this.spinner;

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, items);
        spinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setOnItemSelectedListener(listener);

        // The selection is applied only when 0 <= selection < items.length, and the listener is
        // attached before it.
        if (selection >= 0 && items.length > selection) {
            spinner.setSelection(selection);
        }

        // Tapping the surrounding layout opens the spinner by posting performClick to the main
        // looper 100 ms later.
        RxUtils.throttleClicks(spinnerLayout, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                AppLogger.info(LOG_TAG, "spinnerLayout click");
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToolbarWrapper.this.spinner.performClick();
                    }
                }, 100);
            }
        });

        // The label is set once here, and later changes go through setSpinnerText. Example: with
        // items ["A","B"], selection -1 leaves the spinner unselected but shows "A", and selection
        // 5 sets neither.
        if (items.length > 0 && items.length > selection) {
            int selectionIdx = selection < 0 ? 0 : selection;
            spinnerText.setText(items[selectionIdx]);
        }
        CommonUtils.applyFontWithName(activity, "fonts/NotoSans-Medium.otf", spinnerText);
    }

    /**
     * Fills the right spinner from a string-array resource with default spinner layouts; there is
     * no initial selection and no label.
     */
    public void setRightSpinnerItems(int resId, AdapterView.OnItemSelectedListener listener) {
        CustomSpinner spinner = this.rightSpinner;

        String[] items = activity.getResources().getStringArray(resId);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, items);
        spinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setOnItemSelectedListener(listener);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setLeftClickActionWithLog(RxUtils.ClickAction action) {
        setOnClick(leftBtn, action);
    }

    public void showLeftButton() {
        leftBtn.setVisibility(View.VISIBLE);
    }

    public void showRightButton() {
        rightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * When getCount is true, it asks Nc2Alarm for counts and caches the current user's profile
     * image URL. hideRightCount runs at the end of every call, so the count label reappears only
     * if the callback runs afterwards with a positive count.
     */
    public void refreshAlarmCount(final Context context, boolean getCount) {
        if (getCount) {
            Nc2Alarm.getCountAll(new Nc2ApiCallback<Nc2Alarm.AlarmCount[]>() {
                @Override
                public void onResult(Nc2ApiResponse<Nc2Alarm.AlarmCount[]> nc2ApiResponse) {
                    int notReadNum = 0;

                    if (null != nc2ApiResponse && null != nc2ApiResponse.result
                            && 0 != nc2ApiResponse.result.length) {
                        // Only the first entry of the result is read. For example, a notiCount of
                        // 3 shows "3" and sets the app badge to 3, while an empty result, a null
                        // result or a count of 0 hides the label and sets the badge to 0.
                        Nc2Alarm.AlarmCount ac = nc2ApiResponse.result[0];
                        if (ac.notiCount > 0) {
                            notReadNum = ac.notiCount;
                            rightMainCount.setVisibility(View.VISIBLE);
                            rightMainCount.setText(String.valueOf(ac.notiCount));
                        } else {
                            rightMainCount.setVisibility(View.GONE);
                        }
                    } else {
                        rightMainCount.setVisibility(View.GONE);
                    }

                    AppLogger.info(LOG_TAG, "setRightButtonMainImage Nc2Alarm.getCountAll() count : "
                            + notReadNum);

                    BadgeHelper.setBadgeCount(context, notReadNum);

                }
            });
            AppLogger.info(LOG_TAG, "setRightButtonMainImage MyInfoModel.getUserId() : "
                    + MyInfoModel.getUserId());
            String profileImgUrl = BnsUtils.getProfileImageUrl(MyInfoModel.getUserId());
            BnsDataCache.getInstance().setProfileImageUrl(profileImgUrl);
        }
        hideRightCount();
    }

    public void hideRightCount() {
        rightMainCount.setVisibility(View.GONE);
    }

    public void setRightMainClickAction(RxUtils.ClickAction action) {
        setOnClick(rightMainBtnLayout, action);
    }

    public void setRightClickActionWithLog(RxUtils.ClickAction action) {
        setOnClick(rightBtn, action);
    }

    public void setRightClickActionDelayed(RxUtils.ClickAction action, int resId) {
        setOnClickAnimated(rightBtn, action, resId);
    }

    public void hideRightButton() {
        rightBtn.setVisibility(View.GONE);
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    public boolean isToolbarVisible() {
        return toolbar.getVisibility() == View.VISIBLE;
    }

    private static final String LOG_TAG = "ToolbarWrapper";

    /**
     * Sets the dark back and more icons; the background ends up transparent whatever checkMode is.
     */
    public void setLollipopWhiteTheme(boolean checkMode) {

        AppLogger.info(LOG_TAG, "setChangeLollipopBgWhiteTheme bgTitle : " + checkMode);

        leftBtn.setImageResource(R.drawable.gnb_back_btn);
        rightBtn.setImageResource(R.drawable.gnb_more_btn);

        setToolbarBackground(checkMode);
    }

    public void setLollipopBlackTheme() {

        AppLogger.info(LOG_TAG, "setChangeLollipopBgBlackTheme");

        // Sets the white icon variants. leftIconRes is not changed, so click logging still follows
        // the last setLeftIcon value.
        leftBtn.setImageResource(R.drawable.gnb_back_white_btn);
        rightBtn.setImageResource(R.drawable.gnb_more_white_btn);

        setToolbarBackground(false);
    }

    public void setToolbarBackground(boolean hasBorder) {
        // The toolbar becomes transparent in every case, so the white theme, the black theme and
        // check mode share one background.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Makes the right button visible and shows the check icon. rightIconRes keeps its old value,
     * so the search-button log does not fire from this icon.
     */
    public void setCheckMode() {
        AppLogger.info(LOG_TAG, "setChangeCheckMode");

        showRightButton();
        rightBtn.setImageResource(R.drawable.gnb_check_btn);

        setToolbarBackground(true);
    }

    public void setRightSpinnerVisible(boolean visible) {
        if (visible) {
            rightSpinner.setVisibility(View.VISIBLE);
        } else {
            rightSpinner.setVisibility(View.GONE);
        }
    }

    public CustomSpinner getRightSpinner() {
        return rightSpinner;
    }

    public ImageButton getRightButton() {
        return rightBtn;
    }

    public void clickRightSpinner() {
        this.rightSpinner.performClick();
    }

    /**
     * Each of the four areas is hidden only if it is present and visible, so this works with
     * layouts that lack some of them.
     */
    private void hideOverlays() {
        if (null != searchLayout && searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
        }
        if (null != searchView && searchView.getVisibility() == View.VISIBLE) {
            searchView.setVisibility(View.GONE);
        }

        if (null != titleLayout && titleLayout.getVisibility() == View.VISIBLE) {
            titleLayout.setVisibility(View.GONE);
        }

        if (null != toolbarSpinnerView && toolbarSpinnerView.getVisibility() == View.VISIBLE) {
            toolbarSpinnerView.setVisibility(View.GONE);
        }
    }

    public void setSpinnerText(String text) {
        // The null check allows the call on layouts without the spinner label.
        if (null != spinnerText) {
            spinnerText.setText(text);
        }
    }

}
