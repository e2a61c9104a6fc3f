/*
 * Shows the World tab, a RecyclerView of menu rows for the selected game character, built from
 * several chained network requests whose results are kept in the UserDataCache and MyInfoModel
 * singletons. initHome clears part of that cache, resets friend paging and asks for the menu list.
 * onNetworkResult then moves step by step on the request code, storing each response and calling
 * refreshList, which rebinds every row. WorldAdapter maps each menu section to a view type, and
 * its bind step calls the fragment's set*Data methods, which read only from those caches. The menu
 * list is a static field, so all instances of the fragment share it.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.base.LazyHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.ContentListData;
import com.sybenex.android.bns.model.CountsData;
import com.sybenex.android.bns.model.CharacterList;
import com.sybenex.android.bns.model.EstimatedValueData;
import com.sybenex.android.bns.model.EstimatedValueFourthData;
import com.sybenex.android.bns.model.EstimatedValueSecondData;
import com.sybenex.android.bns.model.EstimatedValueThirdData;
import com.sybenex.android.bns.model.ExpRankData;
import com.sybenex.android.bns.model.FriendListData;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.model.SimpleCountData;
import com.sybenex.android.bns.model.TotalCountData;
import com.sybenex.android.bns.model.UserDataCache;
import com.sybenex.android.bns.model.WorldContentsData;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.DeprecatedMarker;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.ImageUtils;
import com.sybenex.android.mop.api.NcJSONObject;

import java.math.BigInteger;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * World tab fragment showing the menu list of the selected character.
 */
