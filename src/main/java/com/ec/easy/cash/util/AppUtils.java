/*
 * Collects static helpers used across the app: mapping ECException codes to toasts, a dialog or an
 * event bus post, screen and package queries with fixed fallbacks, yes-or-no checks over the
 * current values held by the reward, goods, slot, red-packet and game state singletons, duration
 * and percentage formatting, and Glide image loading. The state checks read each value once
 * through getValue() and treat a missing value case by case, some as true and some as false. Image
 * loading prefers a bundled copy: loadImage goes through loadImageAsset, which looks in the "ss"
 * asset folder, and loadEsImage looks in "es", before both fall back to loadImageWithCallback with
 * the original URL.
 */
package com.ec.easy.cash.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.call.bean.ECQGI;
import com.ec.easy.cash.call.bean.QIB;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.call.bean.ECSLB;
import com.ec.easy.cash.dialog.ActionDialog;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.GoodsState;
import com.ec.easy.cash.state.RedPacketState;
import com.ec.easy.cash.state.RewardState;
import com.ec.easy.cash.state.SlotState;
import com.ec.easy.commonlibs.display.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppUtils {

    /**
     * Codes 103, 400, 504, 601 and 602 return true. Code 504 shows nothing. Code 101 returns false
     * even though it shows a toast and passes new Value(2) to EventBus.getDefault().post. Unknown codes return
     * false. So do throwables that aren't ECException, after their stack trace is printed.
     */
    public static boolean handleEcException(Context context, Throwable throwable) {
        // A null throwable is neither shown nor logged.
        if (throwable == null) return false;

        if (throwable instanceof ECException) {
            int code = ((ECException) throwable).code;
            switch (code) {
                case 101:
                    ToastUtils.showShortToast(context, R.string.cq);
                    EventBus.getDefault().post(new Value(2));
                    return false;
                case 103:
                    // Shows a dialog with a single visible button whose listener only dismisses
                    // it.
                    ActionDialog.ActionDialogBuilder dialog = new ActionDialog.ActionDialogBuilder(context);
                    dialog.setButtonVisible(true);
                    dialog.setTitle(context.getString(R.string.ab, context.getString(R.string.bu)));
                    dialog.setButtonTextRes(R.string.bb);
                    dialog.setPositiveListener(d -> {
                        d.dismiss();
                    });
                    dialog.create().showWithAnimation();

                    return true;
                case 601:
                case 602:
                    ToastUtils.showLongToast(context, R.string.ge);

                    return true;
                case 504:

                    return true;
                case 400:
                    ToastUtils.showLongToast(context, R.string.co);

                    return true;
            }
        } else {
            // Errors other than ECException are only printed, and no toast is shown.
            throwable.printStackTrace();
        }

        return false;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns null when no window manager or default display is available, so callers must
        // check before using the metrics.
        if (wm == null) return null;

        Display d = wm.getDefaultDisplay();
        if (d == null) return null;

        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        return dm;
    }

    public static void loadImage(String url, ImageView imageView, @DrawableRes int defRes) {
        loadImageAsset(url, imageView, defRes, null);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Falls back to 1920 pixels when the window manager or display is missing.
        if (wm == null) return 1920;

        Display d = wm.getDefaultDisplay();
        if (d == null) return 1920;

        Point outPoint = new Point();
        try {
            // getRealSize includes system decorations such as the navigation bar; a platform
            // without it throws NoSuchMethodError and the older getHeight is used instead.
            d.getRealSize(outPoint);
        } catch (NoSuchMethodError e) {
            outPoint.y = d.getHeight();
        }

        return outPoint.y;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Same fallback scheme as getScreenHeight, with 1080 as the default width.
        if (wm == null) return 1080;

        Display d = wm.getDefaultDisplay();
        Point outPoint = new Point();
        if (d == null) return 1080;
        try {
            d.getRealSize(outPoint);
        } catch (NoSuchMethodError e) {
            outPoint.x = d.getWidth();
        }

        return outPoint.x;
    }

    public static String getTodayDate() {
        // Formats in the default time zone, so the eight-digit yyyyMMdd value changes at local
        // midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(new Date());
    }

    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();

        // -1 is returned when the package lookup fails.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // "0.0.0" is returned only when the lookup throws; after a successful lookup the
        // versionName is passed through as is.
        String versionName = "0.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static boolean handleNetworkCheck(Context context) {
        // The sense is inverted: true means offline and the default toast has been shown, while
        // false means the network is available and nothing was shown.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showDefaultToast(context);

            return true;
        }

        return false;
    }

    public static boolean hasActiveTask() {
        // True as soon as one reward record has a lottery name; a missing value counts as no
        // active task.
        ECLRB[] allTasks = RewardState.getInstance().getRewardsLive().getValue();

        if (allTasks == null) return false;

        for (int i = 0; i < allTasks.length; i++) {
            if (allTasks[i].hasLotteryName()) return true;
        }

        return false;
    }

    public static boolean isAllProgressComplete() {
        List<ECQGI> cards = GoodsState.getInstance().getGoodsLive().getValue();
        // A missing goods list counts as complete. Otherwise every card must have a
        // getRemainingCount() of at least its total, and the first card below its total returns
        // false.
        if (cards == null) return true;

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getRemainingCount() < cards.get(i).total) return false;
        }

        return true;
    }

    public static boolean isAllRewardsReady() {
        ECLRB[] records = RewardState.getInstance().getRewardsLive().getValue();
        // A missing value gives false, but an empty array passes the loop and gives true. Each
        // record needs selected numbers and no lottery name.
        if (records == null) return false;

        for (int i = 0; i < records.length; i++) {
            if (!records[i].hasSelectedNumbers() || records[i].hasLotteryName()) return false;
        }

        return true;
    }

    public static boolean isSlbNotBlocked() {
        List<ECSLB.SIB> items = SlotState.getInstance().getSlotLive().getValue();
        // A missing list gives false, an empty list gives true, and any item whose state is 2
        // makes the result false.
        if (items == null) return false;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).state == 2) return false;
        }

        return true;
    }

    public static boolean isFirstSession() {
        // True only while GameState's countA is still zero.
        return GameState.getInstance().getCountA() == 0;
    }

    public static boolean hasRewardReadyToClaim() {
        List<RI> items = RedPacketState.getInstance().getRedPacketLive().getValue();
        // Scans in list order and reports at most one item per call.
        if (items == null || items.size() == 0) return false;

        for (int i = 0; i < items.size(); i++) {
            RI item = items.get(i);
            // Items whose ticket type is already flagged are skipped, so each ticket type is
            // reported once while its flag stays set.
            if (KvPrefs.isRewardSent(item.ticketType)) continue;

            // Two cases qualify: prizeTime exactly 0, or a negative prizeTime with tickets left,
            // while a positive prizeTime never does. The flag is written before returning, so with
            // one qualifying item two calls in a row give true and then false.
            if (item.prizeTime == 0) {
                KvPrefs.setRewardSent(item.ticketType, true);

                return true;
            } else if (item.prizeTime < 0 && item.tickets > 0) {
                KvPrefs.setRewardSent(item.ticketType, true);

                return true;
            }
        }

        return false;
    }

    public static boolean canShowAdToday() {
        // Example: with the default spin cost of 5000, a balance of 5000 gives true at once, while
        // 4999 gives true only when this is not the first session.
        if (GameState.getInstance().getCoins() >= AppPrefs.getSpinCost()) return true;

        return !isFirstSession();
    }

    public static boolean isAllConditionsMet() {
        // Checks run in this order and stop at the first failure. The last one requires the first
        // session, the opposite of the fallback in canShowAdToday.
        if (!isAllProgressComplete()) return false;
        if (!isAllRewardsReady()) return false;
        if (!isSlbNotBlocked()) return false;
        if (!isFirstSession()) return false;

        return true;
    }

    public static boolean isLowDensityScreen() {
        int densityDpi = ECApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        int screenHeight = ECApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        // True for dense screens of 480 dpi or more that are shorter than 1920 pixels;
        // heightPixels comes from the resources' display metrics, not the real size used by
        // getScreenHeight.
        return densityDpi >= 480 && screenHeight < 1920;
    }

    public static long getFirstInstallTime() {
        try {
            ECApplication app = ECApplication.getInstance();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            // Milliseconds since the epoch; 0 is returned when the lookup fails.
            return info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0L;
    }

    public static QIB createBrandQuiz() {
        QIB quiz = new QIB();
        quiz.title = "What is this brand?";

        // A HashMap keeps no key order, so any ordering of the options is up to the consumer; the
        // answer "d" must stay a key of this map.
        Map<String, String> answers = new HashMap<>();
        answers.put("a", "Microsoft");
        answers.put("b", "Dell");
        answers.put("c", "Fruit of the Loom");
        answers.put("d", "Apple");

        quiz.optionalAnswers = answers;
        quiz.answer = "d";
        quiz.picture = "file:///android_asset/ec_qnew.png";
        return quiz;
    }

    public static String formatMinuteSecond(long s) {
        // Minutes are not capped at 59: 125 gives "02:05" and 6000 gives "100:00".
        long mm = s / 60;
        long ss = s % 60;
        return (mm < 10 ? "0" : "") + mm + ":" + (ss < 10 ? "0" : "") + ss;
    }

    public static String formatHourMinute(long s) {
        // Partial minutes round up before splitting. Example: 3661 rounds to 3720, giving hh 1 and
        // mm 2, so "01:02".
        if (s % 60 != 0) {
            s = (s / 60 + 1) * 60;
        }

        long hh = s / 60 / 60;
        long mm = s / 60 % 60;
        return (hh < 10 ? "0" : "") + hh + ":" + (mm < 10 ? "0" : "") + mm;
    }

    public static String formatDurationDhm(long s) {
        // Rounds up to a whole minute like formatHourMinute. Example: 90061 rounds to 90120,
        // giving 1 day, 1 hour and 2 minutes, so "1D 1H 02M"; only minutes are zero-padded.
        if (s % 60 != 0) {
            s = (s / 60 + 1) * 60;
        }

        long dd = s / (60 * 60 * 24);
        long hh = s % (60 * 60 * 24) / (60 * 60);
        long mm = s % (60 * 60) / 60;
        return dd + "D " + hh + "H " + (mm < 10 ? "0" + mm : mm) + "M";
    }

    public static void loadEsImage(String url, ImageView imageView, @DrawableRes int defaultRes) {
        // Only the last path segment of the URL is matched against file names in the "es" asset
        // folder; a match is loaded from the asset with resource 0, so no placeholder or error
        // image is set.
        String fileName = getFileName(url);
        AssetManager assetManager = imageView.getContext().getAssets();
        try {
            String[] fileList = assetManager.list("es");
            for (int i = 0; i < fileList.length; i++) {
                if (!TextUtils.equals(fileList[i], fileName)) continue;

                loadImageNoCallback("file:///android_asset/es/" + fileName, imageView, 0);

                return;
            }
        } catch (IOException e) {
            // A failure to list the folder falls through to loading the original URL with
            // defaultRes.
            e.printStackTrace();
        }

        loadImageNoCallback(url, imageView, defaultRes);
    }

    public static void loadImageNoCallback(String url, ImageView imageView, int defaultRes) {
        loadImageWithCallback(url, imageView, defaultRes, null);
    }

    public static void loadImageAsset(String url, ImageView iv, @DrawableRes int def, ImageLoadCallback cb) {
        // Same asset-first lookup as loadEsImage but in the "ss" folder, and the callback is
        // passed along on both paths.
        String fileName = getFileName(url);
        AssetManager assetManager = iv.getContext().getAssets();
        try {
            String[] fileList = assetManager.list("ss");
            for (int i = 0; i < fileList.length; i++) {
                if (!TextUtils.equals(fileList[i], fileName)) continue;

                loadImageWithCallback("file:///android_asset/ss/" + fileName, iv, 0, cb);

                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        loadImageWithCallback(url, iv, def, cb);
    }

    public static void loadImageWithCallback(String url, ImageView imageView, int defaultRes, ImageLoadCallback callback) {
        // Requests a Bitmap so the custom target receives the decoded image; defaultRes serves as
        // both placeholder and error image.
        com.bumptech.glide.Glide.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .placeholder(defaultRes)
                .error(defaultRes)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        // The overridden setResource sets the bitmap directly and then notifies
                        // the callback if one was given.
                        if (imageView.getContext() == null) return;

                        imageView.setImageBitmap(resource);
                        if (callback != null) callback.onComplete();
                    }
                });
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // 获取状态栏高度的资源id
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Gives a percentage of getConsumeLimit (default 10). Example: 0.05 gives 0, which is raised to
     * 1, so any progress shows. Only reaching the total shows 100, and anything above is clamped
     * to 100.
     */
    public static int toPercent(float fraction) {
        float total = AppPrefs.getConsumeLimit();
        // The cast truncates toward zero, so 9.96 of a total of 10 gives 99 rather than 100.
        int percent = (int) (fraction * 100 / total);
        if (percent == 0 && fraction > 0.001f) {
            percent = 1;
        } else if (percent == 100 && fraction < total) {
            percent = 99;
        } else if (percent > 100) {
            percent = 100;
        }

        return percent;
    }

    public static String getFileName(String url) {
        // Null or empty gives ""; a URL with no '/' is returned whole because lastIndexOf yields
        // -1. Query strings are kept, so "a/b.png?x=1" gives "b.png?x=1".
        if (TextUtils.isEmpty(url)) return "";

        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String readAdConfigJson(Context context) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            // Reads the whole ec_adc.json asset into memory in 4 KB chunks.
            bis = new BufferedInputStream(context.getAssets().open("ec_adc.json"));
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = bis.read(buffer)) > 0) {
                baos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // On failure the error is logged and whatever was read so far is returned, which is ""
            // when the asset could not be opened.
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
        // Decodes the bytes with the platform default charset.
        return baos.toString();
    }

    public static int toPercentOfTotal(long fraction, long total) {
        // Float division means a total of 0 doesn't throw: a positive fraction gives Infinity,
        // which casts to Integer.MAX_VALUE and is clamped to 100, while 0 of 0 gives NaN, which
        // casts to 0. Because fraction is a long, any fraction of 1 or more lifts a 0 to 1: 3 of
        // 1000 gives 1, 999 of 1000 gives 99, and 1500 of 1000 gives 100.
        int percent = (int) (fraction * 100f / total);
        if (percent == 0 && fraction > 0.001) {
            percent = 1;
        } else if (percent == 100 && fraction < total) {
            percent = 99;
        } else if (percent > 100) {
            percent = 100;
        }

        return percent;
    }

    /**
     * loadImageWithCallback notifies it after a bitmap is set on the view.
     */
    public interface ImageLoadCallback {

        void onComplete();
    }
}
