package com.emc.performance.epl.interfaces.vmax.workload;

import com.emc.performance.epl.interfaces.vmax.definitions.EplHostProtocol;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;

import java.util.List;
import java.util.Map;

/**
 * getWorkloadComponents returns every component, while getWorkloadComponent selects one by IO
 * type.
 */
public interface IApplicationWorkload {

    /** @return list of IWorkloadComponent related with the application */
    List<IWorkloadComponent> getWorkloadComponents();

    /**
     * Returns the workload component related to the given IO type.
     *
     * @param eioType IO type
     * @return workload component for the IO type
     */
    IWorkloadComponent getWorkloadComponent(EplIoType eioType);

    /** @return application name */
    String getName();

    /** @return ratio of compression */
    double getCompressionRatio();

    /**
     * The interface fixes no scale or range for this value, nor any link to getCompressionRatio.
     */
    double getPercentOfCompressedBackendIOs();

    /** @return ratio of deduplication */
    double getDeduplicationRatio();

    /** @return host based encryption ratio */
    double getHostBasedEncryptionRatio();

    /** @return map of data-pool name to application workload assignment ratio */
    Map<String, Double> getDataPoolWorkloadDistribution();

    /**
     * RDF synchronization.
     *
     * @return list of RDF groups
     */
    List<String> getRdfGroups();

    /**
     * RDF synchronization.
     *
     * @return map of RDF group to RDF type
     */
    Map<String, EplRdfType> getRdfGroupsType();

    /**
     * Get the growth factor.
     *
     * @return growth factor
     */
    double getGrowthFactor();

    /**
     * @return host protocol of this application workload
     */
    EplHostProtocol getHostProtocol();

    /**
     * @return does application workload have SNAP or not
     */
    default Boolean hasSnap() {
        // Implementations that do not override this report no SNAP. This default returns a boxed
        // false, never null.
        return false;
    }

}
