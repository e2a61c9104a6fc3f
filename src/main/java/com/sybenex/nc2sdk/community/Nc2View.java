/*
 * Each community screen is a FrameLayout built in its constructor: setUp makes it focusable, the
 * subclass's init inflates it, and applyDefaultTheme themes the views init found. Screens of one
 * flow share a content view. swapContents pushes the visible screen onto the app-wide
 * Nc2ViewStack, and show makes the chosen screen visible while removing and clearing every other
 * child that is not stacked. The back key, reaching dispatchKeyEvent through the focus that
 * requestDelayedFocus gives a shown screen, either closes a popup, pops the stack or closes the
 * community view.
 */
package com.sybenex.nc2sdk.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2Category;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the community screens: builds itself in init(), shows in its content view (the
 * container it was given), swaps other screens into that container through Nc2ViewStack, and
 * handles the back key, the top bar, alerts, progress and themes.
 */
public abstract class Nc2View extends FrameLayout {
    /**
     * Delay before a shown screen takes focus, so that key events, the back key among them, reach
     * it.
     */
    private static final int FOCUS_DELAY_MS = 200;
    /**
     * Length of fadeIn and fadeOut.
     */
    private static final int FADE_MS = 300;

    /**
     * Set by a subclass in init; applyDefaultTheme themes it right after.
     */
    protected ViewGroup rootView;
    protected View topbar;
    protected View back;
    protected TextView titleView;
    protected Spinner titleSpinner;
    protected View topbarDone;
    protected View topbarSearch;

    protected boolean noMore;
    protected boolean nowLoading;
    protected ProgressDialog progressDialog;
    protected BroadcastReceiver receiver;
    /**
     * Read during the constructor, before any subclass constructor body runs, so a subclass must
     * set it inside init to skip the default theme.
     */
    protected boolean noNeedDefaultTheme;

    private ViewGroup contentView;
    private boolean isPopup;
    /**
     * Requests pile up; each applyTheme applies all of them again, old ones included.
     */
    private final List<ThemeRequest> themeRequests = new ArrayList<>();

    /**
     * init runs from this constructor, before the subclass's own field initializers; a subclass
     * field with an initializer is not yet set inside init.
     */
    public Nc2View(Context context) {
        super(context);
        setUp();
        init();
        applyDefaultTheme();
    }

    public Nc2View(Context context, ViewGroup parent) {
        this(context);
        setContentView(parent);
    }

    /**
     * The attribute constructors run neither init nor the default theme.
     */
    public Nc2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public Nc2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        // Focus keeps the back key inside the community screens.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Builds the view; runs in the constructor, before setContentView.
     */
    abstract void init();

    /**
     * The view is done with: it is left for good.
     */
    abstract void clear();

