/*
 * Runs one growth iteration on a system: it clears the system's workload, processes the given
 * workloads, and then scans the chosen metrics. The scan records the highest utilization, the
 * highest utilization-to-limit score and the utilization behind that score. These results sit in
 * public fields that each scan resets, so callers read them after runIteration and before the next
 * call.
 */
package com.emc.performance.epl.services.growthfactor;

import com.emc.performance.epl.interfaces.system.ISystem;
import com.emc.performance.epl.interfaces.system.metrics.IBoardMetric;
import com.emc.performance.epl.interfaces.system.metrics.IMetric;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.vmax.workload.ClearWorkloadOptions;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.ProcessOptions;
import com.emc.performance.epl.model.vmax.components.boards.AbstractBoard;
import com.emc.performance.epl.model.vmax.components.systems.AbstractVMAXSystem;

import java.util.List;
import java.util.Map;

public abstract class GrowthExecutor
{
	/**
	 * Shared by every executor and handed to SystemFactory when a subclass builds its system from
	 * a configuration.
	 */
	protected static String clientString = "CLIENT_KEY_PLACEHOLDER";

	/***** Mutable fields *****/
	public ISystem system;
	public double score;
	public double maxUtil;
	public double maxScoreUtil;

	protected ClearWorkloadOptions clearWorkloadOptions = new ClearWorkloadOptions();

	public void runIteration(List<ISystemWorkload> workload, ProcessOptions options, Map<String,IMetric> metricsToCheck, Map<IMetric, Double> limits)
	{
		system.clearWorkload(clearWorkloadOptions);
		system.processWorkload(workload, options);
		// The cast needs an AbstractVMAXSystem; any other ISystem fails with ClassCastException.
		extractUtilsAndScore((AbstractVMAXSystem)system, metricsToCheck, limits);
	}

	public void extractUtilsAndScore(AbstractVMAXSystem system, Map<String,IMetric> metricsToCheck, Map<IMetric,Double> limits)
	{
		maxUtil = 0.0;
		maxScoreUtil = 0.0;
		score = 0.0;

		for (IMetric m : metricsToCheck.values())
		{
			// A metric missing from limits is scored against 1.0, so utilization 0.6 scores 0.6,
			// while a limit of 0.8 would score 0.75.
			double limit = 1.0;
			if (limits.containsKey(m))
			{
				limit = limits.get(m);
			}

			// A negative limit marks a metric that is not checked.
			if (limit < 0)
			{
				continue;
			}

			if (m instanceof IBoardMetric)
			{
				for(AbstractBoard b : system.Boards)
				{
					double utilization = system.getMetric(0, b.getName(), (IBoardMetric)m);
					maxUtil = Math.max(maxUtil, utilization);
					double currentScore = calculateScore(utilization, limit);
					if (currentScore > score)
					{
						score = currentScore;
						maxScoreUtil = utilization;
					}

					// No board can beat an infinite score, so the remaining boards of this metric
					// are skipped, but later metrics are still scanned and can still raise
					// maxUtil.
					if (Double.isInfinite(score))
					{
						break;
					}
				}
			}
			else if (m instanceof ISystemMetric)
			{
				double utilization = system.getMetric(0, (ISystemMetric)m);
				maxUtil = Math.max(maxUtil, utilization);
				double currentScore = calculateScore(utilization, limit);
				if (currentScore > score)
				{
					score = currentScore;
					maxScoreUtil = utilization;
				}
			}
		}
	}

	private static double calculateScore(double util, double limit)
	{
		// Utilization above this bound scores infinity whatever the limit; otherwise 0.9 under a
		// limit of 0.9 scores 1.0. A NaN result never beats score.
		if (util > 0.999_999_999_999)
		{
			return Double.POSITIVE_INFINITY;
		}
		else
		{
			return util / limit;
		}
	}
}
