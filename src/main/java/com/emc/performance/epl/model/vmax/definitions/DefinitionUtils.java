/*
 * Static helpers for array definitions: one maps a front-end counter to its matching request
 * counter, the other decides from model and engine count whether an array is a CMI model. The
 * data-object overload only pulls the model and engine count out and delegates.
 */
package com.emc.performance.epl.model.vmax.definitions;

public final class DefinitionUtils
{
    /**
     * Maps each of the six front-end counters to the request counter of the same operation, e.g.
     * WriteMiss gives WriteMissRequests. A null counter throws NullPointerException at the switch.
     */
    public static CounterNames.Vmax.FrontEndRequests FECountersToRequest(CounterNames.Vmax.FrontEnd counter)
    {
        switch (counter)
        {
            case ReadHit:
                return CounterNames.Vmax.FrontEndRequests.ReadHitRequests;
            case ReadMiss:
                return CounterNames.Vmax.FrontEndRequests.ReadMissRequests;
            case SequentialRead:
                return CounterNames.Vmax.FrontEndRequests.SequentialReadRequests;
            case SequentialWrite:
                return CounterNames.Vmax.FrontEndRequests.SequentialWriteRequests;
            case WriteHit:
                return CounterNames.Vmax.FrontEndRequests.WriteHitRequests;
            case WriteMiss:
                return CounterNames.Vmax.FrontEndRequests.WriteMissRequests;
        }
        // Reached only by a constant not listed above, which then gets ReadHitRequests.
        return CounterNames.Vmax.FrontEndRequests.ReadHitRequests;
    }
    
    public static boolean IsCMIModel(VMAXArrayData data) { return IsCMIModel(data.Model, data.getNumberOfEngines()); }

    /**
     * True only for the four listed models with more than one engine: POWERMAX_2000 with 2 engines
     * gives true, with 1 engine false, and any other model false whatever the count.
     */
    public static boolean IsCMIModel(VMAXModel model, int engineCount)
    {
        if(model == VMAXModel.VMAX_250F || model == VMAXModel.VMAX_250FX || model == VMAXModel.POWERMAX_2000 || model == VMAXModel.POWERMAX_2500)
        {
            if(engineCount > 1)
            {
                return true;
            }
        }
        return false;
    }
}
