package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.api.NcJSONObject;

/**
 * Holds the SDK error codes (Error), the server-side NP codes, the operation domains (Domain) and
 * the JSON key names used when building error results.
 */
public class NcError {

    /**
     * 에러 정보 JSON 객체 만들기<br/>
     * {
     *     "error":100100,
     *     "text":"UNKNOWN"
     * }
     */
    public static NcJSONObject buildErrorJsonObject(Error error, String text) {
        // The error argument must not be null, because error.getErrorCode() is called on it.
        NcJSONObject errorObject = new NcJSONObject();
        // Only the "error" key comes from a constant. "text" is a literal, and KEY_MESSAGE is not
        // used here.
        errorObject.put(KEY_ERROR, error.getErrorCode());

        // A null or empty text falls back to the constant's name, because Error does not override
        // toString(). For example, (UNKNOWN, "") gives {"error":100100,"text":"UNKNOWN"}.
        if (TextUtils.isEmpty(text))
            errorObject.put("text", error.toString());
        else
            errorObject.put("text", text);

        return errorObject;
    }

    /** JSON Key */
    public static final String KEY_DOMAIN = "domain";
    /**
     * Changing this value changes the key under which every built error object carries its numeric
     * code.
     */
    public static final String KEY_ERROR = "error";
    public static final String KEY_MESSAGE = "message";

    /** MOP 에러 코드 */
    public enum Error {
        /**
         * Codes are grouped by six-digit prefix: 1001xx general, 1002xx session/account, 1003xx
         * purchase, 1004xx Facebook, 1005xx device token, 1010xx recording, 1020xx channel. Gaps
         * such as 100304 are simply unassigned. Each code must stay unique, because getError
         * returns the first match.
         */
        UNKNOWN(100100), // 알 수 없는 에러

        NOT_INITIALIZED(100101), // SDK가 초기화되지 않았음

        EMPTY_APP_ID_OR_APP_SIGNATURE(100102), // AppId/AppSignature가 비었음
        UNAVAILABLE_SERVER(100103), // 서버 접근 불가
        NETWORK_NO_CONNECTION(100104), // 네트워크가 연결되지 않음
        NETWORK_TIMEOUT(100105), // 네트워크 요청 시간 초과
        INVALID_JSON_DATA(100106), // JSON 포맷 에러
        INVALID_PARAMETER(100107), // 잘못된 파라미터
        USER_CANCELED(100108), // 사용자가 취소
        INVALID_RESPONSE_DATA(100109), // 유효하지 않은 응답 데이터
        NOT_FOUND_GOOGLE_ACCOUNT(100110), // Google 계정을 찾을 수 없음
        ABNORMAL_TERMINATED(100111), // 비정상적으로 종료
        NETWORK_ERROR(100112), // 일반적인 네트워크 에러
        GOOGLE_PLAY_SERVICES_NOT_AVAILABLE(100113), // Google Play 서비스를 사용할 수 없음
        NOT_LOGGED_IN(100114), // 로그인되지 않은 상태
        INVALID_PERMISSION(100115), // 유효하지 않은 권한

        INVALID_SESSION(100201), // 세션이 유효하지 않음
        ACCOUNT_NOT_ASSOCIATED(100202), // 계정이 아직 연동되지 않았음
        ACCOUNT_MISMATCHED(100203), // 계정이 일치하지 않음
        FACEBOOK_LOGIN_FAIL(100204), // Facebook 로그인 실패
        GOOGLE_LOGIN_FAIL(100205), // Google 로그인 실패
        PLAYNC_LOGIN_FAIL(100206), // PlayNC 로그인 실패
        NOT_AVAILABLE_APPLE_GAME_CENTER(100207), // Apple GameCenter 를 사용할 수 없음
        /**
         * This has its own code, separate from GOOGLE_LOGIN_FAIL (100205), even though both
         * comments read the same. Callers tell them apart by number.
         */
        GOOGLE_SIGN_IN_FAIL(100208), // Google 로그인 실패
        SESSION_NOT_CREATED(100209), // Session이 만들어지지 않았음
        MOVE_ACCOUNT_INVALID_SESSION(100210), // 유효하지 않은 세션

