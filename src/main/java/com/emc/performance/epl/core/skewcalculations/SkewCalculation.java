/*
 * Models cumulative workload share as a function of capacity fraction with curves y = 1 -
 * (1-x)^alpha, where a skew s means the curve passes through (1 - s, s). CalculateAlpha fits alpha
 * in log space, CalculateSkew turns an alpha back into a skew by bisection, and
 * GetIOpsForGivenCapacity goes the other way by sampling the curve and interpolating. The sizer
 * methods chain such curves through an ordered list of points, each segment rescaled to start at
 * the previous point, and extend past the last point with a tail alpha of at least 4.
 */
package com.emc.performance.epl.core.skewcalculations;

import java.util.ArrayList;
import java.util.Arrays;

public class SkewCalculation {

    /**
     * Treats skewArray as samples at evenly spaced x = i/l on [0,1] and interpolates linearly
     * between neighbours; capacity below 0 returns the first sample and capacity at or above 1 the
     * last. With 101 samples and capacity 0.255, floor is 25 and the result lies halfway between
     * entries 25 and 26.
     */
    public static double Interpolate(double capacity, double[] skewArray){
        double left;
        double right;
        int l = skewArray.length -1;
        double h = 1.0/l;
        int floor = (int)Math.floor(capacity*l);
        int ceil = floor + 1;
        double result = 0.0;
        if (floor < 0){
            result = skewArray[0];
        }
        else if (floor >= l){
            result = skewArray[l];
        }
        else{
            left = (double)floor/l;
            right = skewArray[ceil] - skewArray[floor];
            double leftover = capacity - left;
            result = skewArray[floor] + right * leftover / h;
        }
        return result;
    }

    public static double GetIOpsForGivenCapacity(double skew, double capacity)
    {
        double[] skewArray = new double[101];
        // With this alpha, skew^alpha equals 1 - skew, so the sampled curve passes through (1 -
        // skew, skew); skew 0.8 gives alpha about 7.21, and skew 0.5 gives 1, a straight line.
        double alpha = Math.log(1 - skew)/ Math.log(skew);
        for (int i = 0; i < 101; i++)
        {

            double prob = 0.01 * i;
            double result = 1 - Math.pow(1 - prob, alpha);
            skewArray[i] = result;
        }
        return Interpolate(capacity, skewArray);
    }

    /**
     * Least-squares fit through the origin of ln(1-y) = alpha * ln(1-x) over both points; x near 0
     * makes ln(1-x) vanish and x near 1 makes it unbounded, so those cases fall back to 1 or to
     * the first point alone.
     */
    public static double CalculateAlpha(double x0, double y0, double x1, double y1)
    {
        if (x0 > 0.9999 || x1 < 0.0001)
        {
            return 1;
        }
        if (x1 > 0.9999)
        {
            if (x0 < 0.0001)
            {
                return 1;
            }
            return Math.log(1 - y0)/Math.log(1 - x0);
        }

        return (Math.log(1 - x0)* Math.log(1 - y0) + Math.log(1 - x1)* Math.log(1 - y1)) / (Math.log(1 - x0)* Math.log(1 - x0) + Math.log(1 - x1)* Math.log(1 - x1));
    }

    /**
     * Single-point form of the same fit; x 0.2 and y 0.8 give ln 0.2 / ln 0.8, about 7.21.
     */
    public static double CalculateAlpha(double x, double y)
    {
        if (x > 0.9999 || x < 0.0001)
        {
            return 1;
        }
        return Math.log(1 - y)/Math.log(1 - x);
    }

    public static double CalculateSkew(double x0, double x1, double y0, double y1)
    {
        double alpha = CalculateAlpha(x0, y0, x1, y1);
        return CalculateSkew(alpha);
    }

