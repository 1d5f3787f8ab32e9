/*
 * Maps a hardware emulation type and a requested metric kind to the concrete metric constant used
 * for system-level or board-level reporting, and maps board utilization metrics back to the core
 * roles they cover. Each finder first branches on the runtime class of the emulation type (V3 or
 * V4 enum) and then switches on the enum constant. Within a case, the metric name picks the
 * constant. Port lookups accept only Utilization, IOps and Throughput; director lookups resolve
 * only Utilization. Every lookup that finds no match throws IllegalArgumentException rather than
 * returning null. metricToCoreRoles is the only method here that can return null.
 */
package com.emc.performance.epl.interfaces.system.metrics.metricparams;

import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.BoardMetricV4;
import com.emc.performance.epl.interfaces.system.metrics.IBoardMetric;
import com.emc.performance.epl.interfaces.system.metrics.ISystemMetric;
import com.emc.performance.epl.interfaces.system.metrics.PrivateBoardPortMetric;
import com.emc.performance.epl.interfaces.system.metrics.PrivateSystemPortMetric;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV3;
import com.emc.performance.epl.interfaces.system.metrics.SystemMetricV4;
import com.emc.performance.epl.interfaces.vmax.definitions.IEplEmulationType;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplEmulationTypeV4;
import com.emc.performance.epl.model.vmax.definitions.CoreRoles;
import com.emc.performance.epl.model.vmax.definitions.IHaveCoreMetrics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stateless holder of static lookup methods; nothing is cached or shared between calls, so the
 * methods can be called in any order.
 */
public class GetMetricHelper {