        INVALID_ITEM_TYPE(100301), // 잘못된 아이템 타입
        INVALID_ITEM_INFO(100302), // 잘못된 구매할 아이템 정보
        NOT_EXIST_INCOMPLETED_PAYMENTS(100306), // 소모하지 않고 남아있는 구매내역이 없음
        IAB_SETUP(100307),
        IAB_QUERY_INVENTORY_FAIL(100308), // 인벤토리 정보조회 실패
        IAB_PURCHASE_FAIL(100309), // 상품 구입 실패
        IAB_ITEM_ALREADY_OWNED(100310), // 이미 구매한 상품
        IAB_INVALID_GOODS_KEY(100311),
        IAB_INVALID_PURCHASE_STATE(100312),
        IAB_CONSUMING_ITEM(100313),
        NOT_SUPPORTED_STORE(100320), // 마켓이 지원되지 않음
        INVALID_PAYMENT_ID(100323), // 주문 번호가 유효하지 않음
        ITEM_ALREADY_OWNED(100325), // 이미 구매한 상품

        FACEBOOK_GAME_REQUESTS_FAIL(100401), // Facebook 게임 초대 실패

        EMPTY_SENDER_ID(100501), // Sender Id가 비었음
        EMPTY_DEVICE_TOKEN(100502), // Device Token 비었음
        EMPTY_OPTIONS(100503), // 옵션이 비어 있음
        ALREADY_REGISTERED_DEVICE_TOKEN(100504), // 이미 등록된 device token

        NOT_SUPPORTED_RECORDING(101001), // 녹화 기능을 지원하지 않음
        ALREADY_STARTED_RECORDING(101002), // 이미 녹화가 진행 중임
        NOT_STARTED_RECORDING(101003), // 녹화가 진행 중이 아님
        ILLEGAL_STATE_RECORDING(101004), // 녹화 상태가 올바르지 않음

        PERMISSION_DENIED(101010), // 권한이 없음
        NOT_ENOUGH_STORAGE(101011), // 저장 공간이 부족함
        NOT_FOUND_CODEC(101012), // 코덱을 찾을 수 없음
        VIDEO_MUXING_FAIL(101013), // Video muxing failed
        AUDIO_MUXING_FAIL(101014), // Audio muxing failed
        UNKNOWN_MUXING_FAIL(101015), // Unknown muxing error
        GET_META_DATA_FAIL(101019), // Getting video metadata failed

        CHANNEL_NOT_CONNECTED(102001), // 채널 서버에 연결되지 않았음
        CHANNEL_CONNECTION_FAILED(102002), // 채널 서버에 연결할 수 없음
        CHANNEL_NOT_LOGGED_IN(102003), // 채널 서버에 로그인되지 않았음
        CHANNEL_ALREADY_CONNECTED(102004); // 채널 서버에 이미 접속되었음

        final int nativeInt;

        Error(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        public int getErrorCode() {
            return nativeInt;
        }

        /**
         * This is a linear scan over values(), which returns a fresh array on every call. An
         * unmatched code, including any NP value, returns null, so callers must check for null.
         */
        public static Error getError(int nativeInt) {
            for (Error error : Error.values()) {
                if (error.getErrorCode() == nativeInt) {
                    return error;
                }
            }

            return null;
        }
    }

    /** NP 에러 코드 */
    public interface NP {
        /**
         * These are plain int codes in a separate numeric space from Error. None of them matches
         * an Error constant, so Error.getError returns null for all of them.
         */
        int NOT_ALLOWED_IP = 3721;
        int NEED_GAME_AGREEMENT = 3718;
        int NEED_EMAIL_VALIDATED = 3320;
        int LIMITED_AGE = 3717;
        int INVALID_PASSWORD = 11;
        int IDENTICAL_USER = 3780;
        int HOME_DC_LOGIN_REQUIRED = 3349;
        int GAME_ACCOUNT_NOT_CHANGEABLE = 3802;
        int EXTERNAL_ASSOCIATION_NOT_FOUND = 3330;
        int EXTERNAL_ASSOCIATION_EXISTS = 3329;
        int ACCS_PERMISSION_DENIED = 3713;
        int ACCOUNT_NOT_FOUND = 3002;
        int BANNED = 3719;
        int DOUBLE_LOGIN = 3716;
        int DORMANT_USER = 3766;
        int USER_OF_WITHDRAWAL = 3764;
        int TENTATIVE_USER = 3765;
        int CREDENTIAL_DUPLICATED = 7604;
        int APP_DUPLICATED = 7605;
        int NCPAYMENT_PAYMENT_ID_NOT_EXIST = 6805;
        int NCPAYMENT_DATA_MISMATCH = 6801;
        int GAME_BANNED = 3720;