    /**
     * Bisects for the x where x = (1-x)^alpha; for positive alpha the left side rises and the
     * right side falls, so they cross once, and that x is 1 - skew. Alpha 1 gives x 0.5 and skew
     * 0.5; the 1e-6 stop takes about 20 halvings.
     */
    public static double CalculateSkew(double alpha)
    {
        double xmin = 0;
        double xmax = 1;
        while (xmax - xmin > 0.000001)
        {
            double x = (xmin + xmax)/2;
            double y = Math.pow(1 - x, alpha);
            if (x < y)
            {
                xmin = x;
            }
            else
            {
                xmax = x;
            }
        }
        return 1 - xmin;
    }

    public static ArrayList<Double> CalculateSizerCurve(ArrayList<Point> points){
        return CalculateSizerCurve(points, 100);
    }

    public static ArrayList<Double> CalculateSizerCurve(ArrayList<Point> points, int number)
    {
        double alpha = 1;
        ArrayList<Double> result = new ArrayList<Double>();
        Point old = new Point();
        old.Capacity = 0;
        old.Workload = 0;
        double x = 1.0/number;
        for (Point point :points)
        {
            if (point.Capacity < 0.0001 || point.Capacity > 0.9999)
                continue;

            // Rescales both axes to the part of [0,1] left beyond the previous point, so each
            // segment is fitted as a fresh curve starting at old; x only moves forward, so a point
            // below the current x adds no samples but still becomes the new origin.
            alpha = CalculateAlpha((point.Capacity - old.Capacity)/(1 - old.Capacity), (point.Workload - old.Workload)/(1 - old.Workload));
            while (x < point.Capacity)
            {
                AddPoint(x, alpha, result, old);
                x += 1.0/number;
            }
            old = point.clone();
        }
        // Past the last point the tail alpha is the mean of the last alpha and 1, but at least 4:
        // alpha 2 gives 4 and alpha 10 gives 5.5; with no usable points alpha stays 1 and the tail
        // uses 4.
        alpha = Math.max(4, (alpha + 1)/2);

        while (x < 1)
        {
            AddPoint(x, alpha, result, old);
            x += 1.0/number;
        }
        // Last sample is at the first x not below 1, taken at 1, so rounding yields number or
        // number+1 values.
        AddPoint(Math.min(x, 1), alpha, result, old);
        return result;
    }

    public static double CalculateSizerPoint(ArrayList<Point> points, double capacity){
        double alpha = 1;
        Point old = new Point();
        old.Capacity = 0;
        old.Workload = 0;
        double x = capacity;
        for (Point point :points)
        {
            if (point.Capacity < 0.0001 || point.Capacity > 0.9999)
                continue;

            alpha = CalculateAlpha((point.Capacity - old.Capacity)/(1 - old.Capacity), (point.Workload - old.Workload)/(1 - old.Workload));
            // Returns from the first segment whose end lies beyond capacity, the same segment
            // choice CalculateSizerCurve makes for that x.
            if (x < point.Capacity)
                return CalculatePoint(x, alpha, old);
            old = point.clone();
        }
        alpha = Math.max(4, (alpha + 1)/2);
        return CalculatePoint(x, alpha, old);
    }

    /**
     * Wraps the skew as the single point (1 - skew, skew). For skew 0.8, capacity 0.1 falls in the
     * first segment and gives about 0.53; capacity 0.2 or above uses the tail from (0.2, 0.8) with
     * alpha about 4.1, so capacity 1 gives 1.
     */
    public static double CalculateSizerPoint(double skew, double capacity)
    {
        Point p1 = new Point();
        p1.Capacity = 1- skew;
        p1.Workload = skew;
        return CalculateSizerPoint(new ArrayList<Point>(Arrays.asList(p1)), capacity);
    }

    private static void AddPoint(double x, double alpha, ArrayList<Double> result, Point old)
    {
        result.add(CalculatePoint(x, alpha, old));
    }

    private static double CalculatePoint(double x, double alpha, Point old)
    {
        // Maps x into the segment's own [0,1] and scales the curve to the workload left above old,
        // so x = old.Capacity gives old.Workload and x = 1 gives 1.
        return 1 - (1 - old.Workload)* Math.pow(1 - (x - old.Capacity)/(1 - old.Capacity), alpha);
    }
}
