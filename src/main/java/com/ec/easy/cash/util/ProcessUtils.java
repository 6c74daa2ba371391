/*
 * Finds the name of the process this code runs in by matching the current pid against the running
 * processes, caching the name once it is found. It then compares that name with the package name
 * to tell which of the app's processes is current.
 */
package com.ec.easy.cash.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {
    private static String cachedProcessName;

    public static String getProcessName(Context context) {
        int myPid;
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        myPid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        // With no process list, the package name is returned but not cached, so the next call
        // queries again.
        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return context.getPackageName();
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == myPid) {
                String name = processInfo.processName;
                cachedProcessName = name;
                return name;
            }
        }
        // "unknown" is not cached either, so later calls scan the list again.
        return "unknown";
    }

    public static boolean isCurrentProcess(Context context, String suffix) {
        String processName = getProcessName(context);
        String packageName = context.getPackageName();
        // A name that is empty or does not start with the package name counts as a match, so the
        // method returns true.
        if (TextUtils.isEmpty(processName) || !processName.startsWith(packageName)) {
            return true;
        }
        if (suffix == null) {
            return packageName.equals(processName);
        }
        // For package "p" and suffix "s", only the process "p:s" matches; with a null suffix, only
        // "p" itself matches.
        return (packageName + ":" + suffix).equals(processName);
    }
}