        int CHANNEL_ALREADY_EXISTS = 8101;
        int CHANNEL_INVALID_REQUEST = 8102;
        int CHANNEL_INVALID_PARAMETER = 8103;
        int CHANNEL_MEMBER_NOT_FOUND = 8104;
        int CHANNEL_MEMBER_BANNED = 8105;
        int CHANNEL_TOO_MANY_MEMBER = 8106;
        int CHANNEL_INVALID_SCOPE = 8107;
        int CHANNEL_INVALID_PASSWORD = 8108;
        int CHANNEL_INVALID_INVITE_TOKEN = 8109;
        int CHANNEL_PERMISSION_DENIED = 8110;
        int CHANNEL_ROLE_CHANGE_BLOCKED = 8111;
        int CHANNEL_LISTENER_NOT_EXISTS = 8112;
        int CHANNEL_MSG_FLOODING = 8113;
        int CHANNEL_USER_MSG_FLOODING = 8114;

        int GROUP_INVALID_TOKEN = 8201;
        int GROUP_INVALID_PARAMETER = 8202;
        int CHANNEL_INVALID_GROUP_TOKEN = 8203;
        int CHANNEL_INVALID_APPID = 8204;

        /**
         * Session and token codes sit in the 31xx–33xx range, next to the account codes above.
         */
        int TOKEN_INVALID = 3303;
        int SESSION_PERSISTENT = 3325;
        int SESSION_NOT_FOUND = 3102;
        int SESSION_INVALID = 3101;
        int SESSION_TIMEOUT = 3100;

        int KEY_NOT_FOUND = 3010;
        int MEMBER_UNDER_AGE_14 = 8802;
        int EXFRIEND_MALFORED_ACCESS_TOKEN = 4071;
        int EXFRIEND_ACCESS_TOKEN_EXPIRE = 4070;
        int CLIENT_NOT_FOUND = 3018;
        int CHANNEL_NOT_FOUND = 3008;
        int CHANNEL_MEMBER_EXISTS = 3005;
        int GROUP_NOT_FOUND = 3019;
    }

    /** MOP 에러 도메인 */
    public enum Domain {
        /* 엔진초기화 */
        INITIALIZE(101), INIT_ACTIVITY(102), BUILD_RESULT(103), CHECK_RUNTIME_PERMISSIONS(104), GET_CONFIGURATION(105), GET_MAINTENANCE_INFO(106), SHOW_MAINTENANCE_INFO(
                107), SHOW_AGREEMENT(108), @Deprecated GUEST_LOGIN(201), GAME_LOGIN(202), @Deprecated FACEBOOK_LOGIN(
                203), VERIFY_SESSION(204), AUTHN_TOKEN(205), @Deprecated ASSOCIATE_FACEBOOK(
                206), @Deprecated GOOGLE_LOGIN(208), @Deprecated ASSOCIATE_GOOGLE(210), @Deprecated DISSOCIATE_FACEBOOK(211), @Deprecated DISSOCIATE_GOOGLE(212), @Deprecated ASSOCIATE_PLAYNC(
                214), @Deprecated PLAYNC_LOGIN(215), GET_FACEBOOK_ACCESS_TOKEN(216), LINK_FACEBOOK(217), ADD_FACEBOOK_PUBLISH_PERMISSIONS(218), SHOW_LOGIN_VIEW(
                219), LOGIN_VIA_GOOGLE_PLAY_GAME(227), LOGIN_VIA_GOOGLE(228), LOGIN_GOOGLE_PLAY_GAME(229), GET_GOOGLE_PLAY_GAME_AUTHN_TOKEN(230), GET_GOOGLE_PLAY_GAME_LOGIN_STATE(
                231), LOGIN_GOOGLE(232), GET_GOOGLE_AUTHN_TOKEN(233), LOGIN_VIA_FACEBOOK(234), LOGIN_FACEBOOK(235), GET_FACEBOOK_AUTHN_TOKEN(
                236), LOGIN(237), CREATE_SESSION(238), UPDATE_SESSION(239), MOVE_GAME_ACCOUNT_ID(
                240), GET_GAME_ACCOUNT_ID_MOVABLE_STATE(241), LOGIN_VIA_GUEST(242), LOGIN_VIA_PLAYNC(243), LOGIN_PLAYNC(244), GET_GOOGLE_LOGIN_STATE(
                247), CREATE_TRANSFER_CODE(248), MOVE_GAME_ACCOUNT_ID_BY_TRANSFER_CODE(249), GET_GAME_ACCOUNT_INFO_BY_TRANSFER_CODE(250), SHOW_LOGIN(
                251),

