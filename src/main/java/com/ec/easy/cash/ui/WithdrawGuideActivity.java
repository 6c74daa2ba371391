/*
 * Shows a withdraw guide page whose single button posts at most one EventBus Value and then closes
 * the page. Which code is posted depends on three AppUtils checks made in order.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.widget.TopBar;

import org.greenrobot.eventbus.EventBus;

public class WithdrawGuideActivity extends ECBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax);
        ((TopBar)findViewById(R.id.vs)).setTitle(getString(R.string.fn));
        findViewById(R.id.ce).setOnClickListener(v -> {
            // Code 4 is posted when progress is incomplete. Otherwise code 8 is posted when not
            // all conditions are met or this is not the first session. When all three checks pass,
            // nothing is posted. finish runs in every case.
            if (!AppUtils.isAllProgressComplete())EventBus.getDefault().post(new Value(4));
            else if (!AppUtils.isAllConditionsMet() || !AppUtils.isFirstSession()){
                EventBus.getDefault().post(new Value(8));
            }
            finish();
        });
    }

    @Override
    public void releaseAction() {
    }
}
