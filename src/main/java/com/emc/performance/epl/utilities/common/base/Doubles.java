/*
 * Converts between boxed and primitive double arrays and lists, and compares doubles by absolute
 * difference. The list overload of toPrimitive goes through the array overload, and the
 * two-argument almostEqual uses a tolerance of one millionth.
 */
package com.emc.performance.epl.utilities.common.base;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;

public class Doubles {

    public static double[] toPrimitive(final Double[] arrayOfObjects)
    {
        return Arrays
                .stream(arrayOfObjects)
                .mapToDouble(Double::doubleValue)
                .toArray();
    }

    public static double[] toPrimitive(List<Double> listOfDoubles) {
        // A null list yields null, not an empty array.
        if (listOfDoubles == null) { return null; }
        Double[] array = listOfDoubles.toArray( new Double[listOfDoubles.size()] );
        return toPrimitive(array);
    }
    
    public static boolean almostEqual(final double x1, final double x2) {
        return almostEqual(x1, x2, 0.000001);
    }
    
    public static boolean almostEqual(final double x1, final double x2, final double percision) {
        // Strict test on the absolute difference: 1.0 and 1.0000005 differ by 5e-7, under 1e-6, so
        // they match; a difference equal to the tolerance does not.
        return Math.abs(x1-x2) < percision;
    }

    public static List<Double> toList(final double[] arrayOfDoubles) {
        return DoubleStream
                .of(arrayOfDoubles)
                .boxed()
                .collect(Collectors.toList());
    }

}
