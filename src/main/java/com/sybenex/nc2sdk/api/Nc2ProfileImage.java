package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import b.a.a.a.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile image information.
 */
public class Nc2ProfileImage extends Nc2Api  {
    public String imageType;
    public String url;

    /**
     * Delete responses are not mapped to an object. The result is TRUE exactly when the body
     * mentions both keys.
     */
    private static _Nc2Parser parser = new _Nc2Parser() {
        @Override
        public <T> T parse(Class<T> type, String response) {
            // A plain substring test, so the keys count wherever they appear in the body.
            if ( response != null && response.contains("game_server_key") && response.contains("char_key") )
                return (T) Boolean.TRUE;
            return (T) Boolean.FALSE;
        }
    };

    /**
     * Register general game profile image.
     *
     * @param uploaded The object that contains basic information from the FileServer when the fileserver upload
     * completes successfully.
     * @param callback To be called when the result is loaded
     */
    public static void register(Nc2FileServer.FileServerUploadResult uploaded, final Nc2ApiCallback<Nc2ProfileImage> callback) {
        // Registers under the game account of the current session.
        apiRequest(Nc2ProfileImage.class, "POST",
                _Nc2InternalConfig.getProfileImageUrl("my/game_profile_images/", Nc2Session.get().getGameAccountId()),
                uploadParam(uploaded), callback);
    }

    /**
     * Register general game profile image synchronously.
     *
     * @param uploaded The object that contains basic information from the FileServer when the fileserver upload
     * completes successfully.
     * @return register game profile image
     */
    public static Nc2ApiResponse<Nc2ProfileImage> register(Nc2FileServer.FileServerUploadResult uploaded) {
        return apiRequestSync(Nc2ProfileImage.class, "POST", _Nc2InternalConfig.getProfileImageUrl("my/game_profile_images/", Nc2Session.get().getGameAccountId()), uploadParam(uploaded));
    }

    /**
     * Deletes registered profile image.
     *
     * @param callback to be called when the result is loaded
     */
    public static void delete(final Nc2ApiCallback<Boolean> callback) {
        apiRequest(Boolean.class, "DELETE", _Nc2InternalConfig.getProfileImageUrl("my/game_profile_images/", Nc2Session.get().getGameAccountId()), deleteParam(), parser, callback);
    }

    /**
     * Deletes registered profile image synchronously.
     *
     * @return delete registered profile image
     */
    public static Nc2ApiResponse<Boolean> delete() {
        return apiRequestSync(Boolean.class, "DELETE", _Nc2InternalConfig.getProfileImageUrl("my/game_profile_images/", Nc2Session.get().getGameAccountId()), deleteParam(), parser);
    }

    /**
     * image_key comes from the upload id. game_server_key is added only when session game info
     * exists and serverId > 0. char_key is added only when the character id is non-empty.
     */
    private static Parameters uploadParam(Nc2FileServer.FileServerUploadResult uploaded) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("image_type", "fileserver");
            jsonObject.put("image_key", String.valueOf(uploaded.id));
            if ( Nc2Session.get().getGameInfo() != null ) {
                if ( Nc2Session.get().getGameInfo().serverId > 0 )
                    jsonObject.put("game_server_key", String.valueOf(Nc2Session.get().getGameInfo().serverId));
                String characterId = Nc2Session.get().getGameInfo().characterId;
                if ( !TextUtils.isEmpty(characterId) )
                    jsonObject.put("char_key", characterId);
            }

        } catch (JSONException e) {
            LogUtil.log(e);
            // Returns null parameters when building the JSON fails.
            return null;
        }
        return Parameters.post(jsonObject);
    }

    /**
     * Sends the same server and character keys as an upload, without the image fields. The body is
     * an empty object when there is no game info.
     */
    private static Parameters deleteParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            if ( Nc2Session.get().getGameInfo() != null ) {
                if ( Nc2Session.get().getGameInfo().serverId > 0 )
                    jsonObject.put("game_server_key", String.valueOf(Nc2Session.get().getGameInfo().serverId));
                String characterId = Nc2Session.get().getGameInfo().characterId;
                if ( !TextUtils.isEmpty(characterId) )
                    jsonObject.put("char_key", characterId);
            }

        } catch (JSONException e) {
            LogUtil.log(e);
            return null;
        }
        return Parameters.post(jsonObject);
    }
}
