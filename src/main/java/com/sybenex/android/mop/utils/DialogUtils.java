/*
 * Shows notice dialogs for login failures and for Google Play services being unavailable. Each
 * public method looks up a message string resource by name through ResourceUtils.getString,
 * passing the error code as its format argument. It then adds the shared notice title and hands
 * both to showSimpleView, which builds and shows a dialog with a single confirm button.
 */
package com.sybenex.android.mop.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils
{
    /**
     * Picks the message resource from the numeric login error code, and codes without a case, such
     * as 9999, fall to the generic login error message. Every branch passes errorCode as the
     * format argument, so a resource with a placeholder shows the code itself.
     */
    public static void showLoginFailView(Context context, int errorCode)
    {
        String message;
        switch(errorCode)
        {
            case 11: // ID 또는 PW 확인 필요
                message = ResourceUtils.getString(context, "ncmop_invalid_password", errorCode);
                break;
            case 3002:
                message = ResourceUtils.getString(context, "ncmop_account_not_found", errorCode);
                break;
            case 3716: // 게임 접속중인 계정
                message = ResourceUtils.getString(context, "ncmop_double_login", errorCode);
                break;
            case 3713:
                message = ResourceUtils.getString(context, "ncmop_accs_permission_denied", errorCode);
                break;
            case 3717: // 제한 연령 차단
                message = ResourceUtils.getString(context, "ncmop_limited_age", errorCode);
                break;
            case 3718: // 게임 약관 미동의
                message = ResourceUtils.getString(context, "ncmop_need_game_agreement", errorCode);
                break;
            case 3719: // 이용 차단
                message = ResourceUtils.getString(context, "ncmop_banned", errorCode);
                break;
            case 3720: // 게임에서 이용 차단
                message = ResourceUtils.getString(context, "ncmop_game_banned", errorCode);
                break;
            case 3721: // 서버에 설정된 연결된 IP 가 아닐 경우
                message = ResourceUtils.getString(context, "ncmop_not_allowed_ip", errorCode);
                break;
            case 3764:
                message = ResourceUtils.getString(context, "ncmop_user_of_withdrawal", errorCode);
                break;
            case 3765:
                message = ResourceUtils.getString(context, "ncmop_tentative_user", errorCode);
                break;
            case 3766:
                message = ResourceUtils.getString(context, "ncmop_dormant_user", errorCode);
                break;
            case 3010:
                message = ResourceUtils.getString(context, "ncmop_key_not_found", errorCode);
                break;
            case 3320: // 이메일 인증 필요.
                message = ResourceUtils.getString(context, "ncmop_need_email_validated", errorCode);
                break;
            case 3349:
                message = ResourceUtils.getString(context, "ncmop_home_dc_login_required", errorCode);
                break;
            case 8802:
                message = ResourceUtils.getString(context, "ncmop_member_under_age_14", errorCode);
                break;
            default:
                message = ResourceUtils.getString(context, "ncmop_login_error_message", errorCode);
                break;
        }
        // The title resource is read without format arguments, unlike the message.
        String title = ResourceUtils.getString(context, "ncmop_common_notice");

        showSimpleView(context, title, message);
    }

    /**
     * Uses the same title and button as the login failure dialog; only the message resource
     * differs, again formatted with errorCode.
     */
    public static void showGooglePlayServicesNotAvailableView(Context context, int errorCode)
    {
        String message = ResourceUtils.getString(context, "ncmop_google_play_services_not_available_message", errorCode);
        String title = ResourceUtils.getString(context, "ncmop_common_notice");

        showSimpleView(context, title, message);
    }

    /**
     * Builds the dialog on the caller's context and shows it at once; with a null context nothing
     * is shown. The confirm button gets a null listener, so pressing it only dismisses the dialog.
     */
    private static void showSimpleView(Context context, String title, String message)
    {
        if (context != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(ResourceUtils.getString(context, "ncmop_common_confirm"), null);
            builder.show();
        }
    }
}
