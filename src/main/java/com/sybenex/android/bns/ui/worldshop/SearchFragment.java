/*
 * Runs a search screen whose behaviour depends on the board_type argument. Typing fetches
 * suggestions on a worker thread, an empty box shows stored recent keywords, and Enter or a tap on
 * either list calls goSearch. setupUI reads the arguments and wires views and listeners.
 * afterTextChanged keeps the shared keyword field current and calls loadSuggestions, whose results
 * reach SuggestAdapter only through UI-thread posts checked against suggestRequestId. goSearch
 * either returns the term to the calling activity or opens a result page for a built URL, and
 * onActivityResult then clears the box or finishes; onResume reloads the recent list each time the
 * screen returns.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.logic.Launcher;
import com.sybenex.android.bns.logic.RecentSearchResultHandler;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.ui.activity.HomeDetailActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseHomeFragment {
    private EditText searchEditText;
    private LinearLayout recentResultLayout;
    private ListView recentResultList, searchResultList;
    private ImageButton clearButton;
    private ImageView recentImageView;

    private RadioGroup filterGroup;
	private CheckBox shopCheckBox;
    private RadioButton titleRadio, titleContentRadio, writerRadio;
    private TextView recentTitleView, recentEmptyView;
    private int animationTime, boardType, categoryId;
    /**
     * keyword holds the trimmed current text. It is written in afterTextChanged and read by
     * loadSuggestions for the query and by SuggestAdapter.getView for highlighting, and it stays
     * null until the first text change.
     */
    private String keyword, boardName, categoryName, categoryStrValue;
    private SuggestAdapter suggestAdapter;
    private RecentAdapter recentAdapter;
    /**
     * Filter for community search, set by the radio listener: goSearch maps 0, 1 and 2 to
     * st=title, st=content and st=writer.
     */
    private int searchMode = 0;
    /**
     * Incremented once per suggestion request; a response touches the adapter only while its
     * captured id still equals this value.
     */
    private int suggestRequestId = 0;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.fragment_search);
    }
    
	@Override
	public void setupUI() {
        // When the arguments are missing, board type falls back to 6012 and the names to empty, so
        // the final else branches here and in goSearch apply.
        boardType = getArguments().getInt("board_type", 6012);
        boardName = getArguments().getString("board_name", "");
        categoryId = getArguments().getInt("category_id", 0);
        categoryName = getArguments().getString("category_name", "");
        categoryStrValue = getArguments().getString("category_str_value", "");
        AppLogger.debug(tag, "boardType : " + boardType);
        AppLogger.debug(tag, "aliasName : " + boardName);
        AppLogger.debug(tag, "categoryId : " + categoryId);
        AppLogger.debug(tag, "categoryName : " + categoryName);
        AppLogger.debug(tag, "categoryStrValue : " + categoryStrValue);
        animationTime = getResources().getInteger(R.integer.anim_home_animation_time);
        
        searchEditText = (EditText) findView(R.id.edtSearch);
        recentResultList = (ListView) findView(R.id.lvRecentSearchResult);
        searchResultList = (ListView) findView(R.id.lvSearchResult);
        clearButton = (ImageButton) findView(R.id.btnClearKeyword);
        recentResultLayout = (LinearLayout) findView(R.id.lytRecentSearchResult);

        titleRadio = (RadioButton) findView(R.id.checkTitle);
        titleContentRadio = (RadioButton) findView(R.id.checkTitleContent);
        writerRadio = (RadioButton) findView(R.id.checkWriter);
        recentTitleView = (TextView) findView(R.id.recentTitle);
        recentEmptyView = (TextView) findView(R.id.recentTitleNothing);
        recentImageView = (ImageView) findView(R.id.recentImage);
        filterGroup = (RadioGroup) findView(R.id.radiogroup1);

        // The board type picks which control is shown: the shop checkbox only for 6013, the
        // title/content/writer radio group only for 6014, and neither otherwise.
        shopCheckBox = (CheckBox) findView(R.id.shopCheck);
        // 6013: shop search, 6014: community board search
        if(boardType == 6013) {
            filterGroup.setVisibility(View.GONE);
            shopCheckBox.setVisibility(View.VISIBLE);

            setTrackingPage(Page.Search_Market);

        } else if(boardType == 6014) {
            shopCheckBox.setVisibility(View.GONE);
            filterGroup.setVisibility(View.VISIBLE);

            setTrackingPage(Page.Search_Board);

        } else {
            shopCheckBox.setVisibility(View.GONE);
            filterGroup.setVisibility(View.GONE);

            setTrackingPage(Page.Search_Normal);
        }
        CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", new Object[]{titleRadio,
				titleContentRadio, writerRadio, recentTitleView});
        suggestAdapter = new SuggestAdapter(getContext());
        recentAdapter = new RecentAdapter(getContext());

        shopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppLogger.debug(tag, "onCheckedChanged : " + isChecked);
			}
		});
        
        // Moves the check drawable to the chosen radio, removes it from the other two and records
        // searchMode; any other checked id leaves searchMode unchanged.
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == titleRadio.getId()){
                    titleRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_filter_check, 0, 0, 0);
                    titleContentRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    writerRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    searchMode = 0;
                } else if (checkedId == titleContentRadio.getId()) {
                    titleContentRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_filter_check, 0, 0, 0);
                    titleRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    writerRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    searchMode = 1;
                } else if (checkedId == writerRadio.getId()) {
                    writerRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_filter_check, 0, 0, 0);
                    titleRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    titleContentRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    searchMode = 2;
                }
                AppLogger.debug(tag, "checkedId : " + checkedId);
            }
        });
        // This runs after the listener is attached, so the listener fires once, draws the initial
        // check mark and sets searchMode to 0.
        titleRadio.setChecked(true);
        
        searchResultList.setAdapter(suggestAdapter);
        recentResultList.setAdapter(recentAdapter);

        searchResultList.setOnItemClickListener(itemClickListener);
        recentResultList.setOnItemClickListener(itemClickListener);

        clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ActivityTracker.trackElement(UiElement.Search_Clear_Btn);
				clearSearchText();
			}
		});
        
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search and is consumed; its key-up and every
                // other key return false, so the EditText still handles them.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {  
                	if(keyCode == KeyEvent.KEYCODE_ENTER) {
                        goSearch(searchEditText.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });

		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit lands here, including the setText("") in clearSearchText;
				// whitespace-only text counts as empty once trimmed.
				keyword = s.toString();
				AppLogger.debug(tag, "afterTextChanged : \"" + keyword.trim() + "\"");
				keyword = keyword.trim();
				// Empty text shows the recent-keyword panel and picks the list or the empty
				// message by the adapter's current count. Non-empty text shows the suggestion list
				// instead.
				if(keyword.length() <= 0) {
					searchResultList.setVisibility(View.GONE);
					recentResultLayout.setVisibility(View.VISIBLE);

					if (recentAdapter.getCount() > 0) {
						recentEmptyView.setVisibility(View.GONE);
						recentResultList.setVisibility(View.VISIBLE);
					} else {
						recentResultList.setVisibility(View.GONE);
						recentEmptyView.setVisibility(View.VISIBLE);
					}

					clearButton.setVisibility(View.GONE);
				} else {
					searchResultList.setVisibility(View.VISIBLE);
					recentResultLayout.setVisibility(View.GONE);

					clearButton.setVisibility(View.VISIBLE);

					// A request is sent on every non-empty change; loadSuggestions discards
					// results from older requests through the id check.
					loadSuggestions();
				}
			}
		});

        // 검색창 Hint 날리기.
        searchEditText.setHint("");
        // 검색창 지우기 모두 클릭
        RxUtils.throttleClicks(recentTitleView, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                if (recentAdapter != null)
                    recentAdapter.clear();
                recentResultList.setVisibility(View.GONE);
                recentEmptyView.setVisibility(View.VISIBLE);

                // Wipes the stored keywords for this boardType, so onResume does not reload them.
                // The title then returns to its plain text, and the icon that onResume shows when
                // keywords exist is hidden.
                RecentSearchResultHandler.initKeywords(getActivity(), boardType);

                if (recentTitleView != null){
                    recentTitleView.setText(R.string.search_text_recent);
                    recentTitleView.invalidate();
                }

                if (recentImageView != null){
                    recentImageView.setVisibility(View.GONE);
                }
            }
        });
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.debug(tag, "onActivityCreated");
    }

    /**
     * Runs a blocking GET with a new OkHttpClient and returns the whole body as a string, throwing
     * IOException on network failure. Because it blocks, its only caller is the worker thread in
     * loadSuggestions.
     */
    private String fetchBody(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        Response response = call.execute();
        final ResponseBody body = response.body();

        return body.string();
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // Shows the toolbar's search layout for this screen.
        ToolbarWrapper
                .create(getBaseActivity(), contentView)
                .showSearchLayout()
        ;
    }

    /**
     * Null or blank text only shows a toast. Otherwise the text is saved first as a recent keyword
     * for this boardType and then dispatched by board type. The untrimmed text is what gets
     * stored, encoded and passed on.
     */
    private void goSearch(String text) {
		if(text == null || text.trim().length() == 0) {
		    Toast.makeText(getActivity(), "검색어를 입력하세요.", Toast.LENGTH_SHORT).show();
		} else {
			RecentSearchResultHandler.putKeyword(getActivity(), text, boardType);

			String url = "";
			// Shop search sends no request from here: the term and the checkbox state go back to
			// the starting activity as its result, and this activity finishes.
			if(boardType == 6013){
				AppLogger.debug(tag, "goSearch1 text : " + text + " | shopCheck.isChecked() : " + shopCheckBox.isChecked());
				Intent intent = new Intent();
	            intent.putExtra("searchWord", text);
	            intent.putExtra("searchShopCheck", shopCheckBox.isChecked());

				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
			else if(boardType == 6014){
                // Example: text "a b" with searchMode 1, boardName "free" and an empty category
                // gives ...community?q=a+b&st=content&boardName=free.
                StringBuilder sb = new StringBuilder("http://search.example/searches/community?q=");
                sb.append(URLEncoder.encode(text));
                if(searchMode == 0) {
                    sb.append("&st=title");
                } else if(searchMode == 1) {
                    sb.append("&st=content");
                } else if(searchMode == 2) {
                    sb.append("&st=writer");
                }
                // boardName and categoryStrValue are appended only when they are non-empty.
                if(!TextUtils.isEmpty(boardName)) {
                    sb.append("&boardName=").append(boardName);
                }

                if(!TextUtils.isEmpty(categoryStrValue)) {
                    sb.append("&category=").append(categoryStrValue);
                }

                url = sb.toString();
                AppLogger.debug(tag, "goSearch2 url : " + url);
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("searchWord", text);
                // Community results use request code 5006 and general results use 5005;
                // onActivityResult treats both the same way.
                Launcher.startForResult(this, HomeDetailActivity.class, HomeDetailFragment.class, intent, 5006);
			}
			else{
				// Every other board type, including the 6012 default, sends only the encoded
				// query; for example "sword" gives tsearch?query=sword.
				url = String.format("http://search.example/searches/tsearch?query=%s", URLEncoder.encode(text));
				AppLogger.debug(tag, "goSearch3 url : " + url);
				Intent intent = new Intent();
		        intent.putExtra("url", url);
		        intent.putExtra("searchWord", text);

		        Launcher.startForResult(this, HomeDetailActivity.class, HomeDetailFragment.class, intent, 5005);
			}
    	}
    }

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilds the recent list from storage on every resume, so keywords saved by goSearch
		// appear after returning from a result screen.
		try {
			recentAdapter.clear();
			JSONArray jKeywords = RecentSearchResultHandler.getKeywords(getActivity(), boardType);
			if(jKeywords != null) {
                recentResultList.setVisibility(View.VISIBLE);
                recentEmptyView.setVisibility(View.GONE);

                // The title switches to its delete text, and the icon appears, only when at least
                // one keyword exists; the delete-all click handler reverses both.
                if(jKeywords.length() > 0){
                    recentTitleView.setText(R.string.search_delete_recent);
                    recentImageView.setVisibility(View.VISIBLE);
                }

				// Walks the stored array from its last index to its first, so the entry at the
				// highest index is listed first. A cast or construction failure returns at once,
				// skipping notifyDataSetChanged.
				for(int i=jKeywords.length()-1; i>=0; i--) {
					String item = (String) jKeywords.get(i);
					Keyword keyword;
					try {
						keyword = new Keyword(item);
						recentAdapter.add(keyword);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}

				recentAdapter.notifyDataSetChanged();
			} else {
				recentResultList.setVisibility(View.GONE);
				recentEmptyView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Shows server suggestions with the part matching the typed text in red. The fragment's
     * keyword field is read at bind time, so a row rebound later is highlighted against the latest
     * text.
     */
    public class SuggestAdapter extends ArrayAdapter<Keyword> {

        public SuggestAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.adapter_search_item, parent, false);
                holder = new ViewHolder();

                holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Spaces are stripped from the typed text, and input2 is the same string without its
            // last character; input of one character or less leaves input2 empty.
            String input = keyword.trim().replace(" ", "");
            String input2 = "";
            if(input.length() > 1){
                input2 = input.substring(0, input.length()-1);
            }
            Locale l = Locale.getDefault();

            // Both patterns are anchored at the start of the suggestion. Example: input "swx"
            // against "sword" fails p1, but p2, built from "sw", matches, so the row shows a red
            // "sw" followed by "ord". When input2 is empty, p2 matches an empty prefix, so a miss
            // on p1 gives no visible highlight.
            Pattern p1 = Pattern.compile(buildFuzzyRegex(input));
            Pattern p2 = Pattern.compile(buildFuzzyRegex(input2));

            Keyword item = getItem(position);
            Matcher m1 = p1.matcher(item.getKeyword());
            Matcher m2 = p2.matcher(item.getKeyword());

            String value;

            // highlight the matched prefix in red
            if(m1.find()){
                value = m1.group();

                // m1.end() marks where the matched prefix ends, including any spaces the pattern
                // absorbed; the rest of the suggestion follows unstyled.
                value = String.format(l, "<font color=\"#ff0000\">%s</font>%s", value, item.getKeyword().substring(m1.end()));
            } else if(m2.find()){
                value = m2.group();

                value = String.format(l, "<font color=\"#ff0000\">%s</font>%s", value, item.getKeyword().substring(m2.end()));
            } else {
                value = item.getKeyword();
            }


            // Parsed as HTML so the font tag renders as colour.
            holder.titleView.setText(Html.fromHtml(value));

            CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", new Object[]{holder.titleView});
            return convertView;
        }


    }

    // builds a regex matching the input as a prefix, allowing whitespace between characters
    public String buildFuzzyRegex(String input){
        // Each character is quoted, so regex metacharacters match literally, and is followed by
        // optional whitespace. Example: "ab" yields a pattern matching "ab", "a b" or "a  b" at
        // the start, so suggestions containing spaces still match input whose spaces were
        // stripped.
        String result = "^";
        String[] sp = input.split("");
        for(String str: sp){
            result += Pattern.quote(str) + "(\\s)*";
        }

        return result;
    }

    /**
     * Shows stored keywords as plain text, with no highlighting.
     */
    public class RecentAdapter extends ArrayAdapter<Keyword> {

        public RecentAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.adapter_search_item, parent, false);
                holder = new ViewHolder();

                holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Keyword item = getItem(position);
            holder.titleView.setText(item.getKeyword());
            CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", new Object[]{holder.titleView});
            return convertView;
        }


    }

    /**
     * Stored in each row's tag, so a recycled row reuses its title view without another
     * findViewById.
     */
    public static class ViewHolder {
        TextView titleView;
    }

    /**
     * Both lists share this listener. The item is read from the tapped list's own adapter, so a
     * suggestion and a recent keyword both reach goSearch.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ActivityTracker.trackElement(UiElement.Search_Item);
            Keyword item = (Keyword) parent.getAdapter().getItem(position);
            goSearch(item.getKeyword());
        }
    };
    
	/**
	 * Called from afterTextChanged on the UI thread. The id is incremented there and compared
	 * again inside UI-thread posts, so only the latest request's results reach the adapter.
	 */
	public void loadSuggestions() {
		final String url;
		final int requestId = ++suggestRequestId;
		StringBuffer sb = new StringBuffer();
		// The host comes from configuration; only the collection differs by board type,
		// bnsitemsuggest for 6013 and bnsquery otherwise. Example: keyword " a b " is sent as
		// query=ab.
		sb.append(getConfigUrl("search_engine_host"));
		sb.append("/openapi/suggest.jsp");
        if(boardType == 6013) {
            sb.append("?site=%s&format=%s&collection=%s&query=%s");
            url = String.format(Locale.getDefault(), sb.toString(), "bns", "json", "bnsitemsuggest", URLEncoder.encode(keyword.trim().replace(" ", "")));
        } else if(boardType == 6014) {
            sb.append("?site=%s&format=%s&collection=%s&query=%s");
            url = String.format(Locale.getDefault(), sb.toString(), "bns", "json", "bnsquery", URLEncoder.encode(keyword.trim().replace(" ", "")));
        } else {
            sb.append("?site=%s&format=%s&collection=%s&query=%s");
            url = String.format(Locale.getDefault(), sb.toString(), "bns", "json", "bnsquery", URLEncoder.encode(keyword.trim().replace(" ", "")));
		}
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The clear and the fill are both posted to the UI thread in this order and
                    // each checks the id, so a stale request neither empties nor fills the list.
                    String response = fetchBody(url);
                    searchResultList.setVisibility(View.VISIBLE);

                    AppLogger.debug(tag, "onSuccess" + response.toString());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requestId != suggestRequestId) return;
                            suggestAdapter.clear();
                        }
                    });
                    // Expects an object whose front array holds arrays with the suggestion text at
                    // index 0. If any entry fails to parse, the thread returns before posting
                    // results, leaving the list as the clear left it.
                    JSONObject object = new JSONObject(response.toString());
                    JSONArray jKeywords = object.getJSONArray("front");
                    final List<Keyword> result = new ArrayList<Keyword>();
                    for(int i = 0; i < jKeywords.length(); i++) {
                        JSONArray item = (JSONArray) jKeywords.get(i);
                        try {
                            String title = item.getString(0);
                            Keyword keyword1 = new Keyword(title);
                            result.add(keyword1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requestId != suggestRequestId) return;
                            suggestAdapter.addAll(result);
                            suggestAdapter.notifyDataSetChanged();
                        }
                    });
                    AppLogger.debug(tag, "onSuccess Value" + object.get("keyword"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error(tag, "run Error!!! " + e.getMessage());
                }
            }
        }).start();
	}

    /**
     * Setting empty text also triggers afterTextChanged, which switches back to the recent panel.
     */
    private void clearSearchText() {
        searchEditText.setText("");
        clearButton.setVisibility(View.GONE);
    }

    /**
     * For either search request code, an OK result carrying a mode extra clears the search box and
     * keeps this screen. An OK result without that extra changes nothing, and any other result
     * code, such as a cancel from back navigation, finishes this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5005:
            case 5006: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data.hasExtra("mode")) {
                        AppLogger.debug(tag, "mode : " + data.getIntExtra("mode", -1));
                        clearSearchText();
                    }
                } else {
                    finishActivity();
                }

                break;
            }
        }
    }

    /**검색어 리스트 아이템*/
    public class Keyword {
        /**
         * Holds the text of one suggestion or recent entry; the adapters and goSearch use it
         * unchanged.
         */
        private String keyword;
        public Keyword(String keyword) {
            super();
            this.keyword = keyword;
        }

        public String getKeyword() {
            return keyword;
        }
    }
}
