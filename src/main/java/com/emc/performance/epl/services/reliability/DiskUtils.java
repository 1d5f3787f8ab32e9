package com.emc.performance.epl.services.reliability;

import java.util.HashMap;
import java.util.Map;

public class DiskUtils {

	
	/**
	 * Table key for a RAID layout. It does not override equals or hashCode, so a new instance
	 * never finds an existing key through map lookup, and callers compare fields instead.
	 */
	private static final class Raid {
	
		public int Redundancy;
		public int Members;
    
		public Raid() {
			
		}

		public Raid (int r, int m) {
			// Member counts outside the tabulated ones are replaced by a default: 8 for redundancy
			// 1 and 16 for redundancy 2. For example, (1, 6) is stored as (1, 8). Other redundancy
			// values keep m unchanged.
			if (r == 1 && m != 2 && m != 4 && m != 5 && m != 9 && m != 13) m = 8;
			if (r == 2 && m != 6 && m != 8) m = 16;
			Members = m;
			Redundancy = r;
		}

		public Raid clone() {
			Raid copy = new Raid();
			copy.Redundancy = this.Redundancy;
			copy.Members = this.Members;
			return copy;
		}
	}
	
	
    private static volatile Map<String, Map<Raid, Double>> _eddieAveragedCoefiicients;

    
    
