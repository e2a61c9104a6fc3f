// Stand-in for Google Play services (not served here): Google+ answers for the stand-in account.
package com.google.android.gms.plus;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final class AccountApi {
        public static String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? GoogleSignInAccount.STAND_IN_EMAIL : null;
        }

        /**
         * Does nothing in this stub; Play services clears the chosen account so the next connect
         * asks again.
         */
        public static void clearDefaultAccount(GoogleApiClient client) {
        }

        public static PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }
    }

    public static final class PeopleApi {
        public static Person getCurrentPerson(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            return new Person() {
                @Override
                public String getId() {
                    return GoogleSignInAccount.STAND_IN_ID;
                }
            };
        }
    }
}
