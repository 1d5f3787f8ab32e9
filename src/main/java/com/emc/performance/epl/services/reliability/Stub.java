/*
 * Evaluates RAID reliability over the fixed lifeTime: one method builds a redundancy 1 or 2 model
 * and returns its failure probability; the others raise a model's group success to the group count
 * and search for the most disks keeping pool failure within a target.
 */
package com.emc.performance.epl.services.reliability;

import com.emc.performance.epl.services.reliability.calculations.BaseRaidModel;
import com.emc.performance.epl.services.reliability.calculations.Complex;
import com.emc.performance.epl.services.reliability.calculations.InputParametersSet;
import com.emc.performance.epl.services.reliability.calculations.RaidRedundancy1ReliabilityModel;
import com.emc.performance.epl.services.reliability.calculations.RaidRedundancy2ReliabilityModel;
import com.emc.performance.epl.services.reliability.tangible.Func;

public class Stub {
    private static final double lifeTime = 43826.25;

    public static double EvaluateSingleConnectedPoolUnreliability(double rebuildTime, double diskMTTF,
            int protectionRedundancy, int membersCount, boolean uCode76orNewer) {
        // Only redundancy 1 and 2 have models.
        if (protectionRedundancy < 1 || protectionRedundancy > 2)
            throw new IllegalArgumentException("Protection redundancy " + protectionRedundancy + " is not supported.");

        InputParametersSet inp_params = InputParametersSet.CreateDefault(protectionRedundancy, membersCount, diskMTTF,
                rebuildTime, uCode76orNewer);

        BaseRaidModel model;

        if (protectionRedundancy == 1)
            model = new RaidRedundancy1ReliabilityModel(inp_params);
        else
            model = new RaidRedundancy2ReliabilityModel(inp_params);

        Complex unreliability = model.FailureProbability(lifeTime);

        return unreliability.getReal();
    }

    public static double EvaluatePoolSuccessProbability(BaseRaidModel m, int groupsCount) {
        // Groups are multiplied as independent: 0.99 per group over 3 groups gives 0.970299.
        double res = Math.pow(m.SuccessProbability(lifeTime).getReal(), groupsCount);
        return res;
    }

    public static int FindMaximalDiskCount(double failureProbability, BaseRaidModel m) {
        Func<Integer, Double> boundaryFunc = (x) -> failureProbability - (1 - EvaluatePoolSuccessProbability(m, x));
        // Positive boundary means pool failure is still below the target; group counts from 1 to
        // 48000 / membersCount are searched, e.g. 6000 for 8 members, and 0 means none qualifies.
        int res = Utils.FindLefRootBoundary(0, 1, 48000 / m.Params.membersCount, boundaryFunc);

        // Converts groups to disks: 12 groups of 8 members gives 96.
        res *= m.Params.membersCount;

        return res;
    }


}
