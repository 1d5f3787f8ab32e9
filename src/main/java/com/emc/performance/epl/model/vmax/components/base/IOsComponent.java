package com.emc.performance.epl.model.vmax.components.base;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.utilization.IHaveUtilization;
import com.emc.performance.epl.model.vmax.utilization.Utilization;
import com.emc.performance.epl.model.vmax.utilization.UtilizationCalculations;
import com.emc.performance.epl.model.vmax.utilization.UtilizationOptions;
import com.emc.performance.epl.model.vmax.workload.workloads.IInternalWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.InternalWorkloadV3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Base Component that includes workloads and utilization, and they need to be
 * manually initiated by the user.
 */
public abstract class IOsComponent<T extends Enum, R extends Enum> extends ComponentWithWorkload<T, R> implements IHaveUtilization {

    /**
     * Holds the same four workloads as the fields below, in the order primary, secondary, polling,
     * just received. It is null until initializeInternalWorkloadsAndUtilization runs and again
     * after reset.
     */
    public ArrayList<IInternalWorkload> InternalWorkloads;

    /**
     * Internal workload representing the workload for the component to process.
     *
     * This workload is used to calculate the utilization.
     */
    public IInternalWorkload MyInternalWorkload;

    /**
     * Additional internal workload of the component.
     */
    public IInternalWorkload MySecondaryInternalWorkload;

    /**
     * This internal workload represents the impact of polling.
     */
    public IInternalWorkload MyPollingWorkload;

    /**
     * This internal workload represents the impact of a copy request just
     * received.
     */
    public IInternalWorkload MyJustReceivedWorkload;

    /**
     * Utilization that this component has.
     */
    private Utilization MyUtilization;

    public UtilizationOptions MyUtilizationOptions;

    public IOsComponent(T type, int id, ArrayData arrayData) {
        super(type, id, arrayData);
    }

    public IOsComponent(T type, int id, String nickname, ArrayData arrayData) {
        super(type, id, nickname, arrayData);
    }

    /**
     * <p>This method initializes the fields engaging the internal workloads and utilization.
     * In particular the following is done:</p>
     *
     * <ul>
     *     <li>Internal Workloads are initialized</li>
     *     <li>Utilization is initialized</li>
     * </ul>
     */
    protected final void initializeInternalWorkloadsAndUtilization(HashSet<InternalCounters.Utilizations> selectedUtilTypes, int numberOfTimeStamps) {
        // Each call replaces all four workloads with new ones sized to numberOfTimeStamps, so
        // earlier contents are dropped rather than cleared.
        MyInternalWorkload = new InternalWorkloadV3(numberOfTimeStamps);
        MySecondaryInternalWorkload = new InternalWorkloadV3(numberOfTimeStamps);
        MyPollingWorkload = new InternalWorkloadV3(numberOfTimeStamps);
        MyJustReceivedWorkload = new InternalWorkloadV3(numberOfTimeStamps);

        // The list is built after the fields are assigned, so it holds the same objects.
        // Reassigning a field later does not update the list.
        InternalWorkloads = new ArrayList<>(Arrays.asList(MyInternalWorkload, MySecondaryInternalWorkload, MyPollingWorkload, MyJustReceivedWorkload));
        // The utilization uses the same number of timestamps as the workloads and covers only the
        // selected utilization types.
        MyUtilization = new Utilization(selectedUtilTypes, numberOfTimeStamps, InternalCounters.Utilizations.class);
    }

    @Override
    public final Utilization getMyUtilization() {
        return MyUtilization;
    }

    @Override
    public final void setMyUtilization(Utilization utilization) {
        MyUtilization = utilization;
    }

    /**
     * Calculates the utilization from the internalWorkload for this component
     */
    public void CalculateUtilizations() {
        // Requires initializeInternalWorkloadsAndUtilization to have run first, since
        // MyUtilization is null before it and after reset.
        MyUtilization.set(InternalCounters.Utilizations.Utilization, calculateUtilization(this.MyInternalWorkload));
    }

    /**
     * Convert the mr type workload to iw type workload.
     */
    public void ConvertWorkloadToIW(WorkloadConversionOptions conversionOptions) {
    }

    /**
     * Calculates the utilization from the internalWorkload for this component
     */
    public void CalculateUtilizations(Utilization influencingUtilization) {

        // A component that was never initialized or has been reset has no utilization, so nothing
        // is calculated.
        if (MyUtilization == null) {
            return;
        }

        // influencingUtilization must not be null. Only its Utilization series is passed on.
        MyUtilization.set(InternalCounters.Utilizations.Utilization, UtilizationCalculations.CalculateUtilization(MyInternalWorkload, MyArrayData.GetInternalWorkloadConverter(Type),
                influencingUtilization.get(InternalCounters.Utilizations.Utilization)));
    }

    protected final DoubleSeriesOT calculateUtilization(IInternalWorkload internalWorkload) {
        return UtilizationCalculations.CalculateUtilization(internalWorkload, MyArrayData.GetInternalWorkloadConverter(Type));
    }

    protected final DoubleSeriesOT calculateUtilization(IInternalWorkload internalWorkload, Utilization influencingUtilization) {
        // Defaults to capping at 100 for single emulations.
        return calculateUtilization(internalWorkload, influencingUtilization, true);
    }

    protected final DoubleSeriesOT calculateUtilization(IInternalWorkload internalWorkload, Utilization influencingUtilization, boolean setMaxTo100ForSingleEmulations) {
        return UtilizationCalculations.CalculateUtilization(internalWorkload, MyArrayData.GetInternalWorkloadConverter(Type), influencingUtilization.get(InternalCounters.Utilizations.Utilization),
                setMaxTo100ForSingleEmulations);
    }

    /**
     * Overridden base method to add cleanup of local fields.
     */
    @Override
    public void reset() {
        // The base state is reset first, then the local fields.
        super.reset();

        if (InternalWorkloads != null) {
            for (IInternalWorkload iw : InternalWorkloads) {
                // The entries are the same objects as the four fields, so those are cleared here
                // and again below. The per-field clears also cover fields replaced after
                // initialization.
                iw.ClearInternalWorkload();
            }

            InternalWorkloads = null;
        }

        if (MyUtilization != null) {
            MyUtilization.Clear();
            // After this, CalculateUtilizations(Utilization) does nothing until the component is
            // initialized again.
            MyUtilization = null;
        }

        if (MyInternalWorkload != null) {
            MyInternalWorkload.ClearInternalWorkload();
            MyInternalWorkload = null;
        }

        if (MySecondaryInternalWorkload != null) {
            MySecondaryInternalWorkload.ClearInternalWorkload();
            MySecondaryInternalWorkload = null;
        }

        if (MyPollingWorkload != null) {
            MyPollingWorkload.ClearInternalWorkload();
            MyPollingWorkload = null;
        }

        if (MyJustReceivedWorkload != null) {
            MyJustReceivedWorkload.ClearInternalWorkload();
            MyJustReceivedWorkload = null;
        }
    }

    /**
     * Has no members; subclasses carry the options passed to ConvertWorkloadToIW.
     */
    public abstract static class WorkloadConversionOptions {

    }
}
