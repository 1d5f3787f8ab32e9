/*
 * Builds narrower channel sets and combined time series from a set of channels. The three filter
 * methods each return a new set carrying the receiver's Type and id, and unify merges two sets
 * into a new one. The series methods fold per-channel throughput, IOPS or utilization through a
 * caller-supplied combining function, seeding the fold with a Clone() of the first contributing
 * series. They return null when no channel contributes.
 */
package com.emc.performance.epl.model.vmax.components.channels;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.model.vmax.components.base.AbstractSetOfComponents;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.utilization.IHaveUtilization;
import com.emc.performance.epl.model.vmax.utilization.Utilization;

import java.util.Iterator;
import java.util.List;
import java.util.function.BiFunction;

public class SetOfChannels extends AbstractSetOfComponents<VMAXComponent, AbstractChannel<VMAXComponent>> {

	public SetOfChannels(VMAXComponent type, int id)
	{
		super(type,id);
	}

	/**
	 * Keeps channels whose emulation type equals emulationType; a channel whose getEmulation() is
	 * null is dropped. Every element is cast to IChannel, so an element that does not implement it
	 * throws ClassCastException.
	 */
	public SetOfChannels filter(SetOfChannels listOfChannels, EmulationType emulationType) {
		SetOfChannels filtered = new SetOfChannels(Type, id);
		for (AbstractChannel<VMAXComponent> channel : listOfChannels) {
			IChannel vmax3channel = (IChannel) channel;
			if (vmax3channel.getEmulation() != null && vmax3channel.getEmulation().getMyType() == emulationType) {
				filtered.Add(channel);
			}
		}

		return filtered;
	}
	public SetOfChannels filter(SetOfChannels listOfChannels, List<EmulationType> emulationTypes) {
		SetOfChannels filtered = new SetOfChannels(Type, id);
		for (AbstractChannel<VMAXComponent> channel : listOfChannels) {
			// A host channel is matched on each of its host emulations rather than on
			// getEmulation(), and Add is called once for every host emulation found in
			// emulationTypes.
			if (channel instanceof IHostChannel) {
				IHostChannel iHostChannel = (IHostChannel) channel;
				for (EmulationType emulationType : iHostChannel.myHostEmulations()) {
					if (emulationTypes.contains(emulationType)) {
						filtered.Add(channel);
					}
				}
				// Skips the IChannel check, so a host channel is never judged by its single
				// emulation.
				continue;
			}
			IChannel vmax3channel = (IChannel) channel;
			if (vmax3channel.getEmulation() != null && emulationTypes.contains(vmax3channel.getEmulation().getMyType())) {
				filtered.Add(channel);
			}
		} 
		return filtered;
	}

	public SetOfChannels filter(int portSpeedInGb) {
		SetOfChannels filteredBySpeed= new SetOfChannels(Type, id);
		for (AbstractChannel<VMAXComponent> channel : this) {
			// Speeds are compared with a tolerance of 0.1 rather than exactly: a speed limit of
			// 16.05 matches portSpeedInGb 16 (difference 0.05), while 15.8 does not (difference
			// 0.2).
			if (Math.abs(channel.getSpeedLimit() - portSpeedInGb) < 0.1) {
				filteredBySpeed.Add(channel);
			}
		}
		return filteredBySpeed;
	}

	public DoubleSeriesOT getThroughput(BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function)
	{
		// Stays null until the first channel, so an empty set returns null. Later channels are
		// folded left to right, so channels a, b, c give function(function(clone of a, b), c).
		DoubleSeriesOT result = null;
		for (AbstractChannel<VMAXComponent> channel : this) {
			IChannel v3Channel = (IChannel) channel;
			DoubleSeriesOT channelThroughput = v3Channel.getThroughput();
			if (result == null)
				result = channelThroughput.Clone();
			else
				result = function.apply(result, channelThroughput);
		}

		return result;
	}
	public DoubleSeriesOT getIops(BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function)
	{
		DoubleSeriesOT result = null;
		for (AbstractChannel<VMAXComponent> channel : this) {
			IChannel v3Channel = (IChannel) channel;
			DoubleSeriesOT channelIops = v3Channel.getIops();
			if(result == null)
				result = channelIops.Clone();
			else
				result = function.apply(result, channelIops);
		}
		
		return result;
	}
	public DoubleSeriesOT getUtilization(BiFunction<DoubleSeriesOT, DoubleSeriesOT, DoubleSeriesOT> function)
	{
		DoubleSeriesOT result = null;
		for (AbstractChannel<VMAXComponent> channel : this) {
			IHaveUtilization vmax3channel = (IHaveUtilization) channel;
			Utilization channelUtilization = vmax3channel.getMyUtilization();
			DoubleSeriesOT utilization = channelUtilization.get(InternalCounters.Utilizations.Utilization);
			// A series whose maximum is below zero neither seeds nor joins the result, so a set in
			// which every series is negative returns null.
			if (utilization.GetMaxValue() < 0)
				continue;
			if (result == null)
				result = utilization.Clone();
			else
				result = function.apply(result, utilization);
		}
		
		return result;
	}
	/**
	 * Reports only the first channel's speed limit in iteration order, without looking at the
	 * other channels; an empty set gives null.
	 */
	public Double getSpeedLimit()
	{
		Iterator<AbstractChannel<VMAXComponent>> iterator = this.iterator();
		if(iterator.hasNext()) {
			AbstractChannel<VMAXComponent> channel = iterator.next();
			return channel.getSpeedLimit();
		}
		return null;
	}

	/**
	 * The result takes type VMAXComponent.Set and the given id rather than either input's.
	 * Channels from set1 are added before those from set2, and the input sets are not modified.
	 */
	public static SetOfChannels unify(SetOfChannels set1, SetOfChannels set2, int id) {
		SetOfChannels newSet = new SetOfChannels(VMAXComponent.Set, id);
		for (AbstractChannel<VMAXComponent> channel : set1) {
			newSet.Add(channel);
		}
		for (AbstractChannel<VMAXComponent> channel : set2) {
			newSet.Add(channel);
		}
		return newSet;
	}
}
