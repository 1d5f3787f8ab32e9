/*
 * Computes time-dependent probabilities for four states of a redundancy-2 RAID model in closed
 * form. Prepare takes the rates from the base class and builds the coefficients K, Λ and Ω of the
 * cubic x³ + Kx² + Λx + Ω. It then finds the cubic's three roots by Cardano's formula and fills
 * the numerator coefficients H. Each π method adds a constant to a sum over the roots of a
 * quadratic in the root times exp(root·t), divided by D(root), so Prepare must run first, which
 * CheckPrepared enforces.
 */
package com.emc.performance.epl.services.reliability.calculations;

/**
 * RAID redundancy 2
 */
public class RaidRedundancy2AvailabilityModel extends BaseRaidModel {

    public RaidRedundancy2AvailabilityModel(InputParametersSet inp_params) {
        super(inp_params);
    }

    public double μ2, μ3, μ4;
    public double λ1, λ2, λ3;

    public double K, Λ, Ω;
    public Complex κ, ω;
    public Complex Θ = new Complex();
    public Complex[] b = new Complex[3];

    @Override
    public void Prepare() {
        super.Prepare();

        // For the last STATE add the sparing transition to provide sparing process state
        if (Params.use_last_λ_special_for_availability) {
            // Runs after super.Prepare, so it replaces what that call left in λ[2], and before λ3
            // is copied below, so the cubic sees the sparing terms.
            λ[2] = λ_0[2] + (1 - ε[2]) * s * μ_S[3] + c * μ_S[2];
        }

        μ2 = μ[1];
        μ3 = μ[2];
        μ4 = μ[3];
        λ1 = λ[0];
        λ2 = λ[1];
        λ3 = λ[2];

        K = μ4 + μ3 + μ2 + λ3 + λ2 + λ1;
        Λ = μ3 * μ4 + μ2 * μ4 + μ2 * μ3 + λ2 * μ4 + λ3 * μ2 + λ1 * μ4 + λ1 * μ3 + λ2 * λ3 + λ1 * λ3 + λ1 * λ2;
        Ω = μ2 * μ3 * μ4 + λ1 * μ3 * μ4 + λ1 * λ2 * μ4 + λ1 * λ2 * λ3;
        κ = Complex.of(K * K * K / 27 - K * Λ / 6 + Ω / 2);
        ω = Complex.of((Λ - K * K / 3) / 3);
        // Θ is a complex cube root of sqrt(κ² + ω³) − κ; Complex arithmetic keeps it defined when
        // κ² + ω³ is negative, which is the case of three real roots.
        Θ = Complex.Pow(Complex.Sqrt(Complex.Pow(κ, 2).Add(Complex.Pow(ω, 3))).Sub(κ), 1.0 / 3.0);
        // Cardano: y = Θ − ω/Θ solves the depressed cubic in y = x + K/3, because the two cube
        // roots in the formula multiply to −ω; subtracting K/3 undoes the shift.
        b[0] = Complex.Sub(Θ, Complex.Div(ω, Θ)).Sub(K / 3);
        b[1] = Complex.Div(ω, Θ).Sub(Θ).Div(2).Sub(K / 3).Add(Complex.of(0, Math.sqrt(3.0) / 2).Mul(Complex.Add(Θ, Complex.Div(ω, Θ))));
        b[2] = Complex.Div(ω, Θ).Sub(Θ).Div(2).Sub(K / 3).Sub(Complex.of(0, Math.sqrt(3.0) / 2).Mul(Complex.Add(Θ, Complex.Div(ω, Θ))));

        H11 = λ2 * λ2 * λ3 * λ3 + 2.0 * μ4 * λ2 * λ2 * λ3 + μ4 * μ4 * λ2 * λ2 + μ2 * λ2 * λ3 * λ3
                + 2.0 * μ3 * μ4 * λ2 * λ3 + μ2 * μ3 * λ2 * λ3 + 2.0 * μ2 * μ4 * λ2 * λ3
                + 2.0 * λ2 * μ3 * μ4 * μ4 + μ2 * λ2 * μ4 * μ4 + μ3 * μ3 * μ4 * μ4;
        H12 = λ2 * λ2 * λ3 + λ2 * λ2 * μ4 + λ2 * λ3 * λ3 + λ2 * λ3 * μ3 + 2.0 * λ2 * λ3 * μ4
                + λ2 * λ3 * μ2 + 2.0 * λ2 * μ3 * μ4 + λ2 * μ4 * μ4 + λ2 * μ2 * μ4 + λ3 * μ3 * μ4
                + μ3 * μ3 * μ4 + μ3 * μ4 * μ4;
        H13 = λ1 * λ2 + μ4 * λ2 + μ3 * μ4;
        H21 = λ1 * λ2 * λ3 * λ3 - λ2 * λ3 * μ4 * μ4 + λ1 * λ2 * λ3 * μ3 + 2.0 * λ1 * λ2 * λ3 * μ4
                - μ3 * μ3 * μ4 * μ4 - λ2 * μ3 * μ4 * μ4 + λ1 * λ2 * μ4 * μ4;
        H22 = μ3 * μ4 * μ4 + μ3 * μ3 * μ4 - λ1 * λ2 * λ3 - λ1 * λ2 * μ4 + λ2 * μ3 * μ4 + λ3 * μ3 * μ4;
        H23 = μ3 * μ4;
        H31 = (λ1 + λ2 + μ2 + μ3) * μ4 * μ4 + (λ1 * λ3 + λ2 * λ3 + λ3 * μ2) * μ4 + λ1 * λ2 * λ3;
        H32 = μ4 * K;
        H33 = μ4;
        H41 = Λ;
        H42 = K;
        H43 = 1.0;
    }

