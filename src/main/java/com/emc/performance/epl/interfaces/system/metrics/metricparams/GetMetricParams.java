package com.emc.performance.epl.interfaces.system.metrics.metricparams;

import com.emc.performance.epl.interfaces.vmax.definitions.DiskTier;
import com.emc.performance.epl.interfaces.vmax.definitions.EplAggregation;
import com.emc.performance.epl.interfaces.vmax.definitions.EplDirector;
import com.emc.performance.epl.interfaces.vmax.definitions.EplEmulationTypeUtils;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplEmulationType;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelSubTypeV4;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplChannelTypeV4;
import com.emc.performance.epl.utilities.conversion.ConversionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Utility class to get metrics for EPL.
 * <p/>
 * Typical hierarchy for metric parameters:
 * <ul>
 *  <li> System
 *   <ul>
 *    <li> Board
 *     <ul>
 *      <li> Director
 *       <ul>
 *        <li> Disk
 *         <ul>
 *           <li> Metrics, [metric name]
 *         </ul>
 *        <li> Metrics, [metric name]
 *       </ul>
 *      <li> Metrics, [metric name]
 *     </ul>
 *    <li> Metrics, [metric name]
 *  </ul>
 */
public abstract class GetMetricParams {
    /** Constant indicating that a method should return all port speeds instead of a specific port speed */
    public static final int ALL_PORT_SPEEDS = -1;

    /**
     * get metric value * operates in system/box context/scope
     * @return System
     */
    public static System System() {
        // The System constructor discards its id, so this -1 is never stored; system-level metrics
        // are never given an id, so their getId() returns 0.
        return new System(-1);
    }

    /**
     *  system level metrics
     *
     */
    public static class System implements IParameter {
        /**
         * The id is discarded. The constructor is private, so instances come only from
         * GetMetricParams.System().
         */
        private System(int id) { }

        /**
         * get all disks (to DiskTier)
         * @param diskTier disk tier
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Disks(DiskTier diskTier, MetricName metricName) {
            return new MetricWithDiskTier(metricName, ParentType.system, diskTier);
        }

        /**
         * get specific Director (to EplEmulationType)
         * @param emulationType director type
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Directors(IEplEmulationType emulationType, MetricName metricName) {
            // singletonList is immutable, so changing the emulation types later must go through
            // setEmulationType, not by editing this list.
            List<IEplEmulationType> emulationTypeList = Collections.singletonList(emulationType);
            return new MetricWithEmulation(metricName, ParentType.system, emulationTypeList, MetricScope.Directors);
        }

        /**
         * get Directors (to EplDirector)
         * @param eplDirector director type
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Directors(EplDirector eplDirector, MetricName metricName) {
            // getEplEmulationTypes throws NullPointerException for a null eplDirector and returns
            // null for any constant other than FrontEnd, BackEnd or Rdf; a null list is stored
            // as-is.
            List<IEplEmulationType> emulationTypeList = getEplEmulationTypes(eplDirector);
            return new MetricWithEmulation(metricName, ParentType.system, emulationTypeList, MetricScope.Directors);
        }

        /**
         * get all ports of specific speed from EplEmulationType Director (to IEplEmulationType)
         * @param emulationType director type
         * @param metricName metric name
         * @param speed port speed
         * @return IMetricParam
         */
        public IMetricParam Ports(IEplEmulationType emulationType, MetricName metricName, int speed) {
            List<IEplEmulationType> emulationTypeList = Collections.singletonList(emulationType);
            // A speed of ALL_PORT_SPEEDS (-1) means every speed; any other value is stored
            // unchanged. Aggregation starts as Max.
            return new MetricWithPortSpeed(metricName, ParentType.system, emulationTypeList, speed);
        }

        /**
         * get all ports
         * @param emulationType director type
         * @param metricName metric name
         * @param aggregation aggregation method
         * @return IMetricParam
         */
        public IMetricParam Ports(IEplEmulationType emulationType, MetricName metricName,
                EplAggregation aggregation) {
            return Ports(emulationType, metricName, ALL_PORT_SPEEDS, aggregation);
        }

        /**
         * get all ports of a speed
         * @param emulationType director type
         * @param metricName metric name
         * @param speed port speed
         * @param aggregation aggregation method
         * @return IMetricParam
         */
        public IMetricParam Ports(IEplEmulationType emulationType, MetricName metricName, int speed,
                EplAggregation aggregation) {
            // The cast holds because the three-argument overload always builds a
            // MetricWithPortSpeed; if that overload ever returned another type, this would throw
            // ClassCastException.
            MetricWithPortSpeed port = (MetricWithPortSpeed) Ports(emulationType, metricName, speed);
            // Replaces the Max default set by the MetricWithPortSpeed constructor.
            port.setAggregation(aggregation);
            return port;
        }

