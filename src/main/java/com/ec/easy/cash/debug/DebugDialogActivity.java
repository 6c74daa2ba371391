/*
 * Debug screen with four buttons that each build and show an ActionDialog variant, to try the
 * builder options one by one. The variants are title plus button, added subtitle with a delayed
 * reveal, added top icon, and icon plus an end drawable on the confirm button. Every click creates
 * a new dialog. Every listener only dismisses.
 */
package com.ec.easy.cash.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.dialog.ActionDialog;

public class DebugDialogActivity extends AppCompatActivity {

  /**
   * No icon, so create() sets the icon views to GONE and showWithAnimation skips the bounce; no
   * subtitle is set either.
   */
  private void onDialog1Click(View v) {
    ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(this);
    builder.setButtonVisible(true)
        .setTitleRes(R.string.cr)
        .setButtonTextRes(R.string.be)
        .setPositiveListener(dialog -> dialog.dismiss())
        .create().showWithAnimation();
  }

  /**
   * The subtitle reuses the button string. hideDelay 2000 keeps the subtitle invisible for 2 s
   * after showing, and tapping it runs the sub-button listener, which dismisses.
   */
  private void onDialog2Click(View v) {
    ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(this);
    builder.setButtonVisible(true)
        .setTitleRes(R.string.cr)
        .setButtonTextRes(R.string.be)
        .setSubtitleRes(R.string.be)
        .setHideDelay(2000)
        .setPositiveListener(dialog -> dialog.dismiss())
        .setSubButtonListener(dialog -> dialog.dismiss())
        .create().showWithAnimation();
  }

  /**
   * A non-zero icon makes the icon visible, so showWithAnimation plays the drop-in bounce.
   */
  private void onDialog3Click(View v) {
    ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(this);
    builder.setButtonVisible(true)
        .setIconRes(R.drawable.jz)
        .setTitleRes(R.string.cr)
        .setButtonTextRes(R.string.be)
        .setPositiveListener(dialog -> dialog.dismiss())
        .create().showWithAnimation();
  }

  /**
   * Same as the icon variant, plus an end drawable set on the confirm button through
   * setDrawableEnd.
   */
  private void onDialog4Click(View v) {
    ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(this);
    builder.setButtonVisible(true)
        .setIconRes(R.drawable.jz)
        .setTitleRes(R.string.cr)
        .setButtonTextRes(R.string.be)
        .setEndIconRes(R.drawable.p8)
        .setPositiveListener(dialog -> dialog.dismiss())
        .create().showWithAnimation();
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, DebugDialogActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a_);

    // Each handler is a method reference that ignores the clicked View.
    findViewById(R.id.f4).setOnClickListener(this::onDialog1Click);
    findViewById(R.id.f5).setOnClickListener(this::onDialog2Click);
    findViewById(R.id.f6).setOnClickListener(this::onDialog3Click);
    findViewById(R.id.f7).setOnClickListener(this::onDialog4Click);
  }
}
