package com.sybenex.android.bns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.DeprecatedMarker;
import com.sybenex.android.bns.ui.worldshop.CommunityMainFragment;
import com.sybenex.android.bns.ui.worldshop.HomeListFragment;
import com.sybenex.android.bns.ui.worldshop.PlusFragment;
import com.sybenex.android.bns.ui.worldshop.SwipeWebFragment;
import com.sybenex.android.bns.ui.worldshop.WorldFragment;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.mop.NcResult;

/**
 * The main screen: a pager over the five main tabs under the toolbar. Back twice in a row leaves
 * the app, and a "bns://exit" link closes it.
 */
public class MainActivity extends BaseHomeActivity implements DeprecatedMarker {

    /** the tabs, in pager order */
    private static final Page[] TABS = {Page.Main_Home, Page.Main_World, Page.Main_Community, Page.Main_NShop, Page.Main_Plus};
    private static final int[] TAB_TITLES = {R.string.main_tab_home, R.string.main_tab_world, R.string.main_tab_community, R.string.main_tab_shop, R.string.main_tab_plus};

    private ViewPager viewPager;
    private TabLayout tabs;
    private ToolbarWrapper toolbar;
    private MainPagerAdapter pagerAdapter;
    /** a tab asked for by a link before the pager was bound */
    private int pendingTab = -1;
    private boolean backPressedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = ToolbarWrapper.create(this);
        toolbar.showTitle(getString(R.string.app_name));
        toolbar.setRightMainClickAction(MainCallback.create(this));
        // the notifications button, with its unread count, is the main screen's own
        findViewById(R.id.rightToolbarMainBtn).setVisibility(View.VISIBLE);
        toolbar.refreshAlarmCount(this, isAuthenticated());

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        for (int title : TAB_TITLES) {
            TabLayout.Tab tab = tabs.newTab().setText(title);
            tabs.addTab(tab);
            ((View) tab.view).setOnClickListener(MainClickListener.create(this));
        }

        // The pager is bound once the screen is laid out, so the tab fragments attach to a
        // finished host.
        getHandler().post(MainBindViewPagerRunnable.create(this));

        handleLink(getIntent());

        // the campaign banner, until the user asks not to see it again
        if (BnsDataCache.getInstance().isCampaignBannerShown()) {
            startActivity(new Intent(this, BannerActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLink(intent);
    }

    /**
     * A link in the intent: "exit" closes the screen, a main tab's host selects that tab, and
     * "setting" opens the settings screen.
     */
    private void handleLink(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        handleCommand(RemoteCommand.fromIntent(intent), intent.getDataString());
    }

    /**
     * A main-screen command sent on the bus (e.g. a plus-menu link) is handled as its link.
     */
    @Override
    public boolean handleSignal(Signal signal) {
        RemoteCommand command = signal.getRemoteCommand();
        if (command != null && "MAIN".equals(command.getCategory())) {
            handleCommand(command, "bns://" + command.getHost());
        }
        return super.handleSignal(signal);
    }

    private void handleCommand(RemoteCommand command, String link) {
        AppLogger.info(activityName, "handleLink command : " + command);
        if (command == RemoteCommand.EXIT) {
            finish();
        } else if (command == RemoteCommand.SETTING) {
            Signal.openUrl(this, link);
        } else {
            int index = tabIndexOf(command);
            if (index >= 0) {
                getHandler().post(MainSelectTabRunnable.create(this, index));
            }
        }
    }

    private static int tabIndexOf(RemoteCommand command) {
        if (command == RemoteCommand.HOME) return 0;
        if (command == RemoteCommand.WORLD) return 1;
        if (command == RemoteCommand.COMMUNITY) return 2;
        if (command == RemoteCommand.NSHOP) return 3;
        if (command == RemoteCommand.PLUS) return 4;
        return -1;
    }

    void bindViewPager() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        });
        onTabSelected(viewPager.getCurrentItem());

        if (pendingTab >= 0) {
            viewPager.setCurrentItem(pendingTab);
            pendingTab = -1;
        }
    }

    private void onTabSelected(int position) {
        AppLogger.info(activityName, "onTabSelected position : " + position);
        setTrackingPage(TABS[position]);
        ActivityTracker.trackPageView(TABS[position]);
    }

    void selectTabDelayed(int index) {
        if (pagerAdapter == null) {
            pendingTab = index;
        } else {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * A click on one of the tabs turns the pager to its page.
     */
    void onClickHandler(View v) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).view == v) {
                selectTabDelayed(i);
            }
        }
    }

    /**
     * The right toolbar button opens the notification list, or sign-in without an account.
     */
    void onRightToolbarMainBtn() {
        if (isAuthenticated()) {
            openNotificationList();
        } else {
            callLogin();
        }
    }

    /**
     * A refresh checks the session again; its result decides the account state.
     */
    @Override
    public void onSetup() {
        super.onSetup();
        verifySession(MainCompletionCallback.create(this));
    }

    /**
     * A null result means no game account is signed in.
     */
    void handleLoginResult(NcResult result) {
        boolean loggedIn = result != null && !result.hasError();
        AppLogger.info(activityName, "handleLoginResult loggedIn : " + loggedIn);
        updateAccountState(loggedIn, false);
        toolbar.refreshAlarmCount(this, loggedIn);
    }

    /**
     * A character chosen on the character screen (5003) is also set on the web session.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5003 && resultCode == RESULT_OK) {
            openCharacterChangeWeb();
        }
    }

    @Override
    protected void onNotificationListClosed() {
        toolbar.refreshAlarmCount(this, isAuthenticated());
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, R.string.main_back_exit, Toast.LENGTH_SHORT).show();
        // The second back press counts only within two seconds.
        getHandler().postDelayed(MainResetBackPressedRunnable.create(this), 2000);
    }

    void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * The five tab pages; the page shown is the activity's current fragment.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeListFragment();
                case 1:
                    return WorldFragment.newInstance(1);
                case 2:
                    return CommunityMainFragment.newInstance(1);
                case 3:
                    return SwipeWebFragment.newInstance(getConfigUrl("BNS_NSHOP_URL"));
                default:
                    return PlusFragment.newInstance(1);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragment = (Fragment) object;
        }

        @Override
        public int getCount() {
            return TABS.length;
        }
    }
}
