/*
 * A screen-less entry point that turns an incoming intent into a RemoteCommand, routes it, and
 * finishes on every path. Launches from recent history skip routing entirely, so an old command is
 * not replayed. The target URI comes from the intent data or from an "extra_data" extra copied
 * into the data. Routes cover exit, launching an app, opening or closing a web popup, external
 * web, opening MainActivity and posting bus signals, with SplashActivity started whenever
 * MainActivity is needed but not active.
 */
package com.sybenex.android.bns.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sybenex.android.bns.base.BaseActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.reactive.RxBus;
import com.sybenex.android.bns.url.BnsUtils;

public class ProxyActivity extends Activity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        AppLogger.info( "ProxyActivity", "ProxyActivity onCreate is " + isLaunchedFromHistory());
        if ( isLaunchedFromHistory() == false ) {

            final Intent intent = getIntent();
            final RemoteCommand remoteCommand = RemoteCommand.fromIntent( intent );

            // An intent that maps to no command is dropped without starting anything.
            if ( remoteCommand == null ) {
                finish();
                return;
            }

            Uri uri;
            if ( intent.getData() == null && intent.hasExtra( "extra_data" ) ) {
                uri = Uri.parse( intent.getStringExtra( "extra_data" ));
                // Copying the URI into the data means the forwarded intents in startSplash and
                // startMain, and the data check in sendSignal, all see it.
                intent.setData( uri );
            } else {
                uri = intent.getData();
            }

            if ( uri == null ) {
                finish();
                return;
            }

	        // url may be null; only the EXTERNAL_WEB branch checks it before use.
	        String url = uri.getQueryParameter( "url" );

			AppLogger.info( "ProxyActivity", "Remote Command is " + remoteCommand );
            AppLogger.info( "ProxyActivity", "Url is " + url );

            if (remoteCommand == RemoteCommand.EXIT) {
                CommonUtils.exitToMainActivity(this);

            } else if ( remoteCommand == RemoteCommand.LAUNCH_APP ) {

                final String packageName = uri.getQueryParameter( "package" );
                if (packageName == null) {
                    AppLogger.info( "ProxyActivity", "Package is missing" );
                } else if (packageName.equalsIgnoreCase("com.sybenex.android.bns")) {

	                if (!isMainActivityRunning()) {
		                startSplash(intent);
	                }

                } else {

                    Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null ) {
                        startActivity(launchIntent);
                    } else {

                        // An app with no launch intent is opened as a market details page for its
                        // package name.
                        launchIntent = new Intent(Intent.ACTION_VIEW);
                        launchIntent.setData(Uri.parse("market://details?id=" + packageName));

                        startActivity(launchIntent);
                    }
                }

            } else if ( remoteCommand == RemoteCommand.WEB_REQUEST_POPUP ) {

                final String cmd = uri.getQueryParameter( "cmd" );
				// A "close" command posts the close signal on the bus; any other value opens the
				// URL, or starts SplashActivity when MainActivity is not active.
				if (TextUtils.isEmpty(cmd) == false && cmd.equals("close")) {
					sendSignal(RemoteCommand.WEB_REQUEST_POPUP_CLOSE);
				} else {
					if ( isMainActivityRunning() ) {
		                Signal.openUrlForResult( this, url, 5000 );
		            } else {
		                startSplash( intent );
		            }
				}

            } else if ( remoteCommand == RemoteCommand.EXTERNAL_WEB ) {

                if(TextUtils.isEmpty(url) == false) {
                    BnsUtils.runLoginUrl( this, url, true );
                }


            } else if ( remoteCommand == RemoteCommand.OPEN_SLIDE ) {
                startMain(intent);

            } else if ( remoteCommand != null ) {

                if ( isMainActivityRunning() ) {

                    // Commands in category "MAIN" reopen MainActivity, "BUS" commands are posted
                    // as signals, and any other category does nothing.
                    if ( remoteCommand.getCategory().equals("MAIN") ) {

						startMain(intent);

                    } else if ( remoteCommand.getCategory().equals("BUS") ) {

                        sendSignal( remoteCommand );

                    }
                } else {
                    startSplash( intent );
                }

            } else {
                // Splash 시작
                startSplash( intent );
            }
        }

        // Reached on every path, including launches from history.
        finish();
    }

    private void startSplash( Intent intent ) {
        // Reuses the incoming intent, so its data and extras reach SplashActivity unchanged.
        intent.setClass( this, SplashActivity.class );
        startActivity( intent );
    }

    private void startMain( Intent intent ) {
	    intent.setClass( this, MainActivity.class );
	    // setFlags replaces every flag the intent carried with CLEAR_TOP and SINGLE_TOP, so an
	    // existing MainActivity receives it instead of a new copy.
	    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
	    startActivity( intent );
    }

    private void sendSignal( RemoteCommand remoteCommand ) {
        Signal signal = Signal.of( remoteCommand );
        // The intent is attached only when it carries data, which includes a URI copied from
        // "extra_data".
        if ( getIntent() != null && getIntent().getData() != null ) {
            signal.setIntent( getIntent() );
        }

        RxBus.getInstance().post( signal );
    }

    private boolean isLaunchedFromHistory() {
        return ( ( getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY ) != 0 );
    }

    private boolean isMainActivityRunning() {
        // Checks by simple class name in the base class's record of active activities.
        return BaseActivity.isActivityActive( MainActivity.class.getSimpleName() );
    }
}