    /**
     * Screens opened from this one are shown in the same container.
     */
    public void setContentView(ViewGroup contentView) {
        this.contentView = contentView;
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    /**
     * Requires an Activity context; any other context fails the cast.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * A popup bypasses the stack: its back key only closes it.
     */
    void setPopup(boolean popup) {
        isPopup = popup;
    }

    public void refresh() {
    }

    public void onResume() {
    }

    /**
     * A popup closes; any other screen gives its place to the one it was opened from, and the
     * first screen closes the community view.
     */
    public void onBackKeyPressed() {
        if (isPopup) {
            Nc2CommunityView.closePopupView(this);
            return;
        }
        // The stack is one instance shared by every screen, so this returns the newest screen left
        // from any container.
        Nc2View previous = Nc2ViewStack.get().pop();
        if (previous == null) {
            Nc2CommunityView.close(getActivity(), 0);
            return;
        }
        // Example: container holds A (hidden, stacked) and B (visible). Back on B pops A; show
        // then removes and clears B, as B is not stacked, and shows A again.
        show(previous.getContentView(), previous);
    }

    public void swapContents(Nc2View view) {
        swapContents(view, true);
    }

    /**
     * Shows view in the content view in place of the screen there; with addToStack that screen
     * is kept for the back key (hidden, still attached, so its receivers still hear the screens
     * opened from it), else it is left.
     */
    public void swapContents(Nc2View view, boolean addToStack) {
        ViewGroup container = getContentView();
        // Without a target or a container nothing changes.
        if (view == null || container == null) {
            return;
        }
        if (addToStack) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof Nc2View && container.getChildAt(i).getVisibility() == VISIBLE) {
                    // Every visible screen in the container is kept; e.g. with A showing, swapping
                    // in B pushes A, and show hides it.
                    Nc2ViewStack.get().push((Nc2View) container.getChildAt(i));
                }
            }
        }
        show(container, view);
    }

    private static void show(ViewGroup container, Nc2View view) {
        if (container == null) {
            return;
        }
        // Walks backwards because removeViewAt shifts the later indexes.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child == view || Nc2ViewStack.get().contains(child)) {
                // Stacked screens stay attached but GONE; only the target becomes visible.
                child.setVisibility(child == view ? VISIBLE : GONE);
                continue;
            }
            // A child that is neither the target nor stacked leaves the container for good, and a
            // screen among them is cleared.
            container.removeViewAt(i);
            if (child instanceof Nc2View) {
                ((Nc2View) child).clear();
            }
        }
        // A screen returning from the stack is still a child, so only a new screen is added;
        // adding a view that already has a parent would throw.
        if (view.getParent() == null) {
            container.addView(view);
        }
        requestDelayedFocus(view);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An inner screen that has the focus answers first.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        // Both the down and up events of the back key are consumed, but only the up acts, so one
        // press goes back once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackKeyPressed();
            }
            return true;
        }
        return false;
    }

    public static void requestDelayedFocus(View view) {
        // Posted on the view itself; requestFocusFromTouch works because setUp made the screen
        // focusable in touch mode.
        view.postDelayed(view::requestFocusFromTouch, FOCUS_DELAY_MS);
    }

    /**
     * Finds the top bar of the inflated layout; its back button goes back.
     */
    protected void initTopbar() {
        // Any of these may be missing from a layout and stay null.
        topbar = findViewById(RFinder.id("nc2_topbar"));
        back = findViewById(RFinder.id("nc2_topbar_back"));
        titleView = (TextView) findViewById(RFinder.id("nc2_topbar_title"));
        titleSpinner = (Spinner) findViewById(RFinder.id("nc2_topbar_title_spinner"));
        topbarDone = findViewById(RFinder.id("nc2_topbar_done"));
        topbarSearch = findViewById(RFinder.id("nc2_topbar_search"));
        // Only the back button is null-checked here; setTitle and setCategory need the title view
        // and the spinner to exist.
        if (back != null) {
            back.setOnClickListener(v -> onBackKeyPressed());
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        if (titleSpinner != null) {
            titleSpinner.setVisibility(GONE);
        }
    }

    public void setCategory(List<Nc2Category> categories) {
        setCategory(categories, 0);
    }

    /**
     * Shows the categories in the top bar's spinner in place of the title; choosing one calls
     * onChangedCategory.
     */
    public void setCategory(final List<Nc2Category> categories, int position) {
        // Names keep the list's order, so a spinner index maps straight back to categories.
        List<String> names = new ArrayList<>();
        for (Nc2Category category : categories) {
            names.add(category.categoryName);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        titleSpinner.setAdapter(adapter);
        titleSpinner.setSelection(position);
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                // The chosen row's index and its category's id go to the subclass hook.
                onChangedCategory(index, categories.get(index).categoryId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        titleSpinner.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
    }

    protected void onChangedCategory(int position, int categoryId) {
    }

    /**
     * Null views are skipped, so parts missing from a layout are simply not themed.
     */
    public void addTheme(View view, String key) {
        if (view != null) {
            themeRequests.add(new ThemeRequest(view, key));
        }
    }

    protected void applyTheme() {
        Nc2Theme.apply(themeRequests);
    }

    private void applyDefaultTheme() {
        // Runs once, from the first constructor, right after init, so it sees the views init
        // found.
        if (noNeedDefaultTheme) {
            return;
        }
        addTheme(rootView, "default_background");
        addTheme(back, "topbar_back");
        addTheme(titleView, "topbar_title");
        addTheme(topbarSearch, "topbar_search");
        applyTheme();
    }

    public void alert(int titleId, int messageId) {
        _Nc2Utils.alert(getActivity(), titleId, messageId);
    }

    public void alert(int titleId, int messageId, int buttonId, DialogInterface.OnClickListener listener) {
        _Nc2Utils.alert(getActivity(), titleId, messageId, buttonId, listener);
    }

    public void alert(int titleId, int messageId, int okTextId, DialogInterface.OnClickListener okHandler, int cancelTextId, DialogInterface.OnClickListener cancelHandler) {
        _Nc2Utils.alert(getActivity(), titleId, messageId, okTextId, okHandler, cancelTextId, cancelHandler);
    }

    public void alert(String title, String message, int buttonId, DialogInterface.OnClickListener listener) {
        _Nc2Utils.alert(getActivity(), title, message, buttonId, listener);
    }

    public void openProgress() {
        // A new dialog is made only when none is showing, so repeated calls do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = _Nc2Utils.progressDialog(getActivity());
        }
    }

    public void closeProgress() {
        // Safe to call when nothing was opened or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void fadeIn() {
        setVisibility(VISIBLE);
        // Starting from fully transparent makes the view fade in even if it was visible.
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_MS).start();
    }

    public void fadeOut() {
        // The view becomes GONE only once the fade ends, so it drops out of layout afterwards.
        animate().alpha(0f).setDuration(FADE_MS).withEndAction(() -> setVisibility(GONE)).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver a screen registers while attached.
        if (receiver != null) {
            // Cleared after unregistering, so a later detach does not unregister it again, which
            // Android would reject.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
