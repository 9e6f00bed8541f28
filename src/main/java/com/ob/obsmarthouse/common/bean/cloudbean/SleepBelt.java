package com.ob.obsmarthouse.common.bean.cloudbean;

/** One sample of a sleep belt (query_senor_sleep_history: history[]): rates and time in epoch seconds. */
public class SleepBelt {
    public int heartRate;
    public int breathRate;
    public int time;
}
