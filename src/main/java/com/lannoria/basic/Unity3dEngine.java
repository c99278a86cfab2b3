/*
 * Holds the hosting activity and passes its lifecycle to the platform layer, mostly by posting
 * numbered messages to the shared PlatEX.mSequHandler. Construction sets the static
 * PlatEX.GameEngine to 2. Creation initializes the activity's layout, publishes the activity as
 * LannoRiaPlatformUnity.mContext and posts messages 3 and 9. Resume and new intents pass any VIEW
 * intent's URI on as message 13, and destroy ends the process.
 */
package com.lannoria.basic;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.chanyou.rapiddrift.R;
import com.lannoria.gamelib.GameEngine;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.platform.LannoRiaPlatformUnity;

/**
 * Routes the SDK's engine callbacks and results to the static LannoRiaPlatformUnity methods.
 */
public class Unity3dEngine extends GameEngine {
	
    private ZGUnityPlayerActivity mActivity;
	
	public Unity3dEngine( ZGUnityPlayerActivity activity )  {
		mActivity = activity;
		PlatEX.GameEngine = 2;
	}
	
	/**
	 * Only ACTION_VIEW intents with a non-null data URI are forwarded. The data is cleared first,
	 * so a later onActivityResume that reads the same activity intent finds no URI and does not
	 * post it again.
	 */
	private void getDataFromJSP(Intent intent) {
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				intent.setData(null);
				Message msg = PlatEX.mSequHandler.obtainMessage(13, uri.toString());
				PlatEX.mSequHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void engineAction(int flag, String msg) {
		LannoRiaPlatformUnity.action(flag, msg);
	}

	@Override
	public void engineOnEvent(int flag, String msg) {
		LannoRiaPlatformUnity.onEvent(flag, msg);
	}

	@Override
	public void enginePay( String msg ) {
		LannoRiaPlatformUnity.pay(msg);
	}
	
	@Override
	public int getDialogResID()  {
		return R.layout.cydt_loading;
	}
	
	
	@Override
	public void initEngine() {
		PlatEX.mSequHandler.sendEmptyMessage(3);
	}

	@Override
	public void onActivityCreate() {
		// The layout is initialized and mContext is assigned before message 3 (via initEngine) and
		// message 9 are posted.
		mActivity.initWithLayout( R.id.content_frame );
		LannoRiaPlatformUnity.mContext = mActivity;
		initEngine();
		
		Message msg = PlatEX.mSequHandler.obtainMessage(9, null);
		PlatEX.mSequHandler.sendMessage(msg);
	}
	
	
	@Override
	public void onActivityDestroy() {
		// Fully exit the game process
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Restart, start, pause and stop need no work from this engine.
	 */
	@Override
	public void onActivityRestart() {
	}
	
	@Override
	public void onActivityStart() {
	}
	
	@Override
	public void onActivityPause() {
	}
	
	@Override
	public void onActivityStop() {
	}
	
	@Override
	public void onActivityResume()  {
		// Checks the activity's current intent on each resume. Once a URI has been handled, its
		// data is null, so repeated resumes do nothing.
		getDataFromJSP(mActivity.getIntent());
	}
	
	
	@Override
	public void onActivityNewIntent(Intent intent)  {
		getDataFromJSP(intent);
	}
	
	@Override
	public void onLoginBack(int code, String msg) {
		LannoRiaPlatformUnity.onLoginBack(code, msg);
	}
	
	@Override
	public void onPayBack(int code, String msg) {
		LannoRiaPlatformUnity.onPayBack(code, msg);
	}
	@Override
	public void onSwitchAccountBack(int code, String msg) {
		LannoRiaPlatformUnity.onSwitchAccountBack(code, msg);
	}

	@Override
	public void switchGame(String extraData) {
	}

}
