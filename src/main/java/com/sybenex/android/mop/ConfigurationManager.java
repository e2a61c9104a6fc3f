/*
 * Loads app settings and service status from the configuration server through a lazily created
 * singleton, always sending an APP-type token to the host given by
 * NcEnvironment.getConfigurationServerUrl. getConfiguration fetches one stored object, checks that
 * api_gate, login_web and account_web are present, writes them into NcEnvironment, and returns the
 * requested custom_data entries. getMaintenanceInfo fetches the common and version objects in one
 * multi request, picks language-specific messages, compares the server's response time with
 * maintenance windows unless the device IP is white-listed, then applies the update type to reach
 * a service_status of 1 to 4. showMaintenanceInfo hands the same flow to MaintenanceHandler, which
 * shows a dialog on the given Activity for maintenance and update statuses before reporting
 * service_status. Results, including failures, go to NcCallback.onCompleted when a callback is
 * given.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;
import com.sybenex.android.mop.utils.ResourceUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manager itself holds no per-request state; each request keeps its parse and decision state
 * inside its own listener or handler, so overlapping calls do not share those fields.
 */
public class ConfigurationManager extends BaseManager 
{
    private static final String TAG = ConfigurationManager.class.getSimpleName();
    /**
     * Created lazily by get(); the private constructor leaves get() as the only way to obtain the
     * manager.
     */
    private static ConfigurationManager mInstance;
    
    // 처리단계
    private static final int BIZ_PROCESS_STEP_MAINTENANCE_NONE = 0;    		// 최초 점검 처리단계
    /**
     * Steps of the maintenance decision; a request's step becomes MAINTENANCE_COMPLETE early when
     * the device is white-listed, which makes the date-window checks skip.
     */
    private static final int BIZ_PROCESS_STEP_MAINTENANCE_COMPLETE = 1;     // 점검 처리 완료
    private static final int BIZ_PROCESS_STEP_UPDATE_COMPLETE = 2;          // 업데이트 처리 완료
    
    /**
     * Values the server sends in service.status_type; any number other than 2 or 3, including a
     * missing field that leaves the default 1, is treated as no update.
     */
    private static final int SRV_SERVICE_UPDATE_TYPE_NONE = 1;    		    // 업데이트 안함
    private static final int SRV_SERVICE_UPDATE_TYPE_FORCE = 2;     		// 강제(Force) 업데이트
    private static final int SRV_SERVICE_UPDATE_TYPE_SELECT = 3;     		// 선택(select) 업데이트

    /**
     * Statuses reported to callers under service_status. NONE is only the starting value; every
     * finished decision in this class replaces it with a value from 1 to 4.
     */
    private static final int MOP_SERVICE_STATUS_NONE = 0;     			    // 진행 없음.(계속 진행)
    private static final int MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE = 1;  // 게임 진행 가능
    private static final int MOP_SERVICE_STATUS_MAINTENANCE = 2;            // 점검(게임 진행 불가)
    private static final int MOP_SERVICE_STATUS_FORCE_UPDATE = 3; 			// 강제(force) 업데이트
    private static final int MOP_SERVICE_STATUS_SELECT_UPDATE = 4; 			// 선택(select) 업데이트

	/**
	 * Double-checked creation: the unlocked null test avoids taking the lock once the instance
	 * exists, and the second test inside the lock stops two threads that both saw null from each
	 * creating a manager.
	 */
	public static ConfigurationManager get() 
	{
		if (mInstance == null) 
		{
			synchronized (ConfigurationManager.class) 
			{
				if (mInstance == null) 
				{
					mInstance = new ConfigurationManager();
				}
			}
		}
		
		return mInstance;
	}
	
    private ConfigurationManager() 
    {
    	
	}
    
    /**
     * Reads the object named app_config from the bucket system_name plus ".Android" and answers
     * through callback. keys filters custom_data: null returns every custom entry, otherwise only
     * entries whose key appears in keys. The URLs found in the object are stored globally in
     * NcEnvironment as a side effect.
     */
    void getConfiguration(final String system_name, final String app_config, final List<String> keys, final NcCallback callback)
    {
    	// Only app_config is URL-encoded; system_name goes into the path exactly as given.
    	String path = String.format("/storage/v1.0/buckets/%s/objects/%s", system_name + ".Android", Utils.UrlEncode(app_config));
    	
    	// An APP-type token with a null second argument; every request in this class builds its
    	// token the same way.
    	NcAccessToken access_token = new NcAccessToken(NcAccessToken.Type.APP, null);
    	// The listener below receives either onResponse or onError, and each path answers the
    	// callback when one is given.
    	NcHttpRequest request = new NcHttpRequest(0, path, null, access_token, new BaseHttpRequest.Listener()
        {
            @Override
            public void onResponse(HttpResponse response)
            {
            	// Collects the custom entries; it is sent only after all three required URLs have
            	// passed.
            	NcJSONObject config_data = new NcJSONObject();
            	
            	try
            	{
	                // The stored object's content sits under "value" and is parsed again from its
	                // string form; a missing "value" or text that is not a JSON object ends in the
	                // catch below as INVALID_JSON_DATA.
	                NcJSONObject data = response.getData();
	                JSONObject valueObj = new JSONObject(data.get("value").toString());
	                // optJSONObject gives null when "config" is absent or is not an object, and
	                // the next check reports that as invalid data.
	                JSONObject config = valueObj.optJSONObject("config");
	                
	                // config 체크.
	                if (config == null)
	                {
	                	// 에러 응답.
	    	            if(callback != null) 
	    	            {
	    	                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_CONFIGURATION, NcError.Error.INVALID_JSON_DATA));
	    	            }
	    	            
	                	return;
	                }
	                
	                // API_GATE
	                if (TextUtils.isEmpty(config.optString("api_gate")))
	                {
	                	// 에러 응답.
	    	            if(callback != null) 
	    	            {
	    	                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_CONFIGURATION, NcError.Error.INVALID_JSON_DATA));
	    	            }
	    	            
	                	return;
	                }
	                
	                {
		                // The three URLs are checked and stored one at a time, so a failure on
		                // login_web or account_web still leaves the earlier URLs written into
		                // NcEnvironment while the callback gets an error.
		                String api_gate = config.optString("api_gate");
		                // NcEnvironment에 API URL을 설정한다.
		                NcEnvironment.get().setApiUrl(api_gate);
	                }
	                
	                // LOGIN WEB URL
	                if (TextUtils.isEmpty(config.optString("login_web")))
	                {
	                	// 에러 응답.
	    	            if(callback != null) 
	    	            {
	    	                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_CONFIGURATION, NcError.Error.INVALID_JSON_DATA));
	    	            }
	    	            
