package com.sybenex.android.mop;

import com.sybenex.android.mop.utils.LogUtils;

import java.util.Map;

/**
 * 사용자 활동 Logging 기능
 *
 */
public class NcLogger {

	/**
	 * Each method logs its arguments at debug level and then delegates to MapManager.
	 */
	private static final String TAG = NcLogger.class.getSimpleName();
	
	private NcLogger() {
		// Non-public
	}

	/**
	 * 사용자 ID 설정
	 * 
	 * @param userId 설정하고자 하는 사용자 ID
	 */
	public static void setUserId(String userId) {
		LogUtils.d(TAG, "setUserId[userId=%s]", userId);
		MapManager.get().setUserId(userId);
	}

	/**
	 * 사용자 유입 정보 설정
	 * 
	 * @param referrer 사용자 유입 정보
	 */
	public static void setReferrer(String referrer) {
		LogUtils.d(TAG, "setReferrer[referrer=%s]", referrer);
		MapManager.get().setReferrer(referrer);
	}

	/**
	 * 스토어 이름 설정
	 * 
	 * @param store 설정하고자 하는 스토어 이름
	 */
	public static void setStore(String store) {
		LogUtils.d(TAG, "setStore[store=%s]", store);
		MapManager.get().setStore(store);
	}
	
	/**
	 * 사용자 레벨 설정
	 * 
	 * @param userLevel 설정하고자 하는 사용자 레벨
	 */
	public static void setUserLevel(int userLevel) {
		LogUtils.d(TAG, "setUserLevel[userLevel=%s]", userLevel);
		MapManager.get().setUserLevel(userLevel);
	}
	
	/**
	 * 사용자 그룹 설정
	 * 
	 * @param userGroup1 사용자 그룹1
	 * @param userGroup2 사용자 그룹2
	 */
	public static void setUserGroup(String userGroup1, String userGroup2) {
		LogUtils.d(TAG, "setUserGroup[userGroup1=%s, userGroup2=%s]", userGroup1, userGroup2);
		MapManager.get().setUserGroup(userGroup1, userGroup2);
	}

	/**
	 * 설치 시점 로그 전송
	 */
	public static void sendInstallLog() {
		sendInstallLog(null, null);
	}

	/**
	 * 설치 시점 로그 전송
	 * 
	 * @param userData1 사용자 정의 로그1 (String)
	 * @param userData2 사용자 정의 로그2 (Long)
	 */
	public static void sendInstallLog(Map<String, String> userData1, Map<String, Long> userData2) {
		LogUtils.d(TAG, "sendInstallLog[userData1=%s, userData2=%s]", userData1, userData2);
		MapManager.get().sendInstallLog(userData1, userData2);
	}
	
	/**
	 * 시작 시점 로그 전송
	 */
	public static void sendStartLog() {
		sendStartLog(null, null);
	}

	/**
	 * 시작 시점 로그 전송
	 * 
	 * @param userData1 사용자 정의 로그1 (String)
	 * @param userData2 사용자 정의 로그2 (Long)
	 */
	public static void sendStartLog(Map<String, String> userData1, Map<String, Long> userData2) {
		LogUtils.d(TAG, "sendStartLog[userData1=%s, userData2=%s]", userData1, userData2);
		MapManager.get().sendStartLog(userData1, userData2);
	}

	/**
	 * 종료 시점 로그 전송
	 */
	public static void sendEndLog() {
		sendEndLog(null, null);
	}
	
	/**
	 * 종료 시점 로그 전송
	 * 
	 * @param userData1 사용자 정의 로그1 (String)
	 * @param userData2 사용자 정의 로그2 (Long)
	 */
	public static void sendEndLog(Map<String, String> userData1, Map<String, Long> userData2) {
		LogUtils.d(TAG, "sendEndLog[userData1=%s, userData2=%s]", userData1, userData2);
		MapManager.get().sendEndLog(userData1, userData2);
	}
	
	/**
	 * 구매 정보 로그 전송
	 * 
	 * @param goodsName		상품명
	 * @param goodsId		상품 ID
	 * @param price			상품 결제 금액
	 * @param currencyCode	통화 단위
	 */
	public static void sendPurchaseLog(String goodsName, String goodsId, double price, String currencyCode) {
		sendPurchaseLog(goodsName, goodsId, price, currencyCode, null, null, null);
	}
	
	/**
	 * 구매 정보 로그 전송
	 * 
	 * @param goodsName		상품명
	 * @param goodsId		상품 ID
	 * @param price			상품 결제 금액
	 * @param currencyCode	통화 단위
	 * @param campaignId	캠페인 ID
	 */
	public static void sendPurchaseLog(String goodsName, String goodsId, double price, String currencyCode, String campaignId) {
		sendPurchaseLog(goodsName, goodsId, price, currencyCode, campaignId, null, null);
	}
	
