/*
 * Tests the RAID Markov models against closed forms that hold when repairs are much faster than
 * failures. The params helper builds one 8-member group with a given redundancy, and failure takes
 * the real part of FailureProbability at a given time. The reliability models are checked as
 * nearly exponential loss at the slowest path's rate. The availability models are checked to
 * settle at the stationary share of the last state, with the RTO setting how long data stays
 * unavailable.
 */
package com.emc.performance.epl.services.reliability.calculations;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Markov models of one RAID group: states count failed members, rates λ (failure) and μ
 * (repair) come from the members, MTTF and rebuild time. Availability runs in pool mode, where
 * the last state is left after the RTO.
 */
class RaidModelsTest {

    /**
     * The horizon at which the long-run checks are made, in the same time unit as MTTF and rebuild
     * time.
     */
    static final double FIVE_YEARS = 43826.25;

    /**
     * Redundancy, 8 members, MTTF 1.6e6, rebuild time 8.5, the mode flag and RTO 40; only
     * redundancy and mode change here.
     */
    static InputParametersSet params(int redundancy, boolean availability) {
        return InputParametersSet.CreateDefault(redundancy, 8, 1.6e6, 8.5, availability, 40, true);
    }

    /**
     * FailureProbability returns a complex value; only its real part is the probability.
     */
    static double failure(BaseRaidModel model, double t) {
        return model.FailureProbability(t).getReal();
    }

    @Test
    void reliabilityModelsLoseDataAtTheRateOfTheirSlowestPath() {
        BaseRaidModel raid5 = new RaidRedundancy1ReliabilityModel(params(1, false));
        BaseRaidModel raid6 = new RaidRedundancy2ReliabilityModel(params(2, false));
        for (BaseRaidModel m : new BaseRaidModel[] { raid5, raid6 }) {
            // A model that starts with every member working has lost nothing at t = 0 and keeps
            // losing more over time.
            assertEquals(0, failure(m, 0), 1e-12);
            assertTrue(failure(m, 1000) < failure(m, FIVE_YEARS));
        }
        // with repairs far faster than failures, loss is nearly exponential at rate
        // λ1λ2 / (μ2 + λ1 + λ2) (one redundancy) and about λ1λ2λ3 / (μ2μ3) (two; the smallest
        // root of its cubic keeps some 0.2 % of rounding)
        double[] λ = raid5.λ, μ = raid5.μ;
        double rate5 = λ[0] * λ[1] / (μ[1] + λ[0] + λ[1]);
        // The tolerance is relative, 0.1 % of the value itself, because the probabilities are
        // tiny.
        assertEquals(1 - Math.exp(-rate5 * FIVE_YEARS), failure(raid5, FIVE_YEARS), 1e-3 * failure(raid5, FIVE_YEARS));
        λ = raid6.λ;
        μ = raid6.μ;
        double rate6 = λ[0] * λ[1] * λ[2] / (μ[1] * μ[2]);
        // A wider 1 % relative tolerance covers the rounding of the cubic's smallest root.
        assertEquals(1 - Math.exp(-rate6 * FIVE_YEARS), failure(raid6, FIVE_YEARS), 1e-2 * failure(raid6, FIVE_YEARS));
        assertTrue(failure(raid6, FIVE_YEARS) < failure(raid5, FIVE_YEARS) / 1000);
    }

    @Test
    void availabilityModelsStartAvailableAndSettleAtTheBalanceOfTheirRates() {
        RaidRedundancy1AvailabilityModel raid5 = new RaidRedundancy1AvailabilityModel(params(1, true));
        RaidRedundancy2AvailabilityModel raid6 = new RaidRedundancy2AvailabilityModel(params(2, true));
        // Both availability models start available.
        assertEquals(0, failure(raid5, 0), 1e-15);
        assertEquals(0, failure(raid6, 0), 1e-15);
        assertTrue(failure(raid5, 1) < failure(raid5, FIVE_YEARS));
        // stationary share of the last state from the balance of a birth-death chain:
        // π_last = Π λ / Σ over states k of (λ1..λk · μ(k+2)..μlast)
        double r1 = raid5.λ1 * raid5.λ2;
        double expected5 = r1 / (raid5.μ21 * raid5.μ32 + raid5.λ1 * raid5.μ32 + r1);
        // By the end of the horizon the chain has settled to within 1e-9 of the balance value.
        assertEquals(expected5, failure(raid5, FIVE_YEARS), 1e-9 * expected5);
        double r2 = raid6.λ1 * raid6.λ2 * raid6.λ3;
        double expected6 = r2 / (raid6.μ2 * raid6.μ3 * raid6.μ4 + raid6.λ1 * raid6.μ3 * raid6.μ4
                + raid6.λ1 * raid6.λ2 * raid6.μ4 + r2);
        assertEquals(expected6, failure(raid6, FIVE_YEARS), 1e-9 * expected6);
        // the RTO is the time to leave the last state: a longer one leaves data unavailable longer
        InputParametersSet longRto = InputParametersSet.CreateDefault(1, 8, 1.6e6, 8.5, true, 400, true);
        // Ten times the RTO leaves the chain longer in the last state, so unavailability rises.
        assertTrue(failure(new RaidRedundancy1AvailabilityModel(longRto), FIVE_YEARS) > failure(raid5, FIVE_YEARS));
    }
}
