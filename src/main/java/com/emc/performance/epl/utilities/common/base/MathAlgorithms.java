/*
 * Evaluates at t the polynomial through the points (x, y) by Neville's scheme, overwriting y in
 * place.
 */
package com.emc.performance.epl.utilities.common.base;

public class MathAlgorithms
{
    private static double nevilleAlgorithm(double[] x, double[] y, double t) {
        int n=x.length;
        for (int m=1; m<n; m++) {
            for (int i=0; i<n-m; i++) {
                y[i] = ( (t-x[i+m])*y[i] + (x[i]-t)*y[i+1] ) / (x[i]-x[i+m]);
            }
        }
        return( y[0] );
    }
}
