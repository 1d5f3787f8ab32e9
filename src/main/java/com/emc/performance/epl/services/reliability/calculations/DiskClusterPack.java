/*
 * Groups a disk model name, a protection layout built from member count and redundancy, and the
 * number of clusters that share them.
 */
package com.emc.performance.epl.services.reliability.calculations;

import com.emc.performance.epl.model.vmax.definitions.VMAXProtectionProperties;

public class DiskClusterPack
{
  public VMAXProtectionProperties.ReliabilityLayout reliabilityLayout;
  public int clusterCount;
  public String diskModel;

  public DiskClusterPack(String diskModel, int membersCount, int redundancy, int clusterCount)
  {
    this.diskModel = diskModel;
    // Member count and redundancy are kept only inside the layout.
    this.reliabilityLayout = new VMAXProtectionProperties.ReliabilityLayout(membersCount, redundancy);
    this.clusterCount = clusterCount;
  }
}
