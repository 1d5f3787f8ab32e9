package com.emc.performance.epl.core.datastructures;

/**
 * This class represents the default factory class used to create quantity/size
 * series.
 */
public class DefaultQuantitySizeOTFactory extends QuantitySizeSeriesOT
        implements IQuantitySizeOTFactory {
    /**
     * The shared instance is itself a QuantitySizeSeriesOT but serves only as a factory. Each
     * Create returns a new DefaultQuantitySizeOTFactory and never returns this one.
     */
    private static DefaultQuantitySizeOTFactory _instance = new DefaultQuantitySizeOTFactory();

    /**
     * Retrieves a singleton instance of this class which uses the default
     * factory
     */
    public static DefaultQuantitySizeOTFactory getInstance() {
        return _instance;
    }

    protected DefaultQuantitySizeOTFactory() {
    }

    /**
     * Constructor based on Quantity and Size. The size of the new instance will
     * be derived from size argument.
     * 
     * @param quantity
     *            The quantity data series.
     * @param size
     *            The size data series.
     */
    protected DefaultQuantitySizeOTFactory(DoubleSeriesOT quantity,
            DoubleSeriesOT size) {
        super(quantity, size);
    }

    /**
     * Constructor based on Quantity and a constant size. The size of the new
     * instance will be derived from quantity argument.
     * 
     * @param quantity
     *            The quantity data series.
     * @param constantSize
     *            The size for all elements.
     */
    protected DefaultQuantitySizeOTFactory(DoubleSeriesOT quantity,
            double constantSize) {
        super(quantity, constantSize);
    }

    /**
     * Constructor based on constant Quantity and constant Size. The size of the
     * new instance must be specified.
     * 
     * @param quantity
     *            The quantity for all elements.
     * @param constantSize
     *            The size for all elements.
     * @param count
     *            The size of the QuantitySizeSeriesOT instance to create.
     */
    protected DefaultQuantitySizeOTFactory(double quantity,
            double constantSize, int count) {
        super(quantity, constantSize, count);
    }

    /**
     * Creates a new instance of QuantitySizeSeriesOT using the source instance
     * as the reference
     * 
     * @param original
     *            The instance to copy.
     */
    protected DefaultQuantitySizeOTFactory(QuantitySizeSeriesOT original) {
        super(original);
    }

    /***
     * Creates a new instance of QuantitySizeSeriesOT
     * 
     * @param count
     *            The size of the new instance
     */
    protected DefaultQuantitySizeOTFactory(int count) {
        super(count);
    }

    /**
     * Every overload only forwards to the matching constructor, so series behaviour comes from
     * QuantitySizeSeriesOT, and each result can itself act as a factory.
     */
    public final QuantitySizeSeriesOT Create() {
        return new DefaultQuantitySizeOTFactory();
    }

    public final QuantitySizeSeriesOT Create(DoubleSeriesOT quantity,
            DoubleSeriesOT size) {
        return new DefaultQuantitySizeOTFactory(quantity, size);
    }

    public final QuantitySizeSeriesOT Create(DoubleSeriesOT quantity,
            double constantSize) {
        return new DefaultQuantitySizeOTFactory(quantity, constantSize);
    }

    /**
     * count is required because neither constant argument carries a length; the quantity and the
     * size are repeated in every element.
     */
    public final QuantitySizeSeriesOT Create(double quantity,
            double constantSize, int count) {
        return new DefaultQuantitySizeOTFactory(quantity, constantSize, count);
    }

    public final QuantitySizeSeriesOT Create(QuantitySizeSeriesOT original) {
        return new DefaultQuantitySizeOTFactory(original);
    }

    public final QuantitySizeSeriesOT Create(int count) {
        return new DefaultQuantitySizeOTFactory(count);
    }
}
