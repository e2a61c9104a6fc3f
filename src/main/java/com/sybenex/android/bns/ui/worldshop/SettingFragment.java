/*
 * Runs a settings screen with a push-notification toggle, a version label, and rows that open the
 * notification settings and privacy pages, log out, or compose a bug-report email. setupUI binds
 * the views and sets the toggle from the device's current push registration before attaching its
 * listener, so only user changes register or unregister the device. The URLs come from
 * getConfigUrl, and setupActionBar shows the title from getTitle.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.NotiPrefs;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.CharacterList;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.mop.NcPush;

public class SettingFragment extends BaseHomeFragment {

	private TextView versionText;
	private ToggleButton pushToggle;
    private RelativeLayout alarmSettingLayout;
    private View alarmSettingDivider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTrackingPage(Page.Plus_Setting);
        return inflateView(R.layout.fragment_setting);
    }

    @Override
	public void setupUI() {
		versionText = (TextView) findView(R.id.txt_version);
		pushToggle = (ToggleButton) findView(R.id.btn_push_noti);
        alarmSettingLayout = (RelativeLayout) findView(R.id.alimSettingLayout);
        alarmSettingDivider = findView(R.id.alimSettingLayoutLine);

        boolean isRegistered = NcPush.isRegisteredDevice();

        // Set before the listener below is attached, so this initial state does not trigger
        // registration or a toast.
        pushToggle.setChecked(isRegistered);

        CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", new Object[]{findView(R.id.titlePush)
                , findView(R.id.titleAlim)
                , findView(R.id.titleLogout)
                , findView(R.id.titleVersion)
                , findView(R.id.titleReport)
                , findView(R.id.titlePrivacy)
        });

        String appVersionName = CommonUtils.getAppVersionName(getActivity());
		versionText.setText(appVersionName);

        alarmSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Signal.openUrl(getActivity(), getConfigUrl("NOTI_SETTING_URL"));
            }
        });
		pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The choice is saved first and then read back, and that stored value decides
				// between registering and unregistering; isRegistered is used only in the log
				// line.
				NotiPrefs notiPrefs =  NotiPrefs.getInstance(App.getInstance().getApplicationContext());
				boolean isRegistered = NcPush.isRegisteredDevice();

				AppLogger.debug(tag, "btnPushNoti setOnCheckedChangeListener isChecked : " + isChecked + " | isPushRegistered : " + isRegistered);
				notiPrefs.setPushNotiEnabled(isChecked);
				if (notiPrefs.isPushNotiEnabled()) {
					getBaseActivity().registerPushDevice(false);

					// Toast failures are caught, so they cannot escape the listener after
					// registration has already been requested.
					try {
						Toast.makeText(getActivity(), CommonUtils.buildPushMessageTitle(getContext(), true), Toast.LENGTH_SHORT).show();
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else {
					getBaseActivity().unregisterPushDeviceQuietly(false);
					try {
						Toast.makeText(getActivity(), CommonUtils.buildPushMessageTitle(getContext(), false), Toast.LENGTH_SHORT).show();
					} catch(Exception ex) {
                        ex.printStackTrace();
					}
				}
			}
		});
        // Logout goes through RxUtils.throttleClicks rather than a plain click listener, in the
        // same way as the delete-all title on the search screen.
        RxUtils.throttleClicks(findView(R.id.titleLogoutLayout), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                logout();
            }
        });
        findView(R.id.btn_bug_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBugReport();
            }
        });
        findView(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openUrlInNewTask(getActivity(), getConfigUrl("PRIVACY_URL"));
            }
        });
	}

    /**
     * Builds the body as message 1, then name/server when game info exists, then message 2, then
     * model/OS version/app version followed by a blank line.
     */
    private void sendBugReport() {
        String msgContent = getString(R.string.bug_report_msg1);
        CharacterList.CharacterInfo gameInfo = MyInfoModel.getInstance().getGameInfo();
        if (gameInfo != null) {
            msgContent += gameInfo.getName() + "/" + gameInfo.serverName;
        }
        msgContent += getString(R.string.bug_report_msg2);
        msgContent += CommonUtils.getDeviceModel(getContext()) + "/" + CommonUtils.getOsVersion() + "/" + CommonUtils.getAppVersionName(getContext()) + "\n\n";
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type routes the intent to apps that handle email messages; if none is
        // installed, ActivityNotFoundException is caught and nothing opens.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                "bugreport@support.example"
        });
        emailIntent.putExtra(Intent.EXTRA_TEXT, msgContent);
        try {
            getContext().startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

	@Override
	public String getTitle() {
		return getString(R.string.setting);
	}

    @Override
    public void setupActionBar() {
        super.setupActionBar();


        // Shows the string from getTitle in the toolbar.
        ToolbarWrapper
                .create(getBaseActivity(), contentView)
                .showTitle(getTitle())
        ;

    }
}
