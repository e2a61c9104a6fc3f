/*
 * Shows a search screen that switches one RecyclerView between three adapters: stored recent
 * keywords, server-side keyword suggestions, and the results adapter a subclass supplies through
 * getAdapter(). Typing is debounced through the shared Handler into querySuggest, which fetches
 * suggestions and swaps to the suggestion adapter. Pressing Enter or tapping a keyword calls
 * search(), which records the query in a preference-backed JSON list, resets result state, opens a
 * progress dialog and hands off to the abstract doSearch(). Category scope for a query comes from
 * getSelectedCategory(), where a fixed prefix category wins over a picked one.
 */
package com.sybenex.nc2sdk.community;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.a.LogUtil;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Category;
import com.sybenex.nc2sdk.api.Nc2Search;
import com.sybenex.nc2sdk.api.Nc2SearchSuggest;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

abstract class Nc2SearchView extends Nc2View {

  LinearLayout recentKeywordLabelArea;
  LinearLayout scrollLayout;
  LinearLayout boardTypeChoice;
  HorizontalScrollView horizontalScrollView;
  EditText searchInputView;

  /**
   * Stays at -1 unless setBoardId is called.
   */
  protected int boardId = -1;
  protected String boardAlias;

  protected long previousArticleId;

  RecyclerView searchList;

  View[] searchTypes = new View[]{this.searchTypeContents, this.searchTypeTitle, this.searchTypeWriter};

  TextView recentKeywordLabel;
  TextView recentKeywordDeleteAllLabel;
  TextView recentKeywordEmpty;
  View searchTypeContentsIcon;
  View searchTypeTitleIcon;
  View searchTypeWriterIcon;
  TextView searchTypeContents;
  TextView searchTypeTitle;
  TextView searchTypeWriter;

  /**
   * Starts as CONTENTS, which matches type 0 in onSelectedType.
   */
  Nc2Search.SearchZone zone = Nc2Search.SearchZone.CONTENTS;

  /**
   * Runs both the suggestion debounce and the delayed searches after a keyword tap, so
   * removeCallbacks(querySuggest) can cancel a pending suggestion query.
   */
  Handler handler = new Handler();

  Nc2Category[] boardCategoryList;

  /**
   * Cleared at the start of every search() before the results adapter is refreshed.
   */
  List<Nc2Search.Documents> resultList = new ArrayList<>();
  List<View> categoryButtons = new ArrayList<>();
  Nc2Category selectedCategory;
  ProgressDialog searchProgressDialog = null;

  /**
   * When non-null, getSelectedCategory returns only this category, and showResult leaves the board
   * category scroller hidden.
   */
  Nc2Category prefixCategory;

  RecentKeywordAdapter recentKeywordAdapter;
  SuggestKeywordAdapter suggestKeywordAdapter;

  public Nc2SearchView(Context context, ViewGroup view) {
    super(context, view);
  }

  public Nc2Category getPrefixCategory() {
    return prefixCategory;
  }

  public void setPrefixCategory(Nc2Category prefixCategory) {
    this.prefixCategory = prefixCategory;
  }

  /**
   * A click with empty input shows the recent keywords, and any text shows the suggestion list
   * instead.
   */
  private void onFocusInput() {
    if (TextUtils.isEmpty(searchInputView.getText().toString())) {
      recentKeywords();
    } else {
      readySuggest();
    }
  }

  @Override
  void init() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    this.rootView = (ViewGroup) inflater.inflate(
        RFinder.layout("nc2_view_search"),
        null
    );
    addView(this.rootView);

    initTopbar();

    searchInputView = (EditText) findViewById(RFinder.id("nc2_topbar_search_input"));
    searchList = (RecyclerView) findViewById(RFinder.id("nc2_search_list"));
    recentKeywordLabel = (TextView) findViewById(RFinder.id("nc2_search_recent"));
    recentKeywordDeleteAllLabel = (TextView) findViewById(RFinder.id("nc2_search_recent_delete_all"));
    recentKeywordLabelArea = (LinearLayout) findViewById(RFinder.id("nc2_search_recent_label_area"));
    horizontalScrollView = (HorizontalScrollView) findViewById(RFinder.id("nc2_search_board_scroll"));
    scrollLayout = (LinearLayout) findViewById(RFinder.id("nc2_search_board_layout"));
    boardTypeChoice = (LinearLayout) findViewById(RFinder.id("nc2_search_board_type_choice"));

