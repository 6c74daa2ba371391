// Stand-in for IronSource's ControllerActivity, the SDK's own ad activity (the app only tests for it).
package com.ironsource.sdk.controller;

import android.app.Activity;

public class ControllerActivity extends Activity {
}
