package com.sybenex.nc2sdk.api;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import b.a.a.a.LogUtil;

import com.sybenex.android.support.auth.AuthRequest;
import com.sybenex.android.support.auth.JwtSigner;
import com.sybenex.nc2sdk.Nc2NcMobileSdkBridge;
import com.sybenex.nc2sdk.Nc2Sdk;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nc2 세션 에 대한 정보를 제공한다.
 *
 * 각 API 로 작업을 수행하기 전에 세션이 유지 되고 있는지 등의 유효성 검사를 먼저 수행하여야 한다.
 */
public class Nc2Session {

    private static String     USER_AGENT = "Nc2Sdk/NcMop/%s (%s/%s; %s; %s ; Android %s)";
    private static Nc2Session instance;
    private String            session;
    private String            communityAuth;
    private boolean           enableWrite;
    private boolean           isGuestAccount;
    private Nc2Auth           nc2Auth;
    private Nc2GameInfo       gameInfo;

    public static String userAgent() {
        // VERSION.replace drops the slash, giving "v1.0". A sample result is "Nc2Sdk/NcMop/<sdk>
        // (<appId>/v1.0; <device>; ko_KR ; Android 30)".
        return String.format(USER_AGENT,
                             Nc2Sdk.getSdkVersion(),
                             Nc2Sdk.getAppId(),
                             _Nc2InternalConfig.VERSION.replace("/", ""),
                             Build.DEVICE,
                             Locale.getDefault(),
                             Build.VERSION.SDK_INT);
    }

    private Nc2Session() {
    }

    public static Nc2Session get() {

        // The instance is created lazily on first use and again after each clear().
        Nc2Session sess = instance;
        if (sess == null) {
            sess = instance = new Nc2Session();
        }

        return sess;
    }

    /**
     * Fields are reset through get(), which creates an instance if none exists. Dropping the
     * instance afterwards means the next get() starts from a fresh object, including a null
     * session.
     */
    public static void clear() {
        get().gameInfo = null;
        get().nc2Auth = null;
        get().communityAuth = null;
        get().enableWrite = false;
        get().isGuestAccount = false;

        instance = null;
    }

