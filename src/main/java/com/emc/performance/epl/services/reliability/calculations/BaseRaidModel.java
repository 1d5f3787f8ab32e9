package com.emc.performance.epl.services.reliability.calculations;

/// <summary>
/// base RAID system model
/// </summary>
public class BaseRaidModel
{
  /// <summary>
  /// Base constructor
  /// </summary>
  /// <param name="pp">input parameters</param>
  public BaseRaidModel(InputParametersSet pp)
  {
    // Keeps a reference to the given set, not a copy, so setPoolRestoreTime writes into the
    // caller's set too.
    Params = pp;
  }

  /// <summary>
  /// input parameters
  /// </summary>
  public InputParametersSet Params;

  /// <summary>
  /// Set RestoreTime if Params.poolRestoreTime is used.
  /// </summary>
  /// <param name="value">time, hours</param>
  public final void setPoolRestoreTime(double value)
  {
    Params.poolRestoreTime = value;
    // Must follow the write: μ_S of the last state reads poolRestoreTime through RebuildTime when
    // RESTORE_MODEISPOOL is set, and subclass overrides also run here.
    Prepare();
  }

  /// <summary>
  /// Get current value of PoolRestoreTime
  /// </summary>
  public final double getPoolRestoreTime()
  {
    return Params.poolRestoreTime;
  }

  protected double c;                    // Фактор нового влияния, он пока что = 0.0
  protected double[] ε;
  protected double s;
  protected double[] μ_PS;
  protected double[] μ_S;
  protected double[] λ_0;
  public double[] λ, μ;

  protected static final Complex ϊ = Complex.ImaginaryOne;

  /// <summary>
  /// prepare all parameters λ and μ
  /// </summary>
  public void Prepare()
  {
    InputParametersSet pp = Params;

    c = pp.rebuildFaultRate;
    ε = pp.permanentSparingEfficiencyHdd;
    s = pp.serviceFaultProbability;
    // Index 0 stays 0.0 because state 0 has no repair; every other state uses the non-last rebuild
    // time.
    μ_PS = new double[pp.statesCount];
    for (int i = 1; i < pp.statesCount; i++)
      μ_PS[i] = 1.0 / pp.RebuildTime(false);
    μ_S = new double[pp.statesCount];
    for (int i = 1; i < pp.statesCount; i++)
    {
      boolean isLastState = (i == pp.statesCount-1);
      // Example: rebuildTime 10, RAID6_ExtrRebuildFact 0, premium replace time 4 gives μ_S = 1/14
      // per hour.
      μ_S[i] = 1 / ((1.0 - pp.RAID6_ExtrRebuildFact) * pp.RebuildTime(isLastState) + pp.ReplaceTime(isLastState));
    }

    // The last entry stays 0, so the final state only gains rate from service faults and c.
    λ_0 = new double[pp.statesCount];
    for (int i = 0; i < pp.statesCount-1; i++)
      λ_0[i] = (pp.membersCount - i) / pp.MTTF;
    λ = new double[pp.statesCount];
    μ = new double[pp.statesCount];
    for (int i = 0; i < pp.statesCount; i++)
    {
      double μ0=0.0;
      if (i > 0)
      {
        if (!pp.WightedRestoreTimesMode)
           μ0 = ε[i] * μ_PS[i] + (1.0 - ε[i]) * (1.0 - s) * μ_S[i];
        else
           μ0 = 1.0 / (ε[i] / μ_PS[i] + (1.0 - ε[i]) * (1.0 - s) / μ_S[i]);    // Weighted
      }
      μ[i] = (1.0 - c) * μ0;
      boolean isLastState = (i == pp.statesCount - 1);
      // The last state ignores ε and repairs only by service.
      if (isLastState) μ[i] = (1.0 - c) * μ_S[i];

      λ[i] = λ_0[i] + (1.0 - ε[i]) * s * μ_S[i] + c * (μ0);
    }
  }

  private boolean _isPrepared;             // false by default
  protected final void CheckPrepared()
  {
    // Runs Prepare only once; setPoolRestoreTime calls Prepare itself.
    if (_isPrepared) return;
    _isPrepared = true;
    Prepare();
  }

  public Complex FailureProbability(double t)
  {
    // Subclasses must override this; every other probability method depends on it.
    throw new UnsupportedOperationException();
  }

  public final Complex SuccessProbability(double t)
  {
    Complex res = Complex.Sub(1.0, FailureProbability(t));
    // Only the real part is clamped; the imaginary part passes through unchanged.
    if (res.getReal() > 1.0) res.setReal(1.0);
    return res;
  }

  /// <summary>
  /// Final model function (without any extra assumptions)
  /// </summary>
  /// <param name="t">argument - time (hours)</param>
  /// <param name="Ng">number of subgroups</param>
  public final Complex SuccessProbability(double t, double Ng)
  {
    // Treats subgroups as independent; Ng may be fractional, and Ng 0 gives 1.
    Complex res = Complex.Pow(SuccessProbability(t), Ng);
    if (res.getReal() > 1.0) res.setReal(1.0);
    return res;
  }

  public final Complex FailureProbability(double t, double Ng)
  {
    Complex res = Complex.Sub(1.0, SuccessProbability(t, Ng));
    // Clamps small negative values that come from rounding.
    if (res.getReal()<0.0) res.setReal(0.0);
    return res;
  }
}
