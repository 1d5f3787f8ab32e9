/*
 * Holds back-end counters as quantity-and-size series and DA core time counters as double series,
 * in the two groups of the DWorkload2 base. SeriesOTFactories suppliers handed to the base
 * constructors create the series. Clone builds a bare instance through the boolean constructor,
 * and the base cloneTo then fills it. getTotalWorkload folds every back-end series into one summed
 * series.
 */
package com.emc.performance.epl.model.vmax.workload.workloads;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.ISeriesOT_base;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.workload.DWorkload2;

public class DACoreWorkloadV3 extends DWorkload2<
        CounterNames.Vmax.BackEnd,
        QuantitySizeSeriesOT,
        CounterNames.Vmax.Core.TimeDA,
        DoubleSeriesOT>
{
    public DACoreWorkloadV3(int numberOfTimestamps)
    {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                CounterNames.Vmax.BackEnd.class,
                QuantitySizeSeriesOT.class,
                CounterNames.Vmax.Core.TimeDA.class,
                DoubleSeriesOT.class);

    }

    /**
     * Passes only the two suppliers and the boolean, with no key or series classes; Clone uses
     * this form with false.
     */
    public DACoreWorkloadV3(int numberOfTimestamps, boolean dummy)
    {
        super(numberOfTimestamps,
                () -> SeriesOTFactories.getQuantitySizeOTFactory().Create(),
                () -> SeriesOTFactories.getDoubleOTFactory().Create(),
                dummy);
    }

    @Override
    public final DACoreWorkloadV3 Clone()
    {
        DACoreWorkloadV3 cloned = new DACoreWorkloadV3(this.getNumberOfTimestamps(), false);
        super.cloneTo(cloned);
        return cloned;
    }

    @Override
    public ISeriesOT_base getTotalWorkload()
    {
        // Starts from a fresh series of the same length, so summing never alters the stored
        // back-end series; with no back-end keys this empty total is returned unchanged.
        QuantitySizeSeriesOT total = SeriesOTFactories.getQuantitySizeOTFactory().Create(getNumberOfTimestamps());
        for (CounterNames.Vmax.BackEnd key : this.GetKeys(CounterNames.Vmax.BackEnd.class))
        {
            QuantitySizeSeriesOT qsot = (QuantitySizeSeriesOT) this.get(key);
            total.Add(qsot);
        }
        return total;
    }
}
