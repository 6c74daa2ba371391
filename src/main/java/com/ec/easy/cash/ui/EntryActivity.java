/*
 * Hosts a page fragment in its layout and lets that fragment handle a back press before the
 * default handling runs. start opens it with a source tag unless the application flag is set.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;

public class EntryActivity extends BaseLoadingAct {

  public static void start(Context context, String source) {
    // With the flag set, no intent is built and the screen is not opened.
    if (ECApplication.adsBypassed) {
      return;
    }

    Intent intent = new Intent(context, EntryActivity.class);
    intent.putExtra(PARAM_SOURCE, source);
    context.startActivity(intent);
  }

  private static final String PARAM_SOURCE = "ec_k";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.at);
  }

  @Override
  public void onBackPressed() {
    // The user-center page may consume the press first, as Echa's pages do.
    Fragment page = getSupportFragmentManager().findFragmentById(R.id.entry_fragment);
    // A missing fragment fails the type check, so the default back handling runs.
    if (page instanceof BaseLoadingFrag && ((BaseLoadingFrag) page).handleBackPressed()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void releaseAction() {

  }
}
