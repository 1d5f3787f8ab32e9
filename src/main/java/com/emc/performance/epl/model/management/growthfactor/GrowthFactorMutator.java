/*
 * Builds rescaled copies of a system workload for growth-factor experiments. Each application
 * workload is copied, as a detailed or a plain workload, and its growth factor is multiplied by
 * the requested value. SystemWorkloadImpl keeps the copies in a list, plus an identity map from
 * each copy back to its source. setGrowthFactor uses that map to reset a copy's factor to a new
 * multiple of the source factor. makeRange produces a symmetric spread of factors around a centre,
 * and mutateIntoRange builds one independent copy per factor.
 */
package com.emc.performance.epl.model.management.growthfactor;

import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IDetailedApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IHaveBEaaS;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.DetailedApplicationWorkload;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.VMAX4SystemConstants;
import com.emc.performance.epl.services.ApplicationWorkload;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class GrowthFactorMutator {

    /**
     * Copy of a system workload with its application workloads rescaled. The original is kept for
     * the timestamp, and each copy's original so that setGrowthFactor can recompute from the
     * original factors.
     */
    public static class SystemWorkloadImpl implements ISystemWorkload, IHaveBEaaS {

        private final ISystemWorkload origSystemWorkload;
        private final ArrayList<IApplicationWorkload> appWorkloads;
        /**
         * Keyed by object identity, so two copies that compare equal still map to their own
         * sources; workloads added later through addApplicationWorkload get no entry here.
         */
        private final IdentityHashMap<IApplicationWorkload, IApplicationWorkload> origAppWorkloads = new IdentityHashMap<>();
        private double faFactorBEaaS;
        private double emFactorBEaaS;

        public SystemWorkloadImpl(ISystemWorkload sw, double gw) {
            origSystemWorkload = sw;
            appWorkloads = new ArrayList<>();
            for ( IApplicationWorkload aw1 : sw.getApplicationWorkloads()) {
                IApplicationWorkload copy = mutate(aw1, gw);
                appWorkloads.add(copy);
                origAppWorkloads.put(copy, aw1);
            }
            // Constants are used unless the source implements IHaveBEaaS with both factors
            // non-negative; if either is negative both stay at the defaults, e.g. fa=0.5 with
            // em=-1 keeps both constants.
            faFactorBEaaS = VMAX4SystemConstants.dafaultOrBEaaSFactor;
            emFactorBEaaS = VMAX4SystemConstants.dafaultEmBEaaSFactor;
            if ( sw instanceof IHaveBEaaS) {
                IHaveBEaaS iHaveBEaaS = (IHaveBEaaS) sw;
                if (iHaveBEaaS.getFaFactorBEaaS() >= 0.0 && iHaveBEaaS.getEmFactorBEaaS() >= 0.0) {
                    faFactorBEaaS = iHaveBEaaS.getFaFactorBEaaS();
                    emFactorBEaaS = iHaveBEaaS.getEmFactorBEaaS();
                }
            }
        }

        /**
         * Returns the live list, so a caller's changes to it change this workload.
         */
        public final List<IApplicationWorkload> getApplicationWorkloads() {
            return appWorkloads;
        }

        public final IApplicationWorkload getApplicationWorkload(int index) {
            return appWorkloads.get(index);
        }

        @Override
        public void addApplicationWorkload(IApplicationWorkload applicationWorkload) {
            appWorkloads.add(applicationWorkload);
        }

        @Override
        public void removeApplicationWorkload(IApplicationWorkload applicationWorkload) {
            appWorkloads.remove(applicationWorkload);
        }

        @Override
        public void removeApplicationWorkload(int index) {
            appWorkloads.remove(index);
        }

        /**
         * Read from the original on every call rather than stored.
         */
        public final LocalDateTime getTimeStamp() {
            return origSystemWorkload.getTimeStamp();
        }

        public ISystemWorkload originalSystemWorkload() {
            return origSystemWorkload;
        }

        @Override
        public double getFaFactorBEaaS() {
            return faFactorBEaaS;
        }

        @Override
        public double getEmFactorBEaaS() {
            return emFactorBEaaS;
        }

        @Override
        public void setFaFactorBEaaS(double faFactorBEaaS) {
            this.faFactorBEaaS = faFactorBEaaS;
        }

        @Override
        public void setEmFactorBEaaS(double emFactorBEaaS) {
            this.emFactorBEaaS = emFactorBEaaS;
        }
    }

    /**
     * Sets each copy's factor to gf times the original's factor, so repeated calls replace the
     * value rather than compound it. Each copy is paired with the original it was built from;
     * entries without one keep their factor. Any other ISystemWorkload type is left untouched.
     */
    public static void setGrowthFactor(ISystemWorkload sw, double gf) {
        if (!(sw instanceof SystemWorkloadImpl)) {
            return;
        }
        // The nested class's private map is reachable because the method lives in the enclosing
        // class.
        IdentityHashMap<IApplicationWorkload, IApplicationWorkload> aws0 = ((SystemWorkloadImpl)sw).origAppWorkloads;
        List<IApplicationWorkload> aws1 = sw.getApplicationWorkloads();
        for (int i=0; i<aws1.size(); ++i) {
            IApplicationWorkload aw1 = aws1.get(i);
            // Identity lookup; copies added after construction return null here and keep their
            // current factor.
            IApplicationWorkload aw0 = aws0.get(aw1);
            // Example: source factor 2.0, copy built with 1.5 holds 3.0; a call with gf 1.2 sets
            // 2.4, not 3.6.
            if (aw0 != null && aw1 instanceof ApplicationWorkload) {
                ((ApplicationWorkload)aw1).setGrowthFactor(gf * aw0.getGrowthFactor());
            }
        }
    }

    /**
     * The copy type follows the source, so a detailed source keeps its detail; e.g. source factor
     * 2.0 with growthFacor 0.5 gives a copy at 1.0.
     */
    public static IApplicationWorkload mutate(IApplicationWorkload applicationWorkload, double growthFacor) {
        if (applicationWorkload instanceof IDetailedApplicationWorkload) {
            DetailedApplicationWorkload res = new DetailedApplicationWorkload((IDetailedApplicationWorkload) applicationWorkload);
            res.setGrowthFactor(res.getGrowthFactor() * growthFacor);
            return res;
        } else {
            ApplicationWorkload res = new ApplicationWorkload(applicationWorkload);
            res.setGrowthFactor(res.getGrowthFactor() * growthFacor);
            return res;
        }
    }

    /**
     * A factor of 1.0 leaves every copied factor unchanged while still linking copies to their
     * sources for later setGrowthFactor calls.
     */
    public static SystemWorkloadImpl copy(ISystemWorkload systemWorkload) {
        return new SystemWorkloadImpl(systemWorkload, 1.0);
    }

    /**
     * Returns 2*count+1 values centred on growthFactor and spaced by growthFactor*step; e.g. (2.0,
     * 0.1, 2) gives 1.6, 1.8, 2.0, 2.2, 2.4. Count 0 gives just growthFactor, and step*count of 1
     * or more yields zero or negative leading entries.
     */
    public static double[] makeRange(double growthFactor, double step, int count) {
        double[] result = new double[count*2+1];
        for (int i=-count; i<=count; ++i) {
            result[i+count] = growthFactor * (1.0 + i*step);
        }
        return result;
    }

    /**
     * Each factor, in array order, gets its own SystemWorkloadImpl with freshly copied application
     * workloads, so the results share no copies.
     */
    public static ArrayList<ISystemWorkload> mutateIntoRange(ISystemWorkload systemWorkload, double[] growthFactors) {
        ArrayList<ISystemWorkload> result = new ArrayList<>();
        for ( double growthFactor: growthFactors) {
            result.add(new SystemWorkloadImpl(systemWorkload, growthFactor));
        }
        return result;
    }

}