        /**
         * Return IMetric for target type. This unifies if channel is V3 or V4.
         * @param channelTypeV4 the channel type
         * @param channelSubTypeV4 the channel subtype
         * @param metricName name of reqested metric
         * @param aggregation aggregation method
         * @return IMetricParam
         */
        public IMetricParam Ports(EplChannelTypeV4 channelTypeV4, EplChannelSubTypeV4 channelSubTypeV4, MetricName metricName, EplAggregation aggregation) {
            // The null check comes first, so a null subtype skips this branch and goes to the
            // conversion below instead of throwing here.
            if (channelSubTypeV4 != null && channelSubTypeV4.equals(EplChannelSubTypeV4.OR_OSHA)) {
                // if we get this subtype, then return all emulation types that offer OR_OSHA
                IMetricParam portsFa = Ports(EplEmulationTypeV3.FA, metricName, aggregation);
                // Built through the FA overload, so speed (ALL_PORT_SPEEDS) and aggregation are
                // already set and only the emulation list is swapped. The object is a
                // MetricWithPortSpeed, so the cast to its superclass holds.
                MetricWithEmulation portsWithMultipleEmulationTypes = (MetricWithEmulation) portsFa;
                // Arrays.asList gives a fixed-size list of five types with FA first, so the result
                // still covers the FA case.
                List<IEplEmulationType> combinedEmulationTypes = Arrays.asList(EplEmulationTypeV3.FA, EplEmulationTypeV3.FN, EplEmulationTypeV3.SE, EplEmulationTypeV3.FE, EplEmulationTypeV3.FNOE);
                portsWithMultipleEmulationTypes.setEmulationType(combinedEmulationTypes);
                return portsWithMultipleEmulationTypes;
            }

            // Every other subtype, including null, is resolved by the conversion to a single V3
            // emulation type.
            EplEmulationTypeV3 emulationType = ConversionUtils.convertChannelToEmulationTypeV3(channelTypeV4, channelSubTypeV4);
            return Ports(emulationType, metricName, aggregation);
        }

        /**
         * Return IMetric for target type. This unifies if channel is V3 or V4.
         * @param channelTypeV4 the channel type
         * @param channelSubTypeV4 the channel subtype
         * @param metricName name of reqested metric
         * @param speed the port speed
         * @param aggregation aggregation method
         * @return IMetricParam
         */
        public IMetricParam Ports(EplChannelTypeV4 channelTypeV4, EplChannelSubTypeV4 channelSubTypeV4, MetricName metricName, int speed, EplAggregation aggregation) {
            // This overload sends OR_OSHA through the conversion like any other subtype; only the
            // four-argument overload expands it to several emulation types.
            EplEmulationTypeV3 emulationType = ConversionUtils.convertChannelToEmulationTypeV3(channelTypeV4, channelSubTypeV4);
            return Ports(emulationType, metricName, speed, aggregation);
        }

        /**
         * get all ports on an EplDirector type of a specific speed
         * @param eplDirector director type
         * @param metricName metric name
         * @param speed port speed
         * @return IMetricParam
         */
        public IMetricParam Ports(EplDirector eplDirector, MetricName metricName, int speed) {
            // Uses the port emulation lists, not the director lists used by Directors(EplDirector,
            // ...); a null or unmatched eplDirector behaves as in Directors.
            List<IEplEmulationType> emulationTypeList = GetMetricParams.getEplPortEmulationTypes(eplDirector);
            return new MetricWithPortSpeed(metricName, ParentType.system, emulationTypeList, speed);
        }

        /**
         * get all ports on a EplEmulationType type
         * @param emulationType director type
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Ports(IEplEmulationType emulationType, MetricName metricName) {
            return Ports(emulationType, metricName, ALL_PORT_SPEEDS);
        }

        /**
         * get all ports on an EPLDirector type
         * @param eplDirector director type
         * @param metricName metric name
         * @param aggregation aggregation method
         * @return IMetricParam
         */
        public IMetricParam Ports (EplDirector eplDirector, MetricName metricName, EplAggregation aggregation) {
            // The cast holds because the three-argument EplDirector overload always builds a
            // MetricWithPortSpeed.
            MetricWithPortSpeed port = (MetricWithPortSpeed)Ports(eplDirector, metricName, ALL_PORT_SPEEDS);
            port.setAggregation(aggregation);
            return port;
        }

