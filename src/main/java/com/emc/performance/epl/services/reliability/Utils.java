/*
 * Numeric helpers: an integer bisection for where a function stops being positive, Simpson's rule,
 * and an integral toward infinity that doubles steps and then range until estimates agree.
 */
package com.emc.performance.epl.services.reliability;

import com.emc.performance.epl.services.reliability.tangible.Func;

public class Utils {

    public static int FindLefRootBoundary(int defaultValue, int x1, int x2, Func<Integer, Double> f) {
        double f1 = f.invoke(x1);
        double f2 = f.invoke(x2);

        // Both ends positive means no sign change, so the end with the smaller value is returned.
        if (f1 > 0 && f2 > 0) {
            return f1 < f2 ? x1 : x2;
        }

        if (f1 < 0 && f2 < 0)
            return defaultValue;

        // Swap so x1 has the larger value; bisection moves x1 only to points where f is positive
        // and stops once the midpoint stops moving.
        if (f1 < f2) {
            int t = x1;
            x1 = x2;
            x2 = t;
        }

        while (x1 < x2) {
            int x = (x1 + x2) / 2;

            if (f.invoke(x) > 0) {
                if (x1 == x)
                    break;

                x1 = x;
            } else {
                if (x2 == x)
                    break;

                x2 = x;
            }
        }

        if (f.invoke(x1) < 0)
            return defaultValue;

        return x1;
    }

    public static double Integral(Func<Double, Double> f, double a, double b, int N) {

        // Simpson's rule needs an even interval count, so N is doubled; with N = 1 this is (f(a) +
        // 4f(mid) + f(b)) * dx / 3.
        N *= 2;

        double dx = (b - a) / N;

        double res = f.invoke(a);

        for (int i = 1; i <= N; i += 2) {
            double x = a + i * dx;
            res += 4 * f.invoke(x);
        }

        for (int i = 2; i <= N - 1; i += 2) {
            double x = a + i * dx;
            res += 2 * f.invoke(x);
        }

        res += f.invoke(b);

        res *= dx / 3;

        return res;
    }

    public static double IntegralHalfInfinity(Func<Double, Double> f, double a, double infinity, int N,
            double precision) {

        int maxCount = 0;

        do {
            double res1 = Integral(f, a, infinity, N);
            double res2 = Integral(f, a, infinity, N * 2);

            // Relative difference of the two estimates; 0 is returned if N, or later the upper
            // limit, does not settle within the loop counter.
            if (Math.abs(2 * (res1 - res2) / (res1 + res2)) < precision)
                break;

            N *= 2;
        } while (maxCount++ < 100);

        if (maxCount >= 100)
            return 0;

        maxCount = 0;
        do {
            double res1 = Integral(f, a, infinity, N);
            double res2 = Integral(f, a, infinity * 2, N * 2);

            if (Math.abs(2 * (res1 - res2) / (res1 + res2)) < precision)
                return res2;

            infinity *= 2;
            N *= 2;
        } while (maxCount++ < 100);

        return 0;
    }

}
