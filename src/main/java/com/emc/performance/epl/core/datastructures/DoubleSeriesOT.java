/*
 * A Double-valued series built on SeriesOT, with element-wise arithmetic, clamping, rounding and
 * aggregates. Instance methods change this series in place by passing a lambda to the inherited
 * ApplyFunction, or by reducing it through Calculate. Static methods leave their operands as they
 * are: they take a new series of the first operand's count from
 * SeriesOTFactories.getDoubleOTFactory() and have OptimizedSeriesOT.ApplyFunction fill it. Clone
 * and SubSeries also build their results through that factory.
 */
package com.emc.performance.epl.core.datastructures;

import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public class DoubleSeriesOT extends SeriesOT<Double, DoubleSeriesOT> implements Serializable {
	
	/**
	 * Counter that getAndResetCreateCount hands back and then clears.
	 */
	static long createCount = 0; 
	public final static int debugMemoryLevel = 0; 
	static Map<String, Long> stackMap = new LinkedHashMap<String, Long>();
	
	static void collectStackMap(){
	}
	
	/**
	 * The read and the reset happen together under the class monitor, so another caller that locks
	 * DoubleSeriesOT.class cannot slip in between them.
	 */
	public static long getAndResetCreateCount(){
		synchronized (DoubleSeriesOT.class) { 
			long res = createCount;
			createCount = 0;
			return res;
		}
	}
	
	public static void reportCounts(String tag){
	}
	
	/**
	 * Ensures target/tmp exists, resolved against the working directory, and joins the names with
	 * "/": ("run", ".csv") gives "target/tmp/run.csv". If creating the directory fails, the error
	 * is printed and the path is still returned.
	 */
	public static String getTargetTmpFilePath(String fileName, String suffix) {
		String dir = "target/tmp";

		try {
			Files.createDirectories(Paths.get(dir));
		} catch (IOException e) {
			System.out.println(e.getClass().getSimpleName() + ": " + e.getMessage());
			e.printStackTrace();
		}

		return dir + "/" + fileName + suffix;
	}
	

	private void collectDebugInfo(){
	}

	/**
	 * Empty series with initial value 0.0, using the WhileConstant option like the other
	 * constructors that take no option.
	 */
	protected DoubleSeriesOT() {
		super(0, 0.0, SeriesOptimizationOptions.WhileConstant);
		collectDebugInfo();
	}
	
	protected DoubleSeriesOT(int size) {
		this(size, SeriesOptimizationOptions.WhileConstant);
	}
	
	protected DoubleSeriesOT(int size, SeriesOptimizationOptions option) {
		super(size, option);
		collectDebugInfo();
	}
	
	
	
	protected DoubleSeriesOT(int size, double initialValue) {
		this(size, initialValue, SeriesOptimizationOptions.WhileConstant);
	}

	protected DoubleSeriesOT(int size, double initialValue, SeriesOptimizationOptions option) {
		super(size, initialValue, option);
		collectDebugInfo();
	}


	protected DoubleSeriesOT(DoubleSeriesOT source) {
		super(source);
		collectDebugInfo();
	}


	protected DoubleSeriesOT(Double[] sourceArray, boolean useArray) {
		this(sourceArray, useArray, SeriesOptimizationOptions.WhileConstant);
	}


	protected DoubleSeriesOT(Double[] sourceArray, boolean useArray, SeriesOptimizationOptions option) {
		super(sourceArray, useArray, option);
		collectDebugInfo();
	}


	protected DoubleSeriesOT(OptimizedSeriesOT<Double> series) {
		super(series);
		collectDebugInfo();
	}


	@Override
	protected Double getDefaultValue() {
		return 0.0;
	}

	@Override
	protected Double[] createData(int length) {
		return new Double[length]; 
	}

	/**
	 * The base class produces the copy, and the factory wraps it, so clones come from the same
	 * factory as every other new series.
	 */
	@Override
	public DoubleSeriesOT Clone() {
		return SeriesOTFactories.getDoubleOTFactory().Create(super.createClone());
	}

	@Override
	public DoubleSeriesOT SubSeries(int index, int length) {
		return SeriesOTFactories.getDoubleOTFactory().Create(super.createSubSeries(index, length));
	}

	@Override
	protected void addScalar(Double operand) {
		ApplyFunction(x -> x + operand);
	}

	@Override
	protected void addSameType(DoubleSeriesOT operand) {
		// The element count passed is this series' count, so this series decides how many elements
		// are processed.
		super.ApplyFunction(operand, (x, y) -> x + y, super.getCount());
	}

	@Override
	protected void addSameTypeWithFactor(DoubleSeriesOT operand, double factor) {
		super.ApplyFunction(operand, (x, y) -> x + y * factor, super.getCount());

	}
	
	@Override
	protected void addSameTypeWithFactor(DoubleSeriesOT operand, ISeriesOT factor) {
		// Adds operand times factor element by element into this series: d=2, o=3, f=0.5 gives
		// 3.5. A factor that is not a DoubleSeriesOT makes the cast throw ClassCastException.
		ApplyFunction(this, operand, (DoubleSeriesOT)factor, (OptimizedSeriesOT.IThreeArgOperator<Double>) (d, o, f) -> d + o * f);

	}

	@Override
	protected void subtractSameType(DoubleSeriesOT operand) {
		super.ApplyFunction(operand, (x, y) -> x - y, super.getCount());
	}

	@Override
	protected void multiplyScalar(Double multiplier) {
		super.ApplyFunction(x -> x * multiplier);

	}
	
	
	@Override
	protected void divideZeroScalar(Double divisor) {
		// A zero divisor turns every element into 0.0, which avoids Infinity and 0/0 = NaN.
		super.ApplyFunction(x -> divisor == 0.0 ? 0.0 : x / divisor);

	}
	
	// Operations on series

	public final void Multiply(DoubleSeriesOT operand) {
		super.ApplyFunction(operand, (x, y) -> x * y, super.getCount());
	}

	/**
	 * Unlike divideZeroScalar there is no zero check here, so a 0 operand follows IEEE rules:
	 * ±Infinity, or NaN for elements that are 0.
	 */
	public final void Divide(double operand) {
		super.ApplyFunction(x -> x / operand);
	}

	public final void Divide(DoubleSeriesOT operand) {
		super.ApplyFunction(operand, (x, y) -> x / y, super.getCount());
	}

	/**
	 * A zero divisor element gives 0 here, NaN in DivideNaN and the unchanged dividend in DivideX;
	 * for 6/0 that is 0, NaN and 6. -0.0 also counts as zero.
	 */
	public final void DivideZero(DoubleSeriesOT operand) {
		super.ApplyFunction(operand, (x, y) -> y == 0 ? 0 : x / y, super.getCount());
	}

	public final void DivideNaN(DoubleSeriesOT operand) {
		super.ApplyFunction(operand, (x, y) -> y == 0 ? Double.NaN : x / y, super.getCount());
	}

	public final void DivideX(DoubleSeriesOT operand) {
		super.ApplyFunction(operand, (x, y) -> y == 0 ? x : x / y, super.getCount());
	}

	public final void CopyFrom(DoubleSeriesOT other) {
		super.replicate(other);
	}

	public final void SetMaxValue(double maxValue) {
		super.ApplyFunction(x -> x > maxValue ? maxValue : x);
	}

	public final void SetMinValue(double minValue) {
		super.ApplyFunction(x -> x < minValue ? minValue : x);
	}

	/**
	 * Scales by 10^digits, rounds to a long and scales back: 3.14159 with 2 digits gives 314.159,
	 * then 314, then 3.14. Math.round sends ties toward positive infinity, so -0.125 gives -0.12,
	 * and a negative digits value rounds to tens and beyond (1234 with -1 gives 1230).
	 */
	public final void Round(int digits) {
		super.ApplyFunction(x -> Math.round(x * Math.pow(10, digits)) / Math.pow(10, digits));
	}

	public final void SetAbsulteValue() {
		super.ApplyFunction(x -> Math.abs(x));
	}
	
	public final void Cieling(){
		super.ApplyFunction(x -> Math.ceil(x));
	}

	/**
	 * Starts at -Double.MAX_VALUE, so an empty series yields -Double.MAX_VALUE. NaN elements never
	 * win the comparison.
	 */
	public final double GetMaxValue() {
		return (double) (super.Calculate(s -> {
			double max = -Double.MAX_VALUE;
			for (double d : s) {
				if (d > max)
					max = d;
			}
			return max;
		}));
	}

	/**
	 * Mirrors GetMaxValue: an empty series yields Double.MAX_VALUE, and so does a series of only
	 * +Infinity.
	 */
	public final double GetMinValue() {
		return (double) (super.Calculate(s -> {
			double min = Double.MAX_VALUE;
			for (double d : s) {
				if (d < min)
					min = d;
			}
			return min;
		}));
	}

	public final double GetAvgValue() {
		// Returning early avoids dividing by a zero count, which would give NaN.
		if (super.getCount() == 0)
			return 0;
		
		return (double) (super.Calculate(s -> {
			double sum = 0;
			for (double d : s) {
				sum += d;
			}
			// The sum is divided by the series count: [1, 2, 6] gives 9 / 3 = 3.
			return sum / super.getCount();
		}));
	}

	/**
	 * The result has the source's count and is written by OptimizedSeriesOT.ApplyFunction. The
	 * source is only read.
	 */
	public static DoubleSeriesOT ApplyFunction(DoubleSeriesOT source, Function<Double, Double> function) {
		DoubleSeriesOT target = SeriesOTFactories.getDoubleOTFactory().Create(source.getCount());
		OptimizedSeriesOT.ApplyFunction(source, target, function);
		return target;
	}

	/**
	 * Both the size of the result and the number of elements processed come from operand1 alone.
	 */
	public static DoubleSeriesOT ApplyFunction(DoubleSeriesOT operand1, DoubleSeriesOT operand2,
			BiFunction<Double, Double, Double> function) {
		DoubleSeriesOT target = SeriesOTFactories.getDoubleOTFactory().Create(operand1.getCount());
		OptimizedSeriesOT.ApplyFunction(operand1, operand2, target, function, operand1.getCount());
		return target;
	}

	public static DoubleSeriesOT Add(DoubleSeriesOT operand1, DoubleSeriesOT operand2) {
		return ApplyFunction(operand1, operand2, (x, y) -> x + y);
	}

	public static DoubleSeriesOT Subtract(DoubleSeriesOT operand1, DoubleSeriesOT operand2) {
		return ApplyFunction(operand1, operand2, (x, y) -> x - y);
	}

	/**
	 * Subtracts each element from the scalar: 10 minus [1, 4] gives [9, 6].
	 */
	public static DoubleSeriesOT Subtract(double operand1, DoubleSeriesOT operand2) {
		return ApplyFunction(operand2, (x) -> operand1 - x);
	}

	public static DoubleSeriesOT Subtract(DoubleSeriesOT operand1, double operand2) {
		return ApplyFunction(operand1, (x) -> x - operand2);
	}

	public static DoubleSeriesOT Multiply(DoubleSeriesOT operand, double operand2) {
		return ApplyFunction(operand, (x) -> x * operand2);
	}

	public static DoubleSeriesOT Multiply(DoubleSeriesOT operand1, DoubleSeriesOT operand2) {
		return ApplyFunction(operand1, operand2, (x, y) -> x * y);
	}

	public static DoubleSeriesOT Divide(DoubleSeriesOT operand1, double operand2) {
		return ApplyFunction(operand1, (x) -> x / operand2);
	}

	public static DoubleSeriesOT Divide(DoubleSeriesOT operand1, DoubleSeriesOT operand2) {
		return ApplyFunction(operand1, operand2, (x, y) -> x / y);
	}

	public static DoubleSeriesOT DivideZero(DoubleSeriesOT operand1, DoubleSeriesOT operand2) {
		return ApplyFunction(operand1, operand2, (x, y) -> y == 0 ? 0.0 : x / y);
	}

	
	/**
	 * The zero test is on the scalar, so a 0 divisor yields a series of 0.0.
	 */
	public static DoubleSeriesOT DivideZero(DoubleSeriesOT operand1, double operand2) {
		return ApplyFunction(operand1, (x) -> operand2 == 0 ? 0.0 : x / operand2);
	}


	public static DoubleSeriesOT DivideNaN(DoubleSeriesOT operand1, DoubleSeriesOT operand2) {
		return ApplyFunction(operand1, operand2, (x, y) -> y == 0 ? Double.NaN : x / y);
	}


	/**
	 * Math.max and Math.min return NaN when either element is NaN.
	 */
	public static DoubleSeriesOT Max(DoubleSeriesOT operand1, DoubleSeriesOT operand2) {
		return ApplyFunction(operand1, operand2, (x, y) -> Math.max(x, y));
	}

	public static DoubleSeriesOT Max(DoubleSeriesOT operand1, double constValue) {
		return ApplyFunction(operand1, (x) -> Math.max(x, constValue));
	}

	public static DoubleSeriesOT Min(DoubleSeriesOT operand1, DoubleSeriesOT operand2) {
		return ApplyFunction(operand1, operand2, (x, y) -> Math.min(x, y));
	}

	/**
	 * Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
	 */
	public static boolean AreEqual(DoubleSeriesOT operand1, DoubleSeriesOT operand2) {
		return operand1.CheckCondition(operand2, (x, y) -> x.equals(y), ConditionType.All);
	}
	
	public boolean isAllZeros() {
		// Uses ==, so -0.0 counts as zero.
		return CheckCondition(x -> x == 0, ConditionType.All);
	}
	
	@Override
	protected String formatItem(Double item) {
		// Two decimals in the default locale: 3.14159 becomes "3.14", and some locales use a comma
		// as the decimal separator.
		String formatted = String.format("%.2f", item);
		return formatted;
	}

	/**
	 * Builds one series for the element-wise sum and a second one for the halving: 2 and 5 give
	 * 3.5.
	 */
	public static DoubleSeriesOT Average(DoubleSeriesOT operand1, DoubleSeriesOT operand2)
	{
		DoubleSeriesOT sum = Add(operand1, operand2);
		return Divide(sum, 2.0d);
	}

}
