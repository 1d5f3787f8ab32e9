/*
 * Holds the results of one group calculation: scalar values, and per-sample series stored as lists
 * of Double. The constructor seeds each of the seven series lists with a single 0.0, so every
 * series starts at length one. Getters return the live lists, so callers that append to them
 * change this object directly. The AsDoubles methods copy a list into a primitive array through
 * Doubles.toPrimitive for numeric use. Setters either overwrite a scalar or replace a whole list
 * reference.
 */
package com.emc.performance.epl.services.rdfacalculator;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.utilities.common.base.Doubles;

import java.util.ArrayList;
import java.util.List;

/**
 * this class hold all the results for the RDFA calculations
 */
public class groupCalculationResults
{
	private double cacheSizeRdfa;
	private double cacheSizeRdfaTotal;
	private List<Double> allTimeStamps;
	private List<Double> cycleSizesInMB = new ArrayList<Double>();
	private double pagingDiskSpace;
	private double transmitIdleCacheSize;
	private List<Double> allSrdfaCacheSize = new ArrayList<Double>();
	private final List<Double> allSrdfaCacheSizeTotal = new ArrayList<Double>();
	private final List<Double> allCacheSizeTransmitIdle = new ArrayList<Double>();
	private final List<Double> allPagingDiskSpace = new ArrayList<Double>();
	private final List<Double> allRpoInSec;
	private double rpoInSec;

	public groupCalculationResults()
	{
		// allRpoInSec is final and has no setter, so this is the only list it will ever use.
		this.allTimeStamps = new ArrayList<>();
		this.allRpoInSec = new ArrayList<>();

		// init vectors
		this.cycleSizesInMB.add(0.0);
		this.allCacheSizeTransmitIdle.add(0.0);
		this.allSrdfaCacheSize.add(0.0);
		this.allSrdfaCacheSizeTotal.add(0.0);
		this.allPagingDiskSpace.add(0.0);
		this.allTimeStamps.add(0.0);
		this.allRpoInSec.add(0.0);

		this.cacheSizeRdfa = 0.0;
		this.cacheSizeRdfaTotal = 0.0;
		this.transmitIdleCacheSize = 0.0;
		this.pagingDiskSpace = 0.0;
		this.rpoInSec = 0.0;
	}
	public double getCacheSizeRdfa()
	{
		return cacheSizeRdfa;
	}

	/**
	 * Returns the same list instance, so values a caller appends also appear in
	 * getAllTimeStampsAsDoubles.
	 */
	public List<Double> getAllTimeStamps()
	{
		return allTimeStamps;
	}

	/**
	 * Replaces the list reference outright, so the seeded 0.0 is kept only if the supplied list
	 * contains it.
	 */
	public void setAllTimeStamps(List<Double> allTimeStamps)
	{
		this.allTimeStamps = allTimeStamps;
	}

	public List<Double> getCycleSizesInMB()
	{
		return cycleSizesInMB;
	}

	/**
	 * Converts cycleSizesInMB, not the scalar cacheSizeRdfa, into a primitive array.
	 */
	public double[] getCacheSizeRdfaAsDoubles()
	{
		return Doubles.toPrimitive(cycleSizesInMB);
	}

	/**
	 * After this call, getCacheSizeRdfaAsDoubles reads the list passed in here.
	 */
	public void setCycleSizesInMB(List<Double> cycleSizesInMB)
	{
		this.cycleSizesInMB = cycleSizesInMB;
	}

	public void setCacheSizeRdfa(double cacheSizeRdfa)
	{
		this.cacheSizeRdfa = cacheSizeRdfa;
	}
	public void setPagingDiskSpace(double paging_disk_space)
	{
		this.pagingDiskSpace=paging_disk_space;
	}

	public double getTransmitIdleCacheSize()
	{
		return transmitIdleCacheSize;
	}

	public List<Double> getAllRpoInSec()
	{
		return allRpoInSec;
	}

	public double[] getAllRpoInSecAsDoubles()
	{
		return Doubles.toPrimitive(allRpoInSec);
	}

	public double getRpoInsec()
	{
		return rpoInSec;
	}

	public double getRpoInGB()
	{
		return 0;
	}

	public void setLinkThroughput(DoubleSeriesOT linkThroughput2D)
	{
	}
	public List<Double> getAllSrdfaCacheSize()
	{
		return allSrdfaCacheSize;
	}

	public double[] getAllSrdfaCacheSizeAsDoubles()
	{
		return Doubles.toPrimitive(allSrdfaCacheSize);
	}

	public double[] getAllTimeStampsAsDoubles()
	{
		return Doubles.toPrimitive(allTimeStamps);
	}

	public List<Double> getAllTransmitIdleCacheSize()
	{
		return allCacheSizeTransmitIdle;
	}

	public double[] getAllTransmitIdleCacheSizeAsDoubles()
	{
		return Doubles.toPrimitive(allCacheSizeTransmitIdle);
	}

	public void setTransmitIdleCacheSize(double valueMb)
	{
		this.transmitIdleCacheSize = valueMb;
	}

	public List<Double> getAllPagingDiskSpace()
	{
		return allPagingDiskSpace;
	}

	public double[] getAllPagingDiskSpaceAsDoubles()
	{
		return Doubles.toPrimitive(allPagingDiskSpace);
	}

	public double getPagingDiskSpace()
	{
		return pagingDiskSpace;
	}

	public List<Double> getAllSrdfaCacheSizeTotal()
	{
		return allSrdfaCacheSizeTotal;
	}

	public double[] getAllSrdfaCacheSizeTotalAsDoubles()
	{
		return Doubles.toPrimitive(allSrdfaCacheSizeTotal);
	}

	/**
	 * The Double is unboxed on assignment, so passing null throws a NullPointerException.
	 */
	public void setRpoInSec(Double RpoInSec)
	{
		this.rpoInSec=RpoInSec;
	}

	public void setRpoInGB(double allRpoInGB)
	{
	}

	public double getCacheSizeRdfaTotal()
	{
		return cacheSizeRdfaTotal;
	}

	public void setCacheSizeRdfaTotal(double cacheSizeRdfaTotal) {
		this.cacheSizeRdfaTotal = cacheSizeRdfaTotal;
	}
	/**
	 * Later calls to getAllSrdfaCacheSize and getAllSrdfaCacheSizeAsDoubles read this new list
	 * instead of the seeded one.
	 */
	public void setAllSrdfaCacheSize(List<Double> allSrdfaCacheSizeBreakDown)
	{
		this.allSrdfaCacheSize=allSrdfaCacheSizeBreakDown;
	}
}
