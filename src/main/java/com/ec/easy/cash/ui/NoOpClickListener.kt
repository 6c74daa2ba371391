package com.ec.easy.cash.ui

import android.view.View

// Does nothing; set on the countdown overlay so it consumes clicks.
internal object NoOpClickListener : View.OnClickListener {
  /**
   * setOnClickListener also makes the view clickable, so taps never reach views beneath it.
   */
  override fun onClick(v: View?) {}
}
