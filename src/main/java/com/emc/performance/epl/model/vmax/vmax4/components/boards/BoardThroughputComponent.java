/*
 * Seven board throughput components, declared as plain constants with no fields or methods.
 */
package com.emc.performance.epl.model.vmax.vmax4.components.boards;

public enum BoardThroughputComponent {
    IMB_TO_OTHER_BOARD,
    IMB_FROM_OTHER_BOARD,
    FAM,
    FABRIC_OUTBOUND,
    FABRIC_INBOUND,
    CPU_TO_PCI,
    SWITCH_TO_CPU;
}
