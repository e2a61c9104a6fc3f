/*
 * A single-fragment screen that closes itself when a WEB_REQUEST_POPUP_CLOSE signal arrives, but
 * only if App recorded it as the last popup. onResume records each instance as that popup, so with
 * several open only the most recently resumed one closes, passing any "cb" parameter back as its
 * result.
 */
package com.sybenex.android.bns.ui.activity;

import android.content.Intent;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;

public class HomeDetailActivity extends SingleFragmentActivity {

    @Override
    protected void onRxEvent(Object object) {
        super.onRxEvent(object);

        if ( object instanceof Signal ) {

	        final RemoteCommand remoteCommand = ((Signal)object).getRemoteCommand();

	        if (remoteCommand == RemoteCommand.WEB_REQUEST_POPUP_CLOSE) {

		        AppLogger.info(activityName, "WEB_REQUEST_POPUP_CLOSE");

		        // This check keeps one close signal from finishing every open instance at once.
		        if (App.getInstance().isLastPopup(this)) {
			        if (((Signal)object).hasParam("cb")) {
				        Intent resultData = new Intent();
				        resultData.putExtra("cb", ((Signal) object).getParam("cb"));
				        // Without a "cb" parameter no result is set, and the caller gets the
				        // default result on finish.
				        setResult(RESULT_OK, resultData);
			        }

					finish();
		        }

	        }
        }

    }

	@Override
	protected void onResume() {
		super.onResume();

		App.getInstance().setLastPopup(this);
	}
}
