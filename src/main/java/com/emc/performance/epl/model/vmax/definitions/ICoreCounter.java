package com.emc.performance.epl.model.vmax.definitions;

/**
 * Declares no members, so it acts only as a type tag that counter types can implement.
 */
public interface ICoreCounter
{
}
