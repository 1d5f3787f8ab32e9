/*
 * Mutable pair of capacity and workload values; clone copies both fields into a new Point.
 */
package com.emc.performance.epl.core.skewcalculations;

public final class Point {
    public double Capacity;
    public double Workload;

    @Override
    public Point clone() {
        Point p = new Point();
        p.Capacity = this.Capacity;
        p.Workload = this.Workload;
        return p;
    }
}