public class WorldFragment extends LazyHomeFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so every WorldFragment instance and its adapter read the same list. Each menu-list
     * response (124) replaces it whole, and it stays null until the first one arrives.
     */
    private static List<WorldContentsData.WorldContentSection> menuList;
    /**
     * Defaults to 1 when the fragment is built without arguments; onCreate overwrites it with the
     * "column-count" argument that newInstance stores.
     */
    private int columnCount = 1;
    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is non-null only while
     * the fragment is attached.
     */
    private DeprecatedMarker listener;
    private Object lock = new Object();
    /**
     * Null until setupUI runs. refreshList and the 149 branch check refreshLayout for null, but
     * notifyChange uses it directly.
     */
    private SwipeRefreshLayout refreshLayout;
    private WorldAdapter adapter;
    private View noCharLayout;
    /**
     * Paging state set by resetPaging. createFriendsRequest pre-increments pageIndex, so it holds
     * the last friends page requested, with 0 meaning none yet.
     */
    private int selectedPosition;
    private int pageSize;
    private int pageIndex;

    /**
     * Empty constructor needed for the platform to recreate the fragment; any arguments come from
     * newInstance.
     */
    public WorldFragment() {
    }

    /**
     * Passes the column count through the argument bundle rather than a field. onCreate reads it
     * back under the same "column-count" key.
     */
    public static WorldFragment newInstance(int columnCount) {
        WorldFragment fragment = new WorldFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment was built with the bare constructor, in which
        // case columnCount keeps its default of 1.
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateView comes from the base class; the inflated layout must hold the swiperefresh
        // and nocharLayout ids that setupUI looks up.
        return inflateView(R.layout.fragment_world);
    }

    /**
     * 서재 보유액
     */
    public void setAssetData(WorldAdapter.AssetViewHolder viewHolder) {
        // Each of the four estimate parts is filled by one step of the 128, 129, 130, 131 chain,
        // so while that chain is partway through, some of them are still null.
        EstimatedValueSecondData inventoryData = UserDataCache.getInstance().getInventoryValue();
        EstimatedValueFourthData vaultData = UserDataCache.getInstance().getVaultValue();
        EstimatedValueData auxiliaryData = UserDataCache.getInstance().getAuxiliaryValue();
        EstimatedValueThirdData othersData = UserDataCache.getInstance().getOthersValue();

        // 메인 캐릭터의 보유 은전
        CharacterList.CharacterInfo mainChar = MyInfoModel.getInstance().getGameInfo();
        // getGameInfo is null when no character is selected. The first coin row is then blanked
        // with resetTextViews, so a recycled view does not keep old numbers.
        if (mainChar != null) {
            // The single money string goes to setSplitNumberText, which fills the gold, silver and
            // bronze views of the first row from it.
            String amount = mainChar.getMoneyOrZero();
            AppLogger.info(tag, "setAssetData mainCharacter.money : " + amount);
            BnsUtils.setSplitNumberText(amount, viewHolder.goldCoin01Text, viewHolder.silverCoin01Text, viewHolder.bronzeCoin01Text);
        } else {
            BnsUtils.resetTextViews(viewHolder.goldCoin01Text, viewHolder.silverCoin01Text, viewHolder.bronzeCoin01Text);
        }
        // 서재  보유액의 경우 inventory,auxiliary,others,vault가 전부 있어야만 보여줌
        if (inventoryData != null && vaultData != null &&
                auxiliaryData != null && othersData != null) {
            AppLogger.info(tag, "setAssetData inventory money : " + inventoryData.getEstimatedValue().getValue());
            AppLogger.info(tag, "setAssetData vault money : " + vaultData.getEstimatedValue().getValue());
            AppLogger.info(tag, "setAssetData auxiliary money : " + auxiliaryData.getEstimatedValue().getValue());
            AppLogger.info(tag, "setAssetData others money : " + othersData.getEstimatedValue().getValue());
            // The sum is shown only when all four parts are cached. initHome clears just the
            // inventory part, so after a reload the total stays blank until 128 lands again. It
            // then adds the new inventory value to the older vault, auxiliary and others values
            // until those steps finish.
            BigInteger inventoryMoney = new BigInteger(inventoryData.getEstimatedValue().getValue());
            BigInteger vaultMoney = new BigInteger(vaultData.getEstimatedValue().getValue());
            BigInteger auxiliaryMoney = new BigInteger(auxiliaryData.getEstimatedValue().getValue());
            // BigInteger keeps the sum exact however many digits the parts have. For example,
            // parts "1200", "300", "50" and "0" give "1550", which fills the second coin row. The
            // constructor throws NumberFormatException if a value is not a decimal integer string.
            BigInteger othersMoney = new BigInteger(othersData.getEstimatedValue().getValue());
            BigInteger sum = inventoryMoney.add(vaultMoney).add(auxiliaryMoney).add(othersMoney);
            AppLogger.info(tag, "setAssetData sum money : " + sum.toString());
            BnsUtils.setSplitNumberText(sum.toString(), viewHolder.goldCoin02Text, viewHolder.silverCoin02Text, viewHolder.bronzeCoin02Text);
        } else {
            AppLogger.info(tag, "setAssetData asset is null");
            BnsUtils.resetTextViews(viewHolder.goldCoin02Text, viewHolder.silverCoin02Text, viewHolder.bronzeCoin02Text);
        }
        // 폰트의 옵션
        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", viewHolder.rootView.findViewById(R.id.subTitle01),
                viewHolder.goldCoin01Text, viewHolder.silverCoin01Text, viewHolder.bronzeCoin01Text,
                viewHolder.rootView.findViewById(R.id.subTitle02), viewHolder.goldCoin02Text, viewHolder.silverCoin02Text, viewHolder.bronzeCoin02Text);
    }

    /**
     * 우정영역
     */
    public void setFriendData(WorldAdapter.FriendViewHolder holder) {
        // Count defaults to 0 when no friend list or friend data is cached, for example before any
        // friends response (133) has been stored.
        FriendListData friendListData = UserDataCache.getInstance().getFriendList();
        int allFriendCount = 0;
        if (friendListData != null && friendListData.getFriendData() != null) {
            allFriendCount = friendListData.getFriendData().totalCount;
        }
        StringBuilder sb = new StringBuilder();
        // The text is the number followed by the world_view_my_friend_count string, e.g. 12
        // directly followed by that resource.
        sb.append(allFriendCount).append(getString(R.string.world_view_my_friend_count));
        holder.allCountText.setText(sb.toString());
        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", holder.rootView.findViewById(R.id.subTitle), holder.allCountText);
    }

    /**
     * Needs at least two links in the section: link 0 feeds the album half and link 1 the comment
     * half. With fewer links, or when either layout is missing, the method returns early and the
     * row keeps what it showed before.
     */
    public void bindAlbumData(final int position, WorldAdapter.LinkViewHolder holder, final WorldContentsData.WorldContentSection section) {
        final View albumLayout = holder.rootView.findViewById(R.id.albumLayout);
        final View commentLayout = holder.rootView.findViewById(R.id.commentLayout);
        // 앨범과 코멘트 두 개의 링크가 필요
        if (albumLayout == null || commentLayout == null || section == null || section.links == null || section.links.size() <= 1) {
            return;
        }
        final TextView albumTitle = (TextView) albumLayout.findViewById(R.id.title);
        final TextView commentTitle = (TextView) commentLayout.findViewById(R.id.title);
        albumTitle.setText(section.links.get(0).title);
        commentTitle.setText(section.links.get(1).title);
        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", albumTitle, commentTitle);
        // Both click handlers read section.links when clicked, not when bound. Each records that
        // link's tracker action before opening its actionUrl through Signal.openUrl.
        RxUtils.throttleClicks(albumLayout, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                ActivityTracker.trackEventForId(section.links.get(0).tracker.action);
                Signal.openUrl(getActivity(), section.links.get(0).actionUrl);
            }
        });
        RxUtils.throttleClicks(commentLayout, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                ActivityTracker.trackEventForId(section.links.get(1).tracker.action);
                Signal.openUrl(getActivity(), section.links.get(1).actionUrl);
            }
        });
    }

    /**
     * 길드 현재 클래스 중앙 데이터 설정 처리
     * api /v1.0/guilds/{guild_name}/members
     */
    public void setClanData(WorldAdapter.UnionViewHolder viewHolder) {
        // The in-game count starts at "0" and the total at 0, so both show zero until the guild
        // members response (132) stores a TotalCountData. initHome clears that entry on each
        // reload.
        AppLogger.info(tag, "setClanData");
        View view = viewHolder.rootView;
        TextView onGameCount = (TextView) view.findViewById(R.id.connectCount);
        TextView totalCount = (TextView) view.findViewById(R.id.allCount);
        String onGame = "0";
        int totalCountInt = 0;
        TotalCountData totalCountData = UserDataCache.getInstance().getTotalCount();
        if (totalCountData != null) {
            // Both numbers come from the cached TotalCountData's count data. The in-game count
            // becomes a string here, and the total stays an int for the text below.
            onGame = String.valueOf(totalCountData.getCountData().countOnGame);
            totalCountInt = totalCountData.getCountData().totalCount;
            AppLogger.info(tag, "setClanData onGameCount : " + onGame + " | totalCount : " + totalCountInt);
        }
        onGameCount.setText(onGame);
        StringBuilder sb = new StringBuilder();
        // The total text is the world_view_my_friend_count string, then " / ", then the total,
        // then the same string again. A total of 30 gives that string + " / 30" + that string.
        sb.append(getString(R.string.world_view_my_friend_count))
                .append(" / ").append(totalCountInt)
                .append(getString(R.string.world_view_my_friend_count));
        totalCount.setText(sb.toString());
        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", view.findViewById(R.id.subTitle), onGameCount, totalCount);
    }

    public void setLevelData(WorldAdapter.SetViewHolder viewHolder) {
        View view = viewHolder.rootView;
        TextView level01 = (TextView) view.findViewById(R.id.level01);
        TextView level02 = (TextView) view.findViewById(R.id.level02);
        // Needs at least two exp entries; entry 0 goes to level01 and entry 1 to level02, in list
        // order. Otherwise it returns early, and the level views and their fonts keep what a
        // recycled view last held.
        ExpRankData expRanks = UserDataCache.getInstance().getExpRank();
        if (expRanks == null || expRanks.getExpList() == null || expRanks.getExpList().size() <= 1)
            return;
        StringBuffer levelText;
        // 최고 level
        levelText = new StringBuffer(getString(R.string.level))
                .append(" ")
                .append(expRanks.getExpList().get(0).level);
        level01.setText(levelText.toString());
        // 2nd 설정
        levelText = new StringBuffer(getString(R.string.level))
                .append(" ")
                .append(expRanks.getExpList().get(1).level);
        level02.setText(levelText.toString());
        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf",
                view.findViewById(R.id.subTitle01),
                view.findViewById(R.id.subTitle02), level01, level02);
    }

    // 우편
    public void setMailData(WorldAdapter.MailViewHolder viewHolder) {
        // Looks up the count views by id from rootView rather than using the holder's countText
        // field, which has the same id. With no CountsData cached, the count is left untouched and
        // no font is applied.
        View view = viewHolder.rootView;
        TextView count = (TextView) view.findViewById(R.id.count);
        TextView textEnd = (TextView) view.findViewById(R.id.textEnd);
        CountsData countData = UserDataCache.getInstance().getCounts();
        if (countData != null) {
            count.setText(String.valueOf(countData.getCountData().total));
            CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", view.findViewById(R.id.subTitle), count, textEnd);
        }
    }

    // 샵 수량 표시
    public void setShopData(WorldAdapter.ShopViewHolder viewHolder) {
        // Shows the totalCount of the market sales response (136) that onNetworkResult stores. As
        // with mail, nothing changes while that cache entry is empty, and initHome empties it on
        // each reload.
        AppLogger.info(tag, "setShopData");
        View view = viewHolder.rootView;
        TextView count = (TextView) view.findViewById(R.id.count);
        TextView textEnd = (TextView) view.findViewById(R.id.textEnd);
        SimpleCountData countData = UserDataCache.getInstance().getSimpleCount();
        if (countData != null) {
            count.setText(String.valueOf(countData.getCountData().totalCount));
            CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", view.findViewById(R.id.subTitle), count, textEnd);
        }
    }

    public void setCharacterData(WorldAdapter.CharacterViewHolder viewHolder) {
        // With no character info, the icon and texts are not touched, but the change-button click
        // is still registered below.
        AppLogger.info(tag, "setCharacterData");
        CharacterList.CharacterInfo info = MyInfoModel.getInstance().getGameInfo();
        if (viewHolder != null && info != null) {
            if (!TextUtils.isEmpty(info.getClassLabel())) {
                // The icon URL is the JOB_ICON config value with the class label and ".png"
                // appended, so a label L gives that base + "L.png". The step is skipped when the
                // label is empty, which keeps the previous image.
                StringBuilder sb = new StringBuilder(getConfigUrl("JOB_ICON"));
                sb.append(info.getClassLabel()).append(".png");
                AppLogger.info(tag, "setCharacterData image_url : " + sb.toString());
                ImageUtils.setImageUrl(viewHolder.image, sb.toString());
            }
            viewHolder.titleText.setText(info.getName());
            // The info line is class name, server name, and the level string plus the level,
            // separated by the U+318D dot character. The mastery part is added only when
            // masteryLevel is above 0, so level 55 with mastery 0 yields three parts.
            StringBuffer sb = new StringBuffer(info.className);
            sb.append(" \u318d ").append(info.serverName);
            sb.append(" \u318d ").append(getString(R.string.level)).append(info.level);
            // 홍문 설정
            if (info.masteryLevel > 0) {
                sb.append(" \u318d ").append(getString(R.string.hongmoon));
                sb.append(info.masteryLevel).append(getString(R.string.sung));
            }
            viewHolder.infoText.setText(sb.toString());
            CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf",
                    viewHolder.titleText, viewHolder.infoText, viewHolder.changeButton);
        }
        // character change 버튼 클릭 처리
        RxUtils.throttleClicks(viewHolder.changeButton, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                // The change button records the UI element and sends RemoteCommand.CHARACTER
                // through Signal.
                ActivityTracker.trackElement(UiElement.World_CharChange_Btn);
                Signal.send(RemoteCommand.CHARACTER);
            }
        });
    }

    @Override
    public void initHome() {
        // resetPaging runs first so that the friends request sent later in this reload starts
        // again at page 1.
        super.initHome();
        resetPaging();
        AppLogger.info(tag, "init isLogin : " + isAuthenticated());
        // When not authenticated, nothing is cleared or requested, and the cached values stay as
        // they were.
        if (isAuthenticated()) {
            // 자산 가치 정보 제거 처리
            if (UserDataCache.getInstance().getInventoryValue() != null) {
                UserDataCache.getInstance().setInventoryValue(null);
            }
            // 길드 갯수 정보 제거 처리
            if (UserDataCache.getInstance().getTotalCount() != null) {
                UserDataCache.getInstance().setTotalCount(null);
            }
            // 샵 갯수 정보 제거 처리
            if (UserDataCache.getInstance().getSimpleCount() != null) {
                UserDataCache.getInstance().setSimpleCount(null);
            }
            // 친구 갯수 정보 제거 처리
            if (UserDataCache.getInstance().getFriendList() != null) {
                UserDataCache.getInstance().mergeFriendList(null);
            }
            // Starts the reload chain. Only the menu-list response (124) leads on to the
            // characters request, so nothing else is fetched if that response never comes.
            requestNetwork(true, createWorldMenuRequest());
        }
    }

    /**
     * Dispatches every response by request code into one chain. 124 (menu list) leads to the
     * primary request. 149 (characters) leads to the secondary request. 126 (character info)
     * issues friends, footer, sales (136), inventory (128) and album (139) together. 128, 129, 130
     * and 131 then run strictly one after another. Every path that ends a chain calls refreshList so
     * the swipe spinner stops.
     */
    @Override
    public void onNetworkResult(BaseResult result, int reqCode, RequestInfo requestInfo) {
        super.onNetworkResult(result, reqCode, requestInfo);
        AppLogger.info(tag, "onReceivedNetworkResult : " + reqCode);
        // A null result returns before any branch, so no follow-up request and no refreshList
        // happen for it.
        if (result == null) {
            AppLogger.error(tag, "onReceivedNetworkResult BaseInfo is null requestId : " + reqCode);
            return;
        }
        // 메뉴목록 수신 처리
        if (reqCode == 124) {
            // isError only chooses the log line here; both outcomes go on the same way.
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_LIST is not error");
            } else {
                // 에러 처리
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_LIST is error");
            }
            // menuList 부분 설정
            menuList = ((WorldContentsData) result).getSections();
            AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_LIST is not error menuList : " + menuList.size());
            requestNetwork(true, createMyCharactersRequest());
        }
        // 캐릭터 변경 포함
        else if (reqCode == 149) {
            // 캐릭터 정보 수신 처리
            if (refreshLayout != null) {
                // The spinner is stopped and notifyChange switches the layout before the error
                // check. So a failed characters response still shows the list or the no-character
                // panel, as the current state decides.
                refreshLayout.setRefreshing(false);
            }
            notifyChange();
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult CHARACTERS is not error");
                // 네비게이션이 보여지는 부분 처리
                if (hasCharacter()) {
                    // The secondary request is sent only when the list layout is shown, i.e. when
                    // notifyChange took its hasCharacter branch.
                    requestNetwork(true, createMyCharacterInfoRequest());
                }
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult CHARACTER_SELECT is error");
            }
        } else if (reqCode == 126) {
            // 캐릭터 선택 처리
            if (!result.isError()) {
                // refreshList runs before the follow-up requests so rows that depend on the new
                // character info redraw at once. Rows that need the follow-up data show defaults
                // or older cached values until their own responses arrive.
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_INFO is not error");
                refreshList();
                // 네비게이션이 보여지는 부분 처리
                if (hasCharacter()) {
                    // The encoded name goes into the sales, inventory and album paths below; a
                    // name N gives ".../characters/N/sales".
                    String charName = MyInfoModel.getInstance().getGameInfo().getEncodedName();
                    // 샵 정보 불러옴 바로 진행 처리
                    String salesUrl = "/api.example/v1.0/market/characters/" + charName + "/sales";
                    // Request code 136 routes this response to the branch that stores
                    // SimpleCountData for the shop row.
                    RequestInfo requestSalesInfo = new RequestInfo.Builder()
                            .setRequestCode(136)
                            .setUrl(salesUrl).putClass(SimpleCountData.class).build();

                    // 서재 보유액 가져오는 부분 적용처리 inventory/vault/auxiliary/others 의 4개 조합 처리
                    // inventory는 서재 보유액에 적용
                    String assetUrl = "/api.example/v1.0/asset/characters/" + charName + "/inventory";
                    AppLogger.info(tag, "assetUrl : " + assetUrl);
                    // Only the inventory step starts here. The vault (129), auxiliary (130) and
                    // others (131) requests are each built in the success branch of the step
                    // before.
                    RequestInfo requestAssetInfo = new RequestInfo.Builder()
                            .setRequestCode(128)
                            .setUrl(assetUrl).putClass(EstimatedValueSecondData.class).build();

                    // the character's album, which the album screen shows from the cache
                    String albumUrl = "/api.example/v1.0/album/characters/" + charName;
                    // Code 139 stores the result as ContentListData, and that branch does not
                    // redraw the list on success.
                    RequestInfo requestAlbumInfo = new RequestInfo.Builder()
                            .setRequestCode(139)
                            .setUrl(albumUrl).putClass(ContentListData.class).build();

                    // 친구목록 발송
                    RequestInfo requestFri = createFriendsRequest();
                    RequestInfo requestFooter = createGuildInfoRequest();
                    // These five go out in one call. The inventory request (128) is the first link
                    // of the asset chain; friends use the next page from createFriendsRequest.
                    requestNetwork(true, requestFri, requestFooter, requestSalesInfo, requestAssetInfo, requestAlbumInfo);
                }
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult CHARACTER_SELECT is error");
            }
        } else if (reqCode == 127) {
            // 선택된 캐릭터의 guildName 값으로 길드에 접속 처리
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_INFO_CLAN is not error");
                // With no character info or an empty guild name, this step ends with refreshList
                // and sends no members request. Otherwise refreshList waits for the 132 response.
                if (MyInfoModel.getInstance().getGameInfo() != null) {
                    final String guildName = MyInfoModel.getInstance().getGameInfo().getEncodedGuildName();
                    AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_INFO_CLAN guildName : " + MyInfoModel.getInstance().getGameInfo().getGuildName());
                    // 250ms 지연 후 길드 멤버 요청
                    if (!TextUtils.isEmpty(guildName)) {
                        // java.util.Timer runs the task once on its own background thread after
                        // 250 ms. Calling cancel inside run ends that thread after this single
                        // run, so requestNetwork is called off the main thread here.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                // guildName was captured before scheduling, so the URL uses the
                                // guild seen when 127 arrived, even if the selection changes
                                // during the delay.
                                String clanHTTPParam = "/api.example/v1.0/guilds/" + guildName + "/members";
                                RequestInfo requestAsset = new RequestInfo.Builder()
                                        .setRequestCode(132)
                                        .setUrl(clanHTTPParam)
                                        .putClass(TotalCountData.class)
                                        .build();
                                requestNetwork(true, requestAsset);
                            }
                        }, 250);
                    } else {
                        refreshList();
                    }
                } else {
                    refreshList();
                }
            } else {
                // Any error ends this step with refreshList, so the rows redraw and the spinner
                // stops.
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_INFO is error");
                refreshList();
            }
        }
        else if (reqCode == 133) {
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_FRIENDS is not error");
                // 친구 목록의 수신값 처리
                FriendListData fData = (FriendListData)result;
                UserDataCache.getInstance().mergeFriendList(fData);
                UserDataCache.getInstance().getFriendList().getFriendData().totalCount = fData.getFriendData().totalCount;
                // On error the cached list is left as it was and the rows are redrawn from it.
                refreshList();
            }
            else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_FRIENDS is error");
                refreshList();
            }
        }
        else if (reqCode == 134) {
            // 친구 캐릭터들의 접속 여부 체크
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_CHECK_FRIENDS is not error");
                // 접속상태 값 FriendListData 의 playingCount 에 저장
                int playingCount = 0;
                CharacterList characterList = (CharacterList)result;
                if (result != null && characterList.getCharacters() != null) {
                    for(CharacterList.CharacterInfo item : characterList.getCharacters()) {
                        if (item.playing) {
                            playingCount++;
                        }
                    }
                    UserDataCache.getInstance().getFriendList().getFriendData().pendingCount = playingCount;
                    // 갱신 처리 하여준다
                    refreshList();
                }
            }
            else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_CHECK_FRIENDS is error");
                refreshList();
            }
        }
        // 길드 접속자 정보 갱신
        else if (reqCode == 132) {
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_CLAN is not error");
                // This response becomes the TotalCountData that setClanData reads for the union
                // row's two counts.
                UserDataCache.getInstance().setTotalCount((TotalCountData)result);
                refreshList();
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_CLAN is error");
                refreshList();
            }
        }
        // 앨범정보 수신 처리
        else if (reqCode == 139) {
            // 앨범은 갱신 처리 안함 -> 표시안함
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_ALBUM is not error");
                // On success the album content is stored without refreshList; no row in this
                // adapter reads the content list. Only the error path redraws.
                UserDataCache.getInstance().setContentList((ContentListData)result);
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_ALBUM is error");
                refreshList();
            }
        }
        // bns-Shop
        else if (reqCode == 136) {
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_MARKET is not error");
                // Stores the sales count that setShopData shows, then redraws; on error the
                // previous count remains.
                UserDataCache.getInstance().setSimpleCount((SimpleCountData)result);
                refreshList();
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_MARKET is error");
                refreshList();
            }
        }
        // 우편 갱신
        else if (reqCode == 135) {
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_MAILBOX is not error");
                // Stores the counts whose total setMailData shows in the mail row.
                UserDataCache.getInstance().setCounts((CountsData)result);
                // 우편 갱신도 표시
                refreshList();
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_MAILBOX is error");
                refreshList();
            }
        }

        // 세트뷰 최고 expRank 및 expRank 정보 수신 처리
        else if (reqCode == 138) {
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_SETVIEW is not error");
                // Stores the exp ranks that setLevelData reads; it shows entries 0 and 1 only.
                UserDataCache.getInstance().setExpRank((ExpRankData)result);
                refreshList();
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTERS_SETVIEW is error");
                refreshList();
            }
        }
        // 서재 보유액 갱신 1
        else if (reqCode == 128) {
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_ASSET_INVENTORY is not error");
                // Step 1 of 4: stores the inventory value, then requests the vault value (129),
                // passing false to requestNetwork where the requests that start the chain pass
                // true. A failure here ends the chain with refreshList, and the other three parts
                // keep their earlier cached values.
                UserDataCache.getInstance().setInventoryValue((EstimatedValueSecondData)result);
                // getGameInfo is read again at each step without a null check. So the vault,
                // auxiliary and others URLs use whichever character is selected when the previous
                // response arrives.
                String charName = MyInfoModel.getInstance().getGameInfo().getEncodedName();
                String assetUrl = "/api.example/v1.0/asset/characters/" + charName + "/vault";
                AppLogger.info(tag, "assetUrl : " + assetUrl);
                RequestInfo requestAssetInfo = new RequestInfo.Builder()
                        .setRequestCode(129)
                        .setUrl(assetUrl).putClass(EstimatedValueFourthData.class).build();
                requestNetwork(false, requestAssetInfo);
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_ASSET_INVENTORY is error");
                refreshList();
            }
        }
        // 서재 보유액 갱신 2
        else if (reqCode == 129) {
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_ASSET_VALUT is not error");
                // Step 2 of 4: stores the vault value, then requests the auxiliary value (130). On
                // error the chain stops with refreshList.
                UserDataCache.getInstance().setVaultValue((EstimatedValueFourthData)result);
                String charName = MyInfoModel.getInstance().getGameInfo().getEncodedName();
                String assetUrl = "/api.example/v1.0/asset/characters/" + charName + "/auxiliary";
                AppLogger.info(tag, "assetUrl : " + assetUrl);
                RequestInfo requestAssetInfo = new RequestInfo.Builder()
                        .setRequestCode(130)
                        .setUrl(assetUrl).putClass(EstimatedValueData.class).build();
                requestNetwork(false, requestAssetInfo);
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_ASSET_VALUT is error");
                refreshList();
            }
        }
        // 서재 보유액 갱신 3
        else if (reqCode == 130) {
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_ASSET_AUXILIARY is not error");
                // Step 3 of 4: stores the auxiliary value, then requests the others value (131).
                // On error the chain stops with refreshList.
                UserDataCache.getInstance().setAuxiliaryValue((EstimatedValueData) result);
                String charName = MyInfoModel.getInstance().getGameInfo().getEncodedName();
                String assetUrl = "/api.example/v1.0/asset/characters/" + charName + "/others";
                AppLogger.info(tag, "assetUrl : " + assetUrl);
                RequestInfo requestAssetInfo = new RequestInfo.Builder()
                        .setRequestCode(131)
                        .setUrl(assetUrl).putClass(EstimatedValueThirdData.class).build();
                requestNetwork(false, requestAssetInfo);
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_ASSET_AUXILIARY is error");
                refreshList();
            }
        }
        // 서재 보유액 갱신 4
        else if (reqCode == 131) {
            if (!result.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_ASSET_OTHERS is not error");
                // Last step: refreshList below runs either way, so the asset row is redrawn when
                // the chain ends. On error the others part keeps its earlier cached value, which
                // can still let setAssetData show a sum.
                UserDataCache.getInstance().setOthersValue((EstimatedValueThirdData) result);
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_MENU_CHARACTER_ASSET_OTHERS is error");
            }
            refreshList();
        }
    }

    private RequestInfo createFriendsRequest() {
        AppLogger.info(tag, "friendUrl : " + "/friends/v1.0/");
        NcJSONObject fParam = new NcJSONObject();
        // Pre-increment: after resetPaging sets 0, the first call sends page_index "1", the next
        // "2", and so on. Only resetPaging starts over. Page size is fixed at "10" with order_by
        // "online".
        int i = ++pageIndex;
        fParam.put("page_index", String.valueOf(i));
        fParam.put("page_size", "10");
        fParam.put("order_by", "online");
        RequestInfo requestFri = new RequestInfo.Builder()
                .setRequestCode(133).setUrl("/friends/v1.0/")
                .putClass(FriendListData.class)
                .setParams(fParam).build();
        return requestFri;
    }

    private void resetPaging() {
        // Called at the start of initHome, so each reload begins friend paging from zero.
        selectedPosition = -1;
        pageSize = 0;
        pageIndex = 0;
    }

    @Override
    public void setupUI() {
        // notifyChange uses both views without a null check, so they must be found here before it
        // runs with an authenticated user.
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swiperefresh);
        noCharLayout = findView(R.id.nocharLayout);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement DeprecatedMarker. Any other context throws a RuntimeException at
        // attach time.
        if (context instanceof DeprecatedMarker) {
            listener = (DeprecatedMarker) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSetup() {
        // Setup and the whole reload chain run only while userVisible is set. Otherwise the call
        // does nothing, including when it comes from onRefresh or onActivityResult.
        if (userVisible) {
            super.onSetup();
            initHome();
        }
    }

    @Override
    public void notifyChange() {
        super.notifyChange();
        // Does nothing when not authenticated. With a character, the list is shown and this
        // fragment becomes the refresh listener. Without one, the list is hidden, and the
        // no-character panel's newCustomer button opens the URL_NEW_CUSTOMER config URL.
        if (isAuthenticated()) {
            if (hasCharacter()) {
                // setupRecyclerView builds a new adapter on every call. So each characters
                // response (149) replaces the adapter, and all rows rebind from the caches.
                setupRecyclerView();
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setOnRefreshListener(this);
                noCharLayout.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                noCharLayout.setVisibility(View.VISIBLE);
                RxUtils.throttleClicks(noCharLayout.findViewById(R.id.newCustomer), new RxUtils.ClickAction() {
                    @Override
                    public void onClick() {
                        Signal.openUrl(getActivity(), getConfigUrl("URL_NEW_CUSTOMER"));
                    }
                });
            }
        }
    }

    private void setupRecyclerView() {
        // Both the layout manager and the adapter get the application context rather than the
        // activity. setHasFixedSize tells RecyclerView that item changes do not change its own
        // size.
        RecyclerView recyclerView = (RecyclerView) findView(R.id.list);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layout);
        recyclerView.setHasFixedSize(true);
        adapter = new WorldAdapter(getActivity().getApplicationContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns onSetup, which reloads everything from the menu list on.
        // refreshList or the 149 branch stops the spinner later.
        onSetup();
    }

    private void refreshList() {
        AppLogger.info(tag, "refreshList");
        // notifyDataSetChanged makes the adapter rebind every row, and each bind reads the current
        // cache; this is how stored responses reach the screen. The adapter is null until
        // notifyChange has built it, and then only an error is logged. The spinner is stopped in
        // both cases.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            AppLogger.error(tag, "refreshListis null!!!");
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 5003 with RESULT_OK reruns onSetup, which reloads the whole chain; any other result
            // code leaves the screen as it is. 5004 is only logged.
            case 5003:
                AppLogger.info(tag, "onActivityResult CHARACTER_RESULT");
                if (resultCode == Activity.RESULT_OK) {
                    AppLogger.info(tag, "onActivityResult CHARACTER_RESULT RESULT_OK");
                    onSetup();
                }
                break;
            case 5004:
                AppLogger.info(tag, "onActivityResult SET_WEB_JSON_DATA");
                break;
            default:
                break;
        }
    }

    /**
     * Builds one row per menuList section. Each section's type, passed through
     * WorldContentsData.menuTypeOf, selects the layout and holder class. Binding calls back into
     * the fragment's set*Data methods, so the adapter holds no row data beyond the shared static
     * list.
     */
    public class WorldAdapter extends RecyclerView.Adapter {
        private int selectedType = -1;
        private Context context;

        public WorldAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemViewType(int pos) {
            // Returns 0 when menuList is null or empty, and otherwise the section's type mapped by
            // menuTypeOf.
            int type = 0;
            if (menuList != null && menuList.size() > 0) {
                // menuList 의 타입을 기반으로 viewType 결정
                type = WorldContentsData.menuTypeOf(menuList.get(pos).type);
                AppLogger.info(tag, "Worldragment RecyclerViewAdapter getItemViewType : " + type);
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            // 1 is character, 2 assets, 3 friend, 4 mail, 5 shop, 6 union, 7 set view and 8 link.
            // Any other value, including 0, falls to view_world_default with a plain
            // BaseViewHolder. Each inflate passes false for attachToRoot, so RecyclerView attaches
            // the view itself.
            switch (viewType) {
                case 2: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_world_assets, parent, false);
                    return new AssetViewHolder(v);
                }
                case 1: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_world_character, parent, false);
                    return new CharacterViewHolder(v);
                }
                case 5: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_world_shop, parent, false);
                    return new ShopViewHolder(v);
                }
                case 3: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_world_friend, parent, false);
                    return new FriendViewHolder(v);
                }
                case 4: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_world_mail, parent, false);
                    return new MailViewHolder(v);
                }
                case 6: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_world_union, parent, false);
                    return new UnionViewHolder(v);
                }
                case 8: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_world_link, parent, false);
                    return new LinkViewHolder(v);
                }
                case 7: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_world_setview, parent, false);
                    return new SetViewHolder(v);
                }
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_world_default, parent, false);
            }
            return new WorldAdapter.BaseViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            AppLogger.info(tag, " RecyclerViewAdapter onBindViewHolder position : " + pos + " | menuList size : " + menuList.size());
            if (menuList != null) {
                // The section is read by position from the static list on every bind, so a list
                // replaced by a newer 124 response is used on the next rebind.
                final WorldContentsData.WorldContentSection section = menuList.get(pos);
                // 공통 타이틀과 클릭 처리를 적용할지 여부
                boolean nextCheck = true;
                if (section != null) {
                    // 각 View 별로 holder binding 처리
                    // CharacterViewHolder 처리
                    if( holder instanceof CharacterViewHolder ) {
                        // The whole character row opens link 0, while the change button inside it
                        // sends the character command set up by setCharacterData.
                        setCharacterData(((WorldAdapter.CharacterViewHolder)holder));
                        RxUtils.throttleClicks(holder.itemView, new RxUtils.ClickAction() {
                            @Override
                            public void onClick() {
                                ActivityTracker.trackEventForId(section.links.get(0).tracker.action);
                                Signal.openUrl(getActivity(), section.links.get(0).actionUrl);
                            }
                        });
                        nextCheck = false;
                    }
                    // AssetViewHolder 처리
                    else if( holder instanceof AssetViewHolder ) {
                        setAssetData(((WorldAdapter.AssetViewHolder)holder));
                    }
                    // 우정 FriendViewHolder 처리
                    else if( holder instanceof FriendViewHolder ) {
                        setFriendData(((WorldAdapter.FriendViewHolder)holder));
                    }
                    // 우편 MailViewHolder 처리
                    else if( holder instanceof MailViewHolder ) {
                        setMailData(((WorldAdapter.MailViewHolder)holder));
                    }
                    // 샵 ShopViewHolder 처리
                    else if( holder instanceof ShopViewHolder ) {
                        setShopData(((WorldAdapter.ShopViewHolder)holder));
                    }
                    // 길드 UnionViewHolder 처리
                    else if( holder instanceof UnionViewHolder ) {
                        setClanData(((WorldAdapter.UnionViewHolder)holder));
                    }
                    // 세트뷰
                    else if( holder instanceof SetViewHolder ) {
                        setLevelData(((WorldAdapter.SetViewHolder)holder));
                    }
                    // 앨범 LinkViewHolder 처리
                    else if( holder instanceof LinkViewHolder ) {
                        bindAlbumData(pos, ((WorldAdapter.LinkViewHolder)holder), section);
                        nextCheck = false;
                    }
                    // The shared path reads section.links.get(0), so these rows need at least one
                    // link. Titles and subtitles pass through nullToEmpty before being set.
                    if( nextCheck ) {
                        ((WorldAdapter.BaseViewHolder) holder).titleText.setText(CommonUtils.nullToEmpty(section.links.get(0).title));
                        // The subtitle is set only when the layout has an R.id.subTitle view; the
                        // title view is used without that check.
                        if (((WorldAdapter.BaseViewHolder) holder).subTitleText != null) {
                            ((WorldAdapter.BaseViewHolder) holder).subTitleText.setText(CommonUtils.nullToEmpty(section.links.get(0).subTitle));
                        }
                        // 폰트체 설정
                        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", ((WorldAdapter.BaseViewHolder) holder).titleText);
                        // 기본 클릭 이벤트 처리 -> 길드 부분만 지정 처리
                        RxUtils.throttleClicks(holder.itemView, new RxUtils.ClickAction() {
                            @Override
                            public void onClick() {
                                // 길드의 정보가 없는 경우에는 길드 영역이 동작하지 않도록 처리
                                if (WorldContentsData.menuTypeOf(section.type) == 6) {
                                    // For the union row (view type 6), when character info exists
                                    // but its guild name is empty, a nothing_union message is shown
                                    // instead of opening the link. With no character info at all,
                                    // the link opens as usual.
                                    if (MyInfoModel.getInstance().getGameInfo() != null
                                            && TextUtils.isEmpty(MyInfoModel.getInstance().getGameInfo().guildName)) {
                                        showErrorDialog(R.string.nothing_union);
                                        return;
                                    }
                                }
                                // Reached for every non-union row and for a union row that passes
                                // the check. It records link 0's tracker action before opening its
                                // actionUrl.
                                ActivityTracker.trackEventForId(section.links.get(0).tracker.action);
                                Signal.openUrl(getActivity(), section.links.get(0).actionUrl);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first menu-list response sets menuList.
            return menuList == null ? 0 : menuList.size();
        }

        /**
         * Base holder for every row type. Title and subtitle are looked up by the shared ids
         * R.id.title and R.id.subTitle and are null when a layout lacks them; onBindViewHolder
         * checks that only for the subtitle.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public final View rootView;
            public final TextView titleText;
            public final TextView subTitleText;

            public BaseViewHolder(View view) {
                super(view);
                rootView = view;
                titleText = (TextView) view.findViewById(R.id.title);
                subTitleText = (TextView) view.findViewById(R.id.subTitle);
            }
        }

        /**
         * infoText is looked up with R.id.subTitle, the same id as the base subTitleText, so both
         * fields point at one view.
         */
        public class CharacterViewHolder extends BaseViewHolder {
            public final SimpleDraweeView image;
            public final TextView infoText;
            public final TextView changeButton;

            public CharacterViewHolder(View view) {
                super(view);
                image = (SimpleDraweeView)view.findViewById(R.id.image);
                infoText = (TextView)view.findViewById(R.id.subTitle);
                changeButton = (TextView)view.findViewById(R.id.changeBtn);
            }
        }

        /**
         * The 01 views show the main character's money and the 02 views the four-part asset sum,
         * both filled by setAssetData.
         */
        public class AssetViewHolder extends BaseViewHolder {
            public final TextView goldCoin01Text;
            public final TextView silverCoin01Text;
            public final TextView bronzeCoin01Text;
            public final TextView goldCoin02Text;
            public final TextView silverCoin02Text;
            public final TextView bronzeCoin02Text;

            public AssetViewHolder(View view) {
                super(view);
                goldCoin01Text = (TextView) view.findViewById(R.id.goldCoin01);
                silverCoin01Text = (TextView) view.findViewById(R.id.silverCoin01);
                bronzeCoin01Text = (TextView) view.findViewById(R.id.bronzeCoin01);
                goldCoin02Text = (TextView) view.findViewById(R.id.goldCoin02);
                silverCoin02Text = (TextView) view.findViewById(R.id.silverCoin02);
                bronzeCoin02Text = (TextView) view.findViewById(R.id.bronzeCoin02);
            }
        }

        public class FriendViewHolder extends BaseViewHolder {
            public final TextView allCountText;

            public FriendViewHolder(View view) {
                super(view);
                allCountText = (TextView) view.findViewById(R.id.allCount);
            }
        }

        /**
         * setMailData looks up the same count and textEnd ids from rootView instead of using these
         * fields.
         */
        public class MailViewHolder extends BaseViewHolder {
            public final TextView countText;
            public final TextView textEndText;

            public MailViewHolder(View view) {
                super(view);
                countText = (TextView) view.findViewById(R.id.count);
                textEndText = (TextView) view.findViewById(R.id.textEnd);
            }
        }

        /**
         * setShopData, like setMailData, looks up these ids again from rootView.
         */
        public class ShopViewHolder extends BaseViewHolder {
            public final TextView countText;
            public final TextView textEndText;

            public ShopViewHolder(View view) {
                super(view);
                countText = (TextView) view.findViewById(R.id.count);
                textEndText = (TextView) view.findViewById(R.id.textEnd);
            }
        }

        /**
         * setClanData finds connectCount and allCount again through rootView rather than these
         * fields.
         */
        public class UnionViewHolder extends BaseViewHolder {
            public final TextView connectCountText;
            public final TextView allCountText;

            public UnionViewHolder(View view) {
                super(view);
                connectCountText = (TextView) view.findViewById(R.id.connectCount);
                allCountText = (TextView) view.findViewById(R.id.allCount);
            }
        }

        /**
         * setLevelData looks up level01 and level02 again from rootView.
         */
        public class SetViewHolder extends BaseViewHolder {
            public final TextView level01Text;
            public final TextView level02Text;

            public SetViewHolder(View view) {
                super(view);
                level01Text = (TextView) view.findViewById(R.id.level01);
                level02Text = (TextView) view.findViewById(R.id.level02);
            }
        }

        /**
         * The constructor dereferences albumLayout and commentLayout directly, so any layout used
         * for view type 8 must contain both. bindAlbumData then finds the same title views again
         * through rootView.
         */
        public class LinkViewHolder extends BaseViewHolder {
            public final TextView albumTitle;
            public final TextView commentTitle;

            public LinkViewHolder(View view) {
                super(view);
                // 앨범 타이틀 설정
                albumTitle = (TextView) view.findViewById(R.id.albumLayout).findViewById(R.id.title);
                // 커뮤니티 타이틀 설정
                commentTitle = (TextView) view.findViewById(R.id.commentLayout).findViewById(R.id.title);
            }
        }

    }

}
