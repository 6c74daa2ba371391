/*
 * Positive-button listener that only dismisses the getReward(true) success dialog.
 */
package com.ec.easy.cash.ui

import com.ec.easy.cash.dialog.ActionDialog

object RewardDialogDismiss : ActionDialog.ButtonClickListener {

    override fun onClick(dialog: ActionDialog) {
        dialog.dismiss()
    }
}
