/*
 * Builds the toolbar of a web-backed detail screen from signals raised by its web view. onSignal
 * handles two commands. When a WEB_LOAD reports "finish", it stops the pull-to-refresh indicator
 * and then picks one toolbar mode from the current URL: a two-entry character/guestbook spinner, a
 * search keyword, or a plain page title. When a TITLE_TYPE arrives, its JSON payload switches the
 * toolbar to a picker spinner, a confirm check button that runs a script, or a search button. The
 * two spinner builders post their toolbar work to the main looper. They share
 * selectedSpinnerPosition and savedCharacterName with onSignal, which fills both before each
 * character spinner is built.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.model.UserDataCache;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.widget.SwipeRefreshWebviewLayout;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.UrlRules;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDetailFragment extends WebFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshWebviewLayout swipeLayout;

    /**
     * Character name parsed from the URL of the last character page. The spinner listener decodes
     * it and re-encodes it into the "{cn}" placeholder of the chosen page URL.
     */
    private String savedCharacterName;
    /**
     * A value of -1 tells a spinner listener to treat its next callback as the initial selection:
     * it records the position and loads nothing. Otherwise it holds the index the spinner
     * currently shows.
     */
    private int selectedSpinnerPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflateView(R.layout.fragment_home_detail);
    }

    @Override
    public void setupUI() {
        super.setupUI();

        swipeLayout = (SwipeRefreshWebviewLayout) findView(R.id.swiperefresh);
        swipeLayout.setOnRefreshListener(this);

        // Resetting loaded lets the next finished load set a title. Resetting the position to -1
        // absorbs the first spinner callback.
        loaded = false;
        selectedSpinnerPosition = -1;
    }


    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);


        ToolbarWrapper.create(getBaseActivity(), getView())
                .showTitle(getTitle());
    }

    @Override
    public void onRefresh() {
        AppLogger.info(tag, "onRefresh");

        // Reruns onSetup to reload the page. The refresh indicator stays on until the WEB_LOAD
        // "finish" signal clears it in onSignal.
        getAdvanceWebView().setSelfProgress(true);
        onSetup();
    }


    @Override
    protected void onSignal(Signal signal) {
        super.onSignal(signal);


        // Signals can arrive when the fragment has no web view, and every branch below needs one.
        if (getWebView() == null) {
            return;
        }

        if (signal.getRemoteCommand() == RemoteCommand.WEB_LOAD) {
            AppLogger.info(tag, "handleSignal WEB_LOAD : " + signal.getParam("load"));
            AppLogger.info(tag, "handleSignal WEB_LOAD noChangeTitle : " + loaded);


            if ("finish".equals(signal.getParam("load"))) {

                // Cleared before any branch can return, so a refresh ends whichever toolbar mode
                // follows.
                swipeLayout.setRefreshing(false);


                if (getWebView() == null) {
                    return;
                }

                String title = null;
                String currentUrl = getWebView().getUrl();

                AppLogger.info(tag, "handleSignal WEB_LOAD url : " + currentUrl);

                // A positive spinner type marks a character page. It maps to a spinner index as
                // type minus one: type 1 gives index 0 (character info) and type 2 gives index 1
                // (guestbook), the same order as the arrays below.
                int spinnerType = BnsUtils.getWorldSpinnerType(currentUrl);
                String searchTitle = BnsUtils.getSearchTitle(currentUrl);

                if (spinnerType > 0) {

                    AppLogger.debug(tag, "Title Set 1");

                    final ToolbarWrapper toolbar = ToolbarWrapper.create(getBaseActivity(), contentView);

                    //Spinner 타입

                    String characterInfoUrl = UserDataCache.getInstance().getWorldContents().getCharacterInfoUrl();
                    String characterTitle = UserDataCache.getInstance().getWorldContents().getCharacterInfoTitle();

                    String guestBookUrl = UserDataCache.getInstance().getWorldContents().getGuestbookUrl();
                    String guestbookTitle = UserDataCache.getInstance().getWorldContents().getGuestbookTitle();


                    // Titles and URLs are parallel arrays: index 0 is character info and index 1
                    // is the guestbook, both taken from the cached world contents.
                    final String[] spinnerArray = new String[2];
                    final String[] spinnerUrlArray = new String[2];

                    spinnerArray[0] = characterTitle;
                    spinnerUrlArray[0] = characterInfoUrl;
                    spinnerArray[1] = guestbookTitle;
                    spinnerUrlArray[1] = guestBookUrl;


                    String characterNameUrl = BnsUtils.getCharacterNameFromUrl(currentUrl, spinnerType);


                    // Stored so the spinner listener can rebuild either page for the same
                    // character after the user switches entries.
                    savedCharacterName = characterNameUrl;

                    selectedSpinnerPosition = spinnerType - 1;
                    showCharacterSpinner(toolbar, spinnerArray, spinnerUrlArray);

                    // Returning here keeps the title logic below from overwriting the spinner.
                    return;

                } else {
                    // A URL carrying a search title shows the keyword instead of a page title.
                    if (TextUtils.isEmpty(searchTitle) == false) {

                        AppLogger.debug(tag, "Title Set 2 searchTitle : " + searchTitle);

                        ToolbarWrapper.create(getBaseActivity(), contentView)
                                .showSearchKeyword(searchTitle)
                        ;

                        return;
                    }

                    // Titles are set only while loaded is false. Once showPickerSpinner sets
                    // loaded, later page loads leave the picker in place.
                    if (!loaded) {

                        // URLs listed as refresh exceptions turn off pull-to-refresh for this
                        // screen.
                        if (UrlRules.isRefreshExceptUrl(getWebView().getUrl())) {
                            AppLogger.debug(tag, "Title Set 3");

                            swipeLayout.setEnabled(false);
                        }


                        AppLogger.debug(tag, "Title Set else");

                        // A reserved title for the URL wins. Only if there is none does the
                        // cleaned page title from the signal get used.
                        title = UrlRules.getReservedTitle(getBaseActivity(), getWebView().getUrl());

                        if (title == null) {
                            title = BnsUtils.cleanTitle(getActivity(), signal.getParam("title"));
                        }


                        final ToolbarWrapper toolbar = ToolbarWrapper.create(getBaseActivity(), contentView);

                        AppLogger.info(tag, "handleSignal WEB_LOAD title : " + title + " | isResumed() : " + isResumed());
                        // The title is applied only when it is non-empty, the toolbar is visible
                        // and the fragment is resumed.
                        if (TextUtils.isEmpty(title) == false && toolbar != null && toolbar.isToolbarVisible() && isResumed()) {
                            toolbar.showTitle(title);
                        }
                    }


                }
            }


        } else if (signal.getRemoteCommand() == RemoteCommand.TITLE_TYPE) {
            try {
                // The payload is a JSON object with "type" and "value". For "picker", value is an
                // array of {title, url} objects. For "confirm", it is a script string. "search"
                // uses no value.
                JSONObject jsonObject = new JSONObject(signal.getParam("key"));
                String type = (String) jsonObject.get("type");
                AppLogger.info(tag, "TITLE_TYPE type : " + type);

                final ToolbarWrapper toolbar = ToolbarWrapper.create(getBaseActivity(), contentView);

                // Unknown types change nothing. A missing or non-string type throws, and the catch
                // blocks below swallow it.
                switch (type) {
                    case "picker":
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        // An empty array shows no picker.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            final String spinnerArray[] = new String[jsonArray.length()];
                            final String spinnerUrlArray[] = new String[jsonArray.length()];

                            // Each entry fills the same index in both arrays, so the titles and
                            // URLs stay paired for the listener.
                            for (int n = 0; n < jsonArray.length(); n++) {
                                JSONObject object = jsonArray.getJSONObject(n);
                                spinnerArray[n] = (String) object.get("title");
                                spinnerUrlArray[n] = (String) object.get("url");
                            }


                            showPickerSpinner(toolbar, spinnerArray, spinnerUrlArray);
                        }


                        break;
                    case "confirm":
                        final String script = (String) jsonObject.get("value");
                        if (TextUtils.isEmpty(script) == false) {
                            // The toolbar views are changed on the main thread because signals may
                            // be delivered elsewhere.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    toolbar.hideRightCount();
                                    toolbar.setCheckMode();

                                    // on clicked
                                    toolbar.setRightClickActionWithLog(new RxUtils.ClickAction() {
                                        @Override
                                        public void onClick() {
                                            AppLogger.info(tag, "WEBAPP_TYPE_CONFIRM click value : " + script);

                                            // The script runs in the current page and the activity
                                            // is finished right after, so the check button both
                                            // confirms and leaves the screen.
                                            getWebView().loadUrl("javascript:" + script);

                                            getActivity().finish();
                                        }
                                    });
                                }
                            });
                        }
                        break;

                    case "search":
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The search mode turns the right toolbar button into a search
                                // icon that opens the default board.
                                toolbar.showRightButton();
                                toolbar.setRightIcon(R.drawable.gnb_search_btn);
                                toolbar.setRightClickActionWithLog(new RxUtils.ClickAction() {
                                    @Override
                                    public void onClick() {
                                        openDefaultBoard();
                                    }
                                });
                            }
                        });
                        break;
                }


            } catch (JSONException e) {
                // Parse errors are only printed, and the toolbar keeps its current state.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }


    /**
     * spinner loader for the character info / guestbook pages
     */
    private void showCharacterSpinner(final ToolbarWrapper toolbar, final String spinnerArray[], final String spinnerUrlArray[]) {
        // Posted to the main looper because onSignal may not run on it. The spinner starts at
        // selectedSpinnerPosition, which onSignal set from the spinner type.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                toolbar.showToolbarSpinner();
                toolbar.setSpinner(spinnerArray, new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        AppLogger.info(tag, "onItemSelected position : " + position);


                        // The listener has three cases: a -1 sentinel only records the position;
                        // the same position is ignored; a different one loads the matching page.
                        // Example: the guestbook was reached with spinner type 2, so the position
                        // is 1. Picking index 0 then loads character info for savedCharacterName.
                        if (selectedSpinnerPosition < 0) {
                            selectedSpinnerPosition = position;

                        } else if (selectedSpinnerPosition == position) {
                            AppLogger.info(tag, "onItemSelected position same");
                        } else {
                            AppLogger.info(tag, "onItemSelected position other!!!");
                            selectedSpinnerPosition = position;

                            toolbar.setSpinnerText(spinnerArray[position]);
                            AppLogger.info(tag, "onItemSelected position spinnerSaveCharacterName : " + savedCharacterName);

                            // The name is decoded here so the comparison below and the later
                            // urlEncode work on the plain name.
                            savedCharacterName = CommonUtils.urlDecode(savedCharacterName);


                            // Only indexes 0 and 1 exist, matching the two entries built in
                            // onSignal.
                            if (selectedSpinnerPosition == 0) {

                                // "selected_cn" is kept only when the saved character is the main character
                                String characterInfoUrl = UserDataCache.getInstance().getWorldContents().getCharacterInfoUrl();
                                // The "selected_cn" parameter is kept only when the saved name
                                // matches the main character's encoded name. With no game info, or
                                // with a different character, it becomes "cn". Example:
                                // "...selected_cn={cn}" for another character ends as "...cn="
                                // plus the encoded name.
                                if (MyInfoModel.getInstance().getGameInfo() != null) {

                                    String mainCharacterEncodingName = MyInfoModel.getInstance().getGameInfo().getEncodedName();
                                    AppLogger.info(tag, "onItemSelected position mainCharacterEncodingName : " + mainCharacterEncodingName);

                                    if (savedCharacterName.equals(mainCharacterEncodingName)) {
                                        AppLogger.info(tag, "onItemSelected position spinnerSaveCharacterName mainCharacterEncodingName are same!!!");

                                    } else {
                                        characterInfoUrl = characterInfoUrl.replace("selected_cn", "cn");
                                    }


                                } else {
                                    characterInfoUrl = characterInfoUrl.replace("selected_cn", "cn");
                                }


                                // The "{cn}" placeholder is filled after the parameter rewrite, so
                                // both forms of the template get the encoded name.
                                characterInfoUrl = characterInfoUrl.replace("{cn}", CommonUtils.urlEncode(savedCharacterName));

                                AppLogger.info(tag, "onItemSelected position characterInfoUrl : " + characterInfoUrl);

                                getWebView().loadUrl(characterInfoUrl);

                            } else if (selectedSpinnerPosition == 1) {
                                // The guestbook URL needs no parameter rewrite, only the "{cn}"
                                // substitution.
                                String guestBookUrl = UserDataCache.getInstance().getWorldContents().getGuestbookUrl();
                                guestBookUrl = guestBookUrl.replace("{cn}", CommonUtils.urlEncode(savedCharacterName));

                                AppLogger.info(tag, "onItemSelected position guestbookUrl : " + guestBookUrl);
                                getWebView().loadUrl(guestBookUrl);
                            }


                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        AppLogger.info(tag, "onNothingSelected");
                    }
                }, selectedSpinnerPosition);


                // The right button is hidden while the spinner is shown.
                toolbar.hideRightButton();
            }
        });

    }


    /**
     * Builds a spinner from the picker payload. Each entry loads its own URL straight from the
     * parallel array, with no name substitution. It also sets loaded so that later finished loads
     * don't replace the spinner with a title.
     */
    private void showPickerSpinner(final ToolbarWrapper toolbar, final String spinnerArray[], final String spinnerUrlArray[]) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;

                toolbar.showToolbarSpinner();


                toolbar.setSpinner(spinnerArray, new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        AppLogger.info(tag, "onItemSelected position : " + position);


                        // This uses the same three-way check as the character spinner: -1 only
                        // records the first callback, the same index is ignored, and a new index
                        // loads its URL.
                        if (selectedSpinnerPosition < 0) {
                            selectedSpinnerPosition = position;

                        } else if (selectedSpinnerPosition == position) {
                            AppLogger.info(tag, "onItemSelected position same");
                        } else {
                            AppLogger.info(tag, "onItemSelected position other!!!");
                            selectedSpinnerPosition = position;
                            // The URL comes from the array paired with the titles, so the position
                            // indexes both arrays.
                            String savedUrl = spinnerUrlArray[position];
                            toolbar.setSpinnerText(spinnerArray[position]);
                            getWebView().loadUrl(savedUrl);
                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        AppLogger.info(tag, "onNothingSelected");
                    }
                }, selectedSpinnerPosition);


                toolbar.hideRightButton();
            }
        });

    }


}
