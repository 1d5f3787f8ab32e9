/*
 * Combines six fields into one composite key for hash-based lookups. hashCode adds up the hash
 * codes of all six fields. equals compares five fields exactly and treats rto values as equal when
 * they differ by less than 0.000001.
 */
package com.emc.performance.epl.services.reliability;

public class CacheKey {
	String              diskModel;
	Integer 			MemberCount;
	Integer             Redundancy;
	Double              rto;
	Boolean             uCode76orNewer;
	RebuildModel		rebuildModel;
	
	@Override
	public int hashCode()
	{
		return   (diskModel.hashCode() + MemberCount.hashCode() +
		          Redundancy.hashCode() + rto.hashCode() +uCode76orNewer.hashCode()+ 
		          rebuildModel.hashCode());
	}
	
	
	@Override
	public boolean equals(Object o) 
	{
		CacheKey that = (CacheKey)o;
		return  (diskModel.equals(that.diskModel) && MemberCount.equals(that.MemberCount) &&
		        Redundancy.equals(that.Redundancy) && Math.abs(rto - that.rto) < 0.000001 &&
		        uCode76orNewer.equals(that.uCode76orNewer)&& rebuildModel.equals(that.rebuildModel));
	}

}