    /**
     * Port Utilization comes from the version-specific SystemMetricV3 or SystemMetricV4 constants,
     * while IOps and Throughput come from PrivateSystemPortMetric, which serves both versions.
     * Example: (EplEmulationTypeV4.OR, Throughput) passes the metric check, fails the V3 test,
     * enters the V4 switch at OR, misses the Utilization and IOps tests and returns
     * PrivateSystemPortMetric.OR_PORT_THROUGHPUT.
     */
    public static ISystemMetric findPortSystemMetric(IEplEmulationType emulationType, MetricName metricName) {
        // The metric is rejected before the emulation type is looked at, so an unsupported metric
        // always produces this message even when the emulation type is also unusable. A null
        // metricName fails here with a NullPointerException from the enum switch, not an
        // IllegalArgumentException.
        if (invalidPortMetrics(metricName))
            throw new IllegalArgumentException("Metric " + metricName + " is not supported for system ports");

        // Branch on the concrete enum class because IEplEmulationType is only an interface. A null
        // emulationType fails both instanceof tests and ends at the final throw.
        if (emulationType instanceof EplEmulationTypeV3)//V3
        {
            EplEmulationTypeV3 eplEmulationTypeV3 = (EplEmulationTypeV3) emulationType;
            // This switch has no default, so V3 types without a case here, such as EDS, fall
            // straight out of the switch to the throw below.
            switch (eplEmulationTypeV3) {
                case FA:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.FA_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.FA_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.FA_PORT_THROUGHPUT;
                    break;
                case FE:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.FE_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.FE_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.FE_PORT_THROUGHPUT;
                    break;
                case SE:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.SE_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.SE_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.SE_PORT_THROUGHPUT;
                    break;
                case FN:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.FN_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.FN_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.FN_PORT_THROUGHPUT;
                    break;
                case FNOE:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.FNOE_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.FNOE_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.FNOE_PORT_THROUGHPUT;
                case EF:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.EF_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.EF_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.EF_PORT_THROUGHPUT;
                    break;
                case RF:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.RF_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.RF_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.RF_PORT_THROUGHPUT;
                    break;
                case RE:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.RE_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.RE_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.RE_PORT_THROUGHPUT;
                    break;
                case DS:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.DS_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.DS_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.DS_PORT_THROUGHPUT;
                    break;
                case DN:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.DN_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.DN_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.DN_PORT_THROUGHPUT;
                    break;
                case DX:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.DX_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.DX_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.DX_PORT_THROUGHPUT;
                    break;
            }
            // Reached when the V3 type has no case, or when its case matched none of the three
            // metric tests.
            throw new IllegalArgumentException("Couldn't find Port system metric");
        }
        // Only OR, DN and EF have V4 port metrics; any other V4 constant reaches the throw after
        // the switch.
        if (emulationType instanceof EplEmulationTypeV4)//V4
        {
            EplEmulationTypeV4 eplEmulationTypeV4 = (EplEmulationTypeV4) emulationType;

            switch (eplEmulationTypeV4) {
                case OR:
                    if(metricName == MetricName.Utilization)
                        return SystemMetricV4.OR_PORT_UTILIZATION;
                    if(metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.OR_PORT_IOPS;
                    if(metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.OR_PORT_THROUGHPUT;
                    break;
                // DN and EF also exist in the V3 enum, but the V4 constants are distinct values,
                // so a V4 DN is served here and returns the SystemMetricV4 utilization constant.
                case DN:
                    if(metricName == MetricName.Utilization)
                        return SystemMetricV4.DN_PORT_UTILIZATION;
                    if(metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.DN_PORT_IOPS;
                    if(metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.DN_PORT_THROUGHPUT;
                    break;
                case EF:
                    if(metricName == MetricName.Utilization)
                        return SystemMetricV4.EF_PORT_UTILIZATION;
                    if(metricName == MetricName.IOps)
                        return PrivateSystemPortMetric.EF_PORT_IOPS;
                    if(metricName == MetricName.Throughput)
                        return PrivateSystemPortMetric.EF_PORT_THROUGHPUT;
                    break;
            }
            // Thrown for V4 types other than OR, DN and EF.
            throw new IllegalArgumentException("Couldn't find Port system metric");

        }
        // Reached for a null emulation type or for any IEplEmulationType implementation that is
        // neither the V3 nor the V4 enum.
        throw new IllegalArgumentException("Illegal type of metric");
    }

    /**
     * Returns true when the metric is unsupported for ports, so callers throw on a true result.
     * Only Utilization, IOps and Throughput return false; every other MetricName returns true.
     */
    private static boolean invalidPortMetrics(MetricName metricName) {
        switch (metricName) {
            case Utilization:
            case IOps:
            case Throughput:
                return false;
            default:
                return true;
        }
    }

    /**
     * Board-level counterpart of findPortSystemMetric with the same case structure. Utilization
     * comes from BoardMetricV3 or BoardMetricV4, and IOps and Throughput come from
     * PrivateBoardPortMetric. Its results are board metrics, so they can be handed to
     * metricToCoreRoles, which maps V4 DN_PORT_UTILIZATION and EF_PORT_UTILIZATION to roles but
     * throws for the V3 port utilization constants.
     */
    public static IBoardMetric findPortBoardMetric(IEplEmulationType emulationType, MetricName metricName) {
        // The same three-metric gate as the system lookup, checked before the emulation type. The
        // message names board ports so the two callers can be told apart.
        if (invalidPortMetrics(metricName))
            throw new IllegalArgumentException("Metric " + metricName + " is not supported for board ports");


        if (emulationType instanceof EplEmulationTypeV3)//V3
        {
            EplEmulationTypeV3 eplEmulationTypeV3 = (EplEmulationTypeV3) emulationType;
            // There is no default case; V3 types without a case here, such as FNOE and EDS, leave
            // the switch and reach the throw after it.
            switch (eplEmulationTypeV3) {

                case FA:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.FA_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.FA_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.FA_PORT_THROUGHPUT;
                    break;
                case FE:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.FE_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.FE_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.FE_PORT_THROUGHPUT;
                    break;
                case SE:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.SE_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.SE_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.SE_PORT_THROUGHPUT;
                    break;
                case FN:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.FN_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.FN_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.FN_PORT_THROUGHPUT;
                    break;
                case EF:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.EF_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.EF_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.EF_PORT_THROUGHPUT;
                    break;
                case RF:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.RF_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.RF_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.RF_PORT_THROUGHPUT;
                    break;
                case RE:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.RE_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.RE_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.RE_PORT_THROUGHPUT;
                    break;
                case DS:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.DS_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.DS_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.DS_PORT_THROUGHPUT;
                    break;
                case DN:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.DN_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.DN_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.DN_PORT_THROUGHPUT;
                    break;
                case DX:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.DX_PORT_UTILIZATION;
                    if (metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.DX_PORT_IOPS;
                    if (metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.DX_PORT_THROUGHPUT;
                    break;
            }
            // Reached when the V3 type has no board port case, or when its case matched no metric.
            throw new IllegalArgumentException("Couldn't find Port board metric");
        }
        if (emulationType instanceof EplEmulationTypeV4)//V4
        {
            EplEmulationTypeV4 eplEmulationTypeV4 = (EplEmulationTypeV4) emulationType;
            // As in the system lookup, only OR, DN and EF map to V4 board port metrics.
            switch (eplEmulationTypeV4) {
                case OR:
                    if(metricName == MetricName.Utilization)
                        return BoardMetricV4.OR_PORT_UTILIZATION;
                    if(metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.OR_PORT_IOPS;
                    if(metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.OR_PORT_THROUGHPUT;
                    break;
                case DN:
                    if(metricName == MetricName.Utilization)
                        return BoardMetricV4.DN_PORT_UTILIZATION;
                    if(metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.DN_PORT_IOPS;
                    if(metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.DN_PORT_THROUGHPUT;
                    break;
                case EF:
                    if(metricName == MetricName.Utilization)
                        return BoardMetricV4.EF_PORT_UTILIZATION;
                    if(metricName == MetricName.IOps)
                        return PrivateBoardPortMetric.EF_PORT_IOPS;
                    if(metricName == MetricName.Throughput)
                        return PrivateBoardPortMetric.EF_PORT_THROUGHPUT;
                    break;
            }
            // Thrown for any V4 type other than OR, DN or EF.
            throw new IllegalArgumentException("Couldn't find Port board metric");
        }

        // Thrown for a null emulation type or for an implementation that is neither V3 nor V4.
        throw new IllegalArgumentException("Ilegal emulation type");
    }

    /**
     * Resolves the whole-director utilization metric at system level, so Utilization is the only
     * metric that can succeed. An unmatched emulation constant throws at once from the default
     * case. A matched constant with a non-Utilization metric breaks out of the switch, skips the
     * else branch and ends at the final throw. Example: (EplEmulationTypeV3.FA, IOps) hits case
     * FA, fails the Utilization test, breaks, and throws "Illegal metric type". A null metricName
     * is just unequal to Utilization and follows the same path.
     */
    public static ISystemMetric findSystemDirectorMetric(IEplEmulationType emulationType, MetricName metricName) {
        if(emulationType instanceof EplEmulationTypeV3) {
            EplEmulationTypeV3 eplEmulationTypeV3 = (EplEmulationTypeV3) emulationType;
            // Unlike the port lookups, EDS has a case here, and this switch has a default that
            // throws at once for any other V3 constant.
            switch (eplEmulationTypeV3) {
                case FA:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.FA_UTILIZATION;
                    break;
                case FE:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.FE_UTILIZATION;
                    break;
                case SE:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.SE_UTILIZATION;
                    break;
                case FN:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.FN_UTILIZATION;
                    break;
                case EF:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.EF_UTILIZATION;
                    break;
                case RF:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.RF_UTILIZATION;
                    break;
                case RE:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.RE_UTILIZATION;
                    break;
                case DS:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.DS_UTILIZATION;
                    break;
                case DN:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.DN_UTILIZATION;
                    break;
                case DX:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.DX_UTILIZATION;
                    break;
                case EDS:
                    if (metricName == MetricName.Utilization)
                        return SystemMetricV3.EDS_UTILIZATION;
                    break;
               // Catches V3 constants with no director metric, such as FNOE. The message mentions
               // a board even though this method returns system metrics.
               default:
                    throw new IllegalArgumentException("Couldn't find Director board metric");
            }
        }
        else if (emulationType instanceof EplEmulationTypeV4){
            EplEmulationTypeV4 eplEmulationTypeV4 = (EplEmulationTypeV4) emulationType;
            // EM has a director metric here but no port metric in the port lookups, so an EM
            // caller can get Utilization from this method but not from findPortSystemMetric.
            switch (eplEmulationTypeV4) {
                case OR:
                    if (metricName == MetricName.Utilization) {
                        return SystemMetricV4.OR_UTILIZATION;
                    }
                    break;
                case DN:
                    if (metricName == MetricName.Utilization) {
                        return SystemMetricV4.DN_UTILIZATION;
                    }
                    break;
                case EF:
                    if (metricName == MetricName.Utilization) {
                        return SystemMetricV4.EF_UTILIZATION;
                    }
                    break;
                case EM:
                    if (metricName == MetricName.Utilization) {
                        return SystemMetricV4.EM_UTILIZATION;
                    }
                    break;
                // Thrown for V4 constants other than OR, DN, EF and EM.
                default:
                    throw new IllegalArgumentException("Couldn't find Director board metric");
            }
        }
        // Shared exit for three cases: a known emulation type with a non-Utilization metric, a
        // null emulation type, and an unknown IEplEmulationType class. The message does not say
        // which one occurred.
        throw new IllegalArgumentException("Illegal metric type");
    }

    /**
     * Board-level counterpart of findSystemDirectorMetric with the same cases and the same error
     * paths, returning BoardMetricV3 or BoardMetricV4 utilization constants. Each constant it
     * returns is handled by metricToCoreRoles. For example, BoardMetricV4.OR_UTILIZATION maps to
     * both FA and RF.
     */
    public static IBoardMetric findBoardDirectorMetric(IEplEmulationType emulationType, MetricName metricName) {
        if(emulationType instanceof EplEmulationTypeV3) {
            EplEmulationTypeV3 eplEmulationTypeV3 = (EplEmulationTypeV3) emulationType;
            // Covers the same V3 constants as the system director lookup, including EDS. Its
            // default case throws at once for any other constant.
            switch (eplEmulationTypeV3) {
                case FA:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.FA_UTILIZATION;
                    break;
                case FE:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.FE_UTILIZATION;
                    break;
                case SE:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.SE_UTILIZATION;
                    break;
                case FN:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.FN_UTILIZATION;
                    break;
                case EF:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.EF_UTILIZATION;
                    break;
                case RF:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.RF_UTILIZATION;
                    break;
                case RE:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.RE_UTILIZATION;
                    break;
                case DS:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.DS_UTILIZATION;
                    break;
                case DN:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.DN_UTILIZATION;
                    break;
                case DX:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.DX_UTILIZATION;
                    break;
                case EDS:
                    if (metricName == MetricName.Utilization)
                        return BoardMetricV3.EDS_UTILIZATION;
                    break;
                default:
                    throw new IllegalArgumentException("Couldn't find Director board metric");
            }
        }
        else if (emulationType instanceof EplEmulationTypeV4){
            EplEmulationTypeV4 eplEmulationTypeV4 = (EplEmulationTypeV4) emulationType;
            // OR, DN, EF and EM are the only V4 types with a board director metric. Any other V4
            // constant takes the default case and throws.
            switch (eplEmulationTypeV4) {
                case OR:
                    if(metricName == MetricName.Utilization){
                        return BoardMetricV4.OR_UTILIZATION;
                    }
                    break;
                case DN:
                    if(metricName == MetricName.Utilization){
                        return BoardMetricV4.DN_UTILIZATION;
                    }
                    break;
                case EF:
                    if(metricName == MetricName.Utilization){
                        return BoardMetricV4.EF_UTILIZATION;
                    }
                    break;
                case EM:
                    if(metricName == MetricName.Utilization){
                        return BoardMetricV4.EM_UTILIZATION;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Couldn't find Director board metric");
            }
        }
        // Reached when a matched type is given a non-Utilization metric, or when the emulation
        // type is null or of an unknown class.
        throw new IllegalArgumentException("Illegal metric type");
    }

    /**
     * Maps a board utilization metric to the CPU core roles it measures. A V4 metric can cover
     * more than one role, as with OR_UTILIZATION. The returned lists come from
     * Collections.singletonList or Arrays.asList, so callers cannot add or remove elements. An
     * unlisted BoardMetricV3 or BoardMetricV4 constant throws. Any other IHaveCoreMetrics
     * implementation, and null, returns null, so callers must check for it.
     */
    public static List<CoreRoles> metricToCoreRoles(IHaveCoreMetrics metric) {
        // Each V3 director utilization constant maps to the role with the same letters. Port
        // constants such as FA_PORT_UTILIZATION are not listed and take the default throw.
        if (metric instanceof BoardMetricV3) {
            BoardMetricV3 boardMetric = (BoardMetricV3) metric;
            switch (boardMetric) {
                case FA_UTILIZATION:
                    return Collections.singletonList(CoreRoles.FA);
                case FE_UTILIZATION:
                    return Collections.singletonList(CoreRoles.FE);
                case FN_UTILIZATION:
                    return Collections.singletonList(CoreRoles.FN);
                case SE_UTILIZATION:
                    return Collections.singletonList(CoreRoles.SE);
                case RF_UTILIZATION:
                    return Collections.singletonList(CoreRoles.RF);
                case RE_UTILIZATION:
                    return Collections.singletonList(CoreRoles.RE);
                case DS_UTILIZATION:
                    return Collections.singletonList(CoreRoles.DS);
                case DN_UTILIZATION:
                    return Collections.singletonList(CoreRoles.DN);
                case EDS_UTILIZATION:
                    return Collections.singletonList(CoreRoles.EDS);
                case DX_UTILIZATION:
                    return Collections.singletonList(CoreRoles.DX);
                case EF_UTILIZATION:
                    return Collections.singletonList(CoreRoles.EF);
                default:
                    throw new IllegalArgumentException("Illegal board utilization metric:" + boardMetric);
            }
        }
        // In V4 the port utilization constants for DN and EF share a role with their director
        // constants. OR_PORT_UTILIZATION has no case here and throws.
        if (metric instanceof BoardMetricV4){
            BoardMetricV4 boardMetricV4 = (BoardMetricV4) metric;
            switch (boardMetricV4){
                case OR_UTILIZATION:
                    // OR utilization spans two roles, so a fixed-size two-element list [FA, RF] is
                    // returned. OR_OSHA_UTILIZATION and OR_RDF_UTILIZATION each isolate one of the
                    // two.
                    return Arrays.asList(CoreRoles.FA,CoreRoles.RF);
                case OR_OSHA_UTILIZATION: //FA utilization metric
                    return Collections.singletonList(CoreRoles.FA);
                case OR_RDF_UTILIZATION:
                    return Collections.singletonList(CoreRoles.RF);
                case EM_UTILIZATION: //EDS utilization metric
                // EM_UTILIZATION falls through to this case, so both EM constants resolve to the
                // single EDS role.
                case EM_EDS_UTILIZATION:
                    return Collections.singletonList(CoreRoles.EDS);
                case DN_UTILIZATION:
                // DN_UTILIZATION falls through to this case, so the director and port DN metrics
                // both yield [DN]. The EF pair below works the same way.
                case DN_PORT_UTILIZATION:
                    return Collections.singletonList(CoreRoles.DN);
                case EF_UTILIZATION:
                case EF_PORT_UTILIZATION:
                    return Collections.singletonList(CoreRoles.EF);
                // Thrown for V4 constants not listed above, including OR_PORT_UTILIZATION and any
                // non-utilization board metric.
                default:
                    throw new IllegalArgumentException("Illegal board utilization metric:" + boardMetricV4);
            }
        }
        // Null, and any metric that is neither a BoardMetricV3 nor a BoardMetricV4, ends here with
        // a null result rather than an exception.
        return null;
    }
}
