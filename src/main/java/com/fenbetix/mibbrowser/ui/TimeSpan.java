/*
 * Measures the gap between the two latest times passed to update. end stays Long.MAX_VALUE until
 * the first update. Each update must be later than the last time seen, or an
 * IllegalArgumentException is thrown.
 */
package com.fenbetix.mibbrowser.ui;

class TimeSpan
{
    private long start;
    private long end;

    public TimeSpan(long t)
    {
        end=Long.MAX_VALUE;
        start=t;
    }

    public void update(long t)
    {
        // Before the first update the last time is start; after it, each call moves end into
        // start, so the interval spans the two newest times.
        long last=end<Long.MAX_VALUE ? end : start;
        if(last>=t)
            throw new IllegalArgumentException("t2 = "+t+" should be later than t1 = "+last);

        if(end<Long.MAX_VALUE)
            start=end;

        end=t;
    }

    public long getInterval()
    {
        return end-start;
    }
}