        /* 인앱결재 */
        INIT_PURCHASE_PROVIDER(301), QUERY_INVENTORY(302), PURCHASE(303), CONSUME_ITEM(
                304), PAY_TRY(310), PAY_COMPLETE(311), RETRY_PAY_COMPLETE(312), PAY_PROMO_COMPLETE(313), PURCHASE_INCOMPLETED_ITEMS(
                314), PURCHASE_REDEEMED_ITEMS(315), GET_ITEMS(320), CREATE_ORDER(
                321), PURCHASE_ORDER(322), FINISH_ORDER(323), GET_UNFINISHED_ORDERS(330),

        /* 친구 */
        GET_PLAYNC_FRIENDS(401), GET_FACEBOOK_FRIENDS(402), SHOW_FACEBOOK_FRIENDS_FOR_INVITATION(
                403),

        /* 디바이스 */
        REGISTER_DEVICE(501), UNREGISTER_DEVICE(502), REGISTER_DEVICE_TOKEN(
                503), UNREGISTER_DEVICE_TOKEN(504), GET_DEVICE_TOKEN_INFO(505), UPDATE_DEVICE_TOKEN_OPTIONS(506),

        /* 프로모션 */
        SHOW_CAMPAIGNS(601), GET_CAMPAIGNS(602),

        /* 사용자 프로필 */
        GET_FACEBOOK_USER_ID(801), GET_ASSOCIATED_ACCOUNT_INFO(802), GET_ASSOCIATED_AUTH_PROVIDERS(
                803), GET_PROFILE_IMAGE(804), SET_MY_PROFILE_IMAGE(805),

        /* 웹뷰 */
        OPEN_WEB(901),

        /* 녹화 */
        START_RECORDING(1001), STOP_RECORDING(1002), DURING_RECORDING(
                1003), PAUSE_RECORDING(1004), RESUME_RECORDING(1005),

        /* 좋은평 */
        SHOW_GOOD_REVIEWS(1101),

        /* 쿠폰 */
        CONSUME_COUPON(1201), GET_CONSUMED_COUPONS(1202),

        /* 버켓 */
        GET_BUCKET(1301), GET_BUCKETS(1302), GET_BUCKET_OBJECT(1303), GET_BUCKET_OBJECTS(1304), GET_MULTIPLE_BUCKET_OBJECTS(1305),

        /* 채널 */
        CH_CONNECT(2001), CH_DISCONNECT(2002), CH_WHISPER(2003), CH_TALK(
                2004), CH_SET_PERMISSION(2005), CH_UNSET_PERMISSION(
                2006), CH_LEAVE_CHANNEL(2007), CH_GET_CHANNEL_MEMBERS(
                2008), CH_CREATE_CHANNEL(2009), CH_SET_CHANNEL_INFO(
                2010), CH_GET_CHANNEL_INFO(2011), CH_JOIN_CHANNEL(
                2012), CH_INVITE(2013), CH_JOIN_GROUP_CHANNEL(2014), CH_SYSTEM_ERROR(2015), CH_GET_FILE_UPLOAD_URL(2016);

        /**
         * Domain codes are grouped by prefix: 1xx init, 2xx login, 3xx purchase, 4xx friends, 5xx
         * device, 6xx promotion, 8xx profile, 9xx web, 10xx recording, 11xx reviews, 12xx coupons,
         * 13xx bucket, 20xx channel. Deprecated constants are kept, so their numbers stay taken.
         * Unlike Error, there is no reverse lookup by code.
         */
        final int nativeInt;

        Domain(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        public int getDomainCode() {
            return nativeInt;
        }
    }
}
