/*
 * Decides which of four promotional notifications to post, posts them, and routes taps on them
 * back into the app. showAvailableScenes needs a network connection and then calls the four show
 * methods in a fixed order. Each show method checks an AppPrefs slot flag and a SceneConfig. Quiz
 * and scratch also pass through canShowScene, whose per-day count and last show time are kept in
 * AppPrefs and written back after posting. Each scene adds an "ec_scene_from" extra to its Echa
 * intent; handleSceneIntent reads it back to log the click, dispatch the scene and cancel the
 * matching notification, using the same ids 1000 to 1003 used when posting. A single instance
 * comes from a lazy holder class.
 */
package com.ec.easy.cash.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.analytics.ButtonEvents;
import com.ec.easy.cash.analytics.EventLogger;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.DateUtils;
import com.ec.easy.cash.call.bean.SceneConfig;
import com.ec.easy.cash.ui.EClla;
import com.ec.easy.cash.ui.Echa;
import com.ec.easy.commonlibs.display.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * 通知栏场景通知
 */

public class SceneNotificationManager {
	/**
	 * One receiver object is kept so that unregisterScreenReceiver removes the same instance that
	 * registerScreenReceiver added.
	 */
	private ScreenOnReceiver sceneReceiver = new ScreenOnReceiver();

	/**
	 * The holder class is loaded only on the first getInstance call, and the JVM's class
	 * initialisation makes creating the instance thread-safe.
	 */
	private static class InstanceHolder {
		private static SceneNotificationManager instance = new SceneNotificationManager();
	}

	public static SceneNotificationManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 触发展示各个用户掉起场景通知栏，展示前通过sp判断各个配置中的通知是否开启
	 * 各个通知是否达到展示次数、是否处于展示间隔时间、时间是否跨天以及是否达到收敛时间等
	 */
	public void showAvailableScenes() {
		// Without a network, nothing is posted and no show time or count changes.
		if (!NetworkUtils.isNetworkAvailable(ECApplication.getInstance())) {
			return;
		}
		// 依次展示各个通知栏
		showQuizScene();
		// The show methods are independent: one returning early does not stop the others, and
		// their distinct ids let several notifications be visible at once.
		showScratchScene();
		showLottoScene();
		showRaffleScene();
	}


	/**
	 * 展示lotto用户温和场景
	 */
	private void showLottoScene() {
		if (!AppPrefs.isSlotEnabled("lotto")) return;
		boolean isFraudUser = KvPrefs.isIpLimited();
		boolean isSignUser = AppUtils.hasActiveTask();
		boolean isZeroAward = KvPrefs.isHandled();
		// Lotto is posted only when isIpLimited and hasActiveTask are both true and isHandled is
		// false.
		if (isFraudUser && isSignUser && !isZeroAward) {
			final SceneConfig ec = AppPrefs.getSlotConfig("ec_scene_lotto");
			// 是否开启 通知配置
			if(!ec.enable) return;
			// 是否在展示间隔时间之内
			final long showTime = AppPrefs.getSlotShowTime("ec_scene_lotto");
			// The interval is in hours: with an interval of 3, the gap must reach 3 * 3,600,000 =
			// 10,800,000 ms. Unlike canShowScene, lotto has no daily count or protection window.
			if (System.currentTimeMillis() - showTime < ec.interval * 60 * 60 * 1000)
				return;
			// Uses the large layout, then overrides the background of view sb.
			RemoteViews remoteViews = buildLargeRemoteViews(R.drawable.n4, R.string.es, R.string.er, R.string.eq, R.drawable.cp);
			remoteViews.setInt(R.id.sb, "setBackgroundResource", R.drawable.n5);
			Intent intent = new Intent(ECApplication.getInstance().getApplicationContext(), Echa.class);
			intent.putExtra("ec_scene_from", "ec_scene_lotto");
			// Id 1002 must stay equal to the id cancelled for "ec_scene_lotto" in
			// handleSceneIntent.
			postSceneNotification(1002, intent, remoteViews);
			reportSceneShown("ec_scene_lotto");
			// 更新展示时间
			AppPrefs.setSlotShowTime("ec_scene_lotto", System.currentTimeMillis());
			// 重置outcome handled标识
			KvPrefs.setHandled(false);
		}
	}


