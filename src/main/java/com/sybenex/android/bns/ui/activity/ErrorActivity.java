/*
 * Shows one of three error panels chosen by the "error_type" extra and fills it from the other
 * extras. Only the default panel wires the refresh button, which posts a REFRESH signal. The
 * activity closes itself with RESULT_OK when an ERROR_HIDE signal reaches handleSignal; every
 * other signal goes to the base class.
 */
package com.sybenex.android.bns.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.reactive.RxUtils;

public class ErrorActivity extends BaseHomeActivity {

    private View networkView;
    private View ipView;
    private View pmView;
    private Button refreshButton;
    private int errorType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.fragment_error );

        refreshButton = (Button) findViewById( R.id.refreshBtn );
	    networkView = findViewById(R.id.networkView);
	    pmView = findViewById(R.id.pmView);
	    ipView = findViewById(R.id.ipView);

	    final Bundle extras = getIntent().getExtras();
	    // A missing extra means 9001, and any value other than 9002 or 9003 lands in the final
	    // else branch, which shows the network panel.
	    errorType = extras.getInt("error_type", 9001);

	    AppLogger.info(activityName, "errorType : " + errorType);

	    if (errorType == 9002) {
		    networkView.setVisibility(View.GONE);
		    ipView.setVisibility(View.GONE);
		    pmView.setVisibility(View.VISIBLE);

		    // Both texts fall back to string resources when the caller sends no message or time.
		    String errorMsg = extras.getString("error_msg", getString(R.string.pm_message01));
		    String errorTime = extras.getString("error_time", getString(R.string.pm_message02));
			((TextView) findViewById( R.id.alertTxt )).setText( errorMsg );
			((TextView) findViewById( R.id.pmAlertTxt )).setText( errorTime );
	    } else if (errorType == 9003) {
		    networkView.setVisibility(View.GONE);
		    pmView.setVisibility(View.GONE);
		    ipView.setVisibility(View.VISIBLE);

			// An absent IP becomes the empty string and is still formatted into the title
			// template.
			String ip = extras.getString("error_ip", "");
		    ((TextView)findViewById(R.id.ipAlertTitle)).setText(String.format(getString(R.string.not_allowed_ip_title), ip));

	    } else {
		    pmView.setVisibility(View.GONE);
		    ipView.setVisibility(View.GONE);
		    networkView.setVisibility(View.VISIBLE);
		    CommonUtils.applyFontWithName( this, "fonts/NotoSans-Light.otf", refreshButton );
		    // The refresh button gets a click handler only in this branch; in the other two panels
		    // it has none.
		    RxUtils.throttleClicks(refreshButton, ErrorActivity::sendRefreshSignal );

	    }
    }

    /**
     * Static so it can be passed as a method reference that keeps no reference to the activity.
     */
    static void sendRefreshSignal() {
        Signal.send(RemoteCommand.REFRESH);
    }

    @Override
    public boolean handleSignal( Signal signal ) {

        final RemoteCommand remoteCommand = signal.getRemoteCommand();
        if ( remoteCommand != null && remoteCommand == RemoteCommand.ERROR_HIDE ) {

	        AppLogger.info(activityName, "handleSignal ERROR_HIDE");

            // RESULT_OK tells the caller the error screen was dismissed by the signal rather than
            // by the user backing out.
            setResult(RESULT_OK);
            finish();

            return false;
        }

        return super.handleSignal( signal );
    }

    @Override
    public void onSetup() {
        super.onSetup();
    }
}