        /**
         * get all ports on an EPLDirector type
         * @param eplDirector director type
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Ports(EplDirector eplDirector, MetricName metricName) {
            return Ports(eplDirector, metricName, ALL_PORT_SPEEDS);
        }

        /**
         * get all boards
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Boards(MetricName metricName) {
            return new MetricWithScope(metricName, ParentType.system, MetricScope.Boards);
        }

        /**
         * get system wide metric
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Metric(MetricName metricName) {
            return new MetricWithName(metricName, ParentType.system);
        }

        @Override
        public ParameterType getParameterType() {
            return ParameterType.System;
        }

        @Override
        public ParentType getParent() {
            // The System parameter itself has no parent; metrics it creates record
            // ParentType.system instead.
            return ParentType.noParent;
        }

        /**
         * get a Disk Group
         * @param diskGroupName name of the group of disks
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam DiskGroup(String diskGroupName, MetricName metricName) {
            // Aggregation starts as Sum here, unlike port metrics, which start as Max.
            return new MetricWithGroupName(diskGroupName, metricName, ParentType.system, MetricScope.DiskGroup);
        }

        /**
         * get a Disk Group
         * @param diskGroupName name of the group of disks
         * @param metricName metric name
         * @param aggregation aggregation method
         * @return IMetricParam
         */
        public IMetricParam DiskGroup (String diskGroupName, MetricName metricName, EplAggregation aggregation) {
            // The cast holds because the two-argument DiskGroup always builds a
            // MetricWithGroupName.
            MetricWithGroupName params = (MetricWithGroupName)DiskGroup(diskGroupName, metricName);
            params.setAggregation(aggregation);
            return params;
        }
    }

    // mapping from epl director types to emulation types
    private static List<IEplEmulationType> getEplEmulationTypes (EplDirector eplDirector) {
        // Stays null, and null is returned, when eplDirector matches none of the three cases.
        List<IEplEmulationType> emulationTypeList = null;
        // A switch on a null enum throws NullPointerException.
        switch (eplDirector) {
            case FrontEnd:
                emulationTypeList = EplEmulationTypeUtils.getFrontEndEmulations();
                break;
            case BackEnd:
                emulationTypeList = EplEmulationTypeUtils.getBackEndEmulations();
                break;
            case Rdf:
                emulationTypeList = EplEmulationTypeUtils.getRdfEmulations();
                break;
        }
        return emulationTypeList;
    }

    // mapping from epl director types to port emulation types
    private static List<IEplEmulationType> getEplPortEmulationTypes (EplDirector eplDirector) {
        // Same null rules as getEplEmulationTypes: null for an unmatched constant,
        // NullPointerException for a null eplDirector.
        List<IEplEmulationType> emulationTypeList = null;
        switch (eplDirector) {
            case FrontEnd:
                emulationTypeList = EplEmulationTypeUtils.getFrontEndPortEmulations();
                break;
            case BackEnd:
                emulationTypeList = EplEmulationTypeUtils.getBackEndPortEmulations();
                break;
            case Rdf:
                emulationTypeList = EplEmulationTypeUtils.getRdfPortEmulations();
                break;
        }
        return emulationTypeList;
    }

    /**
     * Board level metrics, specify board by index
     * @param id board ID
     * @return Board
     */
    public static Board Board(int id) { return new Board(id); }

    /**
     * Board-level parameter. Every metric it builds is tagged with ParentType.board and, through
     * metricWithId, with this board's id.
     */
    public static class Board implements IParameter, IHaveId {
        /**
         * Copied into each metric when the metric is built; changing it afterwards does not update
         * metrics already returned.
         */
        public int id;
        private Board(int id) {
            this.id = id;
        }

        /**
         * get disks of a tier on the board
         * @param diskTier disk tier
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Disks(DiskTier diskTier, MetricName metricName) {
            return metricWithId(new MetricWithDiskTier(metricName, ParentType.board, diskTier));
        }

        /**
         * get specific director
         * @param emulationType director type
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Directors(IEplEmulationType emulationType, MetricName metricName) {
            List<IEplEmulationType> emulationTypeList = Collections.singletonList(emulationType);
            return metricWithId(new MetricWithEmulation(metricName, ParentType.board, emulationTypeList, MetricScope.Directors));
        }

        /**
         * get metric for directors on a board
         * @param eplDirector director type
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Directors(EplDirector eplDirector, MetricName metricName) {
            List<IEplEmulationType> emulationTypeList = getEplEmulationTypes(eplDirector);
            return metricWithId(new MetricWithEmulation(metricName, ParentType.board, emulationTypeList, MetricScope.Directors));
        }

        /**
         * get metric for a specific speed of a given director/emulation type
         * @param emulationType director type
         * @param metricName metric name
         * @param speed port speed
         * @return IMetricParam
         */
        public IMetricParam Ports(IEplEmulationType emulationType, MetricName metricName, int speed) {
            List<IEplEmulationType> emulationTypeList = Collections.singletonList(emulationType);
            return metricWithId(new MetricWithPortSpeed(metricName, ParentType.board, emulationTypeList, speed));
        }

