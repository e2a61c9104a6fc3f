/*
 * Parses the users/me response into a UserInfo object that is created once and then overwritten
 * field by field on each later parse. getUserInfo returns that object, and MyInfoModel reads its
 * userId and userName through getUserId and getUserName.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersMeResult extends BaseResult {
    private UserInfo usersMe;

    @Override
    public void runParsing(NcJSONObject jso) {
        super.runParsing(jso);

        if (jso == null || jso.length() <= 0 || isError()) {
            return;
        }
        try {
            // Because the object is reused, a parse that throws part-way leaves new values before
            // the failing key and older values after it.
            if (usersMe == null) {
                usersMe = new UserInfo();
            }

            // Every key up to is_login_name_validated is required. A missing one throws
            // JSONException, and the fields after it are not updated.
            usersMe.userId = jso.getString("user_id");
            AppLogger.info("UsersMeResult","users/me userId guid user_id : " + usersMe.userId);
            // user_center and is_login_name_validated arrive as strings and are converted with
            // Integer.valueOf, e.g. "1" gives 1.
            usersMe.userCenter = Integer.valueOf(jso.getString("user_center"));
            usersMe.userName = jso.getString("user_name");
            usersMe.portalName = jso.getString("portal_name");
            usersMe.loginName = jso.getString("login_name");
            usersMe.userStatus = jso.getString("user_status");
            usersMe.created = jso.getString("created");
            usersMe.loginNameValidated = Integer.valueOf(jso.getString("is_login_name_validated"));

            // external_accounts is optional. When the key is absent, the list from an earlier
            // parse, or null, is kept.
            if (jso.has("external_accounts")) {
                if (usersMe.externalAccounts == null) {
                    usersMe.externalAccounts = new ArrayList<ExternalAccount>();
                } else {
                    usersMe.externalAccounts.clear();
                }

                List<JSONObject> externalAccounts = JsonUtils.toJsonObjectList(jso.optJSONArray("external_accounts")); //Json Result
                // Each account needs all four string keys. A failure leaves the list holding the
                // accounts added before it.
                for (JSONObject name : externalAccounts) {
                    ExternalAccount obj = new ExternalAccount();
                    obj.authProviderCode = name.getString("auth_provider_code");
                    obj.externalAccountKey = name.getString("external_account_key");
                    obj.externalAccountName = name.getString("external_account_name");
                    obj.externalAccountData = name.getString("external_account_data");
                    usersMe.externalAccounts.add(obj);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public UserInfo getUserInfo() {
        return usersMe;
    }


    // ///////////////////////////////////////////////////////////////////////////////////
    // UsersMeResult
    // ///////////////////////////////////////////////////////////////////////////////////
    public class UserInfo {
        public String userId;
        public int userCenter;
        public String userName;
        public String portalName;
        public String loginName;
        public String userStatus;
        public String created;
        public int loginNameValidated;
        public List<ExternalAccount> externalAccounts;
    }

    public class ExternalAccount {
        public String authProviderCode;
        public String externalAccountKey;
        public String externalAccountName;
        public String externalAccountData;
    }
}
