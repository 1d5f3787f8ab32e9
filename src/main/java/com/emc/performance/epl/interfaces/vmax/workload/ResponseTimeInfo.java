package com.emc.performance.epl.interfaces.vmax.workload;

public class ResponseTimeInfo implements Comparable<ResponseTimeInfo>{
	private Double percentile;
	private Double responseTime;
	private Double standardDeviation;

	/**
	 * Leaves every field null until the setters are used.
	 */
	public ResponseTimeInfo() {
	}

	/**
	 * Information needed for Response time estimation.
	 * @param percentile   Percentile value.
	 * @param responseTime Response time.
	 * @param standardDeviation Standard deviation.
	 */
	public ResponseTimeInfo(double percentile, double responseTime, double standardDeviation) {
		this.percentile = percentile;
		this.responseTime = responseTime;
		this.standardDeviation = standardDeviation;
	}

	/**
	 * Percentile value.
	 * @return the percentile
	 */
	public Double getPercentile() {
		return this.percentile;
	}

	/**
	 * Response time
	 * @return the responseTime
	 */
	public Double getResponseTime() {
		return this.responseTime;
	}

	/**
	 * Standard deviation
	 * @return the standardDeviation
	 */
	public Double getStandardDeviation() {
		return this.standardDeviation;
	}

	public void setResponseTime(double responseTime) {
		this.responseTime = responseTime;
	}

	public void setStandardDeviation(double standardDeviation) {
		this.standardDeviation = standardDeviation;
	}

	public void setPercentile(double percentile) {
		this.percentile = percentile;
	}

	/**
	 * Orders by percentile only; both percentiles must be set, or a NullPointerException is
	 * thrown.
	 */
	@Override
	public int compareTo(ResponseTimeInfo o) {
		return this.getPercentile().compareTo(o.percentile);
	}

	/**
	 * Two decimals for percentile and three for the others, e.g. 95, 1.25, 0.4 gives "95.00,
	 * 1.250, 0.400"; the separator follows the default locale.
	 */
	@Override
	public String toString() {
		return String.format("%.2f, %.3f, %.3f", this.percentile, this.responseTime, this.standardDeviation);
	}
}
