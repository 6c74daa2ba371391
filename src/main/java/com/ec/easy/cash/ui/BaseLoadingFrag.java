/*
 * Base fragment with empty defaults. showLoading and hideLoading forward to the host's loading
 * dialog only when the host is a BaseLoadingAct, and otherwise do nothing.
 */
package com.ec.easy.cash.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ec.easy.commonlibs.widget.BaseFragment;

public class BaseLoadingFrag extends BaseFragment {
  @Override
  public View createRootView(LayoutInflater inflater, ViewGroup container) {
    return null;
  }

  public boolean handleBackPressed() {
    return false;
  }

  @Override
  protected void lazyLoad() {
  }

  protected void hideLoading() {
    if (getActivity() instanceof BaseLoadingAct) {
      ((BaseLoadingAct) getActivity()).hideLoadingDialog();
    }
  }

  protected void showLoading() {
    if (getActivity() instanceof BaseLoadingAct) {
      ((BaseLoadingAct) getActivity()).showLoadingDialog();
    }
  }
}
