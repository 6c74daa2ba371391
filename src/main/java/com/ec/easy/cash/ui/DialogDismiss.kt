/*
 * Positive-button listener that only dismisses the dialog from getMore.
 */
package com.ec.easy.cash.ui

import com.ec.easy.cash.dialog.ActionDialog

object DialogDismiss : ActionDialog.ButtonClickListener {

    override fun onClick(dialog: ActionDialog) {
        dialog.dismiss()
    }
}
