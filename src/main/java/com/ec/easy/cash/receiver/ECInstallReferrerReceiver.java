/*
 * Stores the Play Store install referrer string from an INSTALL_REFERRER broadcast in AppPrefs,
 * only when no value is stored yet, so the first referrer received is kept.
 */
package com.ec.easy.cash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ec.easy.cash.util.AppPrefs;

public class ECInstallReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(), "com.android.vending.INSTALL_REFERRER")) {
			try {
				// A non-empty stored record ends handling, so later referrer broadcasts never
				// overwrite it; any exception is swallowed.
				if (!TextUtils.isEmpty(AppPrefs.getInsertRecord())) return;
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String referrerValue = bundle.getString("referrer");
					AppPrefs.setInsertRecord(referrerValue);
				}
			} catch (Exception e) {

			}
		}
	}
}
