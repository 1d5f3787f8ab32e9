package com.emc.performance.epl.services.reliability.calculations;

  public class InputParametersSet
{
  public int statesCount;           // it is: 3 for RAID5 and 4 for RAID6
  public int membersCount;          // number of members in subgroup, for example, RAID5x4
  public double MTTF;               // Member Mean Time To Failure
  public double rebuildTime;
  public double replaceTime;
  public final double ReplaceTime(boolean isLastState)
  {
    // The premium delay applies only if use_SVCE_PREMIUM_DELAY is set, and then in the last state
    // or in every state with PremiumForAllStates. The defaults therefore give 4 hours in all
    // states.
    return ((isLastState || PremiumForAllStates) ? (use_SVCE_PREMIUM_DELAY ? SVCE_PREMIUM_DELAY : this.replaceTime) : this.replaceTime);
  }

  public double poolRestoreTime;
  public final double RebuildTime(boolean isLastState) 
  {
    // poolRestoreTime is read only for the last state in pool mode.
    if (isLastState)
      return RESTORE_MODEISPOOL ? this.poolRestoreTime : this.rebuildTime;
    else
      return this.rebuildTime;
  }

  public double rebuildFaultRate;
  public double[] permanentSparingEfficiencyHdd;
  public double[] permanentSparingEfficiencyEfd;
  public double serviceFaultProbability;
  public boolean RESTORE_MODEISPOOL;
  public boolean use_SVCE_PREMIUM_DELAY;            // use premium (improved) service delay in critical states
  public boolean PremiumForAllStates;
  public boolean use_last_λ_special_for_availability; 
                                   // true - Compute availability more detailed for the last state
  public boolean WightedRestoreTimesMode;
  public double SVCE_PREMIUM_DELAY;
  public double RAID6_ExtrRebuildFact;

  public static InputParametersSet CreateDefault(int protectionRedundancy, int memCount, double diskMTTF, 
    double rebuildTime, boolean poolMode, double poolRestTime, boolean uCode76orNewer)
  {
    InputParametersSet res = new InputParametersSet();
    // Any redundancy other than 1 yields 4 states.
    res.statesCount = protectionRedundancy == 1 ? 3 : 4;
    res.membersCount = memCount;
    res.MTTF = diskMTTF;
    res.rebuildTime = rebuildTime;
    res.replaceTime = 34.29;
    res.poolRestoreTime = poolRestTime;
    res.rebuildFaultRate = 0.0;  // C (state changes fault rate - to other or to same state)
    // Indexed by state. The four entries cover up to 4 states, with zero efficiency in the first
    // and last states.
    res.permanentSparingEfficiencyHdd = new double[] //ePS (permanent spare effectivity)
                    { 0.0, 0.99, 0.99, 0.0 };
    res.permanentSparingEfficiencyEfd = new double[] //ePS (permanent spare effectivity)
                    { 0.0, 0.99, 0.99, 0.0 };

    res.serviceFaultProbability = 0.0002;
    res.RESTORE_MODEISPOOL = poolMode;
    res.use_SVCE_PREMIUM_DELAY = true;
    res.PremiumForAllStates = true;

    res.use_last_λ_special_for_availability = true;
    res.WightedRestoreTimesMode = true;
    res.SVCE_PREMIUM_DELAY = 4;            // service premium repair time
    res.RAID6_ExtrRebuildFact = 0;
    
    // Only the HDD values change; the EFD values equal the defaults.
    if (!uCode76orNewer)
    {
      // for microcodes older than 76
      res.permanentSparingEfficiencyHdd = new double[] //ePS (permanent sparing effectivity)
                    { 0, 0.82, 0.76, 0 };
      res.permanentSparingEfficiencyEfd = new double[] //ePS (permanent spare effectivity)
                    { 0.0, 0.99, 0.99, 0.0 };
    }

    return res;
  }

  public static InputParametersSet CreateDefault(int protectionRedundancy, int memCount, double diskMTTF, 
    double rebuildTime, boolean uCode76orNewer)
  {
    // poolRestoreTime 0 is harmless here, because RebuildTime reads it only in pool mode.
    return CreateDefault(protectionRedundancy, memCount, diskMTTF, rebuildTime, false, 0.0, uCode76orNewer);
  }
}