        /**
         * get metric for a specific speed of a given director type
         * @param eplDirector director type
         * @param metricName metric name
         * @param speed port speed
         * @return IMetricParam
         */
        public IMetricParam Ports(EplDirector eplDirector, MetricName metricName, int speed) {
            List<IEplEmulationType> emulationTypeList = getEplPortEmulationTypes(eplDirector);
            return metricWithId(new MetricWithPortSpeed(metricName, ParentType.board, emulationTypeList, speed));
        }

        /**
         * Get metrics for ports, specifying what type of aggregation should be done while collecting the metric.
         * No parameter for specifying the speed, so that will be done with default parameters.
         * @param eplDirector director type
         * @param metricName metric name
         * @param aggregation aggregation method
         * @return IMetricParam
         */
        public IMetricParam Ports (EplDirector eplDirector, MetricName metricName, EplAggregation aggregation) {
            // Goes through the two-argument overload, so speed is ALL_PORT_SPEEDS.
            MetricWithPortSpeed port = (MetricWithPortSpeed)Ports(eplDirector, metricName);
            port.setAggregation(aggregation);
            return port;
        }

        /**
         * get all ports
         * @param emulationType director type
         * @param metricName metric name
         * @param aggregation aggregation method
         * @return IMetricParam
         */
        public IMetricParam Ports(IEplEmulationType emulationType, MetricName metricName,
                EplAggregation aggregation) {
            return Ports(emulationType, metricName, GetMetricParams.ALL_PORT_SPEEDS, aggregation);
        }

        /**
         * get all ports of a speed
         * @param emulationType director type
         * @param metricName metric name
         * @param speed port speed
         * @param aggregation aggregation method
         * @return IMetricParam
         */
        public IMetricParam Ports(IEplEmulationType emulationType, MetricName metricName, int speed,
                EplAggregation aggregation) {
            // The cast holds because the three-argument overload always builds a
            // MetricWithPortSpeed.
            MetricWithPortSpeed port = (MetricWithPortSpeed) Ports(emulationType, metricName, speed);
            port.setAggregation(aggregation);
            return port;
        }

        /**
         * get metrics for all ports
         * @param emulationType director type
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Ports(IEplEmulationType emulationType, MetricName metricName) {
            return Ports(emulationType, metricName, GetMetricParams.ALL_PORT_SPEEDS);
        }

        /**
         * get metrics for all ports for a director type
         * @param eplDirector director type
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Ports(EplDirector eplDirector, MetricName metricName) {
            return Ports(eplDirector, metricName, GetMetricParams.ALL_PORT_SPEEDS);
        }

        /**
         * Get metrics for ports on a specific board.
         * @param channelTypeV4 the type of channel, according to the board information
         * @param channelSubTypeV4 the subtype, according to the board information
         * @param metricName the name of the metric
         * @param aggregation aggregation method
         * @return an I metric param class to build it
         */
        public IMetricParam Ports(EplChannelTypeV4 channelTypeV4, EplChannelSubTypeV4 channelSubTypeV4, MetricName metricName, EplAggregation aggregation) {
            // No OR_OSHA branch here, unlike System's four-argument overload; every subtype maps
            // to one V3 emulation type.
            EplEmulationTypeV3 emulationType = ConversionUtils.convertChannelToEmulationTypeV3(channelTypeV4, channelSubTypeV4);
            return Ports(emulationType, metricName, aggregation);
        }

        /**
         * Return IMetric for target type. This unifies if channel is V3 or V4.
         * @param channelTypeV4 the channel type
         * @param channelSubTypeV4 the channel subtype
         * @param metricName name of reqested metric
         * @param speed the port speed
         * @param aggregation aggregation method
         * @return IMetricParam
         */
        public IMetricParam Ports(EplChannelTypeV4 channelTypeV4, EplChannelSubTypeV4 channelSubTypeV4, MetricName metricName, int speed, EplAggregation aggregation) {
            EplEmulationTypeV3 emulationType = ConversionUtils.convertChannelToEmulationTypeV3(channelTypeV4, channelSubTypeV4);
            return Ports(emulationType, metricName, speed, aggregation);
        }

        /**
         * get a board metric
         * @param metricName metric name
         * @return IMetricParam
         */
        public IMetricParam Metric(MetricName metricName) {
            return metricWithId(new MetricWithName(metricName, ParentType.board));
        }

        /**
         * Returns the same object it was given, so callers can still cast the result back to its
         * concrete subtype.
         */
        private IMetricParam metricWithId(MetricWithName metric) {
            metric.setId(this.id);
            return metric;
        }

        @Override
        public ParameterType getParameterType() {
            return ParameterType.Board;
        }
        @Override
        public ParentType getParent() { return ParentType.noParent; }
        @Override
        public int getId() {
            return id;
        }
    }
}
