/*
 * Keeps one process-wide factory for double series and one for quantity-size series in static
 * fields. Defaults are installed when the class loads, and the public setters swap either factory
 * under one shared lock. The quantity-size series builds its two component series through the
 * double factory and clones itself through the quantity-size factory.
 */
package com.emc.performance.epl.core.datastructures;

public class SeriesOTFactories {

    //<editor-fold desc="DoubleSeriesOTFactory">
    private static IDoubleOTFactory _doubleOtFactory;
    private static void setDoubleOTFactory(IDoubleOTFactory value) {
        _doubleOtFactory = value;
    }

    /**
     * Read without the lock; a replaced factory only affects series created after the swap.
     */
    public static IDoubleOTFactory getDoubleOTFactory() {
        return _doubleOtFactory;
    }
    //</editor-fold>

    //<editor-fold desc="QuantitySizeOTFactory">
    private static IQuantitySizeOTFactory _quantitySizeOtFactory;
    private static void setQuantitySizeOTFactory(IQuantitySizeOTFactory value) {
        _quantitySizeOtFactory = value;
    }

    public static IQuantitySizeOTFactory getQuantitySizeOTFactory() {
        return _quantitySizeOtFactory;
    }
    //</editor-fold>

    private static Object accessLock = new Object();

    static {
        //  Set default factories:
        if (getDoubleOTFactory() == null) SetDefaultDoubleOTFactory();
        // The fields start null, so both defaults are installed on first class load.
        if (getQuantitySizeOTFactory() == null) SetDefaultQuantitySizeOTFactory();
    }

    public static void SetDefaultDoubleOTFactory() {
        synchronized (accessLock) {
            setDoubleOTFactory(DefaultDoubleOTFactory.getInstance());
        }
    }
    public static void SetDefaultQuantitySizeOTFactory() {
        synchronized (accessLock) {
            setQuantitySizeOTFactory(DefaultQuantitySizeOTFactory.getInstance());
        }
    }

    /**
     * Accepts any value, including null, which later getters then return.
     */
    public static void SetDoubleOTFactory(IDoubleOTFactory factory) {
        synchronized (accessLock) {
            setDoubleOTFactory(factory);
        }
    }
    public static void SetQuantitySizeOTFactory(IQuantitySizeOTFactory factory) {
        synchronized (accessLock) {
            setQuantitySizeOTFactory(factory);
        }
    }

}
