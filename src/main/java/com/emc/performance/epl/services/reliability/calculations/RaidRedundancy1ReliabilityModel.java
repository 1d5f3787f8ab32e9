package com.emc.performance.epl.services.reliability.calculations;

import com.emc.performance.epl.services.reliability.Utils;
import com.emc.performance.epl.services.reliability.tangible.Func;

public class RaidRedundancy1ReliabilityModel extends BaseRaidModel
{
  /// <summary>
  /// part of general autoclassing model
  /// which is simplified for model with one radundance (RAID5)
  /// </summary>
  public RaidRedundancy1ReliabilityModel(InputParametersSet inp_params)
  {
    super(inp_params);
  }

  /// <summary>
  /// Model Coefficients
  /// </summary>
  public double μ21;
  public double λ1, λ2;
  public Complex a1,a2 = new Complex();
  
  @Override
  public void Prepare()
  {
    super.Prepare();        // calculate standard model of cluster reliability
    // Unlike the availability model, this override applies unconditionally.
    λ[1] = λ_0[1] + (1.0 - ε[1]) * s * μ_S[2] + c * μ_S[1];

    μ21 = μ[1];

    λ1 = λ[0];
    λ2 = λ[1];

    // With nonnegative rates the discriminant is at least (λ1-λ2)², so d is real. It is zero only
    // when μ21 is 0 and λ1 equals λ2, and then a1 = a2 makes the π functions divide by zero.
    Complex d = Complex.Sqrt((μ21 + λ1 + λ2) * (μ21 + λ1 + λ2) - 4.0 * λ1 * λ2);
    double b = μ21 + λ1 + λ2;

    a1= Complex.Add(-b,d).Div(2.0);
    a2= Complex.Sub(-b,d).Div(2.0);
  }

  public final Complex π1(double t)
  {
    CheckPrepared();
    // π1(0) = 1: the model starts with no failed member.
    Complex res = Complex.Add(a1, λ2 + μ21).Mul(Complex.Exp(Complex.Mul(a1, t))).
          Sub(Complex.Add(a2, λ2 + μ21).Mul(Complex.Exp(Complex.Mul(a2, t)))).
               Div(Complex.Sub(a1, a2));
    return res;
  }

  public final Complex π2(double t)
  {
      CheckPrepared();
    Complex res= Complex.Exp(Complex.Mul(a1,t)).Sub(Complex.Exp(Complex.Mul(a2,t))).Mul(λ1).
         Div(Complex.Sub(a1, a2));   
    return res;
  }

  public final Complex π3(double t)
  {
      CheckPrepared();
    // π3(0) = 1 + (a2 - a1)/(a1 - a2) = 0, and it rises toward 1 as t grows.
    Complex res = Complex.of(1.0).Add(Complex.Exp(Complex.Mul(a1,t)).Mul(a2).Sub(Complex.Exp(Complex.Mul(a2,t)).Mul(a1)).
                  Div(Complex.Sub(a1, a2)));
    return res;
  }

  @Override
  public Complex FailureProbability(double t)
  { 
      return π3(t);
  }

  /// <summary>
  /// Mean time to Data Unit Data Loss (DUDL) in Hours
  /// </summary>
  public final double MTTF()
  {
    CheckPrepared();
    // Mean time to absorption: (μ21 + λ1 + λ2)/(λ1·λ2).
    return (μ21 + λ1 + λ2) / λ1 / λ2;
  }

  /// <summary>
  /// MTTF for cluster of subgoups
  /// Core procedure
  /// </summary>
  /// <param name="ng">num subgroups (G * actives)</param>
  public final double MTTF(double ng)
  {
    CheckPrepared();
    // Probability that all ng subgroups survive to t; the roots are real, so dropping the
    // imaginary part loses nothing.
    Func<Double, Double> f = t -> Math.pow(1.0 - π3(t).getReal(), ng);
      // Approximate estimate with N = ng·membersCount and rebuildTime as MTTR, passed to the
      // integration.
      double t1 = BillGlynnModel.MTTFR(Params.membersCount, 1,
        ng * Params.membersCount, Params.MTTF, Params.rebuildTime);
    double res = Utils.IntegralHalfInfinity(f, 0.0, t1, 100, 1.0e-3);
    return res;
  }
}