    /**
     * This method will initialize Raid configurations and their coefficients
     */
    private static void CheckEddieDictionary() {
        // The check is repeated under the lock so that racing threads build the table only once.
        if (_eddieAveragedCoefiicients != null)
            return;

        synchronized (_lockObject) {

            if (_eddieAveragedCoefiicients != null)
                return;

            // Every technology table uses these same key instances, one per layout.
            Raid _R1 = new Raid(1, 2);
            Raid _3R5 = new Raid(1, 4);
            Raid _4R5 = new Raid(1, 5);
            Raid _7R5 = new Raid(1, 8);
            Raid _8R5 = new Raid(1, 9);
            Raid _12R5 = new Raid(1, 13);

            Raid _4R6 = new Raid(2, 6);
            Raid _6R6 = new Raid(2, 8);
            Raid _14R6 = new Raid(2, 16);

            Map<String, Map<Raid, Double>> _eddieAveragedCoefiicients = new HashMap<String, Map<Raid, Double>>();

            // Zero entries are placeholders that interpolateMissing overwrites below.
            _eddieAveragedCoefiicients.put("EFD", new HashMap<Raid, Double>() {{
                put(_R1, 1.00);
                put(_3R5, 1.25);
                put(_4R5, 0.0);
                put(_7R5, 1.4);
                put(_8R5, 0.0);
                put(_12R5, 0.0);
                put(_4R6, 0.0);
                put(_6R6, 1.35);
                put(_14R6, 1.45);
            }});

            _eddieAveragedCoefiicients.put("FC/15k", new HashMap<Raid, Double>() {{
                put(_R1, 1.00);
                put(_3R5, 1.36);
                put(_4R5, 0.0);
                put(_7R5, 1.77);
                put(_8R5, 0.0);
                put(_12R5, 0.0);
                put(_4R6, 0.0);
                put(_6R6, 1.84);
                put(_14R6, 2.04);
            }});

            _eddieAveragedCoefiicients.put("FC/10k", new HashMap<Raid, Double>() {{
                put(_R1, 1.00);
                put(_3R5, 1.36);
                put(_4R5, 0.0);
                put(_7R5, 1.84);
                put(_8R5, 0.0);
                put(_12R5, 0.0);
                put(_4R6, 0.0);
                put(_6R6, 1.84);
                put(_14R6, 2.04);
            }});

            _eddieAveragedCoefiicients.put("SATA1", new HashMap<Raid, Double>() {{
                put(_R1, 1.09);
                put(_3R5, 1.16);
                put(_4R5, 0.0);
                put(_7R5, 1.66);
                put(_8R5, 0.0);
                put(_12R5, 0.0);
                put(_4R6, 0.0);
                put(_6R6, 1.17);
                put(_14R6, 1.70);
            }});

            _eddieAveragedCoefiicients.put("SATA2", new HashMap<Raid, Double>() {{
                put(_R1, 0.6);
                put(_3R5, 1.19);
                put(_4R5, 0.0);
                put(_7R5, 1.69);
                put(_8R5, 0.0);
                put(_12R5, 0.0);
                put(_4R6, 0.0);
                put(_6R6, 1.00);
                put(_14R6, 1.45);
            }});


            // This must run after all tables are filled. The anchors are the tabulated 4 and 8
            // members for redundancy 1, and 8 and 16 for redundancy 2. Members 9 and 13 lie above
            // 8 and members 6 lies below 8, so those three are extrapolated.
            for (Map<Raid, Double> dct : _eddieAveragedCoefiicients.values()) {
                interpolateMissing(_4R5, _3R5, _7R5, dct);
                interpolateMissing(_8R5, _3R5, _7R5, dct);
                interpolateMissing(_12R5, _3R5, _7R5, dct);

                interpolateMissing(_4R6, _6R6, _14R6, dct);
            }

            DiskUtils._eddieAveragedCoefiicients = _eddieAveragedCoefiicients;
        }
    }

    
    /**
     * Function calculates the approximation of EDDIE coefficient.
     * @param r Configuration
     * @param r1 value based on which we will approximate
     * @param r2 value second value based on which we will approximate
     * @param map map of Raids and Eddie Coefficients
     */
    private static void interpolateMissing(Raid r, Raid r1, Raid r2, Map<Raid, Double> map) {
        // Straight line through the two anchors, evaluated at r.Members. For EFD 4R5: 1.25 + (1.4
        // - 1.25) / (8 - 4) * (5 - 4) = 1.2875. For EFD 4R6: 1.35 + (1.45 - 1.35) / (16 - 8) * (6
        // - 8) = 1.325. If an anchor is missing from map, unboxing null throws.
        double res = map.get(r1) + (map.get(r2) - map.get(r1)) / (r2.Members - r1.Members) * (r.Members - r1.Members);
        map.put(r, res);
    }

    
    /**
     *  Function estimates RebuildTime value for different OS-es and Hardware configurations using Redundancy and Eddie Coefficients
     * @param diskTechnology Name of disk technology e.g. EFD
     * @param capacityGb Size of disk
     * @param redundancy Value used in calculations
     * @param membersCount Value used in calculations
     * @param rebuildScore Parameter to calculate rebuild time value
     * @param rebuildModel Rebuild model to use
     * @param withWorkload if true, triples RebuildTime (ignored for VMAX3 and VMAX4)
     * @return estimated rebuild time, or 0 if it cannot be estimated
     */
    public static double EstimateRebuildTime(String diskTechnology, double capacityGb, int redundancy, int membersCount,
            double rebuildScore, RebuildModel rebuildModel, boolean withWorkload) {
        // This guards the final division. For VMAX models the score is recomputed later, so only
        // whether it is zero matters there.
        if (rebuildScore == 0)
            return 0;

        double workloadFactor = withWorkload ? 3 : 1;

        if (diskTechnology.equals("EFD"))
            rebuildScore /= 1.7;

        // Any name starting with SATA is remapped by capacity: below 1000 GB selects SATA1,
        // anything else selects SATA2.
        if (diskTechnology.startsWith("SATA")) {
            if (capacityGb < 1000)
                diskTechnology = "SATA1";
            else
                diskTechnology = "SATA2";
        }

        // Capacity-based model: a linear fit in x, scaled by pct95factor, gives the reference
        // rebuild time for a 4-member redundancy-1 group.
        if ((rebuildModel == RebuildModel.VMAX3) || (rebuildModel == RebuildModel.VMAX4)) {
            final double pct95factor = 3.162609693;
            double a;
            double b;
            double x;

            if (diskTechnology.equals("EFD")) {
                a = 0.000753;
                b = 0.17;
                x = capacityGb * 1.024 * 1.024 * 1.024;
            } else {
                a = 0.00123;
                b = 0.504;
                x = capacityGb * 1.024 * 1.024;
                if (capacityGb > 1000)
                    x = x * 1.024;
            }
            
            // Example, non-EFD at 1000 GB: x = 1048.576, so (0.00123 * 1048.576 + 0.504) *
            // 3.162609693 ≈ 5.67.
            double rebuildTime = (a * x + b) * pct95factor;

            double e5_3 = getRaidRebuildCoefficient(rebuildModel, diskTechnology, 1, 4);
            if (e5_3 < 0.00001) {
                return 0;
            }

            // This makes the result e / e5_3 * rebuildTime, the reference time scaled by this
            // layout's coefficient relative to the 4-member group.
            rebuildScore = e5_3 / rebuildTime;

            // withWorkload is ignored here. VMAX4 uses 0.5 * 0.174 = 0.087.
            workloadFactor = 1;

            if (rebuildModel == RebuildModel.VMAX4) {
                workloadFactor = 0.5;
                workloadFactor *= 0.174;
            }
        }

        double e = getRaidRebuildCoefficient(rebuildModel, diskTechnology, redundancy, membersCount);

        // Zero means no table entry matched, and the estimate is reported as 0.
        if (e < 0.00001) {
            return 0;
        }

        double rbt = e * workloadFactor / rebuildScore;
        return rbt;
    }

    
    /**
     * Function returns the tabulated Eddie coefficient used in EstimateRebuildTime function,
     * or 0 if the disk technology is unknown
     */
    private static double GetEddieCoefficient(String diskTechnology, int redundancy, int membersCount) {
        CheckEddieDictionary();

        // Technology names are matched exactly and case-sensitively.
        Map<Raid, Double> ed = _eddieAveragedCoefiicients.getOrDefault(diskTechnology, null);

        if (ed == null)
            return 0;

        double e = 0;
        // Normalized the same way as the table keys, so an unlisted size finds the 8- or 16-member
        // entry.
        Raid raid = new Raid(redundancy, membersCount);
        
        // Fields are compared because Raid keys compare by identity. A redundancy other than 1 or
        // 2 matches nothing and yields 0.
        for (Raid key : ed.keySet()) {
            if (key.Members == raid.Members && key.Redundancy == raid.Redundancy) {
                e = ed.get(key);
                break;
            }
        }
        return e;
    }

    
    /**
     * function returns eddie coefficient approximation a - 1 / (b * x + c)
     */
    private static double getEddieCoefficientApproximation(double a, double b, double c, double x) {
        // The result rises toward a as x grows; x = 0 gives a - 1/c.
        return a - 1.0 / (b * x + c);
    }

    
    /**
     * function returns RaidRebuildCoefficient for the VMAX4 rebuild model
     */
    private static double getV4RaidRebuildCoefficient(String diskTechnology, int redundancy, int membersCount) {
        // x is the data member count, membersCount - redundancy, and is not normalized through
        // Raid. EFD with 4 members and redundancy 1: 1.5287 - 1 / (0.8434 * 3 + 1.0440) ≈ 1.249.
        if (diskTechnology.equalsIgnoreCase("EFD"))
            return getEddieCoefficientApproximation(1.5287464282999559, 0.8433532239848449, 1.0439925480415264,
                    membersCount - redundancy);
        else
            return getEddieCoefficientApproximation(2.447377885890011, 0.14985466061982855, 0.5330840765844015,
                    membersCount - redundancy);
    }

    
    /**
     * Function returns the Eddie Approximation for VMAX4, otherwise the tabulated Eddie coefficient,
     * depending on diskTechnology redundancy and membersCount variables
     */
    private static double getRaidRebuildCoefficient(RebuildModel rebuildModel, String diskTechnology, int redundancy,
            int membersCount) {
        if (rebuildModel == RebuildModel.VMAX4)
            return getV4RaidRebuildCoefficient(diskTechnology, redundancy, membersCount);
        else
            return GetEddieCoefficient(diskTechnology, redundancy, membersCount);
    }

    /**
     * Initialized with the class, before any call can reach CheckEddieDictionary and lock on it.
     */
    private static Object _lockObject = new Object();
    

}
