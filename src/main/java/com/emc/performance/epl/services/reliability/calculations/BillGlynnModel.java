/*
 * Estimates mean time to data loss in closed form from member MTTF, repair time MTTR, group size G
 * and member count N.
 */
package com.emc.performance.epl.services.reliability.calculations;

/// <summary>
/// Approximate MTTF estimation methods
/// </summary>
public class BillGlynnModel
{
  public static double MTTFR(int G, int redundancy, double N, double MTTF, double MTTR)
  {
    double t1 = MTTF * MTTF / (N * (G - 1) * MTTR);
    switch (redundancy)
    {
    case 1:
      return t1;
    case 2:
      return t1 * MTTF / ((G - 2) * MTTR);
    default:
      // Redundancy other than 1 or 2 returns 0.0.
      return 0.0;
    }
  }
}
