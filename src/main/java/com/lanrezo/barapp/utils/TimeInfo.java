/*
 * Mutable holder for a start time and an end time as longs. Both stay zero until set, and no
 * ordering between them is enforced.
 */
package com.lanrezo.barapp.utils;

public class TimeInfo {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
