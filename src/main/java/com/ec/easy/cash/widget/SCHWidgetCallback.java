/*
 * Handles the outcome of an ad launched from an SCHWidget: a successful close posts a Value(18)
 * event on the default EventBus, while a failed verification or a failed load is reported through
 * ScratchEvents.
 */
package com.ec.easy.cash.widget;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdCallback;
import com.ec.easy.cash.ads.AdListenerRegistry;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.scratch.ScratchEvents;
import com.ec.easy.cash.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;

class SCHWidgetCallback implements AdCallback {

    final SCHWidget widget;

    SCHWidgetCallback(SCHWidget widget) {
        this.widget = widget;
    }


    @Override
    public void onClosed(boolean success) {
        if (success) {
            EventBus.getDefault().post(new Value(18));
        } else {
            ScratchEvents.failScratch("ec_ad_verify_fail");
            // Only the verification failure shows a toast; a load failure in onFailed is reported
            // without one.
            ToastUtils.showShortToast(widget.getContext(), R.string.af);
        }
    }


    @Override
    public void onFailed() {
        ScratchEvents.failScratch("ec_ad_load_fail");
    }


    @Override
    public void onShown() {
        // The callback is registered with AdListenerRegistry only once the ad is shown, not when
        // it is created.
        AdListenerRegistry.register(this);
    }
}
