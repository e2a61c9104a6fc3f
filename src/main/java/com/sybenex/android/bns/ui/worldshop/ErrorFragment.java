/*
 * Shows one of three error panels, chosen by the integer "error_type" argument read in setupUI,
 * and finishes its host activity when an ERROR_HIDE signal arrives. Type 9002 shows pmView and
 * fills its texts from "error_msg" and "error_time". Type 9003 shows ipView and puts "error_ip"
 * into its title. Every other value, including the 9001 default, shows networkView with a refresh
 * button. That button's RefreshAction calls sendRefreshSignal, which broadcasts REFRESH through
 * Signal.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.reactive.RxUtils;

public class ErrorFragment extends BaseHomeFragment {

    private int errorType;
    private View networkView;
    private Button refreshButton;
    private View pmView;
    private View ipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.inflateView(R.layout.fragment_error);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setupUI() {
        refreshButton = (Button) findView(R.id.refreshBtn);
        networkView = findView(R.id.networkView);
        pmView = findView(R.id.pmView);
        ipView = findView(R.id.ipView);

        // The fragment must be created with an arguments Bundle, because getArguments() returns
        // null otherwise and this line throws. When the key is absent the value is 9001, which
        // falls into the networkView branch.
        errorType = getArguments().getInt("error_type", 9001);
        AppLogger.info(tag, "errorType : " + errorType);

        if (errorType == 9002) {
            networkView.setVisibility(View.GONE);
            ipView.setVisibility(View.GONE);
            pmView.setVisibility(View.VISIBLE);

            // When a key is missing, the text falls back to its string resource.
            String errorMsg = getArguments().getString("error_msg", getString(R.string.pm_message01));
            String errorTime = getArguments().getString("error_time", getString(R.string.pm_message02));

            TextView alertMsgTxt = (TextView) findView(R.id.alertTxt);
            alertMsgTxt.setText(errorMsg);

            TextView alertTimeTxt = (TextView) findView(R.id.pmAlertTxt);
            alertTimeTxt.setText(errorTime);
        } else if (errorType == 9003) {
            networkView.setVisibility(View.GONE);
            pmView.setVisibility(View.GONE);
            ipView.setVisibility(View.VISIBLE);

            String myIp = getArguments().getString("error_ip", "");

            TextView alertTitleTxt = (TextView) findView(R.id.ipAlertTitle);
            alertTitleTxt.setText(String.format(getString(R.string.not_allowed_ip_title), myIp));
        } else {
            pmView.setVisibility(View.GONE);
            ipView.setVisibility(View.GONE);
            networkView.setVisibility(View.VISIBLE);

            CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", refreshButton);

            // Only this branch wires a click action, so the other two panels offer no refresh.
            RxUtils.throttleClicks(refreshButton, RefreshAction.getInstance());
        }
    }

    static void sendRefreshSignal() {
        Signal.send(RemoteCommand.REFRESH);
    }

    @Override
    protected void onSignal(Signal signal) {
        RemoteCommand command = signal.getRemoteCommand();
        if (command != null) {
            switch (command) {
                // Finishes the whole host activity, not only this fragment.
                case ERROR_HIDE:
                    AppLogger.info(tag, "handleSignal ERROR_HIDE");
                    getActivity().finish();
                    break;
            }
        }

        // The base class still receives every signal, including ERROR_HIDE, after the local
        // handling.
        super.onSignal(signal);
    }

    @Override
    public void onSetup() {
        super.onSetup();
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
    }
}
