package com.ec.easy.cash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Registered at run time by SceneNotificationManager while the main screen lives: each time the
 * screen turns on, the scene notifications that are due are posted.
 */
public class ScreenOnReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
			SceneNotificationManager.getInstance().showAvailableScenes();
		}
	}
}
