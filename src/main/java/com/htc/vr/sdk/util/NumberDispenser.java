/*
 * Hands out serial numbers and makes threads take turns in the order the numbers were issued.
 * getNextSerialNumber appends a number to a queue, and waitForSerialNumber spins until that number
 * is at the head, then removes it. If the head stays unclaimed too long it is moved to an expired
 * list, so the queue moves on and that number's waiter gets true. Changes to the queues, the
 * counter and the sequence number are all made while holding one lock.
 */
package com.htc.vr.sdk.util;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

public class NumberDispenser {
    private static String TAG = "NumberDispenser";
    /**
     * Returned by peekTaskNumber when there is no head; while it keeps its default of 0, no issued
     * number equals it, since numbering starts at 1.
     */
    public static int InvalidNumber;
    private static int MaximumNumberOfTimes = 10;

    private final Object lock = new Object();

    private Queue<Integer> mNumTaskQueue = new LinkedList<Integer>();
    private Queue<Integer> mExpiredList = new LinkedList<Integer>();

    private int mCurrentTaskNumber = 0;
    private int mSEQUENCE_NUMBER = 0;
    /**
     * Number of peeks since the last removal, used to decide when the head has expired.
     */
    private int mCount = 0;

    public NumberDispenser() {
        mSEQUENCE_NUMBER = 0;
        mCurrentTaskNumber = 0;
    }

    public void release() {
        synchronized (lock){
            mNumTaskQueue.clear();
            mExpiredList.clear();
            mCount = 0;
        }
    }

    public boolean isEmptyTaskNumber() {
        synchronized (lock) {
            return mNumTaskQueue.isEmpty();
        }
    }

    /**
     * The threshold grows with the queue, at ten peeks for each waiting number.
     */
    public boolean isExpiredTaskNumber() {
        int iExpireInNumOfTimes = MaximumNumberOfTimes * getCountInQueue();
        if (mCount > iExpireInNumOfTimes)
            return true;

        return false;
    }

    public int getCountInQueue() {
        synchronized (lock) {
            return mNumTaskQueue.size();
        }
    }

    /**
     * Expired heads move to mExpiredList so their waiters can return true rather than spin on.
     * The whole peek holds the lock, so no other thread changes the queue in between.
     */
    private Integer peekTaskNumber() {
        synchronized (lock) {
            if (isEmptyTaskNumber()) {
                return InvalidNumber;
            }

            // mCount rises by one per peek; after a removal resets it, with three numbers queued
            // the 32nd peek sees 31 > 30 and expires the head.
            if (isExpiredTaskNumber()) {
                Integer expiredItem = mNumTaskQueue.peek();
                pushExpiredItem(expiredItem);
                // Removing also resets mCount, so the new head gets a full allowance of peeks.
                removeTaskNumber(expiredItem);
                if (isEmptyTaskNumber()) {
                    return InvalidNumber;
                }
            }

            mCount++;

            Integer num = mNumTaskQueue.peek();

            if (num == null) {
                return InvalidNumber;
            }

            mCurrentTaskNumber = num;
            return num;
        }
    }

    public void removeTaskNumber(Integer iTask) {
        synchronized (lock) {
            // Removes the first equal Integer, wherever it sits in the queue.
            mNumTaskQueue.remove(iTask);
            mCount = 0;
        }
    }

    public int getCurrentSerialNumber() {
        return mSEQUENCE_NUMBER;
    }

    /**
     * Issues the next number and queues it, so the waiter's place in line is fixed at the moment
     * the number is issued.
     */
    public int getNextSerialNumber() {
        synchronized (lock) {
            //Once counter value reached Integer.MAX_VALUE, wrap next number back to one
            if (this.mSEQUENCE_NUMBER < Integer.MAX_VALUE)
                this.mSEQUENCE_NUMBER += 1;
            else
                this.mSEQUENCE_NUMBER = 1;

            mNumTaskQueue.add(this.mSEQUENCE_NUMBER);
            return this.mSEQUENCE_NUMBER;
        }
    }

    private void pushExpiredItem(final int expiredItem) {
        synchronized (lock) {
            mExpiredList.add(expiredItem);
        }
    }

    private boolean checkExpiredNum(int serialNumber) {
        synchronized (lock) {
            // A matched number is taken off the list, so an expired number reports true only once.
            if (mExpiredList.contains(serialNumber)) {
                mExpiredList.remove(serialNumber);

                return true;
            }
        }

        return false;
    }

    /**
     * Busy-waits; returns false when this number reached the head or the queue is empty, and true
     * when the number expired before its turn.
     */
    public boolean waitForSerialNumber(int serialNumber) {
        while (true) {
            if (isEmptyTaskNumber()) {
                break;
            }

            int iworkingSerialNumber = peekTaskNumber();
            if (serialNumber == iworkingSerialNumber) {
                removeTaskNumber(iworkingSerialNumber);
                break;
            } else {
                // Checked only when the head is some other number, since an expired number is no
                // longer in the queue.
                if (checkExpiredNum(serialNumber)) {
                    Log.e(TAG, "Error: The SerialNumber(" + serialNumber + ") is expired. thread suspend.");
                    return true;
                }
            }

            // Yields between polls so other waiters and the owner of the head can run.
            Thread.yield();
        }

        return false; //wake up
    }
};
