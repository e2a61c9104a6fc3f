/*
 * Requests the runtime permissions passed in its arguments when it starts, turns the grant results
 * into an NcResult, hands it to the one-shot REQUEST_PERMISSIONS callback, then finishes. Missing
 * or empty arguments skip the request and deliver an INVALID_PARAMETER error instead. The static
 * builders produce the same JSON shape, an is_granted_all flag plus a details array of permission
 * and is_granted pairs, so callers that skip the dialog can answer in the same format.
 */
package com.sybenex.android.mop.internal;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.sybenex.android.mop.BaseNcFragment;
import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.NcResult;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.NcResultBuilder;

import org.json.JSONArray;

public class RequestPermissionFragment extends BaseNcFragment {
    private static final String TAG = RequestPermissionFragment.class.getSimpleName();

    /**
     * Request code matched in onRequestPermissionsResult; results for other codes go to the
     * superclass.
     */
    private static final int REQUEST_PERMISSIONS = 0;

    public static final String EXTRA_KEY_PERMISSIONS = "extra_key_permissions";

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle args = getArguments();
        if (args != null) {
            String[] permissions = args.getStringArray(EXTRA_KEY_PERMISSIONS);
            if (permissions == null || permissions.length == 0) {
                executeCallback(NcResultBuilder.buildError(NcError.Domain.INIT_ACTIVITY, NcError.Error.INVALID_PARAMETER));
                return;
            }

            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_PERMISSIONS);
        } else {
            executeCallback(NcResultBuilder.buildError(NcError.Domain.INIT_ACTIVITY, NcError.Error.INVALID_PARAMETER));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            executeCallback(buildSuccess(permissions, grantResults));
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void executeCallback(NcResult result) {
        // REQUEST_PERMISSIONS is not permanent, so this fetch removes the callback and only the
        // first result per registration is delivered. The fragment finishes whether or not a
        // callback was found.
        InternalCallback callback = InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.REQUEST_PERMISSIONS);
        if (callback != null) {
            callback.callback(result);
        }
        finish();
    }

    /**
     * Reports every permission as granted, with no details array.
     */
    public static NcResult buildSuccessLowerApi23() {
        NcJSONObject root = new NcJSONObject();
        root.put("is_granted_all", true);

        return NcResultBuilder.buildSuccess(root);
    }

    /**
     * Marks each given permission as granted; permissions must not be null, because the loop
     * iterates it directly.
     */
    public static NcResult buildSuccessAllGrantedPermission(String[] permissions) {
        JSONArray jsonArray = new JSONArray();
        for (String permission : permissions) {
            NcJSONObject jsonItem = new NcJSONObject();
            jsonItem.put("permission", permission);
            jsonItem.put("is_granted", true);

            jsonArray.put(jsonItem);
        }

        NcJSONObject root = new NcJSONObject();
        root.put("is_granted_all", true);
        root.put("details", jsonArray);

        return NcResultBuilder.buildSuccess(root);
    }

    public static NcResult buildSuccess(String[] permissions, int[] grantResults) {
        NcResult result;

        // The platform returns empty arrays when a permission request is interrupted. Empty arrays
        // and mismatched lengths become an INVALID_RESPONSE_DATA error.
        if (permissions == null || permissions.length == 0
                || grantResults == null || grantResults.length == 0
                || permissions.length != grantResults.length) {
            result = NcResultBuilder.buildError(NcError.Domain.CHECK_RUNTIME_PERMISSIONS, NcError.Error.INVALID_RESPONSE_DATA);
        } else {
            JSONArray jsonArray = new JSONArray();

            boolean isGrantedAll = true;
            // Example: permissions A and B with results granted and denied give two detail items
            // and is_granted_all false.
            for (int index = 0, count = permissions.length; index < count; index++) {
                boolean isGranted = grantResults[index] == PackageManager.PERMISSION_GRANTED;
                NcJSONObject jsonItem = new NcJSONObject();
                jsonItem.put("permission", permissions[index]);
                jsonItem.put("is_granted", isGranted);

                jsonArray.put(jsonItem);

                if (!isGranted) {
                    isGrantedAll = false;
                }
            }

            NcJSONObject root = new NcJSONObject();
            root.put("is_granted_all", isGrantedAll);
            root.put("details", jsonArray);

            result = NcResultBuilder.buildSuccess(root);
        }

        return result;
    }
}
