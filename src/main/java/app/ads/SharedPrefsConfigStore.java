/*
 * Keeps ad configuration strings in a per-process SharedPreferences file and notifies registered
 * observers of each changed key. The file is opened lazily on first use and named after the
 * current process; this store registers itself for change events at that moment. Observers are
 * held in a WeakHashMap, so registering keeps no strong reference to them.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.WeakHashMap;

/**
 * SharedPreferences 기반 광고 설정 저장소.
 * <p>
 * 프로세스별로 별도의 SharedPreferences 파일을 사용하며,
 * 값이 바뀌면 등록된 Observer에 변경된 키를 알립니다.
 */
public class SharedPrefsConfigStore implements TypedProvider, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final Object LOCK = new Object();
    public SharedPreferences prefs;
    public WeakHashMap<Observer2, Object> listeners = new WeakHashMap<>();

    @Override
    public String resolve(String key) {

        SharedPreferences prefs = getPrefs();
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public final SharedPreferences getPrefs() {

        // Only the first call resolves the process name and opens the file; later calls reuse
        // prefs.
        if (prefs == null) {
            String processName;
            if (AdUtils.processName != null) {
                processName = AdUtils.processName;
            } else {
                int myPid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) AdRegistry.INSTANCE.application.getSystemService(Context.ACTIVITY_SERVICE);
                // Falls back to the package name when the ActivityManager or its process list is
                // missing, or when no entry matches this pid.
                processName = AdRegistry.INSTANCE.application.getPackageName();
                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                    if (processes != null) {
                        for (ActivityManager.RunningAppProcessInfo info : processes) {
                            if (info.pid == myPid) {
                                processName = info.processName;
                                break;
                            }
                        }
                        // Cached for later stores only when a process list was available, even if
                        // the fallback name was kept.
                        AdUtils.processName = processName;
                    }
                }
            }
            // Example: the process "app:sync" uses the file "ad_config_app:sync".
            String filename = "ad_config_" + processName;
            prefs = AdRegistry.INSTANCE.application.getSharedPreferences(filename, Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
        return prefs;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        for (Observer2 listener :
                listeners.keySet()) {
            // Each observer is cast to AdNetworkManager and told the changed key.
            if (listener != null) {
                ((AdNetworkManager) listener).onSlotChanged(key);
            }
        }
    }

    @Override
    public Payload provide() {
        // Each call wraps a fresh editor of the same file.
        SharedPreferences.Editor editor = getPrefs().edit();
        Payload payload = new EditorWrapper(editor);
        return payload;
    }

    @Override
    public void setObserver(Observer2 listener) {
        // The shared LOCK value is irrelevant; only the weak keys matter, and registering the same
        // observer twice keeps one entry.
        listeners.put(listener, LOCK);
    }

    public static class EditorWrapper implements Payload {
        public final SharedPreferences.Editor editor;

        public EditorWrapper(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Payload putString(String key, @Nullable String value) {
            // Returns itself so puts can be chained.
            editor.putString(key, value);
            return this;
        }
    }
}
