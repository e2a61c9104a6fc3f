// Stand-in for the Facebook SDK (not rebuilt): the game request screen is the host's part; an OK
// result sends a request to the recipients it returns under "to".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog {
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    public static final int REQUEST_CODE = 64207;

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> to = data.getStringArrayListExtra("to");
                    // The request id is a random UUID made here, unlike the Facebook SDK, where
                    // the id comes back from Facebook's servers.
                    callback.onSuccess(new Result(UUID.randomUUID().toString(), to != null ? to : new ArrayList<String>()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST)
                .putExtra("title", content.getTitle())
                .putExtra("message", content.getMessage());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
