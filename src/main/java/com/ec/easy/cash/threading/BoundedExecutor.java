/*
 * Each worker loops on a shared queue, taking tasks under the queue's monitor and waiting when it
 * is empty. The core workers start in the constructor and stay alive. execute starts extra workers
 * up to maxSize when tasks are backing up. An extra worker that finds the queue empty removes
 * itself from the workers array and exits, so the pool shrinks back to coreSize when idle.
 */
package com.ec.easy.cash.threading;

import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * 线程数在核心数与最大数之间伸缩的线程池：排队任务超过阈值时扩容，队列为空时结束多余的线程
 */
public class BoundedExecutor implements Executor {
    private final int coreSize;//核心线程，不做收缩
    private final int maxSize;
    private final int queueThreshold;//排队任务数量超过此值的时候可以扩容
    private final int priority;
    private final Queue<Runnable> tasks;
    private final Thread[] workers;
    private volatile boolean running = true;
    private int workerCount;

    private static int poolCount = 0;

    private int poolId = 0;

    /**
     * maxCapacity must be at least capacity, because the workers array has maxSize slots and the
     * loop fills coreSize of them. poolId comes from a static counter, so each pool gets a
     * distinct number in its thread names.
     */
    public BoundedExecutor(Queue<Runnable> taskQueue, int capacity, int maxCapacity, int queueThreshold, int priority) {
        this.tasks = taskQueue;
        this.coreSize = capacity;
        this.maxSize = maxCapacity;
        this.queueThreshold = queueThreshold;
        this.priority = priority;
        poolId = poolCount;
        poolCount++;
        workers = new Thread[maxSize];
        for (int i = 0; i < coreSize; i++) {
            workers[i] = new Worker(poolId, i, this.priority);
            workers[i].start();
            ++workerCount;
        }

    }


    @Override
    public void execute(Runnable r) {
        if (r == null) {
            return;
        }
        synchronized (tasks) {
            // 首先如果可以，就开启，然后放进队列就算成功
            if (workerCount < maxSize) {
                // A worker is started before queuing when none exist or when the queue already
                // holds more than queueThreshold tasks. With threshold 0, coreSize 2 and maxSize
                // 6, one pending task plus a new execute starts a third worker. The notify then
                // wakes one waiting worker for the task just added.
                if (workerCount == 0 || tasks.size() > queueThreshold) {
                    workers[workerCount] = new Worker(poolId, workerCount, this.priority);
                    workers[workerCount].start();
                    ++workerCount;
                }
            }
            tasks.add(r);
            tasks.notify();
        }
    }

    private class Worker extends Thread {
        private final int index;
        private final int priority;

        public Worker(int poolId, int index, int priority) {
            // Thread names look like worker-0-2-1 for pool 0, priority 2, index 1.
            super("worker-" + poolId + "-" + priority + "-" + index);
            this.index = index;
            this.priority = priority;
        }


        @Override
        public void run() {
            // Priority is set from inside the running thread, so it applies from the first loop
            // iteration.
            setPriority(priority);
            while (running) {
                Runnable r = null;
                synchronized (tasks) {
                    // 当任务队列为空，首先判断是否超出核心数
                    // 如果不是，则等待
                    // 如果是，首先将此工作线程清理掉，并且留下一个线程干活
                    // 否则就取出任务
                    if (tasks.isEmpty()) {
                        // An extra worker leaving the pool moves the last live worker into its
                        // slot and clears the last slot, keeping the live workers packed in
                        // positions 0 to workerCount-1. It notifies before returning so a waiting
                        // worker can take over.
                        if (workerCount > coreSize) {
                            workers[index] = workers[workerCount - 1];
                            workers[workerCount - 1] = null;
                            -- workerCount;
                            tasks.notify();
                            return;
                        }
                        try {
                            tasks.wait();
                        } catch (InterruptedException e) {
                        }
                    } else {
                        r = tasks.poll();
                    }
                }
                if (r != null) {
                    // Any Throwable from a task is swallowed, so one failing task cannot kill its
                    // worker thread.
                    try {
                        r.run();
                    } catch (Throwable t2) {
                    }
                }
            }
        }
    }

}
