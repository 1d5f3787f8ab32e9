/*
 * Searches for a growth factor by running the workload repeatedly on one system. Each score call
 * sets the factor on scaledWorkload, clears the system, processes it and reads a GrowthScore. The
 * loop keeps low, the largest passing factor seen, and high, the smallest failing one. It first
 * steps outward or inward from 1.0 until both exist, then halves the gap between them. Because
 * every evaluation overwrites the system's state, the final step reprocesses at low whenever the
 * last evaluation was at some other factor.
 */
package com.emc.performance.epl.services.growthfactor;

import com.emc.performance.epl.interfaces.system.metrics.IUtilizationThresholds;
import com.emc.performance.epl.interfaces.vmax.configuration.IConfiguration;
import com.emc.performance.epl.interfaces.vmax.workload.ClearWorkloadOptions;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.management.growthfactor.GrowthFactorMutator;
import com.emc.performance.epl.model.management.growthfactor.GrowthScore;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;

import java.util.Collections;

/**
 * Finds the largest growth factor at which a workload keeps every checked utilization within its
 * threshold, that is, a GrowthScore of at most 1.0. The workload is scaled on a copy, processed on
 * the given system and scored; the factor is first bracketed, then the bracket is narrowed by
 * bisection. The system is left processed at the factor found.
 */
public class GrowthFactorEstimator
{
	/**
	 * Counts every score call, including the first one at 1.0.
	 */
	private static final int MAX_EVALUATIONS = 200;
	/**
	 * The loop stops when the bracket is narrower than this fraction of high. Example: with high
	 * 2.0 it stops once high - low is at most 0.0002.
	 */
	private static final double RELATIVE_TOLERANCE = 1.0e-4;
	/**
	 * Below this factor, with no passing factor found yet, the search gives up rather than keep
	 * shrinking toward zero.
	 */
	private static final double MIN_GROWTH_FACTOR = 1.0e-9;

	public static GrowthFactorResult findMaxGF(AbstractVMAXSystem system, IConfiguration configuration, ISystemWorkload workload,
											   IUtilizationThresholds thresholds, ProcessOptions options)
	{
		ISystemWorkload scaledWorkload = GrowthFactorMutator.copy(workload);

		double scoreAtOne = score(system, scaledWorkload, 1.0, thresholds, options);
		// Written as a negated comparison so that a NaN score also takes the failure branch. A
		// plain less-than test would let NaN through.
		if (!(scoreAtOne >= 1.0e-14))
		{
			LoggerManager.getLogger().error("GF calculation failure because of utilization being zero");
			return new GrowthFactorResult(system, Double.NaN);
		}

		// low always scores at most 1.0 and high above it (NaN while not found yet).
		double low = Double.NaN;
		double high = Double.NaN;
		double gf = 1.0;
		double currentScore = scoreAtOne;
		int evaluations = 1;
		while (true)
		{
			if (currentScore <= 1.0)
				low = gf;
			else
				high = gf;

			// The relative test needs both ends. While either end is still NaN, the comparison is
			// skipped and the search goes on.
			if (!Double.isNaN(low) && !Double.isNaN(high) && (high - low) <= RELATIVE_TOLERANCE * high)
				break;
			// Two exits that can leave the bracket open: the evaluation cap, or a factor shrunk
			// below MIN_GROWTH_FACTOR without ever passing. Both reach the NaN result below.
			if (evaluations >= MAX_EVALUATIONS || (Double.isNaN(low) && gf < MIN_GROWTH_FACTOR))
				break;

			gf = nextGrowthFactor(low, high, gf, currentScore);
			currentScore = score(system, scaledWorkload, gf, thresholds, options);
			evaluations++;
		}

		if (Double.isNaN(low) || Double.isNaN(high))
		{
			LoggerManager.getLogger().error("GF calculation failure: no growth factor keeps the utilizations within their thresholds");
			return new GrowthFactorResult(system, Double.NaN);
		}

		// score leaves the system processed at the last evaluated factor. Rerunning at low makes
		// the system match the returned factor. The check skips this when the last evaluation
		// already was low.
		if (gf != low)
			score(system, scaledWorkload, low, thresholds, options);
		return new GrowthFactorResult(system, low);
	}

	/**
	 * While one side of the bracket is missing, a guess from the score's proportion to the factor,
	 * pushed 10% past the expected crossing; once both are known, their middle.
	 */
	private static double nextGrowthFactor(double low, double high, double gf, double currentScore)
	{
		// Example: a score of 0.5 at factor 1 gives max(2.2, 1.1) = 2.2. The max keeps each
		// outward step at least 10% even when the score is close to 1.
		if (Double.isNaN(high))
			return Math.max(gf * 1.1 / currentScore, gf * 1.1);
		// Example: a score of 2 at factor 1 gives min(0.45, 0.9) = 0.45. An infinite score is
		// halved instead, since dividing by infinity would give a next factor of 0.
		if (Double.isNaN(low))
			return Double.isInfinite(currentScore) ? gf / 2.0 : Math.min(gf * 0.9 / currentScore, gf * 0.9);
		return (low + high) / 2.0;
	}

	private static double score(AbstractVMAXSystem system, ISystemWorkload scaledWorkload, double gf,
								IUtilizationThresholds thresholds, ProcessOptions options)
	{
		GrowthFactorMutator.setGrowthFactor(scaledWorkload, gf);
		// Clears whatever an earlier evaluation left on the system, so each score reflects only
		// the current factor.
		system.clearWorkload(new ClearWorkloadOptions());

		// processWorkload would start another max GF calculation from inside this one.
		boolean oldCalculateMaxGF = options.getCalculateMaxGF();
		options.setCalculateMaxGF(false);
		try
		{
			system.processWorkload(Collections.singletonList(scaledWorkload), options);
		}
		finally
		{
			// Runs in finally, so the caller's setting is restored even when processWorkload
			// throws.
			options.setCalculateMaxGF(oldCalculateMaxGF);
		}
		return GrowthScore.estimateScore(system, thresholds);
	}
}
