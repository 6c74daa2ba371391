/*
 * Provides static access to a background BoundedExecutor and a main-thread Handler. init must run
 * first: until then execute fails with a NullPointerException and the post methods silently drop
 * their runnables. init sizes the pools from poolScale and from total device memory read once from
 * /proc/meminfo. isLowMemory caches that reading in megabytes and compares it against 300.
 */
package com.ec.easy.cash.threading;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 整个应用使用的线程管理工具.
 */
public class ThreadUtils {
    /**
     * Scales pool sizes in init; changing it only takes effect if set before init runs.
     */
    public static int poolScale = 1;
    /**
     * -1 marks that memory has not been read yet. After the first isLowMemory call it holds the
     * megabyte value, which is 0 if the read failed.
     */
    static int cachedMemoryMb = -1;
    static long totalMemoryKb = 0;
    private static BoundedExecutor backgroundExecutor;
    private static Handler mainHandler = null;
    private static HandlerThread internalThread = null;

    static {
        new ScheduledThreadPoolExecutor(1);
    }

    /**
     * 执行到后台线程
     */
    public static void execute(Runnable r) {
        backgroundExecutor.execute(r);
    }

    public static void postToMain(final Runnable r) {
        if (mainHandler != null) {
            mainHandler.post(r);
        }
    }


    /**
     * With poolScale 1, the background pool gets coreSize max(2,1)=2, maxSize 2+1*4=6, threshold 0
     * and thread priority 2.
     */
    public static void init() {
        //初始化默认的线程池
        Queue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        int coreSize = Math.max(2, poolScale);
        int maxSize = 2 + poolScale * 4;
        backgroundExecutor = new BoundedExecutor(queue, coreSize, maxSize, 0, 2);

        Queue<Runnable> io_queue = new LinkedBlockingQueue<Runnable>();
        coreSize = Math.max(2, poolScale);
        // With poolScale 1 the second pool's maxSize is 2 either way. For larger scales, low
        // memory gives poolScale+1 instead of poolScale*2.
        maxSize = isLowMemory() ? poolScale + 1 : poolScale * 2;
        BoundedExecutor io_executor = new BoundedExecutor(io_queue, coreSize, maxSize, 0, 4);

        //初始化消息队列
        mainHandler = new Handler(Looper.getMainLooper());
        internalThread = new HandlerThread("internal");
        internalThread.setPriority(4);
        internalThread.start();
        Handler internalHandler = new Handler(internalThread.getLooper());
    }

    public static void postDelayed(Runnable r, int delayMillis) {
        if (mainHandler != null) {
            mainHandler.postDelayed(r, delayMillis);
        }
    }

    public static boolean isLowMemory() {
        boolean memorySlow = false;
        // Memory is read only once. A failed read caches 0 MB, so the device is then always
        // treated as low memory.
        if (cachedMemoryMb == -1) {
            cachedMemoryMb = (int) (readTotalMemoryKb() / 1024);
        }
        if (cachedMemoryMb < 300) {
            memorySlow = true;
        }
        return memorySlow;
    }

    /**
     * A line such as MemTotal: 3891234 kB is trimmed to 3891234 kB, cut at the first space and
     * parsed as 3891234 kB. isLowMemory divides that by 1024 to get 3800 MB. Parsing stops at the
     * first empty line. Any parse or IO exception leaves the value at 0, so the file is read again
     * on the next call.
     */
    public static Long readTotalMemoryKb() {
        if (totalMemoryKb == 0) {
            BufferedReader reader = null;
            InputStreamReader streamReader = null;
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream("/proc/meminfo");
                streamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(streamReader);
                String line;
                while ((line = reader.readLine()) != null && line.length() > 0) {
                    if (line.startsWith("MemTotal:")) {
                        line = line.substring("MemTotal:".length()).trim();
                        int kbIndex = line.indexOf(' ');
                        line = line.substring(0, kbIndex);
                        totalMemoryKb = Long.parseLong(line);
                        break;
                    }
                }
            } catch (Exception ignore) {
                //has chance to cause crash
            } finally {
                closeQuietly(inputStream);
                closeQuietly(streamReader);
                closeQuietly(reader);
            }
        }
        return totalMemoryKb;
    }

    /**
     * Ignores both null and any failure while closing, so the finally block can close all three
     * layers in turn.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignore) {
        }
    }
}
