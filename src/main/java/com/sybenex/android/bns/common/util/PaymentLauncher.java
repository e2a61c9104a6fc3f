/*
 * Opens payment-app links as VIEW intents and, when no installed app handles one, falls back by
 * URL prefix to a prompt to install the needed app or to an app-store search. launchUrl is the
 * entry point; isPaymentScheme lets a caller decide first whether a URL belongs here. The static
 * cardCompany is the only shared state: launchUrl sets it just before calling showInstallPrompt
 * with code 3, which reads it to pick the dialog text and store link, so the two steps must stay
 * in that order.
 */
package com.sybenex.android.bns.common.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sybenex.android.bns.common.AppLogger;

import java.net.URISyntaxException;
import java.util.Hashtable;

public class PaymentLauncher {

    private static final String TAG = PaymentLauncher.class.getSimpleName();
    /**
     * Card key written by launchUrl and read by showCardInstallDialog; its values must match the
     * keys of that method's two tables.
     */
    private static String cardCompany = "";

    /**
     * Case-sensitive prefix test; url must not be null, since startsWith on null throws
     * NullPointerException. Some prefixes carry no "://", so any scheme beginning with that text
     * also matches.
     */
    public static boolean isPaymentScheme(String url){
        return url.startsWith("ispmobile://")
                || url.startsWith("INIpayMobile://")
                || url.startsWith("hdcardappcardansimclick")
                || url.startsWith("shinhan-sr-ansimclick")
                || url.startsWith("mpocket.online.ansimclick")
                || url.startsWith("lottesmartpay")
                || url.startsWith("kb-acp")
                || url.startsWith("hanaansim")
                || url.startsWith("droidx")
                || url.startsWith("intent://");
    }

