/*
 * Models a three-state, single-redundancy group as a linear rate system and gives the state
 * probabilities over time, plus a mean time between double unit data losses. Prepare builds on the
 * base rates and may override λ[1]. It then finds the roots b1 and b2 of a quadratic and the H
 * coefficients, which π1, π2 and π3 combine with exp(b·t). Each calculation calls CheckPrepared
 * first, so Prepare runs on first use.
 */
package com.emc.performance.epl.services.reliability.calculations;

/// <summary>
/// This model is for availability calculations
/// </summary>
public class RaidRedundancy1AvailabilityModel extends BaseRaidModel
{
  public RaidRedundancy1AvailabilityModel(InputParametersSet inp_params)
  {
    super(inp_params);
  }

  public double μ21,μ32;
  public double λ1,λ2,K,Λ;
  public Complex b1,b2 = new Complex();
  public Complex κ = new Complex();
  public Complex H11,H12,H13 = new Complex();
  public Complex H21,H22,H23 = new Complex();
  public Complex H31,H32,H33 = new Complex();
  
  @Override
  public void Prepare()
  {
    super.Prepare();        // calculate standard model of cluster reliability
    // With the flag set, λ[1] uses state 2's service rate in the failed-service term and adds c
    // times μ_S[1] instead of c times the blended rate.
    if (Params.use_last_λ_special_for_availability)
      λ[1] = λ_0[1] + (1.0 - ε[1]) * s * μ_S[2] + c * μ_S[1];

    μ21 = μ[1];
    μ32 = μ[2];

    λ1 = λ[0];
    λ2 = λ[1];

    // b1 and b2 solve b² + K·b + Λ = 0, so b1 + b2 = −K and b1·b2 = Λ.
    K = λ1 + λ2 + μ21 + μ32;
    Λ = λ1 * λ2 + λ1 * μ32 + μ32 * μ21;

    b1 = Complex.of(-K).Add(Complex.Sqrt(K*K-4.0*Λ)).Div(2.0);
    b2 = Complex.of(-K).Sub(Complex.Sqrt(K * K - 4.0 * Λ)).Div(2.0);
      κ = Complex.Sub(b1, b2);

    H11 = Complex.of(μ21 * μ32);
    H12 = Complex.of(λ2 + μ21 + μ32);

    H13 = Complex.of(1.0);

    H21 = Complex.of(λ1 * μ32);
    // Complex.Add returns a new object, so the chained in-place Mul calls leave b1 and b2
    // unchanged.
    H22 = Complex.Add(μ32, b1).Mul(λ1).Mul(b2);
    H23 = Complex.Add(μ32, b2).Mul(λ1).Mul(b1);
    H31 = Complex.of(λ1 * λ2);
    H32 = b1;
    H33 = b2;
  }

  public final Complex π1(double t)
  {
    CheckPrepared();
    Complex res = Complex.Div(this.H11, this.Λ)
    .Add(Complex.Div(1.0, Complex.Mul(this.Λ, this.κ)).Mul(Complex.Mul(this.b2, 
      Complex.Add(this.H11, Complex.of(this.H12).Mul(this.b1)).Add(
        Complex.Mul(this.H13, this.b1).Mul(this.b1)).Mul(Complex.Exp(Complex.Mul(this.b1, t)))
    ).Sub(Complex.Mul(this.b1, Complex.Add(this.H11,
        Complex.Mul(this.H12, this.b2)).Add(Complex.Mul(this.H13, this.b2).Mul(this.b2)))
    .Mul(
              Complex.Exp(Complex.Mul(this.b2, t)))
    )));
    return res;
  }

  public final Complex π2(double t)
  {
    CheckPrepared();
    Complex res = Complex.Div(this.H21, this.Λ).Add(
          Complex.Div(1.0, Complex.Mul(this.Λ, this.κ)).Mul(
             Complex.Exp(Complex.Mul(this.b1, t)).Mul(this.H22).Sub(Complex.Exp(Complex.Mul(this.b2, t)).Mul(this.H23))
    ));
    return res;
  }

  public final Complex π3(double t)
  {
    CheckPrepared();
    // At t = 0 both exponentials are 1 and H32 − H33 equals κ, so π3(0) = H31/Λ − H31/Λ = 0.
    Complex res = Complex.Div(this.H31, this.Λ).Sub(
      Complex.Div(this.H31, Complex.Mul(this.Λ, this.κ)).Mul(
             Complex.Exp(Complex.Mul(this.b2, t)).Mul(this.H32).Sub(Complex.Exp(Complex.Mul(this.b1, t)).Mul(this.H33))
    ));
    return res;
  }

  @Override
  public Complex FailureProbability(double t)
  { 
      return π3(t);
  }   

  /// <summary>
  /// Mean time between Double Unit Data Loss (DUDL)
  /// </summary>
  public final double T_MTBDUDL()
  {
    CheckPrepared();
    return Λ / μ32 / (λ1 * λ2);
  }
}
