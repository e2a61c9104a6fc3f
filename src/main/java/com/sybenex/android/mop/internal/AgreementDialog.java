/*
 * Shows a dialog with three agreement checkboxes whose texts come from string resources chosen by
 * display type. The constructor stores the URLs and locale and fills the texts, which needs the
 * views already bound by setupUi. Each checkbox change re-evaluates whether Start is enabled; for
 * type 1, checking box 0 or box 2 also shows a timestamped toast. Start, or "agree all and start",
 * sends push options to the registered ShowAgreement callback and dismisses. Close and back only
 * set mUserCancelled.
 */
package com.sybenex.android.mop.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.android.mop.BaseNcDialog;
import com.sybenex.android.mop.CallbackHelper;
import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.Utils;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;
import com.sybenex.android.mop.utils.ResourceUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementDialog extends BaseNcDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = AgreementDialog.class.getSimpleName();

    public static final int AGREEMENT_DISPLAY_TYPE_1 = 1;
    public static final int AGREEMENT_DISPLAY_TYPE_2 = 2;
    public static final int AGREEMENT_DISPLAY_TYPE_3 = 3;

    /**
     * Resource name prefix; for example, the type 2 title is looked up as
     * "ncmop_agreement_ui_type_2_title".
     */
    private final String UI_STRING = "ncmop_agreement_ui_type_";

    private TextView mTitleView;
    private ImageView mImageViewLink0;
    private ImageView mImageViewLink1;
    private TextView mAgreementTxt0;
    private TextView mAgreementTxt1;
    private TextView mAgreementTxt2;
    private TextView mAgreementSubText;

    private CheckBox mAgreementCheck0;
    private CheckBox mAgreementCheck1;
    private CheckBox mAgreementCheck2;

    private ImageButton mClose;
    private Button mAgreementAndStart;
    private Button mStart;

    // post callback
    private final String RESPONSE_PUSH_AD = "ad_push_enable";
    /**
     * Keys and values of the JSON that clickStart sends to the ShowAgreement callback.
     */
    private final String RESPONSE_PUSH_NIGHT = "night_push_enable";
    private final String RESPONSE_PUSH_OPTIONS = "push_options";
    private final String RESPONSE_PUSH_OPTIONS_ON = "1";
    private final String RESPONSE_PUSH_OPTIONS_OFF = "0";

    // toast message
    private String mPushAdToastText;
    private String mPushNightToastText;
    private Toast mPushAdToast;
    private Toast mPushNightToast;
    /**
     * Loaded only for type 1, which is also the only type whose check handler calls showToast.
     */
    private String mDateFormat;

    // handle double touch of Start button
    private boolean mStartClicked;

    // set when the user closes the dialog or presses back
    private boolean mUserCancelled;

    // info
    private int mDisplayType;
    private String mTermsUrl;
    private String mPrivacyUrl;
    private String mAdditionalUrl;
    private Locale mLocale;

    /**
     * The constructor is private, so instances are created only through this factory.
     */
    public static AgreementDialog build(Context context, int displayType, String termsUrl, String privacyUrl, String
            adUrl) {
        return new AgreementDialog(context, displayType, termsUrl, privacyUrl, adUrl);
    }

    private AgreementDialog(Context context, int displayType, String termsUrl, String privacyUrl, String adUrl) {
        super(context);

        mDisplayType = displayType;
        mTermsUrl = termsUrl;
        mPrivacyUrl = privacyUrl;
        mAdditionalUrl = adUrl;

        // Used with mDateFormat to format the toast timestamp.
        mLocale = mContext.getResources().getConfiguration().locale;

        // setDisplayType sets texts on the views, so setupUi must have bound them before this line
        // runs.
        setDisplayType(mDisplayType);
    }

    @Override
    protected void setupUi() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtils.getLayoutResId(mContext, "ncmop_view_agreement"), null);

        mTitleView = (TextView) view.findViewById(ResourceUtils.getIdResId(mContext, "txt_title"));
        mAgreementCheck0 = (CheckBox) view.findViewById(ResourceUtils.getIdResId(mContext, "chk_agreement_0"));
        mAgreementCheck1 = (CheckBox) view.findViewById(ResourceUtils.getIdResId(mContext, "chk_agreement_1"));
        mAgreementCheck2 = (CheckBox) view.findViewById(ResourceUtils.getIdResId(mContext, "chk_agreement_2"));
        mAgreementTxt0 = (TextView) view.findViewById(ResourceUtils.getIdResId(mContext, "txt_agreement_0"));
        mAgreementTxt1 = (TextView) view.findViewById(ResourceUtils.getIdResId(mContext, "txt_agreement_1"));
        mAgreementTxt2 = (TextView) view.findViewById(ResourceUtils.getIdResId(mContext, "txt_agreement_2"));
        mAgreementSubText = (TextView) view.findViewById(ResourceUtils.getIdResId(mContext, "txt_agreement_sub"));
        mAgreementAndStart = (Button) view.findViewById(ResourceUtils.getIdResId(mContext, "btn_agreement_and_start"));
        mStart = (Button) view.findViewById(ResourceUtils.getIdResId(mContext, "btn_start"));
        mClose = (ImageButton) view.findViewById(ResourceUtils.getIdResId(mContext, "btn_agreement_close"));
        mImageViewLink0 = (ImageView) view.findViewById(ResourceUtils.getIdResId(mContext, "img_link_0"));
        mImageViewLink1 = (ImageView) view.findViewById(ResourceUtils.getIdResId(mContext, "img_link_1"));

        mAgreementAndStart.setOnClickListener(this);
        mStart.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mImageViewLink0.setOnClickListener(this);
        mImageViewLink1.setOnClickListener(this);

        // This comes after setOnClickListener because attaching a click listener makes a View
        // clickable again. Start stays disabled until clickCheckBox enables it.
        mStart.setClickable(false);
        mAgreementCheck0.setOnCheckedChangeListener(this);
        mAgreementCheck1.setOnCheckedChangeListener(this);
        mAgreementCheck2.setOnCheckedChangeListener(this);

        setContentView(view);
    }

    private void setDisplayType(int type) {
        // For type 1, for example, the item texts come from "ncmop_agreement_ui_type_1_item_0" to
        // "_item_2". Types other than 1 leave both toast texts null, and unknown types also leave
        // the sub text untouched.
        setAgreementDialogText(type);

        switch (type) {
            case AGREEMENT_DISPLAY_TYPE_1:
                setAgreementSubText(mAgreementSubText, ResourceUtils.getString(mContext, UI_STRING + type +
                        "_item_0_sub"), mAdditionalUrl);
                mPushAdToastText = ResourceUtils.getString(mContext, UI_STRING + type + "_toast_push_ad");
                mPushNightToastText = ResourceUtils.getString(mContext, UI_STRING + type + "_toast_push_night");
                mDateFormat = ResourceUtils.getString(mContext, UI_STRING + "date_format");
                break;
            case AGREEMENT_DISPLAY_TYPE_2:
                setAgreementSubText(mAgreementSubText, ResourceUtils.getString(mContext, UI_STRING + type +
                        "_item_0_sub"), mAdditionalUrl);
                break;
            case AGREEMENT_DISPLAY_TYPE_3:
                mAgreementSubText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setAgreementSubText(TextView agreementSubText, String text, String url) {
        if (!TextUtils.isEmpty(text)) {
            String underlineTxt = null;
            // The first bracketed segment becomes a link. For example, "Read [details] here"
            // becomes "Read details here" with a span from 5 to 12 that opens url. Every bracket
            // is removed, but only the first segment is linked.
            Pattern p = Pattern.compile("\\[(.*?)\\]");
            Matcher m = p.matcher(text);
            if (m.find()) {
                underlineTxt = m.group(1);
                text = text.replaceAll("\\[|\\]", "");
            }

            if (underlineTxt == null) {
                agreementSubText.setText(text);
            } else {
                // A fully transparent highlight keeps a tapped link from showing a highlight
                // background.
                agreementSubText.setHighlightColor(Color.parseColor("#00ffffff"));

                // The span covers the first occurrence of the bracketed text in the stripped
                // string.
                int start = text.indexOf(underlineTxt);
                int end = start + underlineTxt.length();

                SpannableString ss = SpannableString.valueOf(text);
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // mContext must be an Activity, or this cast fails when the link is
                        // tapped.
                        NcMobileSdk.openWebView((Activity) mContext, url);
                    }
                };
                ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                agreementSubText.setText(ss);

                MovementMethod m1 = agreementSubText.getMovementMethod();
                // A ClickableSpan receives taps only under LinkMovementMethod; it is set only if
                // another method is in place.
                if ((m1 == null) || !(m1 instanceof LinkMovementMethod)) {
                    agreementSubText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    private void setAgreementDialogText(int type) {
        mTitleView.setText(ResourceUtils.getStringResId(mContext, UI_STRING + type + "_title"));
        mAgreementTxt0.setText(ResourceUtils.getStringResId(mContext, UI_STRING + type + "_item_0"));
        mAgreementTxt1.setText(ResourceUtils.getStringResId(mContext, UI_STRING + type + "_item_1"));
        mAgreementTxt2.setText(ResourceUtils.getStringResId(mContext, UI_STRING + type + "_item_2"));
        mAgreementAndStart.setText(ResourceUtils.getStringResId(mContext, UI_STRING + type + "_btn_all_check_and_start"));
        mStart.setText(ResourceUtils.getStringResId(mContext, UI_STRING + type + "_btn_start"));
    }

    @Override
    public void onClick(View v) {
        // Once clickAgreementAndStart has set the lock, every later click is ignored, including
        // close and the links.
        if (mStartClicked) {
            return;
        }

        if (v == mAgreementAndStart) {
            clickAgreementAndStart();
        } else if (v == mStart) {
            clickStart();
        } else if (v == mClose) {
            clickClose();
        } else if (v == mImageViewLink0) {
            NcMobileSdk.openWebView((Activity) mContext, mTermsUrl);
        } else if (v == mImageViewLink1) {
            NcMobileSdk.openWebView((Activity) mContext, mPrivacyUrl);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only type 1 shows toasts, and never for box 1. The Start state is recomputed on every
        // change, both checking and unchecking.
        if (mDisplayType == AGREEMENT_DISPLAY_TYPE_1) {
            if (isChecked && buttonView != mAgreementCheck1) {
                showToast(buttonView);
            }
        }
        clickCheckBox();
    }

    private void showToast(CompoundButton buttonView) {
        StringBuilder sb = new StringBuilder();
        // Both toasts include the current time formatted with mDateFormat in the dialog's locale.
        String time = Utils.getFullDateTimeForDateFormat(System.currentTimeMillis(), mDateFormat, mLocale);
        if (buttonView == mAgreementCheck0) {
            sb.append(mPushAdToastText).append(" - ").append(time);

            if (mPushAdToast == null) {
                mPushAdToast = Toast.makeText(mContext, sb.toString(), Toast.LENGTH_SHORT);
                mPushAdToast.show();
            } else {
                // One Toast is kept per box and is shown again only when it is not known to be on
                // screen, so rapid toggling does not queue toasts where the view can be checked.
                if (mPushAdToast.getView() == null || mPushAdToast.getView().getWindowVisibility() != View.VISIBLE) { // show the toast if the toast view is not visible
                    mPushAdToast.setText(sb.toString());
                    mPushAdToast.show();
                }
            }
        } else if (buttonView == mAgreementCheck2) {
            sb.append(mPushNightToastText).append(" - ").append(time);

            if (mPushNightToast == null) {
                mPushNightToast = Toast.makeText(mContext, sb.toString(), Toast.LENGTH_SHORT);
                mPushNightToast.show();
            } else {
                if (mPushNightToast.getView() == null || mPushNightToast.getView().getWindowVisibility() != View.VISIBLE) { // show the toast if the toast view is not visible
                    mPushNightToast.setText(sb.toString());
                    mPushNightToast.show();
                }
            }
        }
    }

    /**
     * Each setChecked below fires onCheckedChanged, so type 1 toasts can still appear and Start
     * gets re-enabled. The lock only blocks further onClick handling.
     */
    private void clickAgreementAndStart() {
        // lock
        mStartClicked = true;

        if (!mAgreementCheck0.isChecked()) {
            mAgreementCheck0.setChecked(true);
        }

        if (!mAgreementCheck1.isChecked()) {
            mAgreementCheck1.setChecked(true);
        }

        if (!mAgreementCheck2.isChecked()) {
            mAgreementCheck2.setChecked(true);
        }

        // Calls clickStart directly, so it works even while the Start button is not clickable.
        clickStart();
    }

    private void clickStart() {
        NcCallback callback = CallbackHelper.get().getCallback(CallbackHelper.CallbackId.ShowAgreement);
        if (callback != null) {
            NcJSONObject pushOptions = new NcJSONObject();
            // ad_push_enable is always "1"; night_push_enable is added only for type 1. For
            // example, type 1 with box 2 unchecked gives
            // {"push_options":{"ad_push_enable":"1","night_push_enable":"0"}}.
            pushOptions.put(RESPONSE_PUSH_AD, RESPONSE_PUSH_OPTIONS_ON);
            if (mDisplayType == AGREEMENT_DISPLAY_TYPE_1) {
                String CDM = mAgreementCheck2.isChecked() ? RESPONSE_PUSH_OPTIONS_ON : RESPONSE_PUSH_OPTIONS_OFF;
                pushOptions.put(RESPONSE_PUSH_NIGHT, CDM);
            }

            NcJSONObject result = new NcJSONObject();
            result.put(RESPONSE_PUSH_OPTIONS, pushOptions);

            LogUtils.d(TAG, "result data : %s", result);

            // The callback is delivered at most once and then unregistered. With no callback
            // registered, the dialog still dismisses and nothing is reported.
            callback.onCompleted(NcResultBuilder.buildSuccess(result));
            CallbackHelper.get().unregisterCallback(CallbackHelper.CallbackId.ShowAgreement);
        }

        dismiss();
    }

    private void clickCheckBox() {
        // Start is first reset to disabled, then re-enabled below if the required boxes are
        // checked.
        mStart.setBackgroundResource(ResourceUtils.getDrawableResId(mContext, "ncmop_btn_agreement_disable"));
        mStart.setClickable(false);

        // Type 1 requires boxes 0 and 1 and leaves box 2 optional; every other type requires all
        // three.
        boolean enableClick = mAgreementCheck0.isChecked() && mAgreementCheck1.isChecked();
        if (mDisplayType != AGREEMENT_DISPLAY_TYPE_1) {
            enableClick = enableClick && mAgreementCheck2.isChecked();
        }

        if (enableClick) {
            mStart.setBackgroundResource(ResourceUtils.getDrawableResId(mContext, "ncmop_btn_agreement_enable"));
            mStart.setClickable(true);
        }
    }

    private void clickClose() {
        dismiss();
        // Callers read this through isUserCancelled; the Start paths never set it.
        mUserCancelled = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mUserCancelled = true;
    }

    /**
     * Stays false when the dialog ended through Start or "agree all and start".
     */
    public boolean isUserCancelled() {
        return mUserCancelled;
    }
}
