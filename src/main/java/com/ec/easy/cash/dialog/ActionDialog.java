/*
 * Configurable dialog with an optional icon, title and subtitle, a confirm button and a dismiss
 * button, put together by ActionDialogBuilder. The constructor inflates the layout and finds the
 * views. create() then sets their visibility, text and listeners and copies hideDelay onto the
 * dialog. showWithAnimation() must come after create(), because it reads the visibility create()
 * chose to decide whether to run the icon bounce and the delayed subtitle reveal.
 */
package com.ec.easy.cash.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.widget.ECHugeButton;

public class ActionDialog extends SafeDialog {

  /**
   * Milliseconds before the subtitle appears; 0 or less shows it at once. Only create() sets it.
   */
  private long hideDelay = 0;

  ImageView iconView;

  private View iconContainer;
  private View dismissButton;
  private TextView titleView;
  private ECHugeButton confirmButton;
  private TextView subtitleView;

  public ActionDialog(@NonNull Context context) {
    super(context);
    setContentView(R.layout.bx);
    iconView = findViewById(R.id.g0);
    iconContainer = findViewById(R.id.fz);
    dismissButton = findViewById(R.id.fv);
    titleView = findViewById(R.id.fy);
    confirmButton = findViewById(R.id.dialog_button);
    subtitleView = findViewById(R.id.fx);
  }

  /**
   * super.show() is SafeDialog.show, which already handles a finishing host and BadTokenException.
   * This catch stops any other RuntimeException and skips both animations.
   */
  public void showWithAnimation() {
    try {
      super.show();
    } catch (RuntimeException e) {
      e.printStackTrace();
      return;
    }
    // Drop the icon in from above with a bounce once it has been measured.
    if (iconView.getVisibility() == View.VISIBLE) {
      iconView.setVisibility(View.INVISIBLE);
      iconView.postDelayed(() -> {
        int iconHeight = iconView.getMeasuredHeight();
        // Example: a measured height of 100 px gives moveDist 50, so the icon starts 55 px above
        // its target and bounces down over 500 ms.
        int moveDist = iconHeight / 2;
        // The current translation is kept as the target, so any offset the layout already applied
        // is restored when the bounce ends.
        float finalTransY = iconView.getTranslationY();
        iconView.setTranslationY(-moveDist * 1.1f);
        iconView.animate()
            .translationY(finalTransY)
            .setInterpolator(new BounceInterpolator())
            .setListener(new IconAnimatorListener(this))
            .setDuration(500)
            .start();
      }, 200);
    }

    // Reveal the subtitle only after the configured delay.
    if (subtitleView.getVisibility() == View.VISIBLE && hideDelay > 0) {
      subtitleView.setVisibility(View.INVISIBLE);
      subtitleView.postDelayed(() -> subtitleView.setVisibility(View.VISIBLE), hideDelay);
    }
  }

  /**
   * String resources are resolved against the context as each setter is called, not in create().
   */
  public static class ActionDialogBuilder {

    private Context context;

    public ActionDialogBuilder(Context context) {
      this.context = context;
    }

    /**
     * Zero in iconRes or endIconRes means no drawable; create() tests for 0.
     */
    private int iconRes = 0;
    private String title = null;
    private String buttonText = null;
    private int endIconRes = 0;
    private String subtitle = null;
    /**
     * No builder setter changes cancelable or canceledOnTouchOutside, so built dialogs stay open
     * on back presses and outside touches.
     */
    private boolean cancelable = false;
    private boolean buttonVisible = true;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean canceledOnTouchOutside;
    private ButtonClickListener positiveListener;
    private ButtonClickListener subButtonListener;
    private long hideDelay = 0;

    public ActionDialogBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public ActionDialogBuilder setButtonTextRes(@StringRes int buttonTextRes) {
      buttonText = context.getString(buttonTextRes);
      return this;
    }

    public ActionDialogBuilder setSubtitleRes(@StringRes int subTitleRes) {
      subtitle = context.getString(subTitleRes);
      return this;
    }

    public ActionDialogBuilder setTitleRes(@StringRes int titleRes) {
      title = context.getString(titleRes);
      return this;
    }

    public ActionDialogBuilder setIconRes(@DrawableRes int iconRes) {
      this.iconRes = iconRes;
      return this;
    }

    public ActionDialogBuilder setEndIconRes(@DrawableRes int endIconRes) {
      this.endIconRes = endIconRes;
      return this;
    }

    public ActionDialogBuilder setSubButtonListener(ButtonClickListener listener) {
      subButtonListener = listener;
      return this;
    }

    public ActionDialogBuilder setButtonVisible(boolean visible) {
      buttonVisible = visible;
      return this;
    }

    public ActionDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
      this.dismissListener = listener;
      return this;
    }

    public ActionDialogBuilder setPositiveListener(ButtonClickListener listener) {
      this.positiveListener = listener;
      return this;
    }

    public ActionDialogBuilder setHideDelay(long hideDelay) {
      this.hideDelay = hideDelay;
      return this;
    }

    public ActionDialog create() {
      ActionDialog dialog = new ActionDialog(context);
      if (iconRes != 0) {
        dialog.iconView.setImageResource(iconRes);
        dialog.iconView.setVisibility(View.VISIBLE);
        dialog.iconContainer.setVisibility(View.VISIBLE);
      } else {
        dialog.iconView.setVisibility(View.GONE);
        dialog.iconContainer.setVisibility(View.GONE);
      }
      // A null or empty subtitle sets it to GONE, which also turns off the delayed reveal, because
      // showWithAnimation checks for VISIBLE.
      if (!TextUtils.isEmpty(subtitle)) {
        dialog.subtitleView.setVisibility(View.VISIBLE);
        dialog.subtitleView.setText(subtitle);
      } else {
        dialog.subtitleView.setVisibility(View.GONE);
      }

      // buttonVisible controls the dismiss button only; the confirm button is always shown.
      if (buttonVisible) {
        dialog.dismissButton.setVisibility(View.VISIBLE);
      } else {
        dialog.dismissButton.setVisibility(View.GONE);
      }
      // An empty title becomes INVISIBLE rather than GONE, so the title's space stays.
      if (TextUtils.isEmpty(title)) {
        dialog.titleView.setVisibility(View.INVISIBLE);
      } else {
        dialog.titleView.setVisibility(View.VISIBLE);
        dialog.titleView.setText(title);
      }
      // With no button text, the confirm button keeps the text its layout defines.
      if (!TextUtils.isEmpty(buttonText)) {
        dialog.confirmButton.setText(buttonText);
      }
      if (endIconRes != 0) {
        dialog.confirmButton.setDrawableEnd(context.getResources().getDrawable(endIconRes));
      }

      dialog.setCancelable(cancelable);
      dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
      if (dismissListener != null) {
        dialog.setOnDismissListener(dismissListener);
      }
      if (positiveListener != null) {
        // The confirm button does not dismiss by itself; the listener gets the dialog and must
        // call dismiss.
        dialog.confirmButton.setOnClickListener(v -> positiveListener.onClick(dialog));
      }
      if (subButtonListener != null) {
        // The sub-button listener is attached to the subtitle text view.
        dialog.subtitleView.setOnClickListener(v -> subButtonListener.onClick(dialog));
      }
      dialog.hideDelay = hideDelay;

      // The dismiss button is always wired to close, whatever other listeners were set.
      dialog.dismissButton.setOnClickListener(v -> dialog.dismiss());
      return dialog;
    }
  }

  /**
   * Button callback that receives the owning dialog, so it can dismiss or update it.
   */
  public interface ButtonClickListener {

    void onClick(ActionDialog dialog);
  }
}