    public static final int INET4ADDRESS = 1;
    public static final int INET6ADDRESS = 2;
    /**
     * Returns the first non-loopback address of the requested type, in the order the interfaces
     * are enumerated. Returns null when none matches, when addressType is neither constant, or
     * when a SocketException occurs.
     */
    public static String getLocalIpAddress(int addressType) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddress.nextElement();

                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }

                    switch (addressType) {
                        // The break only leaves the switch. A non-matching address moves on to the
                        // next one.
                        case INET4ADDRESS: if (inetAddress instanceof Inet4Address) return inetAddress.getHostAddress(); break;
                        case INET6ADDRESS: if (inetAddress instanceof Inet6Address) return inetAddress.getHostAddress(); break;
                    }

                }
            }
        } catch (SocketException e) {
        }

        return null;
    }

    /**
     * 유효한 세션 여부를 확인합니다.
     */
    public void verifySession(final Nc2ApiCallback<Boolean> callback) {
        verifySession(null, callback);
    }

    /**
     * 유효한 세션 여부를 확인합니다.
     */
    public void verifySession(String session, final Nc2ApiCallback<Boolean> callback) {

        // Both null and "" fall back to the session kept by the ncsdk bridge.
        if (TextUtils.isEmpty(session)) {
            // 세션이 별도로 지정되지 않은 경우, ncsdk 에 지정되어 있는 세션을 사용한다
            session = Nc2NcMobileSdkBridge.session();
        }
        // The session is stored before the asynchronous check and reset to null if the check
        // fails.
        this.session = session;

        Nc2Auth.verifySession(session, response -> {
            if (response.isSuccess()) {
                nc2Auth = response.result;

                if (nc2Auth.externalAccount != null &&
                        !TextUtils.isEmpty(nc2Auth.externalAccount.authProviderCode) &&
                        "guest".equals(nc2Auth.externalAccount.authProviderCode)) {
                    // 계정이 발급된 시점에 이 함수를 호출하게 되면, 게스트 계정 여부를 알 수 있습니다.
                    setGuestAccount(true);
                } else {
                    setGuestAccount(false);
                }

                // communityAuth is rebuilt only when verification succeeds. A failed check keeps
                // the previous value.
                updateSession();
            } else {
                // login 상태가 아님
                // or 네트워크 문제
                this.session = null;
            }

            if (callback != null) {
                // The result is true only when this verification succeeded. A failed call keeps
                // nc2Auth from an earlier one, but does not report it.
                Nc2ApiResponse<Boolean> apiResult = new Nc2ApiResponse<>(response.response, response.responseText, response.isSuccess() && this.nc2Auth != null);
                callback.onResult(apiResult);
            }
        });
    }

    /**
     * 이 메소드는 session 값이 외부에서 변경된 경우 호출되어야 합니다.
     */
    public void putSession(String session) {
        this.session = session;
        // Recomputes communityAuth from the current address, language and game info. The new
        // session is not encoded into it.
        updateSession();
    }

    private void updateSession() {
        try {
            JSONObject sessionMap = new JSONObject();
            // With org.json, putting a null value removes the key. When no non-loopback IPv4
            // address is found, "remote_addr" is left out instead of being sent as null.
            sessionMap.put("remote_addr", getLocalIpAddress(Nc2Session.INET4ADDRESS));
            sessionMap.put("language", Locale.getDefault().toString());

            // Game fields are added only after updateGameInfo has run. Until then, communityAuth
            // carries only the address and language.
            if (gameInfo != null) {
                this.gameInfo.append(sessionMap);
            }

            this.communityAuth = Base64.encodeToString(sessionMap.toString().getBytes(), Base64.NO_WRAP);

        } catch (JSONException e) {
            LogUtil.log(e);
        }
    }

    /**
     * gameAccountId 에 input 이 필요한 case 를 위한 gameAccountId 설정 함수
     */
    public void updateGameInfo(final String gameAccountId, final int serverId, final String characterId, final String characterName, final String groupId) {
        updateGameInfo(new Nc2GameInfo(gameAccountId, serverId, characterId, characterName, groupId));
    }

    /**
     * 게임 내 입장시 / 캐릭터 교체시 / 레벨 업시 성장사항 변경시 에 호출되어야 합니다.
     */
    public void updateGameInfo(Nc2GameInfo gameInfo) {
        // The new game info must be assigned before updateSession so that communityAuth picks up
        // its fields.
        this.gameInfo = gameInfo;
        updateSession();
        LogUtil.debug(gameInfo.toString());
    }

    /**
     * 현재 세션에서 입력한 gameAccountId 를 반환 받습니다.
     */
    public String getGameAccountId() {

        String gameAccountId = null;
        if (this.gameInfo != null && !TextUtils.isEmpty(this.gameInfo.gameAccountId)) {
            gameAccountId = this.gameInfo.gameAccountId;
        }

        return gameAccountId;
    }

    /**
     * 커뮤니티 사용시 제공되어야 하는 authorization 값
     * @return base64 encoded authorization value
     */
    public String getCommunityAuth() {
        return this.communityAuth;
    }

    public String getAuthorization() {
        // An empty session is filled from the bridge and kept, so later calls reuse it.
        if (TextUtils.isEmpty(session)) {
            session = Nc2NcMobileSdkBridge.session();
        }

        // 세션 값 자체는 로그에 남기지 않는다
        LogUtil.debug("SESSION: " + (TextUtils.isEmpty(session) ? "empty" : "present"));
        return JwtSigner.buildAuthHeader(new AuthRequest(AuthRequest.TokenType.SESSION, session), null);
    }

    public boolean isGuestAccount() {
        return isGuestAccount;
    }

    public void setGuestAccount(final boolean guestAccount) {
        LogUtil.info("setGuestAccount : " + guestAccount);
        isGuestAccount = guestAccount;
    }

    public boolean isEnableWrite() {
        return enableWrite;
    }

    public void setEnableWrite(final boolean enableWrite) {
        LogUtil.info("setEnableWrite : " + enableWrite);
        this.enableWrite = enableWrite;
    }

    /**
     * Nc2 서버로부터 계정 데이터를 로드한 경우에만 사용 할 수 있습니다.
     * @return NULL 아닌 경우 게임서버 이외 상호작용이 필요한 API 를 사용 할 수 있습니다.
     */
    public boolean isNc2AuthNull() {
        return (nc2Auth == null);
    }

    //region "Nc2Auth getter"

    /**
     * Nc2Account 의 UserId를 반환 받습니다.
     */
    public String getUserId() {
        // This throws NullPointerException until a verification has succeeded. Check
        // isNc2AuthNull() first.
        return this.nc2Auth.userId;
    }

    /**
     * Nc2Account 의 UserName을 반환 받습니다.
     * 이 어카운트는 NC2에 기본 계정 정보이며 각 게임에서 게임 계정을 입력하지 않는 경우에 사용해야 합니다.
     * ( 게임에서는 예외적인 case가 아닌 이상 캐릭터 네임을 사용하기를 권장)
     */
    public String getUserName() {
        // This needs a loaded nc2Auth, like getUserId().
        return this.nc2Auth.userName;
    }


    /**
     * 각 게임에서 표시해야 하는 대표 이름을 반환합니다.
     * 주의하여야 하는 점은 게임에서 캐릭터 이름을 반환해야 하지만 null 로 업데이트 한 경우에는 Nc2Account 에 UserName 으로 반환하기 때문에 각 case 에 맞게 사용하셔야 합니다.
     */
    public String getDisplayName() {

        String displayName;
        // An empty characterName falls back to the account user name, which needs nc2Auth to be
        // loaded.
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.characterName))
            displayName = this.gameInfo.characterName;
        else
            displayName = getUserName();

        return displayName;
    }

    /**
     * 유저가 입력한 현재 캐릭터 정보를 반환합니다.
     */
    public Nc2GameInfo getGameInfo() {
        return gameInfo;
    }
    //endregion "Nc2Auth getter"

    public static class Nc2GameInfo {
        public String gameAccountId;       // 게임사에서 클라이언트 플랫폼으로 필요하다고 판단되는 사용자의 고유한 계정 id
        public int    serverId;            // 게임 서버 id
        public String serverName;          // 게임 서버명
        public String characterId;         // 게임사에서 클라이언트 플랫폼으로 필요하다고 판단되는 사용자 캐릭터의 고유한 캐릭터 id
        public String characterName;       // 게임사에서 클라이언트 플랫폼으로 필요하다고 판단되는 사용자 캐릭터명
        public String groupId;             // 게임사에서 클라이언트 플랫폼으로 필요하다고 판단되는 사용자 캐릭터가 속한 고유한 그룹(길드 / 팀 등) id
        public String groupName;           // 게임사에서 클라이언트 플랫폼으로 필요하다고 판단되는 사용자 캐릭터가 속한 그룹(길드 / 팀 등)명
        public int    level;               // 게임사에서 클라이언트 플랫폼으로 필요하다고 판단되는 사용자 캐릭터의 레벨

        public Nc2GameInfo(final String gameAccountId, final int serverId, final String characterId, final String characterName, final String groupId) {
            this.gameAccountId = gameAccountId;
            this.serverId = serverId;
            this.characterId = characterId;
            this.characterName = characterName;
            this.groupId = groupId;
        }

        @Override
        public String toString() {
            return "Nc2GameInfo{" +
                    "gameAccountId='" + gameAccountId + '\'' +
                    ", serverId=" + serverId +
                    ", serverName='" + serverName + '\'' +
                    ", characterId='" + characterId + '\'' +
                    ", characterName='" + characterName + '\'' +
                    ", groupId=" + groupId +
                    ", groupName='" + groupName + '\'' +
                    ", level=" + level +
                    '}';
        }

        public String getGameAccountId() {
            return gameAccountId;
        }

        public Nc2GameInfo setGameAccountId(final String gameAccountId) {
            this.gameAccountId = gameAccountId;
            return this;
        }

        public int getServerId() {
            return serverId;
        }

        public Nc2GameInfo setServerId(final int serverId) {
            this.serverId = serverId;
            return this;
        }

        public String getCharacterId() {
            return characterId;
        }

        public Nc2GameInfo setCharacterId(final String characterId) {
            this.characterId = characterId;
            return this;
        }

        public String getCharacterName() {
            return characterName;
        }

        public Nc2GameInfo setCharacterName(final String characterName) {
            this.characterName = characterName;
            return this;
        }

        public String getGroupId() {
            return groupId;
        }

        public Nc2GameInfo setGroupId(final String groupId) {
            this.groupId = groupId;
            return this;
        }

        public String getServerName() {
            return serverName;
        }

        public Nc2GameInfo setServerName(final String serverName) {
            this.serverName = serverName;
            return this;
        }

        public String getGroupName() {
            return groupName;
        }

        public Nc2GameInfo setGroupName(final String groupName) {
            this.groupName = groupName;
            return this;
        }

        public int getLevel() {
            return level;
        }

        public Nc2GameInfo setLevel(final int level) {
            this.level = level;
            return this;
        }

        public void append(JSONObject sessionMap) throws JSONException {
            // Empty strings and a serverId of 0 count as unset and are omitted. serverName,
            // groupName and level are never sent, even when set.
            if (!TextUtils.isEmpty(gameAccountId)) {sessionMap.put("game_user_uid", gameAccountId);}
            if (serverId != 0)                     {sessionMap.put("game_server_id", serverId);}
            if (!TextUtils.isEmpty(characterId))   {sessionMap.put("game_character_id", characterId);}
            if (!TextUtils.isEmpty(characterName)) {sessionMap.put("game_character_name", characterName);}
            if (!TextUtils.isEmpty(groupId))       {sessionMap.put("game_group_id", groupId);}
        }
    }

}