	/**
	 * 展示quiz用户温和场景
	 */
	private void showQuizScene() {
		if (!AppPrefs.isSlotEnabled("quiz")) return;
		// Quiz is skipped once isAllProgressComplete returns true.
		if (AppUtils.isAllProgressComplete()) return;
		if (!canShowScene("ec_scene_quiz"))  return;
		RemoteViews remoteViews = buildRemoteViews(R.drawable.n6, R.string.ev, R.string.eu, R.string.et, R.drawable.co);
		Intent intent = new Intent(ECApplication.getInstance().getApplicationContext(), Echa.class);
		intent.putExtra("ec_scene_from", "ec_scene_quiz");
		postSceneNotification(1000, intent, remoteViews);
		reportSceneShown("ec_scene_quiz");
		// Count and time are written only after posting; canShowScene reads them on the next call
		// to enforce the limit and the interval.
		AppPrefs.setSlotShowCount("ec_scene_quiz", AppPrefs.getSlotShowCount("ec_scene_quiz") + 1);
		AppPrefs.setSlotShowTime("ec_scene_quiz", System.currentTimeMillis());
	}
	/**
	 * 展示raffle用户温和场景
	 */
	private void showRaffleScene() {
		if (!AppPrefs.isSlotEnabled("raffle")) return;
		final SceneConfig ec = AppPrefs.getSlotConfig("ec_scene_raffle");
		// Raffle uses no count, interval or show time. It is posted on every call while it is
		// enabled and hasRewardReadyToClaim is true.
		if(!ec.enable) return;
		if(!AppUtils.hasRewardReadyToClaim()) return;
		RemoteViews remoteViews = buildLargeRemoteViews(R.drawable.n7, R.string.ey, R.string.ex, R.string.ew, R.drawable.cq);
		remoteViews.setInt(R.id.sb, "setBackgroundResource", R.drawable.n8);
		Intent intent = new Intent(ECApplication.getInstance().getApplicationContext(), Echa.class);
		intent.putExtra("ec_scene_from", "ec_scene_raffle");
		postSceneNotification(1003, intent, remoteViews);
		reportSceneShown("ec_scene_raffle");
	}
	/**
	 * 展示scratch用户温和场景
	 */
	private void showScratchScene() {
		if (!AppPrefs.isSlotEnabled("scratch")) return;
		// Scratch is posted only when isSlbNotBlocked returns false.
		if (AppUtils.isSlbNotBlocked()) return;
		if (!canShowScene("ec_scene_scratch")) return;
		RemoteViews remoteViews = buildRemoteViews(R.drawable.n9, R.string.f1, R.string.f0, R.string.ez, R.drawable.cn);
		Intent intent = new Intent(ECApplication.getInstance().getApplicationContext(), Echa.class);
		intent.putExtra("ec_scene_from", "ec_scene_scratch");
		postSceneNotification(1001, intent, remoteViews);
		reportSceneShown("ec_scene_scratch");
		AppPrefs.setSlotShowCount("ec_scene_scratch", AppPrefs.getSlotShowCount("ec_scene_scratch") + 1);
		AppPrefs.setSlotShowTime("ec_scene_scratch", System.currentTimeMillis());
	}

