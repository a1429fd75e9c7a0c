/*
 * Lets one thread block for up to a given number of seconds until another thread wakes it, with
 * both sides using one shared lock and its single condition.
 */
package com.alibaba.sdk.android.push.sync;

import android.util.Log;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SyncTool {
    Lock lock = new ReentrantLock();
    Condition condition = lock.newCondition();

    public void wakeUp() {
        lock.lock();
        try {
            // Wakes at most one waiting thread; a signal sent while no thread waits is not
            // remembered.
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    // Blocks until wakeUp() is called or the timeout elapses.
    public void waitSeconds(int seconds) {
        lock.lock();
        try {
            // Returns after the timeout, a signal, or a spurious wakeup, with nothing returned to
            // tell these apart.
            condition.await(seconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e("MPS:SyncTool", "await error:", e);
        } finally {
            lock.unlock();
        }
    }
}