	/**
	 * 구매 정보 로그 전송
	 * 
	 * @param goodsName		상품명
	 * @param goodsId		상품 ID
	 * @param price			상품 결제 금액
	 * @param currencyCode	통화 단위
	 * @param campaignId	캠페인 ID
	 * @param userData1 사용자 정의 로그1 (String)
	 * @param userData2 사용자 정의 로그2 (Long)
	 */
	public static void sendPurchaseLog(String goodsName, String goodsId, double price, String currencyCode, String campaignId, Map<String, String> userData1, Map<String, Long> userData2) {
		// %.0f rounds the price to a whole number in the log only; 1.99 logs as "2". MapManager
		// still gets the exact double.
		LogUtils.d(TAG, "sendPurchaseLog[goodsName=%s, goodsId=%s, price=%.0f, currencyCode=%s, campaignId=%s, userData1=%s, userData2=%s]",
				goodsName, goodsId, price, currencyCode, campaignId, userData1, userData2);
		MapManager.get().sendPurchaseLog(goodsName, goodsId, price, currencyCode, campaignId, userData1, userData2);
	}

	/**
	 * 개발자 Custom 로그 전송
	 * 
	 * @param name		 로그 이름
	 * @param category 사용자가 지정한 카테고리
	 */
	public static void sendCustomLog(String name, String category) {
		sendCustomLog(name, category, null, null, null, null, null);
	}
	
	/**
	 * 개발자 Custom 로그 전송
	 * 
	 * @param name		 로그 이름
	 * @param category 사용자가 지정한 카테고리
	 * @param param1   사용자 정의 파라미터1
	 * @param param2   사용자 정의 파라미터2
	 */
	public static void sendCustomLog(String name, String category, String param1, String param2) {
		sendCustomLog(name, category, param1, param2, null, null, null);
	}
	
	/**
	 * 개발자 Custom 로그 전송
	 * 
	 * @param name		로그 이름
	 * @param category 사용자가 지정한 카테고리
	 * @param param1   사용자 정의 파라미터1
	 * @param param2   사용자 정의 파라미터2
	 * @param values		Custom log 추가 정보
	 */
	public static void sendCustomLog(String name, String category, String param1, String param2, Map<String, Long> values) {
		sendCustomLog(name, category, param1, param2, values, null, null);
	}
	
	/**
	 * 개발자 Custom 로그 전송
	 * 
	 * @param name		로그 이름
	 * @param category 사용자가 지정한 카테고리
	 * @param param1 사용자 정의 파라미터1
	 * @param param2 사용자 정의 파라미터2
	 * @param values		Custom log 추가 정보
	 * @param userData1 사용자 정의 로그1 (String)
	 * @param userData2 사용자 정의 로그2 (Long)
	 */
	public static void sendCustomLog(String name, String category, String param1, String param2, Map<String, Long> values, Map<String, String> userData1, Map<String, Long> userData2) {
		LogUtils.d(TAG, "sendCustomLog[name=%s, category=%s, param1=%s, param2=%s, values=%s, userData1=%s, userData2=%s]",
				name, category, param1, param2, values, userData1, userData2);
		MapManager.get().sendCustomLog(name, category, param1, param2, values, userData1, userData2);
	}

	/**
	 * 개발자 액션 로그 전송
	 * 
	 * @param actionType	 	로그 타입
	 * @param actionName 	로그 이름
	 * @param value1			로그 수치1
	 * @param value2			로그 수치2
	 * @param value3			로그 수치3
	 * @param param 		    로그 부가 정보
	 */
	public static void sendActionLog(int actionType, String actionName, Long value1, Long value2, Integer value3, String param) {
		// This is the only entry point that sends without writing a debug log first.
		MapManager.get().sendActionLog(actionType, actionName, value1, value2, value3, param);
	}
	
	/**
	 * 개발자 AB 테스트 정보 입력
	 * 
	 * @param abInfo	 AB 테스트 정보
	 */
	public static void setAbInfo(Map<String, String> abInfo) {
		LogUtils.d(TAG, "setAbInfo[abInfo=%s]", abInfo);
		MapManager.get().setAbInfo(abInfo);
	}
	
	/**
	 * 개발자 AB 테스트 로그 전송
	 * 
	 * @param name	 AB 테스트 로그 이름
	 * @param metricValue1	AB 테스트 metric 추가 정보1
	 * @param metricValue2	AB 테스트 metric 추가 정보2
	 */
	public static void sendAbLog(String name, Double metricValue1, Double metricValue2) {
		// String.valueOf makes a null metric show as "null" in the log. The null value itself is
		// still passed to MapManager.
		LogUtils.d(TAG, "sendAbLog[name=%s, value1=%s, value2=%s]", name, String.valueOf(metricValue1), String.valueOf(metricValue2));
		MapManager.get().sendAbLog(name, metricValue1, metricValue2);
	}
}