	                	return;
	                }

	                {
		                String loginWebUrl = config.optString("login_web");
		                // NcEnvironment에 LOGIN WEB URL 설정한다.
		                NcEnvironment.get().setLoginWebUrl(loginWebUrl);
	                }
	                
	                // ACCOUNT WEB URL
	                if (TextUtils.isEmpty(config.optString("account_web")))
	                {
	                	// 에러 응답.
	    	            if(callback != null) 
	    	            {
	    	                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_CONFIGURATION, NcError.Error.INVALID_JSON_DATA));
	    	            }
	    	            
	                	return;
	                }

	                {
		                // Reached only after api_gate and login_web have both been stored.
		                String accountUrl = config.optString("account_web");
		                // NcEnvironment에 ACCOUNT WEB URL 설정한다.
		                NcEnvironment.get().setAccountWebUrl(accountUrl);
	                }
	                
	                // Custom Data Field 처리.
	                {
	                	// A missing custom_data yields an empty object and so an empty success
	                	// result; if custom_data exists but is not an object, optJSONObject
	                	// returns null, keys() throws, and the catch reports INVALID_JSON_DATA.
	                	JSONObject custom_data_field = config.has("custom_data") ? config.optJSONObject("custom_data") : new JSONObject();
	                	
	                	Iterator<?> iterator = custom_data_field.keys();
	                    while(iterator.hasNext()) 
	                    {
	                    	String key = iterator.next().toString();
	                    	
	                    	// Example: custom_data {"a":1,"b":"x"} with keys ["b","c"] gives
	                    	// {"b":"x"}; with keys null it gives {"a":"1","b":"x"}, since
	                    	// optString turns every value into text. An empty keys list returns
	                    	// nothing.
	                    	if(keys != null)
	                    	{
		                    	// 요청한 KEY와 Server KEY 값 비교 (요청한 KEY만 응답에 포함)
		                    	for (int i = 0; i < keys.size(); i++) 
		                    	{
		                    		// Each custom key is compared with every entry of keys; a
		                    		// duplicate entry in keys only puts the same value again.
		                    		if (key.equals(keys.get(i)) == true) 
		                    		{
		                    			config_data.put(key, custom_data_field.optString(key));
									} 
								}
	                    	}
	                    	else
	                    	{
	                    		config_data.put(key, custom_data_field.optString(key));
	                    	}
	                    }
	                }
	                
            	}
            	catch (Exception e)
    			{
    				// Any failure in the parsing above ends here and returns before the success
    				// answer, so the callback gets one error result.
    				LogUtils.e(TAG, "Exception : ", e);
    				
    				// 에러 응답.
    	            if(callback != null) 
    	            {
    	                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_CONFIGURATION, NcError.Error.INVALID_JSON_DATA));
    	            }
    	            
    	            return;
    			}
            	
            	// 결과 응답.
	            if(callback != null) 
	            {
	                // Reached only when none of the early returns ran, so success always carries
	                // the filtered custom data, possibly empty.
	                callback.onCompleted(NcResultBuilder.buildSuccess(config_data));
	            }
            	
            }

            @Override
            public void onError(HttpResponse response)
            {
            	if (callback != null) 
            	{
        			// Transport or server errors pass the raw response through under the
        			// GET_CONFIGURATION domain.
        			callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_CONFIGURATION, response));
        		}
            }
        });
    	
        // The path is relative; setHost comes before execute so the request goes to the
        // configuration server URL held by NcEnvironment.
        request.setHost(NcEnvironment.get().getConfigurationServerUrl());
        request.execute();
        }
    
    
    /**
     * 점검관련 액션 처리.(대화상자 표시 및 특정 페이지 이동)
     * @param app_config 앱 ID (bucket 이름)
     * @param app_version 앱 버전 (object 이름)
     * @param language_code 메시지 언어 코드
     * @param activity 대화상자를 표시할 액티비티
     * @param callback 콜백
     */
    void showMaintenanceInfo(final String app_config, final String app_version, final String language_code,
    		final Activity activity, NcCallback callback)
    {
    	// A fresh handler per call keeps each call's parse state separate; the request, the
    	// decision and any dialog all run from that handler.
    	new MaintenanceHandler(app_config, app_version, language_code, activity, callback).execute();
    }    
 
    /**
     * 점검관련 데이터 처리(스토리지서버에서 수신 후 파싱처리)
     * @param app_config 앱 ID (bucket 이름)
     * @param app_version 앱 버전 (object 이름)
     * @param language_code 메시지 언어 코드
     * @param callback 콜백
     */
	void getMaintenanceInfo(final String app_config, final String app_version, final String language_code, final NcCallback callback)
    {
        // Filled during the decision and sent as the success payload; it always ends with
        // service_status and, depending on the case, message and landing_url.
        NcJSONObject maintenance_data = new NcJSONObject(); // 결과 응답을 위한 객체
        
        StringBuilder path = new StringBuilder();
        path.append("/storage/v1.0/buckets/objects;multi?");
        // One multi request names two objects in the same bucket, "common" first and the
        // URL-encoded app_version second, and the response array is read in that order. app_config
        // itself is not URL-encoded here.
        path.append("bucket_name=").append(app_config).append(".Android").append("&").append("object_name=").append("common");
        path.append("&").append("bucket_name=").append(app_config).append(".Android").append("&").append("object_name=").append(Utils.UrlEncode(app_version));
        
        NcAccessToken access_token = new NcAccessToken(NcAccessToken.Type.APP, null);
        // The array response type matches onResponse, which expects the results as an array under
        // NcJSONObject.KEY_ARRAY.
        NcHttpRequest request = new NcHttpRequest(0, path.toString(), null, 
        		access_token, null, BaseHttpRequest.ResponseType.array, new BaseHttpRequest.Listener()
        {
            // Fields of the anonymous listener hold this request's parse and decision state; each
            // call builds a new listener, so they start at these defaults every time.
            int mBizProcessStep = BIZ_PROCESS_STEP_MAINTENANCE_NONE; 
        	boolean mSrvServiceStatus = false; 
        	int mMopServiceStatus = MOP_SERVICE_STATUS_NONE;
        	int mSrvUpdateType = SRV_SERVICE_UPDATE_TYPE_NONE;
        	// Messages chosen for the caller's language_code, with the en_US entry as fallback.
        	String mMaintenanceMessage = null;
        	String mVersionMessage = null;
        	String mServiceMessage = null;
        	// Raw window strings from the common and version objects; they stay null when the
        	// server sends them empty or absent, which turns that window off.
        	String mMaintenanceStartDate = null;
        	String mMaintenanceEndDate = null;
        	String mVerserionStartDate = null;
        	String mVerserionEndDate = null;
        	String mLandingUrl = null;
        	String mIpAddress = null;
        	boolean mIsWhiteAddress = false;
        	
        	// 응답
            @Override
            public void onResponse(HttpResponse response)
            {
            	// Multi Response Data 파싱. (0 : common 데이터, 1 : version 데이터)
            	try
            	{
                	// If the array is missing or has fewer than two items, the get calls below
                	// throw and the catch answers INVALID_RESPONSE_DATA.
                	JSONArray json_array = response.getData().optJSONArray(NcJSONObject.KEY_ARRAY);
                	// game_maintenance in both objects and service in the version object must
                	// exist; optJSONObject returns null for an absent one and the next call on
                	// that null throws into the catch.
                	LogUtils.d(TAG, "%s", json_array);
                	
                    // Maintenance Data 처리
                    //
                    // <JSONObject : common data 조회.>
                    JSONObject app_common_data = new JSONObject(json_array.get(0).toString());
                    // <JSONObject : version data 조회.>
                    JSONObject app_version_data = new JSONObject(json_array.get(1).toString());
                    
                    // common game_maintenance
                    JSONObject common_maintenance_obj = app_common_data.optJSONObject("game_maintenance");
                    // start_date
                    if (TextUtils.isEmpty(common_maintenance_obj.optString("start_date")) == false)
                    {
                    	// An empty string counts as absent, so the field keeps null.
                    	mMaintenanceStartDate = common_maintenance_obj.optString("start_date");
                    }
                    
                    // end_date
                    if (TextUtils.isEmpty(common_maintenance_obj.optString("end_date")) == false)
                    {
                    	mMaintenanceEndDate = common_maintenance_obj.optString("end_date");
                    }
                    
                    // game_maintenance(common).message
                    NcJSONObject messages = new NcJSONObject();
                    // Optional per-language texts; an absent or non-object message leaves the map
                    // empty.
                    JSONObject maintenance_message_obj = common_maintenance_obj.optJSONObject("message");
                    if (maintenance_message_obj != null) 
                    {
                    	Iterator<?> it = maintenance_message_obj.keys();
                    	while(it.hasNext()) 
                    	{
                    		String key = it.next().toString();
                    		// Every entry is copied so the en_US fallback below can find it
                    		// whichever key matched.
                    		messages.put(key, maintenance_message_obj.optString(key));

                        	// A null or empty language_code never matches, so en_US is used.
                        	// Example: language_code "ko_KR" with message
                        	// {"ko_KR":"A","en_US":"B"} picks "A"; with "ja_JP" it picks "B".
                        	if(TextUtils.isEmpty(language_code) == false && language_code.equals(key) == true)
                        	{
                        		mMaintenanceMessage = maintenance_message_obj.optString(key);
                        	}
                    	}
                    }
                    
                    // Also taken when the matched text itself is empty, since isEmpty treats empty
                    // and null alike.
                    if(TextUtils.isEmpty(mMaintenanceMessage))
                    {
                    	// en처리.
                    	mMaintenanceMessage = messages.optString("en_US");
                    }
                    
                    // 해당 단말기의 IP주소를 취득한다.
                    mIpAddress = Utils.getIpAddress(NcMobileSdk.getApplicationContext());
                    
                    // 단말기IP(white_list)가 있으면, 점검화이트리스트 대상이므로 점검을 체크하지 않는다.
                    JSONObject common_ip_white_list_obj = app_common_data.optJSONObject("white_list");
                    // Only the keys of white_list are compared, as exact strings, with the device
                    // address; the values are never read. An empty or null address matches
                    // nothing.
                    if (common_ip_white_list_obj != null)
                    {
                    	for (Iterator<?> iter = common_ip_white_list_obj.keys(); iter.hasNext();) 
                    	{
                    		String key = iter.next().toString();
                    		// 단말기의 IP가 White Items에 등록되어 있으면, 해당상태로 설정.
                    		if (!TextUtils.isEmpty(mIpAddress) && TextUtils.equals(mIpAddress, key))
                    		{
                    			// A match skips both date windows below, but the update type is
                    			// still applied afterwards, so a white-listed device can still get
                    			// a forced or optional update status.
                    			mIsWhiteAddress = true;
                    		}
                    	}
                    }
                    
                    // version game_maintenance
                    JSONObject version_maintenance_obj = app_version_data.optJSONObject("game_maintenance");
                    // start_date
                    if(TextUtils.isEmpty(version_maintenance_obj.optString("start_date")) == false)
                    {
                    	// Same rules as the common window: both strings must be non-empty for the
                    	// version window to be checked.
                    	mVerserionStartDate = version_maintenance_obj.optString("start_date");
                    }
                    
                    // end_date
                    if(TextUtils.isEmpty(version_maintenance_obj.optString("end_date")) == false)
                    {
                    	mVerserionEndDate = version_maintenance_obj.optString("end_date");
                    }

                    // message
                    messages = new NcJSONObject();
                    JSONObject version_maintenance_message_obj = version_maintenance_obj.optJSONObject("message");
                    if (version_maintenance_message_obj != null) 
                    {
                    	Iterator<?> it = version_maintenance_message_obj.keys();
                    	while(it.hasNext()) 
                    	{
                    		String key = it.next().toString();
                    		
                    		messages.put(key, version_maintenance_message_obj.optString(key));

                        	if(TextUtils.isEmpty(language_code) == false && language_code.equals(key) == true)
                        	{
                        		mVersionMessage = version_maintenance_message_obj.optString(key);
                        	}
                    	}
                    }
                    
                    if(TextUtils.isEmpty(mVersionMessage))
                    {
                    	// en처리.
                    	mVersionMessage = messages.optString("en_US");
                    }
                    
                    // service 데이터 처리. (status, status_type, landing_url, close_message)
                    JSONObject service_obj = app_version_data.optJSONObject("service");
                    // status
                    if(TextUtils.isEmpty(service_obj.optString("status")) == false)
                    {
                    	mSrvServiceStatus = Boolean.valueOf(service_obj.optString("status"));
                    }
                    
                    // status_type
                    if(TextUtils.isEmpty(service_obj.optString("status_type")) == false)
                    {
                    	// Integer.valueOf throws on non-numeric text such as "2a", which fails the
                    	// whole request as invalid data; a numeric value other than 2 or 3 means
                    	// no update.
                    	mSrvUpdateType = Integer.valueOf(service_obj.optString("status_type"));
                    }

                    // landing_url
                    if(TextUtils.isEmpty(service_obj.optString("landing_url")) == false)
                    {
                    	// Trimmed so surrounding whitespace does not reach the returned
                    	// landing_url.
                    	mLandingUrl = service_obj.optString("landing_url").trim();
                    }
                    
                    // service.close_message
                    messages = new NcJSONObject();
                    // close_message supplies the text sent with the forced and optional update
                    // statuses.
                    JSONObject version_service_close_message_obj = service_obj.optJSONObject("close_message");
                    if (version_service_close_message_obj != null) 
                    {
                    	Iterator<?> it = version_service_close_message_obj.keys();
                    	while(it.hasNext()) 
                    	{
                    		String key = it.next().toString();
                    		
                    		messages.put(key, version_service_close_message_obj.optString(key));

                        	if(TextUtils.isEmpty(language_code) == false && language_code.equals(key) == true)
                        	{
                        		mServiceMessage = version_service_close_message_obj.optString(key);
                        	}
                    	}
                    }
                    
                    if(TextUtils.isEmpty(mServiceMessage))
                    {
                    	// en처리.
                    	mServiceMessage = messages.optString("en_US");
                    }
                    
	               	// 점검할 대상인지 확인한다.
	    			if(mIsWhiteAddress == true)
	    			{
	    				// White-listed devices are marked playable and the step is set to complete
	    				// so the date checks below are bypassed.
	    				mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE; // 게임 진행가능.
	    				mBizProcessStep = BIZ_PROCESS_STEP_MAINTENANCE_COMPLETE;
	    				maintenance_data.put("service_status", mMopServiceStatus);
	    			}
	    			
	    			// 해당 단말기가 점검대상인지 체크한다.
	    			if(mBizProcessStep != BIZ_PROCESS_STEP_MAINTENANCE_COMPLETE)
	    			{
                    	// 서버 응답 http 헤더 정보중에 Date 값을 가져온다.
                    	String responseServerDate = response.getRequest().getResponseServerDate();
                    	LogUtils.d(TAG, "getMaintenanceInfo [responseServerDate=%s] : ", responseServerDate);

                    	// Date 값을 파싱한다.
                		Date serverDate = Utils.convertRFC1123ToDate(responseServerDate);
                		// The server's response Date header is used as the current time; only a
                		// missing or unparseable header, which gives null, falls back to the
                		// device clock.
                		if(serverDate == null)
                		{
                			// Server Date 파싱 실패시, 단말기 시간 사용.
                			serverDate = new Date(System.currentTimeMillis());
                		}
		                   
	                    //	<점검처리>
	                    if(TextUtils.isEmpty(mMaintenanceStartDate) == false && TextUtils.isEmpty(mMaintenanceEndDate) == false)
	                    {
                            // 점검 시작/종료 시간을 변환한다.
	                    	Date maintenanceStart = Utils.convertUtcToDate(mMaintenanceStartDate);
                            Date maintenanceEnd = Utils.convertUtcToDate(mMaintenanceEndDate);
                            
	                    	//	현재 날짜가 시작일과 종료일 사이에 있는지 채크한다.
	                    	if(serverDate.after(maintenanceStart) == true && serverDate.before(maintenanceEnd) == true)
	                    	{
	                    		// 게임 종료(점검중)
	                    		mMopServiceStatus = MOP_SERVICE_STATUS_MAINTENANCE;
	                    		// The window test is strict on both ends. Example: start 10:00 and
	                    		// end 12:00; a server time of 11:00 is maintenance, while exactly
	                    		// 10:00 or 12:00 counts as playable.
	                    		maintenance_data.put("service_status", mMopServiceStatus);
	                    		// The common maintenance text goes with this status.
	                    		maintenance_data.put("message", mMaintenanceMessage);
	                    	}
	                    	else
	                    	{
	                    		// 게임 정상실행.
	                    		mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE;
	                    		maintenance_data.put("service_status", mMopServiceStatus);
	                    	}
	                    }
	                    else
	                    {
	                    	// 점검의 시간이 없다면, 정상 실행.
	                    	// 게임 정상실행.
	                		mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE;
	                    }

	                    // 버전별 점검
	                    // 점검 상태가 아닌 경우만 체크한다.
	                    if(mMopServiceStatus != MOP_SERVICE_STATUS_MAINTENANCE)
	                    {
		                    // Reached only when the common window is not active, so an active
		                    // common window always wins over the version window; the branches
		                    // below put service_status in every case.
		                    if(TextUtils.isEmpty(mVerserionStartDate) == false && TextUtils.isEmpty(mVerserionEndDate) == false)
		                    {
	                            // 버전 점검 시작/종료 시간을 변환한다.
		                    	Date versionStart = Utils.convertUtcToDate(mVerserionStartDate);
	                            Date versionEnd = Utils.convertUtcToDate(mVerserionEndDate);
	
		                    	//	현재 날짜가 시작일과 종료일 사이에 있는지 채크한다.
		                    	if(serverDate.after(versionStart) == true && serverDate.before(versionEnd) == true)
		                    	{
		                    		// 게임 종료(점검중)
		                    		mMopServiceStatus = MOP_SERVICE_STATUS_MAINTENANCE;
		                    		maintenance_data.put("service_status", mMopServiceStatus);
		                    		// The version message is sent only when this version window is
		                    		// the one that matched.
		                    		maintenance_data.put("message", mVersionMessage);
		                    	}
		                    	else
		                    	{
		                    		// 게임 정상실행.
		                    		mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE;
		                    		maintenance_data.put("service_status", mMopServiceStatus);
		                    	}
		                    }
		                    else
		                    {
		                    	// 버전의 시간이 없다면, 정상 실행.
		                    	// 게임 정상실행.
		                		mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE;
		                		maintenance_data.put("service_status", mMopServiceStatus);
		                    }
	                    }
	    			}
                    
    				// 0 : none // 점검상태 아님.
    				// 1 : playGameIsPossible // 점검상태 아님.
    				// 2 : maintenance 상태
    				// 3 : 강제 업데이트
    				// 4 : 선택 업데이트
					mBizProcessStep = BIZ_PROCESS_STEP_MAINTENANCE_COMPLETE;
					
	    		    // <Step. 점검대상일 경우.>
	    			if(mMopServiceStatus == MOP_SERVICE_STATUS_MAINTENANCE) // 게임 진행 안됨.
					{
	    				// 성공응답.
	    				if(callback != null) 
	    		        {
	    		            // Maintenance is still a success result; callers tell it apart by
	    		            // service_status 2 and the message.
	    		            callback.onCompleted(NcResultBuilder.buildSuccess(maintenance_data));
	    		        }
					}
			        else
			        {
	    		    	// <Step. 서비스 상태 체크 통해서 게임 진행 채크> 
	    		    	if(mSrvUpdateType == SRV_SERVICE_UPDATE_TYPE_FORCE) // 강제 업데이트
	    				{
	    					// The update type is applied only when no maintenance window is
	    					// active, and it overrides a playable or white-listed status.
	    					mMopServiceStatus = MOP_SERVICE_STATUS_FORCE_UPDATE; // 강제 업데이트 권고.
	    					maintenance_data.put("service_status", mMopServiceStatus);
	    					// mLandingUrl is null when the server sent no landing_url; the message
	    					// here is the close_message text.
	    					maintenance_data.put("landing_url", mLandingUrl);
	    					maintenance_data.put("message", mServiceMessage);
	    					
	    					// 성공응답.
	    					if(callback != null) 
	    			        {
	    			            callback.onCompleted(NcResultBuilder.buildSuccess(maintenance_data));
	    			        }
	    				}
	    				else if(mSrvUpdateType == SRV_SERVICE_UPDATE_TYPE_SELECT) // 선택 업데이트
	    				{
	    					mMopServiceStatus = MOP_SERVICE_STATUS_SELECT_UPDATE; // 선택 업데이트 가능.
	    					maintenance_data.put("service_status", mMopServiceStatus);
	    					maintenance_data.put("landing_url", mLandingUrl);
	    					maintenance_data.put("message", mServiceMessage);
	    					
	    					// 성공응답.
	    					if(callback != null) 
	    			        {
	    			            callback.onCompleted(NcResultBuilder.buildSuccess(maintenance_data));
	    			        }
	    				}
	    				else
	    				{
		    				// Covers status_type 1, a missing status_type and any other number.
		    				mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE; // 게임 정상진행.
		    				maintenance_data.put("service_status", mMopServiceStatus);
	    					
	    					// 성공응답.
	    					if(callback != null) 
	    			        {
	    			            callback.onCompleted(NcResultBuilder.buildSuccess(maintenance_data));
	    			        }
	    				}
			        }
	                    
            	}
            	catch (Exception e)
    			{
    				// Any exception in parsing or the decision answers INVALID_RESPONSE_DATA under
    				// GET_MAINTENANCE_INFO.
    				LogUtils.e(TAG, "Exception : ", e);
    			    // 실패응답.
    		    	if (callback != null) 
    		    	{
    		    		callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_MAINTENANCE_INFO, NcError.Error.INVALID_RESPONSE_DATA));
    				}
    			}
            }

        	// 에러 응답.
            @Override
            public void onError(HttpResponse response)
            {
            	if (callback != null) 
        		{
        			// HTTP failures pass the raw response through under the same domain.
        			callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_MAINTENANCE_INFO, response));
        		}
            }
        });
    	
    	request.setHost(NcEnvironment.get().getConfigurationServerUrl());
        request.execute();
    }

    /**
     * Runs the same fetch and decision as getMaintenanceInfo, but shows a dialog on mActivity for
     * maintenance and update statuses and answers the callback with only service_status after the
     * user responds; a playable status answers at once.
     */
    class MaintenanceHandler {
        int mBizProcessStep = BIZ_PROCESS_STEP_MAINTENANCE_NONE;
        boolean mSrvServiceStatus = false;
        int mMopServiceStatus = MOP_SERVICE_STATUS_NONE;
        int mSrvUpdateType = SRV_SERVICE_UPDATE_TYPE_NONE;
        String mMaintenanceMessage = null;
        String mVersionMessage = null;
        /**
         * mViewServiceMessage holds the close_message text; mViewMaintenanceMessage holds
         * whichever window message matched, common or version.
         */
        String mViewServiceMessage = null;
        String mViewMaintenanceMessage = null;
        String mMaintenanceStartDate = null;
        String mMaintenanceEndDate = null;
        String mVerserionStartDate = null;
        String mVerserionEndDate = null;
        String mLandingUrl = null;
        String mIpAddress = null;
        boolean mIsWhiteAddress = false;

        // property
        String mAppId = null;
        String mAppVersion = null;
        String mLanguageCode = null;

        private NcCallback mCallback;
        /**
         * Owns the dialogs and launches the landing URL, so it must be able to show dialogs when
         * the response arrives.
         */
        private Activity mActivity;

        /**
         * Only stores its arguments; nothing runs until execute.
         */
        public MaintenanceHandler(final String app_id, final String app_version, final String language_code, Activity activity, NcCallback callback) {
            mAppId = app_id;
            mAppVersion = app_version;
            mLanguageCode = language_code;
            mCallback = callback;
            mActivity = activity;
        }

        public void execute() {
            showMaintenanceInfo();
        }

        /**
         * Parsing sits in its own try so malformed data fails with INVALID_JSON_DATA under
         * SHOW_MAINTENANCE_INFO; the decision and dialog steps come after that try.
         */
        void showMaintenanceInfo() {
            NcJSONObject maintenance_data = new NcJSONObject(); // 결과 응답을 위한 객체

            StringBuilder path = new StringBuilder();
            path.append("/storage/v1.0/buckets/objects;multi?");
            path.append("bucket_name=").append(mAppId).append(".Android").append("&").append("object_name=").append("common");
            path.append("&").append("bucket_name=").append(mAppId).append(".Android").append("&").append("object_name=").append(Utils.UrlEncode(mAppVersion));

            NcAccessToken access_token = new NcAccessToken(NcAccessToken.Type.APP, null);
            NcHttpRequest request = new NcHttpRequest(0, path.toString(), null,
                    access_token, null, BaseHttpRequest.ResponseType.array, new BaseHttpRequest.Listener()
            {

                // 응답
                @Override
                public void onResponse(HttpResponse response)
                {
                    // Multi Response Data 파싱. (0 : common 데이터, 1 : version 데이터)
                    try
                    {
                        // Same two-item array contract as getMaintenanceInfo: index 0 is the
                        // common object, index 1 the version object.
                        JSONArray json_array = response.getData().optJSONArray(NcJSONObject.KEY_ARRAY);
                        LogUtils.d(TAG, "%s", json_array);

                        // Maintenance Data 처리
                        //
                        // <JSONObject : common data 조회.>
                        JSONObject app_common_data = new JSONObject(json_array.get(0).toString());
                        // <JSONObject : version data 조회.>
                        JSONObject app_version_data = new JSONObject(json_array.get(1).toString());

                        // common game_maintenance
                        JSONObject common_maintenance_obj = app_common_data.optJSONObject("game_maintenance");
                        // start_date
                        if (TextUtils.isEmpty(common_maintenance_obj.optString("start_date")) == false)
                        {
                            mMaintenanceStartDate = common_maintenance_obj.optString("start_date");
                        }

                        // end_date
                        if (TextUtils.isEmpty(common_maintenance_obj.optString("end_date")) == false)
                        {
                            mMaintenanceEndDate = common_maintenance_obj.optString("end_date");
                        }

                        // game_maintenance(common).message
                        NcJSONObject messages = new NcJSONObject();
                        JSONObject maintenance_message_obj = common_maintenance_obj.optJSONObject("message");
                        if (maintenance_message_obj != null)
                        {
                            Iterator<?> it = maintenance_message_obj.keys();
                            while(it.hasNext())
                            {
                                String key = it.next().toString();
                                messages.put(key, maintenance_message_obj.optString(key));

                                // Same language match and en_US fallback as getMaintenanceInfo.
                                if(TextUtils.isEmpty(mLanguageCode) == false && mLanguageCode.equals(key) == true)
                                {
                                    mMaintenanceMessage = maintenance_message_obj.optString(key);
                                }
                            }
                        }

                        if(TextUtils.isEmpty(mMaintenanceMessage))
                        {
                            // en처리.
                            mMaintenanceMessage = messages.optString("en_US");
                        }

                        // 해당 단말기의 IP주소를 취득한다.
                        mIpAddress = Utils.getIpAddress(NcMobileSdk.getApplicationContext());

                        // 단말기IP(white_list)가 있으면, 점검화이트리스트 대상이므로 점검을 체크하지 않는다.
                        JSONObject common_ip_white_list_obj = app_common_data.optJSONObject("white_list");
                        if (common_ip_white_list_obj != null)
                        {
                            for (Iterator<?> iter = common_ip_white_list_obj.keys(); iter.hasNext();)
                            {
                                String key = iter.next().toString();
                                // 단말기의 IP가 White Items에 등록되어 있으면, 해당상태로 설정.
                                if (!TextUtils.isEmpty(mIpAddress) && TextUtils.equals(mIpAddress, key))
                                {
                                    // As in getMaintenanceInfo, a white-list match bypasses the
                                    // date windows but not the update type.
                                    mIsWhiteAddress = true;
                                }
                            }
                        }

                        // version game_maintenance
                        JSONObject version_maintenance_obj = app_version_data.optJSONObject("game_maintenance");
                        // start_date
                        if(TextUtils.isEmpty(version_maintenance_obj.optString("start_date")) == false)
                        {
                            mVerserionStartDate = version_maintenance_obj.optString("start_date");
                        }

                        // end_date
                        if(TextUtils.isEmpty(version_maintenance_obj.optString("end_date")) == false)
                        {
                            mVerserionEndDate = version_maintenance_obj.optString("end_date");
                        }

                        // message
                        messages = new NcJSONObject();
                        JSONObject version_maintenance_message_obj = version_maintenance_obj.optJSONObject("message");
                        if (version_maintenance_message_obj != null)
                        {
                            Iterator<?> it = version_maintenance_message_obj.keys();
                            while(it.hasNext())
                            {
                                String key = it.next().toString();

                                messages.put(key, version_maintenance_message_obj.optString(key));

                                if(TextUtils.isEmpty(mLanguageCode) == false && mLanguageCode.equals(key) == true)
                                {
                                    mVersionMessage = version_maintenance_message_obj.optString(key);
                                }
                            }
                        }

                        if(TextUtils.isEmpty(mVersionMessage))
                        {
                            // en처리.
                            mVersionMessage = messages.optString("en_US");
                        }

                        // service 데이터 처리. (status, status_type, landing_url, close_message)
                        JSONObject service_obj = app_version_data.optJSONObject("service");
                        // status
                        if(TextUtils.isEmpty(service_obj.optString("status")) == false)
                        {
                            mSrvServiceStatus = Boolean.valueOf(service_obj.optString("status"));
                        }

                        // status_type
                        if(TextUtils.isEmpty(service_obj.optString("status_type")) == false)
                        {
                            // Non-numeric status_type throws here and fails the call with
                            // INVALID_JSON_DATA.
                            mSrvUpdateType = Integer.valueOf(service_obj.optString("status_type"));
                        }

                        // landing_url
                        if(TextUtils.isEmpty(service_obj.optString("landing_url")) == false)
                        {
                            mLandingUrl = service_obj.optString("landing_url").trim();
                        }

                        // service.close_message
                        messages = new NcJSONObject();
                        JSONObject version_service_close_message_obj = service_obj.optJSONObject("close_message");
                        if (version_service_close_message_obj != null)
                        {
                            Iterator<?> it = version_service_close_message_obj.keys();
                            while(it.hasNext())
                            {
                                String key = it.next().toString();

                                messages.put(key, version_service_close_message_obj.optString(key));

                                if(TextUtils.isEmpty(mLanguageCode) == false && mLanguageCode.equals(key) == true)
                                {
                                    mViewServiceMessage = version_service_close_message_obj.optString(key);
                                }
                            }
                        }

                        if(TextUtils.isEmpty(mViewServiceMessage))
                        {
                            // en처리.
                            mViewServiceMessage = messages.optString("en_US");
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.e(TAG, "Exception : ", e);
                        // 실패응답.
                        if (mCallback != null)
                        {
                            mCallback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_MAINTENANCE_INFO, NcError.Error.INVALID_JSON_DATA));
                        }

                        // Returns so no decision or dialog runs after a parse failure.
                        return;
                    }

                    // 점검할 대상인지 확인한다.
                    if(mIsWhiteAddress == true)
                    {
                        mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE; // 게임 진행가능.
                        mBizProcessStep = BIZ_PROCESS_STEP_MAINTENANCE_COMPLETE;
                        maintenance_data.put("service_status", mMopServiceStatus);
                    }

                    // 해당 단말기가 점검대상인지 체크한다.
                    if(mBizProcessStep != BIZ_PROCESS_STEP_MAINTENANCE_COMPLETE)
                    {
                        // 서버 응답 http 헤더 정보중에 Date 값을 가져온다.
                        String responseServerDate = response.getRequest().getResponseServerDate();
                        LogUtils.d(TAG, "showMaintenanceInfo [responseServerDate=%s]", responseServerDate);

                        // Date 값을 파싱한다.
                        Date serverDate = Utils.convertRFC1123ToDate(responseServerDate);
                        // A missing or unparseable server Date header falls back to the device
                        // clock.
                        if(serverDate == null)
                        {
                            // Server Date 파싱 실패시, 단말기 시간 사용.
                            serverDate = new Date(System.currentTimeMillis());
                        }

                        //	<점검처리>
                        if(TextUtils.isEmpty(mMaintenanceStartDate) == false && TextUtils.isEmpty(mMaintenanceEndDate) == false)
                        {
                            // 점검 시작/종료 시간을 변환한다.
                            Date maintenanceStart = Utils.convertUtcToDate(mMaintenanceStartDate);
                            Date maintenanceEnd = Utils.convertUtcToDate(mMaintenanceEndDate);

                            //	현재 날짜가 시작일과 종료일 사이에 있는지 채크한다.
                            if(serverDate.after(maintenanceStart) == true && serverDate.before(maintenanceEnd) == true)
                            {
                                // 게임 종료(점검중)
                                mMopServiceStatus = MOP_SERVICE_STATUS_MAINTENANCE;
                                maintenance_data.put("service_status", mMopServiceStatus);
                                // Remembers which window's text the maintenance dialog should
                                // show.
                                mViewMaintenanceMessage = mMaintenanceMessage;
                            }
                            else
                            {
                                // 게임 정상실행.
                                mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE;
                                maintenance_data.put("service_status", mMopServiceStatus);
                            }
                        }
                        else
                        {
                            // 점검의 시간이 없다면, 정상 실행.
                            // 게임 정상실행.
                            mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE;
                            maintenance_data.put("service_status", mMopServiceStatus);
                        }

                        // 버전별 점검
                        // 점검 상태가 아닌 경우만 체크한다.
                        if(mMopServiceStatus != MOP_SERVICE_STATUS_MAINTENANCE)
                        {
                            if(TextUtils.isEmpty(mVerserionStartDate) == false && TextUtils.isEmpty(mVerserionEndDate) == false)
                            {
                                // 버전 점검 시작/종료 시간을 변환한다.
                                Date versionStart = Utils.convertUtcToDate(mVerserionStartDate);
                                Date versionEnd = Utils.convertUtcToDate(mVerserionEndDate);

                                //	현재 날짜가 시작일과 종료일 사이에 있는지 채크한다.
                                if(serverDate.after(versionStart) == true && serverDate.before(versionEnd) == true)
                                {
                                    // 게임 종료(점검중)
                                    mMopServiceStatus = MOP_SERVICE_STATUS_MAINTENANCE;
                                    maintenance_data.put("service_status", mMopServiceStatus);
                                    // The version window text is used only when the common window
                                    // was inactive.
                                    mViewMaintenanceMessage = mVersionMessage;
                                }
                                else
                                {
                                    // 게임 정상실행.
                                    mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE;
                                    maintenance_data.put("service_status", mMopServiceStatus);
                                }
                            }
                            else
                            {
                                // 버전의 시간이 없다면, 정상 실행.
                                // 게임 정상실행.
                                mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE;
                                maintenance_data.put("service_status", mMopServiceStatus);
                            }
                        }
                    }

                    // 0 : none // 점검상태 아님.
                    // 1 : playGameIsPossible // 점검상태 아님.
                    // 2 : maintenance 상태
                    // 3 : 강제 업데이트
                    // 4 : 선택 업데이트
                    mBizProcessStep = BIZ_PROCESS_STEP_MAINTENANCE_COMPLETE;

                    // <Step. 점검대상일 경우.>
                    if(mMopServiceStatus == MOP_SERVICE_STATUS_MAINTENANCE) // 게임 진행 안됨.
                    {
                        // Maintenance goes straight to its dialog; the update type is not
                        // considered.
                        checkShowMaintenance();
                    }
                    else
                    {
                        // <Step. 서비스 상태 체크 통해서 게임 진행 채크>
                        if(mSrvUpdateType == SRV_SERVICE_UPDATE_TYPE_FORCE) // 강제 업데이트
                        {
                            // Forced and optional updates both show close_message; the status
                            // chosen here decides which dialog checkShowMaintenance builds.
                            mMopServiceStatus = MOP_SERVICE_STATUS_FORCE_UPDATE; // 강제 업데이트 권고.
                            maintenance_data.put("service_status", mMopServiceStatus);
                        }
                        else if(mSrvUpdateType == SRV_SERVICE_UPDATE_TYPE_SELECT) // 선택 업데이트
                        {
                            mMopServiceStatus = MOP_SERVICE_STATUS_SELECT_UPDATE; // 선택 업데이트 가능.
                            maintenance_data.put("service_status", mMopServiceStatus);
                        }
                        else
                        {
                            mMopServiceStatus = MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE; // 게임 정상진행.
                            maintenance_data.put("service_status", mMopServiceStatus);
                        }
                        // Called for every non-maintenance outcome; a playable status answers the
                        // callback at once without a dialog.
                        checkShowMaintenance();
                    }
                }

                // 에러 응답.
                @Override
                public void onError(HttpResponse response)
                {
                    // Network errors skip all dialogs and answer with the raw response.
                    if (mCallback != null)
                    {
                        mCallback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_MAINTENANCE_INFO, response));
                    }
                }
            });

            request.setHost(NcEnvironment.get().getConfigurationServerUrl());
            request.execute();
        }

        /**
         * Maps the final status to one action; NONE never reaches here because every path above
         * ends on a value from 1 to 4.
         */
        private void checkShowMaintenance() {
            if(mMopServiceStatus == MOP_SERVICE_STATUS_MAINTENANCE)
            {
                // Titles and button labels come from string resources looked up by name in the
                // application context.
                showCommonMaintenanceDialog(ResourceUtils.getString(NcMobileSdk.getApplicationContext(), "ncmop_common_maintenance"), mViewMaintenanceMessage);
            }
            else if(mMopServiceStatus == MOP_SERVICE_STATUS_PLAY_GAME_IS_POSSIBLE)
            {
                successResponse();
            }
            else if(mMopServiceStatus == MOP_SERVICE_STATUS_FORCE_UPDATE)
            {
                showCommonMaintenanceDialog(ResourceUtils.getString(NcMobileSdk.getApplicationContext(), "ncmop_common_notice"), mViewServiceMessage);
            }
            else if(mMopServiceStatus == MOP_SERVICE_STATUS_SELECT_UPDATE)
            {
                showSelectUpdateMaintenanceDialog(ResourceUtils.getString(NcMobileSdk.getApplicationContext(), "ncmop_common_notice"), mViewServiceMessage);
            }
        }

        /**
         * One-button dialog used for maintenance and forced updates. Confirming answers the
         * callback, dismisses, and for a forced update opens the landing URL; a cancel such as the
         * back key answers without opening it.
         */
        private void showCommonMaintenanceDialog(String title, String message) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositiveButton(ResourceUtils.getString(NcMobileSdk.getApplicationContext(), "ncmop_common_confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Answered before the launch so the caller gets the status even if opening the
                    // URL fails.
                    successResponse();
                    dialog.dismiss();
                    if(mMopServiceStatus == MOP_SERVICE_STATUS_FORCE_UPDATE)
                    {
                        showAppStore();
                    }
                }
            });
            // Button clicks dismiss rather than cancel the dialog, so this listener fires only for
            // cancels and one dialog interaction answers the callback once.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    successResponse();
                }
            });
            dialog.show();
        }

        /**
         * Two-button dialog for optional updates: confirm answers and then opens the landing URL,
         * while the cancel button or a cancel answers without it; each path reports service_status
         * 4.
         */
        private void showSelectUpdateMaintenanceDialog(String title, String message) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositiveButton(ResourceUtils.getString(NcMobileSdk.getApplicationContext(), "ncmop_common_confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    successResponse();
                    dialog.dismiss();
                    showAppStore();
                }
            });

            dialog.setNegativeButton(ResourceUtils.getString(NcMobileSdk.getApplicationContext(), "ncmop_common_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    successResponse();
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    successResponse();
                }
            });
            dialog.show();
        }

        private void showAppStore() {
            // An empty or missing landing_url makes the confirm button only close the dialog.
            if(!TextUtils.isEmpty(mLandingUrl))
            {
                try
                {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLandingUrl)));
                }
                catch (Exception e)
                {
                    // A failed launch, such as no app able to view the URI, is only logged; the
                    // callback was already answered.
                    LogUtils.e(TAG, "showAppStore Exception", e);
                }
            }
        }

        /**
         * Sends a fresh object holding only service_status, the status the decision ended on; the
         * messages and landing URL are not included.
         */
        private void successResponse() {
            // 성공응답.
            if(mCallback != null)
            {
                JSONObject data = new JSONObject();
                try {
                    // With a non-null key and an int value put does not fail; the catch only
                    // satisfies the checked JSONException.
                    data.put("service_status", mMopServiceStatus);
                } catch(JSONException e) {}

                mCallback.onCompleted(NcResultBuilder.buildSuccess(data));
            }
        }
    }
}