    public double H11, H12, H13, H21, H22, H23, H31, H32, H33, H41, H42, H43;

    /**
     * Derivative of the cubic, 3a² + 2Ka + Λ, used as the divisor of each root term as in a
     * partial-fraction split; it is zero at a repeated root, so the π methods need three distinct
     * roots.
     */
    public final Complex D(Complex a) {
        return Complex.Mul(3.0, a).Mul(a).Add(Complex.Mul(2.0, a).Mul(K)).Add(Λ);
    }

    public final Complex π1(double t) {
        CheckPrepared();

        Complex res = Complex.of(μ2 * μ3 * μ4 / Ω);
        Complex delta;

        for (int i = 0; i < b.length; i++) {
            delta = Complex.Add(H11, Complex.Mul(H12, b[i])).Add(Complex.Mul(H13, b[i]).Mul(b[i])).Mul(Complex.Exp(Complex.Mul(b[i], t))).Div(D(b[i]));
            delta.Mul(λ1 / Ω);
            res.Add(delta);
        }

        return res;
    }

    public final Complex π2(double t) {
        CheckPrepared();

        Complex res = Complex.of(λ1 * μ3 * μ4 / Ω);
        Complex delta;

        for (int i = 0; i < b.length; i++) {
            delta = Complex.Add(H21, Complex.Mul(H22, b[i])).Add(Complex.Mul(H23, b[i]).Mul(b[i])).Mul(Complex.Exp(Complex.Mul(b[i], t))).Div(D(b[i]));
            delta.Mul(λ1 / Ω);
            res.Add(delta);
        }

        return res;
    }

    public final Complex π3(double t) {
        CheckPrepared();

        Complex res = Complex.of(λ1 * λ2 * μ4 / Ω);
        Complex delta;

        for (int i = 0; i < b.length; i++) {
            delta = Complex.Add(H31, Complex.Mul(H32, b[i])).Add(Complex.Mul(H33, b[i]).Mul(b[i]));
            delta.Mul(-λ1 * λ2 / Ω).Mul(Complex.Exp(Complex.Mul(b[i], t))).Div(D(b[i]));
            res.Add(delta);
        }

        return res;
    }

    public final Complex π4(double t) {
        CheckPrepared();

        Complex res = Complex.of(λ1 * λ2 * λ3 / Ω);
        Complex delta;

        // With distinct roots the sum over b of (b² + Kb + Λ)/D(b) is 1, so at t = 0 the root
        // terms cancel the constant λ1λ2λ3/Ω and π4(0) is 0.
        for (int i = 0; i < b.length; i++) {
            delta = Complex.Add(H41, Complex.Mul(H42, b[i])).Add(Complex.Mul(H43, b[i]).Mul(b[i]));
            delta.Mul(-λ1 * λ2 * λ3 / Ω).Mul(Complex.Exp(Complex.Mul(b[i], t))).Div(D(b[i]));
            res.Add(delta);
        }

        return res;
    }

    @Override
    public Complex FailureProbability(final double t) {
        return π4(t);
    }

    /**
     * Equals 1 / (μ4 · λ1λ2λ3/Ω), the inverse of μ4 times π4's constant term; with μ2 = μ3 = μ4 =
     * 1 and λ1 = λ2 = λ3 = 0.1, Ω = 1 + 0.1 + 0.01 + 0.001 = 1.111 and the result is 1.111 / 0.001
     * = 1111.
     */
    public final double T_MTBDUDL() {
        CheckPrepared();

        return Ω / μ4 / (λ1 * λ2 * λ3);
    }
}