    public static void launchUrl(Context context, String url) {


        if (url != null) {
            Intent myIntent = null;

            if (url.startsWith("intent://")) {
                Intent intent = null;

                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    return;
                }

            } else {
                myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            // Fallbacks run only when no activity accepts the intent; other exceptions from
            // startActivity are not caught here.
            try {
                context.startActivity(myIntent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Logger.log(TAG, "ActivityNotFoundException INPUT >> " + url);
                // custom URL scheme (intent://) 일 경우 Package 이름을 가져와서 마켓으로 이동
                if (url.startsWith("intent://")) {
                    myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }

                // Branches are tried in order and the first prefix match wins; a URL that matches
                // none ends the method silently. Any exception thrown while handling, for example
                // when no store app can open a market link, is caught below and only printed.
                try {
                    // This prefix is tested on url rather than the intent, and it leads to install
                    // prompt code 2.
                    if (url.startsWith("ispmobile://")) {
                        showInstallPrompt(context, 2);
                    } else if (myIntent != null && myIntent.getDataString().startsWith("hdcardappcardansimclick://")) {
                        // cardCompany must be set before showInstallPrompt(context, 3), which
                        // reads it to choose the card entry.
                        cardCompany = "HYUNDAE";
                        Logger.log("INIPAYMOBILE", "INIPAYMOBILE, \ud604\ub300\uc571\uce74\ub4dc\uc124\uce58 ");
                        showInstallPrompt(context, 3);

                    } else if (myIntent != null && myIntent.getDataString().startsWith("shinhan-sr-ansimclick://")) {
                        cardCompany = "SHINHAN";
                        Logger.log("INIPAYMOBILE", "INIPAYMOBILE, \uc2e0\ud55c\uce74\ub4dc\uc571\uc124\uce58 ");
                        showInstallPrompt(context, 3);

                    } else if (myIntent != null && myIntent.getDataString().startsWith("mpocket.online.ansimclick://")) {
                        cardCompany = "SAMSUNG";
                        Logger.log("INIPAYMOBILE", "INIPAYMOBILE, \uc0bc\uc131\uce74\ub4dc\uc571\uc124\uce58 ");
                        showInstallPrompt(context, 3);

                    } else if (myIntent.getDataString().startsWith("lottesmartpay://")) {
                        cardCompany = "LOTTE";
                        Logger.log("INIPAYMOBILE", "INIPAYMOBILE, \ub86f\ub370\ubaa8\ubc14\uc77c\uacb0\uc81c \uc124\uce58 ");
                        showInstallPrompt(context, 3);

                    } else if (myIntent != null && myIntent.getDataString().startsWith("lottesmartpay://")) {
                        cardCompany = "LOTTE";
                        Logger.log("INIPAYMOBILE", "INIPAYMOBILE, \ub86f\ub370\uce74\ub4dc\uc571\uc124\uce58 ");
                        showInstallPrompt(context, 3);

                    } else if (myIntent != null && myIntent.getDataString().startsWith("kb-acp://")) {
                        cardCompany = "KB";
                        Logger.log("INIPAYMOBILE", "INIPAYMOBILE, KB\uce74\ub4dc\uc571\uc124\uce58 ");
                        showInstallPrompt(context, 3);

                    } else if (myIntent != null && myIntent.getDataString().startsWith("hanaansim://")) {
                        cardCompany = "HANASK";
                        Logger.log("INIPAYMOBILE", "INIPAYMOBILE, \ud558\ub098\uce74\ub4dc\uc571\uc124\uce58 ");
                        showInstallPrompt(context, 3);

                    } else if (myIntent != null && myIntent.getDataString().startsWith("droidxantivirusweb")) {
                        AppLogger.info(TAG, "ActivityNotFoundException, droidxantivirusweb \ubb38\uc790\uc5f4\ub85c \uc778\uc785\ub420\uc2dc \ub9c8\ucf13\uc73c\ub85c \uc774\ub3d9\ub418\ub294 \uc608\uc678 \ucc98\ub9ac: ");
                        // Opens a store search for a fixed package instead of an install dialog.
                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                        marketLaunch.setData(Uri.parse("market://search?q=net.nshc.droidxantivirus"));
                        context.startActivity(marketLaunch);

                    } else if (myIntent != null && url.startsWith("intent://")) {
                        AppLogger.info(TAG, "Custom URL (intent://) \ub85c \uc778\uc785\ub420\uc2dc \ub9c8\ucf13\uc73c\ub85c \uc774\ub3d9\ub418\ub294 \uc608\uc678 \ucc98\ub9ac: ");
                        try {
                            Intent excepIntent = Intent.parseUri(myIntent.getDataString(), Intent.URI_INTENT_SCHEME);
                            String packageStr = excepIntent.getPackage();
                            AppLogger.info(TAG, "excepIntent getPackage : " + packageStr);
                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                            marketLaunch.setData(Uri.parse("market://search?q=" + packageStr));
                            context.startActivity(marketLaunch);
                        } catch (URISyntaxException e1) {
                            Logger.log("<INIPAYMOBILE>","INTENT:// \uc778\uc785\ub420\uc2dc \uc608\uc678 \ucc98\ub9ac \uc624\ub958 1 : " + e1);
                            try{
                                // If reparsing fails, the parsed intent's data string is handed to
                                // CommonUtils.openUri instead; failures there are only logged.
                                CommonUtils.openUri(context, Uri.parse(Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getDataString()));
                            }catch(Exception e2){
                                Logger.log("<INIPAYMOBILE>","INTENT:// \uc778\uc785\ub420\uc2dc \uc608\uc678 \ucc98\ub9ac \uc624\ub958 2 : " + e2);
                            }
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a VIEW intent for url with no catch, so ActivityNotFoundException reaches the caller.
     */
    private static void openViewUrl(final Context context, final String url) {
        Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);
    }
    /**
     * Builds an alert from two tables keyed alike: one gives the card's display name, the other
     * its store link. A key missing from them yields null from both lookups, so the message then
     * begins with "null". Install opens the store link and shows a toast if no activity can take
     * it; Cancel only shows a toast.
     */
    private static void showCardInstallDialog(final Context context, final String cardName) {
        final Hashtable<String, String> nameTable = new Hashtable<>();
        nameTable.put("HYUNDAE", "\ud604\ub300 \uc571\uce74\ub4dc");
        nameTable.put("SAMSUNG", "\uc0bc\uc131 \uc571\uce74\ub4dc");
        nameTable.put("LOTTE", "\ub86f\ub370 \uc571\uce74\ub4dc");
        nameTable.put("SHINHAN", "\uc2e0\ud55c \uc571\uce74\ub4dc");
        nameTable.put("KB", "\uad6d\ubbfc \uc571\uce74\ub4dc");
        nameTable.put("HANASK", "\ud558\ub098SK \ud1b5\ud569\uc548\uc2ec\ud074\ub9ad");

        final Hashtable<String, String> appUrlHt = new Hashtable<>();
        appUrlHt.put("HYUNDAE", "market://details?id=com.hyundaicard.appcard");
        appUrlHt.put("SAMSUNG", "market://details?id=kr.co.samsungcard.mpocket");
        appUrlHt.put("LOTTE", "market://details?id=com.lotte.lottesmartpay");
        appUrlHt.put("SHINHAN", "market://details?id=com.shcard.smartpay");
        appUrlHt.put("KB", "market://details?id=com.kbcard.cxh.appcard");
        appUrlHt.put("HANASK", "market://details?id=com.ilk.visa3d");

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("\uc54c\ub9bc")
                .setMessage(nameTable.get(cardName) + " \uc5b4\ud50c\ub9ac\ucf00\uc774\uc158\uc774 \uc124\uce58\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. \n\uc124\uce58\ub97c \ub20c\ub7ec \uc9c4\ud589 \ud574 \uc8fc\uc2ed\uc2dc\uc694.\n\ucde8\uc18c\ub97c \ub204\ub974\uba74 \uacb0\uc81c\uac00 \ucde8\uc18c \ub429\ub2c8\ub2e4.")
                .setPositiveButton("\uc124\uce58", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final Uri goMarketUrl = Uri.parse(appUrlHt.get(cardName));
                        final Intent myIntent = new Intent(Intent.ACTION_VIEW, goMarketUrl);
                        AppLogger.info(TAG, "Call : " + goMarketUrl.toString());
                        try {
                            context.startActivity(myIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, nameTable.get(cardName) + "\uc124\uce58 url\uc774 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(context, "(-1)\uacb0\uc81c\ub97c \ucde8\uc18c \ud558\uc168\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                    }
                })
                .create().show();
    }

    /**
     * Code 2 shows a dialog whose Install button opens a fixed download page through openViewUrl;
     * code 3 shows the card dialog for the current cardCompany; any other code does nothing.
     */
    protected static void showInstallPrompt(final Context context,final int code) {

        switch (code) {

            case 2: // ISP
                // Like the card dialog, this needs a context able to show a window, such as an
                // Activity; the dialog is shown and the method returns without waiting for a
                // choice.
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("\uc54c\ub9bc")
                        .setMessage("\ubaa8\ubc14\uc77c ISP \uc5b4\ud50c\ub9ac\ucf00\uc774\uc158\uc774 \uc124\uce58\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. \n\uc124\uce58\ub97c \ub20c\ub7ec \uc9c4\ud589 \ud574 \uc8fc\uc2ed\uc2dc\uc694.\n\ucde8\uc18c\ub97c \ub204\ub974\uba74 \uacb0\uc81c\uac00 \ucde8\uc18c \ub429\ub2c8\ub2e4.")
                        .setPositiveButton("\uc124\uce58", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openViewUrl(context,"http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                            }
                        })
                        .setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Toast.makeText(context, "(-1)\uacb0\uc81c\ub97c \ucde8\uc18c \ud558\uc168\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();
                break;
            case 3: // 각카드사의 ansim click 설치시
                showCardInstallDialog(context, cardCompany);
                break;
            default:
                break;
        }

    }
}
