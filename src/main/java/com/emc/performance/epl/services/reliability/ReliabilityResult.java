/*
 * Carries the outcome of a reliability evaluation: reliability and availability values, a success
 * flag and an error message, built through the Success and Failure factories or copied field by
 * field from another result.
 */
package com.emc.performance.epl.services.reliability;

public class ReliabilityResult
{
    public double Reliability;
    public double Availability;
    public boolean Succeeded;
    public String ErrorMessage;

    public
    ReliabilityResult()
    {
        // Failure results keep these NaN, so they never carry numbers that look computed.
        Reliability = Double.NaN;
        Availability = Double.NaN;
        Succeeded = false;
        ErrorMessage = "";
    }

    public
    ReliabilityResult(ReliabilityResult res)
    {
        Reliability = res.Reliability;
        Availability = res.Availability;
        Succeeded = res.Succeeded;
        ErrorMessage = res.ErrorMessage;
    }

    public static
    ReliabilityResult Failure(String msg)
    {
        ReliabilityResult result = new ReliabilityResult();
        result.ErrorMessage = msg;
        return result;
    }

    public static
    ReliabilityResult Failure(String msg, Exception e) {
        ReliabilityResult result = new ReliabilityResult();
        // The message joins the caller text, the exception message and the description from the
        // core Utils.
        result.ErrorMessage = msg + ": " + e.getMessage() + " "
                + com.emc.performance.epl.core.Utils.describeException(e);
        return result;
    }

    public static
    ReliabilityResult Success(double r, double a) {
        ReliabilityResult result = new ReliabilityResult();
        result.Reliability = r;
        result.Availability = a;
        result.Succeeded = true;
        return result;
    }
}
