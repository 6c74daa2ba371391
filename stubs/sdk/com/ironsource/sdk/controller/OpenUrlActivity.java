// Stand-in for IronSource's OpenUrlActivity, the SDK's own browser activity (the app only tests for it).
package com.ironsource.sdk.controller;

import android.app.Activity;

public class OpenUrlActivity extends Activity {
}
