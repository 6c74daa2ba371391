/*
 * Shows one-button ActionDialogs over an activity, each built the same way: a title, a button
 * label, a positive action that dismisses, and a dismiss listener. The finishActivity flag decides
 * whether closing the dialog also finishes the activity. Both navigate variants instead finish on
 * a button press regardless of the flag, after posting a Value event on the default EventBus.
 */
package com.ec.easy.cash.util;

import android.app.Activity;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.dialog.ActionDialog;
import com.ec.easy.cash.event.Value;

import org.greenrobot.eventbus.EventBus;

public class ExitDialogs {

    public static void showFormattedNoticeDialog(Activity activity, boolean finishActivity) {
        ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(activity);
        builder.setButtonVisible(true);
        // The title is string ab formatted with string bu as its argument.
        builder.setTitle(activity.getString(R.string.ab, activity.getString(R.string.bu)));
        builder.setButtonTextRes(R.string.bb);
        builder.setPositiveListener(actionDialog -> {
            actionDialog.dismiss();
            if (finishActivity) {
                activity.finish();
            }
        });
        // Closing the dialog without the button goes through this listener, so the finishActivity
        // flag also applies there.
        builder.setOnDismissListener(dialog -> {
            if (finishActivity) {
                activity.finish();
            }
        });
        builder.create().showWithAnimation();
    }

    public static void showCheckedNavigateDialog(Activity activity, boolean finishActivity) {
        ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(activity);
        builder.setButtonVisible(true);
        builder.setTitleRes(R.string.cr);
        builder.setButtonTextRes(R.string.bo);
        builder.setPositiveListener(actionDialog -> {
            actionDialog.dismiss();
            // A Value(4) is posted while progress is incomplete. Once progress is complete, a
            // Value(8) is posted if the conditions are still unmet, and nothing is posted if both
            // are done. The activity finishes in all three cases.
            if (!AppUtils.isAllProgressComplete()) {
                EventBus.getDefault().post(new Value(4));
            } else if (!AppUtils.isAllConditionsMet()) {
                EventBus.getDefault().post(new Value(8));
            }
            activity.finish();
        });
        builder.setOnDismissListener(dialog -> {
            if (finishActivity) {
                activity.finish();
            }
        });
        builder.create().showWithAnimation();
    }

    public static void showNoticeDialog(Activity activity, boolean finishActivity) {
        ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(activity);
        builder.setButtonVisible(true);
        builder.setTitleRes(R.string.em);
        builder.setButtonTextRes(R.string.be);
        builder.setPositiveListener(actionDialog -> {
            actionDialog.dismiss();
            if (finishActivity) {
                activity.finish();
            }
        });
        builder.setOnDismissListener(dialog -> {
            if (finishActivity) {
                activity.finish();
            }
        });
        builder.create().showWithAnimation();
    }

    public static void showNavigateDialog(Activity activity, boolean finishActivity) {
        ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(activity);
        builder.setButtonVisible(true);
        builder.setTitleRes(R.string.cr);
        builder.setButtonTextRes(R.string.bo);
        builder.setPositiveListener(actionDialog -> {
            actionDialog.dismiss();
            // Unlike showCheckedNavigateDialog, this variant posts Value(4) without checking
            // progress or conditions.
            EventBus.getDefault().post(new Value(4));
            activity.finish();
        });
        builder.setOnDismissListener(dialog -> {
            if (finishActivity) {
                activity.finish();
            }
        });
        builder.create().showWithAnimation();
    }
}