	/**
	 * 注册屏幕开屏广播接收者
	 */
	public void registerScreenReceiver() {
		// ACTION_SCREEN_ON is delivered only to receivers registered at runtime, which is why it
		// is registered here rather than declared in the manifest.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		try {
			if(sceneReceiver != null) {
				// Failures are swallowed, so the caller gets no signal that registration did not
				// happen.
				ECApplication.getInstance().registerReceiver(sceneReceiver, intentFilter);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 销毁场景接收者
	 */
	public void unregisterScreenReceiver() {
		try {
			if (sceneReceiver != null) {
				// unregisterReceiver throws if the receiver is not registered; the catch absorbs
				// that, so calling this without a prior register has no effect.
				ECApplication.getInstance().unregisterReceiver(sceneReceiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 1.是否开启通知
	 * 2.判断当前时间是否在保护期内
	 * 3.是否在可展示次数之内
	 * 4.是否在展示间隔时间之内
	 */
	private boolean canShowScene(String slotName) {
		// The checks run in order: enabled, then protection window, then the same-day count limit
		// and interval. The first failing check returns false.
		final SceneConfig ec = AppPrefs.getSlotConfig(slotName);
		if (!ec.enable) return false;
		// 保护期
		long firstInstallTime = AppUtils.getFirstInstallTime();
		// protectTime is in hours since first install. With protectTime 24 the window is
		// 86,400,000 ms, so an app installed 10 hours ago gets no scene.
		if (System.currentTimeMillis() - firstInstallTime < ec.protectTime * 60 * 60 * 1000)
			return false;
		final long showTime = AppPrefs.getSlotShowTime(slotName);
		// 记录的通知展示时间
		Calendar record = Calendar.getInstance();
		record.setTimeInMillis(showTime);
		// 当前时间
		Calendar today = Calendar.getInstance();
		// Compares the calendar day of the last show with the current day, in the device's default
		// time zone.
		boolean isSameDay = DateUtils.isSameDay(record, today);
		// On a new day the count is reset and the interval is not checked. A scene shown at 23:50
		// can therefore show again at 00:05.
		if (isSameDay) {
			// 是否在通知可展示次数之内
			if (AppPrefs.getSlotShowCount(slotName) >= ec.limit) return false;
			// 是否在展示间隔时间之内
			if (System.currentTimeMillis() - AppPrefs.getSlotShowTime(slotName) < ec.interval * 60 * 60 * 1000)
				return false;
		} else {
			// 重置次数
			AppPrefs.setSlotShowCount(slotName, 0);
		}
		// After a reset, the caller's increment stores a count of 1.
		return true;
	}

	/**
	 * 构建大图通知
	 */
	private RemoteViews buildLargeRemoteViews(int icon, int title, int desc, int btn, int btnBg) {
		Context context = ECApplication.getInstance().getApplicationContext();
		// The package string must be the app's own package for the system to inflate R.layout.cc.
		// This layout and the one in buildRemoteViews must both contain the views se, sf, sd and
		// sc.
		RemoteViews notificationBar = new RemoteViews("com.easycash.luckyday.reward.money", R.layout.cc);
		notificationBar.setImageViewResource(R.id.se, icon);
		notificationBar.setTextViewText(R.id.sf, context.getResources().getString(title));
		notificationBar.setTextViewText(R.id.sd, context.getResources().getString(desc));
		notificationBar.setTextViewText(R.id.sc, context.getResources().getString(btn));
		// setInt calls the view's setBackgroundResource by name.
		notificationBar.setInt(R.id.sc, "setBackgroundResource", btnBg);
		return notificationBar;
	}

	/**
	 * 处理通知栏场景点击意图
	 */
	public void handleSceneIntent(Intent intent) {
		if (intent == null) return;
		// The extra is null when Echa was opened some other way; then nothing is logged, no branch
		// matches and no notification is cancelled.
		String sceneName = intent.getStringExtra("ec_scene_from");
		if (!TextUtils.isEmpty(sceneName)) {
			reportSceneClicked(sceneName);
		}
		// Quiz, scratch and raffle post a Value with their own code on the default EventBus for
		// subscribers to act on. Lotto instead starts EClla directly.
		if ("ec_scene_quiz".equals(sceneName)) {
			// quiz用户场景
			EventBus.getDefault().post(new Value(4));
			// 移除quiz通知
			cancelSceneNotification(1000);
		} else if ("ec_scene_scratch".equals(sceneName)) {
			// scratch用户场景
			EventBus.getDefault().post(new Value(8));
			// 移除scratch通知
			cancelSceneNotification(1001);
		} else if ("ec_scene_lotto".equals(sceneName)) {
			// lotto用户场景
			EClla.start(ECApplication.getInstance().getApplicationContext());
			// 移除lotto通知
			cancelSceneNotification(1002);
		} else if ("ec_scene_raffle".equals(sceneName)) {
			// raffle用户场景
			EventBus.getDefault().post(new Value(21));
			// 移除raffle通知
			cancelSceneNotification(1003);
		}
		// Entry is tracked for any non-empty scene name, including names that match no branch
		// above.
		if (!TextUtils.isEmpty(sceneName))
			PageEvents.trackSceneEntry(sceneName);

	}

	/**
	 * Logs the same events as reportSceneClicked, but with the action "ec_show".
	 */
	public void reportSceneShown(String scene) {
		ButtonEvents.logButtonEvent("ec_notify", scene, "ec_show");
		EventLogger.trackStart(ECApplication.getInstance().getApplicationContext());
		EventLogger.trackAlive(ECApplication.getInstance().getApplicationContext());
	}

	/**
	 * 构建普通通知
	 */
	private RemoteViews buildRemoteViews(int icon, int title, int desc, int btn, int btnBg) {
		Context context = ECApplication.getInstance().getApplicationContext();
		RemoteViews notificationBar = new RemoteViews("com.easycash.luckyday.reward.money", R.layout.cb);
		notificationBar.setImageViewResource(R.id.se, icon);
		notificationBar.setTextViewText(R.id.sf, context.getResources().getString(title));
		notificationBar.setTextViewText(R.id.sd, context.getResources().getString(desc));
		notificationBar.setTextViewText(R.id.sc, context.getResources().getString(btn));
		notificationBar.setInt(R.id.sc, "setBackgroundResource", btnBg);
		return notificationBar;
	}

	/**
	 * 展示通知栏场景通知
	 *
	 * @param id            通知ID
	 * @param openIntent    通知点击意图
	 * @param remoteViews   通知组件
	 */
	private void postSceneNotification(final int id, @NonNull Intent openIntent, @NonNull RemoteViews remoteViews) {
		// The notification id doubles as the request code, so each scene gets its own
		// PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an existing one with the new
		// "ec_scene_from" value.
		PendingIntent openPendingIntent
				= PendingIntent.getActivity(ECApplication.getInstance(), id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The channel id "ec_scene" must match the channel created below. On API 26 and above, a
		// notification on a channel that does not exist is not shown.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(ECApplication.getInstance(), "ec_scene")
				.setContentIntent(openPendingIntent)
				.setContent(remoteViews)
				.setAutoCancel(true)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setWhen(System.currentTimeMillis())
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setDefaults(NotificationCompat.DEFAULT_ALL);
		try {
			NotificationManager notificationMgr = (NotificationManager) ECApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationMgr != null) {
				// Notification channels exist only from API 26. Creating a channel that already
				// exists does not change its importance.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					NotificationChannel channel = new NotificationChannel("ec_scene", "ec_scene_notification", NotificationManager.IMPORTANCE_HIGH);
					notificationMgr.createNotificationChannel(channel);
				}
				// Reusing a scene's id replaces that scene's earlier notification instead of
				// adding a second one.
				notificationMgr.notify(id, builder.build());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 移除指定ID的通知
	 */
	public void cancelSceneNotification(int id) {
		try {
			NotificationManager notificationMgr = (NotificationManager) ECApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationMgr != null) {
				// Cancelling an id with no visible notification does nothing.
				notificationMgr.cancel(id);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called from handleSceneIntent for every non-empty scene name.
	 */
	public void reportSceneClicked(String scene) {
		ButtonEvents.logButtonEvent("ec_notify", scene, "ec_click");
		EventLogger.trackStart(ECApplication.getInstance().getApplicationContext());
		EventLogger.trackAlive(ECApplication.getInstance().getApplicationContext());
	}
}
