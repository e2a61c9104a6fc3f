/*
 * Shared constants: integer result flags, the default charset, login behaviour and login type
 * values, numeric request codes for login, friend, user and push modules, and the nested ApiUri
 * table of REST paths. Paths containing %s are templates filled by String.format in argument
 * order. Some paths end in a query string or a bare "?" to which callers append parameters.
 */
package com.sybenex.android.mop;

public class Constants {

	/**
	 * Integer forms of false and true.
	 */
	public static final int RESULT_FALSE = 0;
	public static final int RESULT_TRUE = 1;

	public final static String DEFAULT_CHARSET = "UTF-8";

	//login behavior
	public static final int LOGIN_BEHAVIOR_CLIENT = 1;
	public static final int LOGIN_BEHAVIOR_WEB = 2;
	public static final int LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW = 3;

	//maintenance check
	public static final String STORAGE_BUCKET_MAINTENANCE_POSTFIX = ".Android";
	public static final String STORAGE_BUCKET_MAINTENANCE_OBJECT_NAME = "common";

	/**
	 * Login type names as plain strings for comparing with stored or received values.
	 */
	public static class LoginTypes {
		public static final String GUEST = "guest";
		public static final String FACEBOOK = "facebook";
		public static final String GOOGLE = "google";
		public static final String GOOGLE_PLAY_GAME = "google_play_game";
		public static final String PLAYNC = "plaync";
	}

	//request module
	public static final int MODULE_FACEBOOK_AUTH_LOGIN = 10001;
	/**
	 * Codes are grouped by prefix: 100xx Facebook auth, 101xx Facebook friends, 102xx Facebook
	 * user, 200xx Google auth, 110xx the two _WITH_ login variants, 300xx push.
	 */
	public static final int MODULE_FACEBOOK_AUTH_LOGOUT = 10002;
	public static final int MODULE_FACEBOOK_AUTH_ASSOCIATE_ACCOUNT = 10003;

	public static final int MODULE_FACEBOOK_FRIEND_GET_LIST= 10101;
	public static final int MODULE_FACEBOOK_FRIEND_SHOW_INVITATION= 10102;

	public static final int MODULE_FACEBOOK_USER_GET_ID = 10201;

	public static final int MODULE_GOOGLE_AUTH_LOGIN = 20001;
	public static final int MODULE_GOOGLE_AUTH_LOGOUT = 20002;
	public static final int MODULE_GOOGLE_AUTH_ASSOCIATE_ACCOUNT = 20003;

	public static final int MODULE_FACEBOOK_AUTH_LOGIN_WITH_PLAYNC = 11001;
	public static final int MODULE_GOOGLE_AUTH_LOGIN_WITH_PLAYNC = 11002;

	public static final int PUSH_REGISTER_DEVICE = 30001;
	public static final int PUSH_REGISTER_DEVICE_TOKEN = 30002;

	/**
	 * Every path starts with "/" and carries no host.
	 */
	static class ApiUri {

		static final String OAUTH_TOKEN = "/oauth2/v1.0/token";
		static final String GUEST_TOKEN = "/sessions/v1.0/guest_token";


		/**
		 * One placeholder for the app id; CampaignManager appends the place, did and optional
		 * except query parameters.
		 */
		static final String CAMPAIGNS = "/campaigns/v1.0/%s";
		static final String SESSIONS = "/sessions/v1.0/%s";
		static final String ACCOUNT_SMS_OPTIN = "/account/v1.0/my/contacts/sms_optin";
		/**
		 * The ";token" suffix is literal path text, as are ";start", ";end" and ";multi" below.
		 */
		static final String SESSION_TOKEN = "/sessions/v1.0/sessions;token";

		static final String AUTHN_TOKEN = "/sessions/v1.0/authn_token";
		static final String ACCESS_TOKEN = "/sessions/v1.0/%s/access_token";

		static final String GET_GAME_ACCOUNT_INFO_BY_TRANSFER_CODE = "/users/v1.0/me/game_accounts/%s";
		static final String START_MOVING_GAME_ACCOUNT_ID = "/users/v1.0/me/game_accounts/move;start";
		static final String FINISH_MOVING_GAME_ACCOUNT_ID = "/users/v1.0/me/game_accounts/move;end";

		static final String USERS_ME = "/users/v1.0/me";

		static final String USERS_ME_EXTERNAL_ACCOUNT_LINK = "/users/v1.0/me/external_account/link";

		static final String USERS_ME_ACCOUNT_CREDENTIALS = "/users/v1.0/me/account/credentials";
		static final String STORAGE_GET_BUCKET = "/storage/v1.0/buckets/%s";
		/**
		 * Placeholders are filled in order, count first and offset second.
		 */
		static final String STORAGE_GET_BUCKETS = "/storage/v1.0/buckets?count=%s&offset=%s";
		static final String STORAGE_GET_BUCKET_OBJECT = "/storage/v1.0/buckets/%s/objects/%s";
		static final String STORAGE_GET_BUCKET_OBJECTS = "/storage/v1.0/buckets/%s/objects?count=%s&offset=%s";
		/**
		 * Ends with "?", so the caller appends the whole query string.
		 */
		static final String STORAGE_GET_MULTIPLE_BUCKET_OBJECTS = "/storage/v1.0/buckets/objects;multi?";

		static final String GET_PROFILE_IMAGE = "/profileimage/v1.0/game_profile_images/%s";
		static final String SET_PROFILE_IMAGE = "/profileimage/v1.0/my/game_profile_images/%s";

		static final String USERS_DEVICES = "/users/v1.0/user/devices";
		static final String USERS_DEVICE = "/users/v1.0/user/device";
		static final String SEND_PUSH_WITH_NP = "/users/v1.0/user/device/message";

		static final String GET_PAY_TRY_INFO = "/mpay/v1.0/payment/try";
		static final String PAY_TRY = "/mpay/v1.0/payment";
		static final String PAY_FAIL = "/mpay/v1.0/payment/%s/fail";
		static final String PAY_COMPLETE = "/mpay/v1.0/payment/complete";
		static final String PAY_PROMO_COMPLETE = "/mpay/v1.0/google/promocode/complete";

		static final String MAP = "/logs/v1.0/%s/logs";

		static final String MOBILEBIZ_MY_PROFILE_IMAGES ="/mobilebiz/v1.0/my/profile_images";
		static final String MOBILEBIZ_MY_PROFILE_IMAGE ="/mobilebiz/v1.0/my/profile_image";
		static final String MOBILEBIZ_USERS_PROFILE_IMAGE ="/mobilebiz/v1.0/users/%s/profile_image";
		static final String PLAYNC_FRIENDS = "/friends/v1.0/%s/friends";
		/**
		 * Takes two format arguments, filled in order.
		 */
		static final String OTHER_PROVIDER_FRIENDS = "/friends/v1.0/%s/%s/friends";

		static final String MOBILE_COUPON_CONSUME_COUPON = "/mobile_coupon/v1.0/coupon/%s/redeem";
		/**
		 * Page index comes first, then page size.
		 */
		static final String MOBILE_COUPON_GET_CONSUMED_COUPONS = "/mobile_coupon/v1.0/user_coupons?page_index=%s&page_size=%s";

		static final String MY_GOOD_REVIEWS = "/goodreviews/v1.0/my/reviews";
	}

}