    recentKeywordEmpty = (TextView) findViewById(RFinder.id("nc2_search_recent_empty"));

    recentKeywordDeleteAllLabel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (recentKeywordAdapter != null) {
          recentKeywordAdapter.deleteAllRecentKeywords();
        }
      }
    });

    searchInputView.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        onFocusInput();
      }
    });
    searchInputView.setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Enter is consumed and starts a search. The matching ACTION_UP
        // and every other key return false and pass through.
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
            (event.getAction() == KeyEvent.ACTION_DOWN)) {
          _Nc2Utils.hideSoftKeyboard(searchInputView);
          searchInputView.clearFocus();
          search(searchInputView.getText().toString());
          handled = true;
        }
        return handled;
      }
    });

    searchInputView.addTextChangedListener(new TextWatcher() {

      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

      }

      // Debounce: each change cancels the pending query and re-arms it 500 ms later. Keystrokes at
      // 0, 200 and 400 ms produce a single suggestion request at 900 ms.
      @Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        handler.removeCallbacks(querySuggest);
        handler.postDelayed(querySuggest, 500);
      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });

    searchList.setLayoutManager(new LinearLayoutManager(getContext()));

    // The recent-keyword adapter is installed first, so the later recentKeywords() call at the end
    // of init skips the swap and only runs hideEmpty.
    searchList.setAdapter(recentKeywordAdapter = new RecentKeywordAdapter());
    suggestKeywordAdapter = new SuggestKeywordAdapter();


    searchTypeContentsIcon = findViewById(RFinder.id("nc2_search_checked_contents"));
    searchTypeTitleIcon = findViewById(RFinder.id("nc2_search_checked_title"));
    searchTypeWriterIcon = findViewById(RFinder.id("nc2_search_checked_writer"));

    searchTypeContents = (TextView) findViewById(RFinder.id("nc2_search_type_contents"));
    searchTypeTitle = (TextView) findViewById(RFinder.id("nc2_search_type_title"));
    searchTypeWriter = (TextView) findViewById(RFinder.id("nc2_search_type_writer"));

    searchTypeContents.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        Nc2SearchView.this.onClick(v);
      }
    });
    searchTypeTitle.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        Nc2SearchView.this.onClick(v);
      }
    });
    searchTypeWriter.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        Nc2SearchView.this.onClick(v);
      }
    });


    addTheme(back, "topbar_back");
    addTheme(topbar, "topbar_popup");

    applyTheme();

    // Focus and the soft keyboard are requested 500 ms after setup instead of immediately.
    postDelayed(new Runnable() {
      @Override public void run() {
        searchInputView.requestFocus();
        _Nc2Utils.showSoftKeyboard(searchInputView);
      }
    }, 500);

    // With the recent adapter already installed, this only settles the empty-state views for the
    // stored keyword list.
    recentKeywords();
  }

  /**
   * Debounced suggestion step: empty input falls back to recent keywords, and otherwise the
   * current text is sent to Nc2SearchSuggest.getAll.
   */
  Runnable querySuggest = new Runnable() {
    @Override public void run() {

      if (TextUtils.isEmpty(searchInputView.getText().toString())) {
        recentKeywords();
      } else {
        Nc2SearchSuggest.getAll(searchInputView.getText().toString(), new Nc2ApiCallback<Nc2SearchSuggest>() {

          @Override public void onResult(Nc2ApiResponse<Nc2SearchSuggest> result) {
            // A null or failed response returns without changes, so the list keeps whatever it
            // showed before.
            if (result == null || !result.isSuccess()) {
              return;
            }

            Nc2SearchSuggest nc2SearchSuggest = result.result;
            // Switches to the suggestion adapter before its keywords are replaced, and
            // notifyDataSetChanged then redraws the new list.
            readySuggest();
            suggestKeywordAdapter.setKeywords(nc2SearchSuggest.all);
            suggestKeywordAdapter.notifyDataSetChanged();
          }
        });
      }
    }
  };

  /**
   * Enters suggestion mode. The adapter swap and view toggles happen only when another adapter is
   * installed, so repeated calls just rerun hideEmpty. The results scroll listener is detached
   * here because only result mode uses it.
   */
  private void readySuggest() {
    if (searchList.getAdapter() != suggestKeywordAdapter) {
      boardTypeChoice.setVisibility(View.VISIBLE);
      recentKeywordLabelArea.setVisibility(View.GONE);
      horizontalScrollView.setVisibility(View.GONE);
      searchList.scrollToPosition(0);
      searchList.setAdapter(suggestKeywordAdapter);
      searchList.removeOnScrollListener(getOnScrollListener());
      searchList.setVisibility(View.VISIBLE);
      recentKeywordEmpty.setVisibility(View.GONE);
    }
    hideEmpty();
  }

  /**
   * Enters result mode with the subclass adapter and attaches its scroll listener. Inside the swap
   * it also cancels any pending querySuggest run, so a debounced suggestion scheduled by earlier
   * typing does not fire after results are shown.
   */
  protected void showResult() {
    if (searchList.getAdapter() != getAdapter()) {
      boardTypeChoice.setVisibility(View.GONE);
      recentKeywordLabelArea.setVisibility(View.GONE);
      if (prefixCategory == null) {
        horizontalScrollView.setVisibility(View.VISIBLE);
      }
      searchList.scrollToPosition(0);
      searchList.setAdapter(getAdapter());
      searchList.addOnScrollListener(getOnScrollListener());
      searchList.setVisibility(View.VISIBLE);
      recentKeywordEmpty.setVisibility(View.GONE);
      handler.removeCallbacks(querySuggest);
    }
    hideEmpty();
  }

  /**
   * Enters recent-keyword mode. Unlike readySuggest, it leaves the visibility of searchList and
   * recentKeywordEmpty to hideEmpty, which picks them from the keyword count.
   */
  private void recentKeywords() {
    if (searchList.getAdapter() != recentKeywordAdapter) {
      boardTypeChoice.setVisibility(View.VISIBLE);
      recentKeywordLabelArea.setVisibility(View.VISIBLE);
      horizontalScrollView.setVisibility(View.GONE);
      searchList.scrollToPosition(0);
      searchList.setAdapter(recentKeywordAdapter);
      searchList.removeOnScrollListener(getOnScrollListener());
    }
    hideEmpty();
  }

  public int getBoardId() {
    return boardId;
  }

  public void setBoardId(int boardId) {
    this.boardId = boardId;
  }

  public String getBoardAlias() {
    return boardAlias;
  }

  public void setBoardAlias(String boardAlias) {
    this.boardAlias = boardAlias;
  }

  @Override
  void clear() {

  }

  /**
   * Looks up v by identity in searchTypes and passes its index to onSelectedType.
   */
  public void onClick(View v) {
    for (int i = 0; i < searchTypes.length; i++) {
      if (searchTypes[i] == v) {
        onSelectedType(i);
        break;
      }
    }
  }

  /**
   * Index 0, 1 and 2 select CONTENTS, TITLE and WRITER. The chosen row gets its check icon and
   * black text, the other two get gray text and hidden icons. Any other index changes nothing.
   */
  public void onSelectedType(int type) {
    switch (type) {
      case 0:
        searchTypeContentsIcon.setVisibility(View.VISIBLE);
        searchTypeTitleIcon.setVisibility(View.INVISIBLE);
        searchTypeWriterIcon.setVisibility(View.INVISIBLE);

        searchTypeContents.setTextColor(getContentView().getResources().getColor(RFinder.color("nc2_color_black")));
        searchTypeTitle.setTextColor(getContentView().getResources().getColor(RFinder.color("nc2_color_gray5")));
        searchTypeWriter.setTextColor(getContentView().getResources().getColor(RFinder.color("nc2_color_gray5")));
        zone = Nc2Search.SearchZone.CONTENTS;
        break;
      case 1:
        searchTypeContentsIcon.setVisibility(View.INVISIBLE);
        searchTypeTitleIcon.setVisibility(View.VISIBLE);
        searchTypeWriterIcon.setVisibility(View.INVISIBLE);

        searchTypeContents.setTextColor(getContentView().getResources().getColor(RFinder.color("nc2_color_gray5")));
        searchTypeTitle.setTextColor(getContentView().getResources().getColor(RFinder.color("nc2_color_black")));
        searchTypeWriter.setTextColor(getContentView().getResources().getColor(RFinder.color("nc2_color_gray5")));
        zone = Nc2Search.SearchZone.TITLE;
        break;
      case 2:

        searchTypeTitleIcon.setVisibility(View.INVISIBLE);
        searchTypeContentsIcon.setVisibility(View.INVISIBLE);
        searchTypeWriterIcon.setVisibility(View.VISIBLE);

        searchTypeTitle.setTextColor(getContentView().getResources().getColor(RFinder.color("nc2_color_gray5")));
        searchTypeContents.setTextColor(getContentView().getResources().getColor(RFinder.color("nc2_color_gray5")));
        searchTypeWriter.setTextColor(getContentView().getResources().getColor(RFinder.color("nc2_color_black")));
        zone = Nc2Search.SearchZone.WRITER;
        break;
    }
  }

  /**
   * A missing or empty preference gives an empty array. A stored string that is not valid JSON
   * throws JSONException to the caller.
   */
  private JSONArray loadRecentKeywords() throws JSONException {
    String jsonString = _Nc2Preference.getString(_UIConstants.KEY_RECENT_KEYWORD);
    return TextUtils.isEmpty(jsonString) ? new JSONArray() : new JSONArray(jsonString);
  }

  /**
   * Returns a new array without the entry at index and does not save it, so the caller must write
   * it back. The index must lie within the stored list.
   */
  private JSONArray removeRecentKeyword(int index) throws JSONException {
    JSONArray jsonArray = loadRecentKeywords();

    String[] strArray = new String[jsonArray.length()];
    for (int i = 0; i < jsonArray.length(); i++) {
      strArray[i] = jsonArray.getString(i);
    }

    List<String> newList = new ArrayList<>(Arrays.asList(strArray));
    newList.remove(index);

    return new JSONArray(newList);
  }

  /**
   * Records the query in recent keywords and then starts a fresh search. A JSON failure while
   * saving is only logged, and the search still goes ahead.
   */
  protected void search(String query) {

    try {
      JSONArray keywords = loadRecentKeywords();

      if (keywords.length() > 0) {
        String[] array = new String[keywords.length()];
        for (int i = 0; i < keywords.length(); i++) {
          array[i] = keywords.getString(i);
        }

        List<String> list = new ArrayList<>(Arrays.asList(array));

        // Moves an existing query to the front instead of storing it twice. For example, stored
        // ["b","a","c"] and query "a" become ["a","b","c"].
        int index = list.indexOf(query);
        if (index != -1) {
          list.remove(index);
        }
        list.add(0, query);

        // The list grows by at most one per call, so dropping the single oldest entry keeps it
        // within MAX_COUNT_RECENT_KEYWORD.
        if (list.size() > _UIConstants.MAX_COUNT_RECENT_KEYWORD) {
          list.remove(list.size() - 1);
        }

        keywords = new JSONArray();
        for (String str : list) {
          keywords.put(str);
        }
      } else {
        keywords.put(String.valueOf(query));
      }

      _Nc2Preference.setString(_UIConstants.KEY_RECENT_KEYWORD, keywords.toString());

      recentKeywordAdapter.reload();
      recentKeywordAdapter.notifyDataSetChanged();
    } catch (JSONException e) {
      LogUtil.log(e);
    }

    // Paging state and old results are reset before doSearch, so the new query starts from an
    // empty list and previousArticleId 0.
    noMore = false;
    resultList.clear();
    getAdapter().notifyDataSetChanged();
    previousArticleId = 0;

    searchProgressDialog = _Nc2Utils.progressDialog(getActivity());
    // Cancel and dismiss both null searchProgressDialog, so it is non-null only while this dialog
    // is open.
    searchProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override public void onCancel(DialogInterface dialog) {
        searchProgressDialog = null;
      }
    });
    searchProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        searchProgressDialog = null;
      }
    });
    doSearch(query);
  }

  private String[] allCategory() {
    // one category button carries no tag, hence one slot less
    String[] category = new String[categoryButtons.size() - 1];
    int i = 0;
    for (View button : categoryButtons) {
      Nc2Category tag = (Nc2Category) button.getTag();
      if (tag != null) {
        category[i++] = tag.categoryPath;
      }
    }
    return category;
  }

  /**
   * Precedence is prefixCategory, then selectedCategory, then every tagged category button.
   */
  public String[] getSelectedCategory() {
    if (prefixCategory == null) {
      if (selectedCategory != null) {
        return new String[]{selectedCategory.categoryPath};
      } else {
        return allCategory();
      }
    } else {
      return new String[]{prefixCategory.categoryPath};
    }
  }

  /**
   * Called last in search(), after the results are reset and the progress dialog is created.
   */
  protected abstract void doSearch(String query);

  /**
   * Either hides the list and shows the view with android.R.id.empty when the results adapter has
   * no items, or delegates to hideEmpty.
   */
  protected void checkEmpty() {
    if (getAdapter().getItemCount() == 0) {
      searchList.setVisibility(View.GONE);
      findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
    } else {
      hideEmpty();
    }
  }

  /**
   * Restores the list and hides the generic empty view. In recent-keyword mode a zero count shows
   * recentKeywordEmpty and the plain label instead of the list. A non-empty list shows the
   * delete-all label.
   */
  private void hideEmpty() {
    searchList.setVisibility(View.VISIBLE);
    findViewById(android.R.id.empty).setVisibility(View.GONE);
    if (searchList.getAdapter() == recentKeywordAdapter) {
      if (recentKeywordAdapter.getItemCount() == 0) {
        recentKeywordLabel.setVisibility(View.VISIBLE);
        recentKeywordDeleteAllLabel.setVisibility(View.GONE);

        searchList.setVisibility(View.GONE);
        recentKeywordEmpty.setVisibility(View.VISIBLE);
      } else {
        recentKeywordLabel.setVisibility(View.GONE);
        recentKeywordDeleteAllLabel.setVisibility(View.VISIBLE);

        searchList.setVisibility(View.VISIBLE);
        recentKeywordEmpty.setVisibility(View.GONE);
      }
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  protected abstract RecyclerView.Adapter getAdapter();

  protected abstract RecyclerView.OnScrollListener getOnScrollListener();

  /**
   * Focus is re-enabled on the input each time the view resumes.
   */
  @Override public void onResume() {
    super.onResume();
    searchInputView.setFocusableInTouchMode(true);
    searchInputView.setFocusable(true);
  }

  /**
   * Lists the stored recent keywords, reading from the preference on every reload. Each row can
   * delete its own entry or start a search with it.
   */
  private class RecentKeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONArray recentKeywords;

    private final int TYPE_NORMAL = 0;

    public RecentKeywordAdapter() {
      reload();
    }

    /**
     * If parsing fails, the error is logged and the previous array stays in place.
     */
    public void reload() {
      try {
        recentKeywords = loadRecentKeywords();
      } catch (JSONException e) {
        LogUtil.log(e);
      }

    }

    /**
     * Writing null makes loadRecentKeywords return an empty array. The recentKeywords() call then
     * shows the empty-state views through hideEmpty.
     */
    public void deleteAllRecentKeywords() {
      _Nc2Preference.setString(_UIConstants.KEY_RECENT_KEYWORD, null);
      reload();
      notifyDataSetChanged();
      recentKeywords();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      View view = inflater.inflate(
          RFinder.layout("nc2_list_item_search_recent_keyword"),
          parent,
          false
      );
      return new RecentKeywordViewHolder(view);
    }

    /**
     * Binds a row using the position captured at bind time. Both the delete and the search
     * handlers read the keyword as it was when the row was bound.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      RecentKeywordViewHolder viewholder = (RecentKeywordViewHolder) holder;
      try {
        final String keyword = recentKeywords.getString(position);
        viewholder.keyword.setText(keyword);

        viewholder.delete.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            try {
              // Removes the entry, saves the shortened array and reloads it from the preference,
              // so the adapter and the stored value agree.
              recentKeywords = removeRecentKeyword(position);
              _Nc2Preference.setString(_UIConstants.KEY_RECENT_KEYWORD, recentKeywords.toString());

              reload();
              notifyDataSetChanged();
              recentKeywords();
            } catch (JSONException e) {
              LogUtil.log(e);
            }
          }
        });

        viewholder.itemView.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            // setText also fires the text watcher, so a suggestion query is scheduled alongside
            // this search. The search itself waits 500 ms after the keyboard is hidden.
            searchInputView.setText(keyword);
            _Nc2Utils.hideSoftKeyboard(searchInputView);
            handler.postDelayed(new Runnable() {
              @Override public void run() {
                search(keyword);
              }
            }, 500);
          }
        });
      } catch (JSONException e) {
        LogUtil.log(e);
      }
    }

    @Override public int getItemViewType(int position) {
      return TYPE_NORMAL;
    }

    /**
     * Row count follows the JSON array length, so it is zero after the keywords are cleared.
     */
    @Override public int getItemCount() {
      return recentKeywords.length();
    }

    public class RecentKeywordViewHolder extends RecyclerView.ViewHolder {

      public RecentKeywordViewHolder(View view) {
        super(view);

        keyword = (TextView) view.findViewById(RFinder.id("nc2_list_item_search_recent_keyword"));
        delete = (ImageView) view.findViewById(RFinder.id("nc2_list_item_search_recent_keyword_remove"));
      }

      TextView keyword;
      ImageView delete;
    }

    public class RecentKeywordDeleteViewHolder extends RecyclerView.ViewHolder {

      public RecentKeywordDeleteViewHolder(View view) {
        super(view);
      }
    }
  }

  /**
   * Shows the latest suggestions from querySuggest, reusing the recent-keyword row layout with its
   * delete icon hidden.
   */
  private class SuggestKeywordAdapter extends RecyclerView.Adapter<SuggestKeywordAdapter.SuggestKeywordViewHolder> {

    public List<String> getKeywords() {
      return keywords;
    }

    public void setKeywords(List<String> keywords) {
      this.keywords = keywords;
    }

    List<String> keywords = new ArrayList<>();

    @Override public SuggestKeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      View view = inflater.inflate(
          RFinder.layout("nc2_list_item_search_recent_keyword"),
          parent,
          false
      );
      return new SuggestKeywordViewHolder(view);
    }

    @Override public void onBindViewHolder(SuggestKeywordViewHolder holder, int position) {

      // The input is read at bind time, so highlighting follows the current text and not the text
      // that produced the suggestions.
      final String keyword = keywords.get(position);
      String inputted = searchInputView.getText().toString();

      SpannableStringBuilder ssb = new SpannableStringBuilder();

      // Span 객체를 생성한다.
      ForegroundColorSpan yellowForegroundColorSpan = new ForegroundColorSpan(Color.rgb(217,177,126));

      ssb.append(keyword);

      //대상문자열에서 검색문자열의 색상을 Yellow 색상으로 변경한다.
      int start = keyword.indexOf(inputted);
      if (start >= 0) {
        int end = start + inputted.length();
        ssb.setSpan(yellowForegroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      }

      // 결과를 출력한다.
      holder.keyword.setText(ssb, TextView.BufferType.SPANNABLE);
      // Suggestions cannot be deleted, so the remove icon from the shared layout is hidden.
      holder.delete.setVisibility(View.GONE);

      // Starts a search the same way a recent-keyword tap does, including the 500 ms delay.
      holder.itemView.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          searchInputView.setText(keyword);
          _Nc2Utils.hideSoftKeyboard(searchInputView);
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              search(keyword);
            }
          }, 500);
        }
      });

    }

    @Override public int getItemCount() {
      return keywords.size();
    }

    public class SuggestKeywordViewHolder extends RecyclerView.ViewHolder {

      TextView keyword;
      ImageView delete;

      public SuggestKeywordViewHolder(View itemView) {
        super(itemView);
        keyword = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_search_recent_keyword"));
        delete = (ImageView) itemView.findViewById(RFinder.id("nc2_list_item_search_recent_keyword_remove"));
      }
    }
  }
}
