package com.fenbetix.monitor.chart;

/**
 * One port of a monitored agent: its description, its status and the last two samples of its
 * ifTable counters, from which the five percents of the Port View tabs are worked out.
 */
public class PortUtilRecord
{
    static final int IN_OCTETS = 0;
    static final int IN_UCAST = 1;
    static final int IN_NUCAST = 2;
    static final int IN_ERRORS = 3;
    static final int OUT_OCTETS = 4;
    static final int OUT_UCAST = 5;
    static final int OUT_NUCAST = 6;
    static final int OUT_ERRORS = 7;
    static final int COUNTERS = 8;

    private static final double COUNTER32_RANGE = 4294967296.0;

    String ipAddress = "";
    String ifDescr = "";
    String ifType = "";
    String ifSpeed = "0";
    String ifPhysAddress = "";
    /**
     * ifAdminStatus and ifOperStatus, or 0 when the agent did not return them.
     */
    int adminStatus;
    int operStatus;

    /**
     * Counter values of the previous and the current sample; a counter the agent did not return
     * is -1.
     */
    private long[] previous;
    private long[] current;
    private long previousTime;
    private long currentTime;

    /**
     * Takes a new sample; the one before becomes the previous sample.
     */
    void addSample(long[] counters, long time)
    {
        previous = current;
        previousTime = currentTime;
        current = counters;
        currentTime = time;
    }

    /**
     * True until two samples exist, so no difference can be taken yet.
     */
    public boolean isFirstCount()
    {
        return previous == null;
    }

    /**
     * ifAdminStatus or ifOperStatus down(2).
     */
    public boolean isDown()
    {
        return adminStatus == 2 || operStatus == 2;
    }

    /**
     * A port that is not down and not up: testing, unknown, dormant and the rest, or a port whose
     * status could not be read.
     */
    public boolean isWorkError()
    {
        return !isDown() && operStatus != 1;
    }

    public double getBandwidthPercent()
    {
        return utilization(delta(IN_OCTETS) + delta(OUT_OCTETS));
    }

    public double getInputUtilizationPercent()
    {
        return utilization(delta(IN_OCTETS));
    }

    public double getOutputUtilizationPercent()
    {
        return utilization(delta(OUT_OCTETS));
    }

    /**
     * -1 when the agent does not give ifInNUcastPkts.
     */
    public double getInputErrorPercent()
    {
        return errorPercent(IN_ERRORS, IN_UCAST, IN_NUCAST);
    }

    /**
     * -1 when the agent does not give ifOutNUcastPkts.
     */
    public double getOutputErrorPercent()
    {
        return errorPercent(OUT_ERRORS, OUT_UCAST, OUT_NUCAST);
    }

    /**
     * Octets counted between the two samples, in bits per second against ifSpeed. A speed of 0
     * gives 0.
     */
    private double utilization(double octets)
    {
        double speed = Double.parseDouble(ifSpeed);
        double seconds = (currentTime - previousTime) / 1000.0;
        if (isFirstCount() || speed <= 0 || seconds <= 0)
        {
            return 0;
        }
        return clamp(octets * 8 * 100 / (seconds * speed));
    }

    private double errorPercent(int errors, int ucast, int nucast)
    {
        if (current == null || current[nucast] < 0)
        {
            return -1;
        }
        if (isFirstCount())
        {
            return 0;
        }
        double packets = delta(ucast) + delta(nucast);
        if (packets <= 0)
        {
            return 0;
        }
        return clamp(delta(errors) * 100 / packets);
    }

    /**
     * The growth of a counter between the two samples; a Counter32 that wrapped is counted across
     * the wrap.
     */
    private double delta(int counter)
    {
        if (isFirstCount() || current[counter] < 0 || previous[counter] < 0)
        {
            return 0;
        }
        double d = current[counter] - previous[counter];
        if (d < 0)
        {
            d += COUNTER32_RANGE;
        }
        return d;
    }

    private static double clamp(double percent)
    {
        if (percent > 100)
        {
            return 100;
        }
        return percent < 0 ? 0 : percent;
    }
}
