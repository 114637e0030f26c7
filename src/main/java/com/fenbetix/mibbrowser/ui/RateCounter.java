/*
 * Turns successive readings of a counter into a per-second rate, timed with a TimeSpan. The first
 * update stores the reading and returns null; each later update returns either a new rate or the
 * previous one.
 */
package com.fenbetix.mibbrowser.ui;

import java.io.Serializable;

public class RateCounter implements Serializable {
    private Number rate;
    private Number lastValue;
    private TimeSpan timeSpan;

    RateCounter() {
    }

    public Number update(Number value, long time) {

        if (lastValue == null) {
            lastValue = value;
            timeSpan = new TimeSpan(time);
            return null;
        }
        // A new rate is computed on the second reading and on each change of value; for example,
        // 100 at time 0 then 600 at 2000 ms gives 250.0. An unchanged value returns the old rate
        // and leaves the span alone, so the next change is measured from the last change.
        if (!lastValue.equals(value) || rate == null) {
            timeSpan.update(time);
            rate = new Double((value.doubleValue() -
                    lastValue.doubleValue()) * 1000.0 / timeSpan.getInterval());
            lastValue = value;
        }
        return rate;
    }


}
