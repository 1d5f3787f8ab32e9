/*
 * Microcode releases, each with an explicit order number instead of its ordinal; the numbers have
 * gaps (6 jumps to 10, 15 to 18), so ordinal and order differ.
 */
package com.emc.performance.epl.model.vmax.definitions;

public enum UCodeVersion
{
	NA(0),

	UCode5771(1),

	UCode5772(2),

	UCode5773(3),

	UCode5874(4),

	UCode5875(5),

	UCode5876(6),

	UCode5977_2014Q4(10),

	UCode5977_2015Q1(11),

	UCode5977_2015Q3(12),

	UCode5977_2016Q1(13),

	UCode5977_2016Q3(14),

	UCode5977_2017Q2(15),

	/**
	 * The two 9_0 entries take orders 18 and 19, below every other 5978 entry, even the
	 * earlier-dated 2018Q1 at 20.
	 */
	UCode5978_2018Q1_9_0(18),

	UCode5978_2019Q3_9_0(19),

	UCode5978_2018Q1(20),

	UCode5978_2018Q3(21),

	UCode5978_2019Q3(22),

	UCode5978_2020Q2(23),

	UCode5978_2021Q1(24),

	UCode6079_2022Q2(25),

	UCode6079_2023Q1(26),

	UCode6079_2023Q3(27),

	UCode6079_2024Q2(28),

	UCode6079_2024Q4(29);


	private UCodeVersion(int order)
	{
		this.order = order;
	}

	private final int order;

	public int getOrder()
	{
		return this.order;
	}
}
