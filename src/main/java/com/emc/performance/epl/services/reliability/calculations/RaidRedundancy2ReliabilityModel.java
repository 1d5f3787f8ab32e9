/*
 * Solves the same kind of four-state model as the availability variant, but with no μ4 term.
 * Prepare copies the rates and forms the cubic x³ + K0x² + Λ0x + Ω0, where Ω0 = λ1λ2λ3, then takes
 * its roots a by the same Cardano steps. π1 to π3 are pure sums over the roots, and π4 is one
 * minus such a sum. The MTTDUDL methods turn π4 into a mean time, either in closed form or by
 * numeric integration.
 */
package com.emc.performance.epl.services.reliability.calculations;

import com.emc.performance.epl.services.reliability.Utils;
import com.emc.performance.epl.services.reliability.tangible.Func;

/**
 * RAID redundancy 2
 */
public class RaidRedundancy2ReliabilityModel extends BaseRaidModel {

    public RaidRedundancy2ReliabilityModel(InputParametersSet inp_params) {
        super(inp_params);
    }

    /**
     * μ21 and μ32 hold the same values as μ2 and μ3; G11 and G12 use the first pair, K0 and Λ0 the
     * second.
     */
    private double μ21, μ32, μ2, μ3;
    private double λ1, λ2, λ3 ;

    public double G11, G12;

    public Complex[] a = new Complex[3];
    public double K0, Λ0, Ω0;
    public double κ, ω;

    public Complex Θ = new Complex();

    @Override
    public void Prepare() {
        super.Prepare();

        μ21 = μ[1];
        μ32 = μ[2];
        μ2 = μ21;
        μ3 = μ32;

        λ1 = λ[0];
        λ2 = λ[1];
        λ3 = λ[2];

        G11 = λ2 * λ3 + λ3 * μ21 + μ21 * μ32;
        G12 = λ2 + λ3 + μ21 + μ32;

        K0 = λ1 + λ2 + λ3 + μ2 + μ3;
        Λ0 = λ1 * λ2 + λ1 * λ3 + λ2 * λ3 + λ1 * μ3 + λ3 * μ2 + μ2 * μ3;
        Ω0 = λ1 * λ2 * λ3;

        κ = K0 * K0 * K0 / 27 - K0 * Λ0 / 6 + Ω0 / 2;
        ω = (Λ0 - K0 * K0 / 3) / 3;
        Θ = Complex.Pow(Complex.Sub(Complex.Sqrt(κ * κ + ω * ω * ω), κ), 1.0 / 3.0);
        a[0] = Complex.Sub(Θ, Complex.Div(ω, Θ)).Sub(K0 / 3);
        a[1] = Complex.Sub(Complex.Div(ω, Θ), Θ).Div(2).Sub(K0 / 3).Add(Complex.of(0, Math.sqrt(3.0) / 2).Mul(Complex.Add(Θ, Complex.Div(ω, Θ))));
        a[2] = Complex.Sub(Complex.Div(ω, Θ), Θ).Div(2).Sub(K0 / 3).Sub(Complex.of(0, Math.sqrt(3.0) / 2).Mul(Complex.Add(Θ, Complex.Div(ω, Θ))));
    }

    public final Complex D(Complex a) {
        return Complex.Mul(3.0, a).Mul(a).Add(Complex.Mul(2.0, a).Mul(K0)).Add(Λ0);
    }

    /**
     * There is no constant term; with distinct roots the sum of (G11 + G12a + a²)/D(a) is 1, so
     * π1(0) is 1, while the 1/D(a) sums in π3 give π3(0) = 0.
     */
    public final Complex π1(double t) {
        CheckPrepared();
        Complex res = Complex.of(0);

        for (int i = 0; i < a.length; i++) {
            Complex delta =
                    Complex.of(G11).Add(Complex.Mul(G12, a[i])).Add(Complex.Mul(a[i], a[i]))
                            .Mul(Complex.Exp(Complex.Mul(a[i], t))).Div(D(a[i]));
            res.Add(delta);
        }

        return res;
    }

    public final Complex π2(double t) {
        CheckPrepared();
        Complex res = Complex.of(0);

        for (int i = 0; i < a.length; i++) {
            Complex delta =
                    Complex.Add(λ3+μ32, a[i]).Mul(Complex.Exp(Complex.Mul(a[i], t))).Div(D(a[i]));
            res.Add(delta);
        }

        res.Mul(λ1);

        return res;
    }

    public final Complex π3(double t) {
        CheckPrepared();
        Complex res = Complex.of(0);

        for (int i = 0; i < a.length; i++) {
            Complex delta =
                    Complex.Exp(Complex.Mul(a[i], t)).Div(D(a[i]));
            res.Add(delta);
        }

        res.Mul(λ1 * λ2);

        return res;
    }

    public final Complex π4(double t) {
        CheckPrepared();
        Complex res = Complex.of(0);

        for (int i = 0; i < a.length; i++) {
            Complex delta = Complex.Mul(a[i], a[i])
                    .Add(Complex.Mul(K0, a[i])).Add(Λ0)
                    .Mul(Complex.Exp(Complex.Mul(a[i], t)).Div(D(a[i])));
            res.Add(delta);
        }

        // For distinct roots the sum of (a² + K0a + Λ0)/D(a) is 1, so π4(0) is 0.
        res = Complex.Sub(1.0, res.clone());

        return res;
    }

    /**
     * One root's term of the sum in π4(t), without the leading 1 −, so π4(t) = 1 − Σ π4(t, i) over
     * i; i must be 0, 1 or 2.
     */
    public final Complex π4(double t, int i) {
        CheckPrepared();
        Complex res =Complex.Mul(a[i], a[i])
                .Add(Complex.Mul(K0, a[i])).Add(Λ0)
                .Mul(Complex.Exp(Complex.Mul(a[i], t)).Div(D(a[i])));

        return res;
    }

    @Override
    public Complex FailureProbability(final double t) {
        return π4(t);
    }

    /**
     * Uses −1/a as the integral of exp(at) over [0, ∞), which holds when a has a negative real
     * part, so the sum integrates 1 − π4 term by term.
     */
    public final Complex MTTDUDL() {
        CheckPrepared();
        Complex res = Complex.of(0);

        for (int i = 0; i < a.length; i++) {
            Complex delta = Complex.of(Λ0).Add(Complex.Mul(a[i], K0)).Add(Complex.Mul(a[i], a[i]))
                            .Div(Complex.Mul(a[i], D(a[i])));
            res.Sub(delta);
        }
        return res;
    }

    public final double MTTDUDL(int ng) {
        CheckPrepared();

        // Survival 1 − Re π4(t) raised to the power ng; with ng = 1 this is the function whose
        // closed-form integral MTTDUDL() gives.
        final Func<Double, Double> f = t -> Math.pow(1 - π4(t).getReal(), ng);

        // t1 comes from BillGlynnModel.MTTFR for the same member count and ng times as many
        // members, and goes to the integrator with the start 0.0, 100 and 1E-3.
        double t1 = BillGlynnModel.MTTFR(Params.membersCount, 2, ng * Params.membersCount,
                Params.MTTF, Params.rebuildTime);
        double res = Utils.IntegralHalfInfinity(f, 0.0, t1, 100, 1E-3);

        return res;
    }
}
