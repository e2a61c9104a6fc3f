/*
 * Process-wide holder of the signed-in user's state: the users/me result, the selected character,
 * ban count, cookies and a web-character flag. setUsersMe starts a session verification through
 * Nc2Session, and setGameInfo pushes the user id and character details to Nc2Session. User info
 * therefore has to be set before the character if the pushed user id is to be non-empty. The login
 * flag, saved character id and account type live in Prefs rather than in fields, and
 * selectSavedCharacter ties CharacterModel's list to the saved id.
 */
package com.sybenex.android.bns.model;

import android.content.Context;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.Prefs;
import com.sybenex.android.bns.model.CharacterList.CharacterInfo;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Session;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MyInfoModel {
    private static MyInfoModel instance = null;

    private UsersMeResult usersMe;
    private CharacterInfo gameInfo;
    private NotiCountResult notiCount;

    private String sessionKey;
    private int banCount;
    private boolean needSetWebCharacter;
    private Map<String, String> cookies;
    private NcJSONObject cookieObject;

    private MyInfoModel() {
    }


    /**
     * Lazily creates the singleton under the class lock, so concurrent first calls still share one
     * instance.
     */
    public static MyInfoModel getInstance() {
        synchronized (MyInfoModel.class) {
            if (instance == null) {
                instance = new MyInfoModel();
            }
            return instance;
        }
    }

    public UsersMeResult getUsersMe() {
        return usersMe;
    }

    public void setUsersMe(UsersMeResult usersMe) {
        this.usersMe = usersMe;
        refreshSession();
    }

    /**
     * Only runs when usersMe is set. Write access is enabled in the callback whatever the
     * verification result, and a NullPointerException raised while starting the call is caught and
     * printed.
     */
    private void refreshSession() {
        if (usersMe != null) {
            try {
                Nc2Session.get().verifySession(new Nc2ApiCallback<Boolean>() {
                    @Override
                    public void onResult(Nc2ApiResponse<Boolean> nc2ApiResponse) {
                        AppLogger.info("MyInfoModel", "runAfterMyInfo onResult : " + nc2ApiResponse.responseText);
                        Nc2Session.get().setEnableWrite(true);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public int getSavedCharacterId(Context context) {
        return Prefs.getInt(context, "save_my_character_id");
    }

    public void saveCharacterId(Context context, int characterId) {
        Prefs.putInt(context, "save_my_character_id", characterId);
    }

    public CharacterInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * A null character still calls updateGameInfo with server 0 and empty strings, e.g. (userId,
     * 0, "", "", ""), so the session is cleared rather than left holding the old character. Ids
     * are passed as strings, e.g. characterId 1234 becomes "1234".
     */
    public void setGameInfo(CharacterInfo gameInfo) {
        this.gameInfo = gameInfo;
        if(gameInfo != null) {
            Nc2Session.get().updateGameInfo(MyInfoModel.getUserId(), gameInfo.serverId, String.valueOf(gameInfo.characterId), gameInfo.getName(), String.valueOf(gameInfo.guildId));
        } else {
            Nc2Session.get().updateGameInfo(MyInfoModel.getUserId(), 0, "", "", "");
        }
    }

    /**
     * Selects the character whose id matches the saved one. If none matches, the one with the
     * greatest last play end time is selected and saved instead. An empty list clears the
     * selection, while a null CharacterList leaves everything unchanged.
     */
    public void selectSavedCharacter(Context context) {
        CharacterList characterList = CharacterModel.getInstance().getCharacterData();

        if (characterList != null) {
            List<CharacterInfo> gameInfoArrayList = characterList.getCharacters();

            if (gameInfoArrayList != null && gameInfoArrayList.size() > 0) {
                boolean savedNotFound = true;
                int characterId = MyInfoModel.getInstance().getSavedCharacterId(context);
                // The loop does not stop at a match, so with duplicate ids the last match wins.
                for (CharacterInfo _gameInfo : gameInfoArrayList) {
                    if (_gameInfo.characterId == characterId) {
                        MyInfoModel.getInstance().saveCharacterId(context, _gameInfo.characterId);
                        MyInfoModel.getInstance().setGameInfo(_gameInfo);
                        savedNotFound = false;
                    }

                }
                if (savedNotFound) {
                    // Current character is deleted
                    // so Save last character in characterList
                    Collections.sort(gameInfoArrayList, new GameInfoComparator());
                    // Collections.sort above reorders the list object returned by getCharacters in
                    // ascending order of last play end time, so the final index holds the greatest
                    // value.
                    MyInfoModel.getInstance().saveCharacterId(context, gameInfoArrayList.get(gameInfoArrayList.size() - 1).characterId);
                    MyInfoModel.getInstance().setGameInfo(gameInfoArrayList.get(gameInfoArrayList.size() - 1));
                }
            } else {
                // No character left
                MyInfoModel.getInstance().setGameInfo(null);
            }
        }
    }


    /**
     * A null context reads as logged out instead of throwing.
     */
    public boolean isLoggedIn(Context context) {
        if (context != null) {
            return Prefs.getBoolean(context, "is_login");
        } else {
            return false;
        }
    }

    /**
     * With refresh set, a REFRESH signal is sent and WebView cookies are cleared after the flag is
     * stored.
     */
    public void setLoggedIn(Context context, boolean isLog, boolean refresh) {
        Prefs.putBoolean(context, "is_login", isLog);

        if (refresh) {
            Signal.send(RemoteCommand.REFRESH);
            CommonUtils.clearWebViewCookies(context);
        }
    }

    public void saveAccountType(Context context, int accountType) {
        Prefs.putInt(context, "save_my_account_type", accountType);
    }

    /**
     * Raw Comparator: any element that is not a CharacterInfo throws ClassCastException.
     */
    static class GameInfoComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByLastPlayEnd((CharacterInfo)obj1, ((CharacterInfo)obj2));
        }

        public int compareByLastPlayEnd(CharacterInfo gameInfo1, CharacterInfo gameInfo2) {
            return gameInfo1.getLastPlayEndTime().compareTo(gameInfo2.getLastPlayEndTime());
        }
    }

    public void setNotiCount(NotiCountResult result) {
        notiCount = result;
    }


    /**
     * Static and reads the singleton field directly. Before getInstance has ever run, or while
     * usersMe or its UserInfo is null, the NullPointerException is caught and "" is returned.
     */
    public static String getUserId() {
        String userId = "" ;
        try {
            userId = instance.getUsersMe().getUserInfo().userId;
        } catch (NullPointerException e) {
            AppLogger.debug("MyInfoModel", "getUserId is nothing.");
        }
        return userId;
    }

    /**
     * Same fallback as getUserId, returning "" on any null along the chain, but this one prints
     * the stack trace instead of logging.
     */
    public static String getUserName() {
        String userName = "" ;
        try {
            userName = instance.getUsersMe().getUserInfo().userName;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return userName;
    }

    /**
     * Keeps the map and also wraps it under a "Cookie" key in a new NcJSONObject, rebuilt on every
     * call.
     */
    public void setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
        NcJSONObject jso = new NcJSONObject();
        jso.put("Cookie", cookies);
        this.cookieObject = jso;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setBanCount(int banCount) {
        this.banCount = banCount;
    }

    /**
     * Adds the count reported by the status to the running total; a null status or a null info is
     * ignored.
     */
    public synchronized void addBanCount(BanStatus banStatus) {
        if(banStatus == null || banStatus.getInfo() == null) {
            return;
        }

        banCount += banStatus.getInfo().count;
    }

    /**
     * Any positive total means banned; zero or a negative total does not.
     */
    public boolean isBanned() {
        AppLogger.debug("MyInfoModel", "isMyBan count : " + banCount);
        return banCount > 0;
    }

    public boolean isNeedSetWebCharacter() {
        AppLogger.debug("MyInfoModel", "isNeedSetWebCharacter needSetWebCharacter : " + needSetWebCharacter);
        return needSetWebCharacter;
    }

    public void setNeedSetWebCharacter(boolean needSetWebCharacter) {
        this.needSetWebCharacter = needSetWebCharacter;
    }
}
