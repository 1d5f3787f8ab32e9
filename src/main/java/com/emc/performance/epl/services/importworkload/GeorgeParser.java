/*
 * Converts a comma-separated RMF CMF trace into a list of per-interval system workloads.
 * workloadTraceToSystemWorkloadList checks the trace type, LoadWorkload reads the file and adds
 * each line's rates into eight per-interval arrays, and getWorkloads wraps those arrays in series
 * and builds one SystemWorkload per timestamp. The timestamp grid is built lazily by getTimeStamps
 * from the first and last lines and a sampled interval length. The arrays, the grid and
 * SamplingRate are instance state shared by every step, so one instance should parse one file at a
 * time.
 */
package com.emc.performance.epl.services.importworkload;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.QuantitySizeSeriesOT;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.vmax.definitions.EplHostProtocol;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.workload.ISystemWorkload;
import com.emc.performance.epl.services.ApplicationWorkload;
import com.emc.performance.epl.services.SystemWorkload;
import com.emc.performance.epl.services.WorkloadComponent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BiFunction;
import java.util.stream.Stream;

/**
 * @brief implement the IHostWorkloadParser interface for RMF CMF traces
 */
public class GeorgeParser implements IHostWorkloadParser {

	/**
	 * Parses tokens 1 and 2 joined by a space, e.g. "3/05/2020 14:30"; month and hour may have one
	 * digit, day must have two.
	 */
	private static final DateTimeFormatter dateFmt = DateTimeFormatter.ofPattern("M/dd/yyyy H:mm");

	private String inputTrace;

	/**
	 * Interval starts, spaced SamplingRate seconds from the first line's time; every per-interval
	 * array is sized to its length.
	 */
	private LocalDateTime timestamps[];

	/**
	 * Interval length in seconds, taken from token 3; every count is divided by it to give a
	 * per-second rate.
	 */
	private int SamplingRate;

	/**
	 * Per-interval values indexed like timestamps; readSize and writeSize hold sums of size times
	 * rate until LoadWorkload turns them into averages.
	 */
	private double readHitIOPS[];
	private double writeHitIOPS[];
	private double readMissIOPS[];
	private double writeMissIOPS[];
	private double seqreadIOPS[];
	private double seqwriteIOPS[];
	private double readSize[];
	private double writeSize[];

	/**
	 * String.split drops trailing empty fields, so a line ending in empty columns can fall below
	 * the 28-token check.
	 */
	private String[] splitLine(String line) {
		String[] parsedValues = line.split("[,]");

		//Get rid of any whitespace
		for (int i = 0; i < parsedValues.length; i++) {
			parsedValues[i] = parsedValues[i].trim();
		}

		return parsedValues;
	}

	private void throwTooLittleTokensException(String inputFileName, int lineNumber) {
		throw new RuntimeException("Wrong input file format " + inputFileName + " : the line "
		                           + lineNumber + " has less than 28 tokens"
		                          );
	}

	private void intializeTimestamp(String inputFileName) {
		ArrayList<String>input_list = readLines(inputFileName);
		String[] tokens1 = splitLine(input_list.get( 0 ));
		String[] tokens2 = splitLine( input_list.get( input_list.size() - 1 ) );

		if (tokens1.length < 28) {
			throwTooLittleTokensException(inputFileName, 1);
		}

		if (tokens2.length < 28) {
			throwTooLittleTokensException(inputFileName, input_list.size());
		}

		String firstTimestampText = tokens1[1] + " " + tokens1[2];
		String lastTimestampText = tokens2[1] + " " + tokens2[2];

		LocalDateTime last = LocalDateTime.parse(lastTimestampText, dateFmt);
		LocalDateTime first = LocalDateTime.parse(firstTimestampText, dateFmt);
		long diff = ChronoUnit.SECONDS.between( first, last );
		//Assume its the number of seconds in a interval, eg. 300 second
		SamplingRate = GetTheMostCommonSamplingRate(input_list);

		double intervalCount = diff * 1.0 / SamplingRate;
		timestamps = new LocalDateTime[( int ) ( intervalCount ) + 1];

		timestamps[0] = first;
		for ( int i = 1; i < timestamps.length; i++ ) {
			// SamplingRate is widened to long before multiplying, so the product is not computed
			// in int.
			timestamps[i] = first.plusSeconds( ( long ) SamplingRate * i );
		}
	}

	/**
	 * Draws 100 random non-empty lines; the bound size-1 means the last line is never drawn
	 * unless it is the only one. When counts tie, the winner is whichever key the HashMap yields
	 * first, so results may vary between runs.
	 */
	private int GetTheMostCommonSamplingRate(ArrayList<String>input_list) {
		// The first sighting of a rate stores 0, so each count is one less than its occurrences;
		// the same rate still wins.
		HashMap <Integer, Integer> samplingRates = new HashMap<>();

		int i = 0;
		Random random = new Random();
		while ( i < 100 ) {
			int idx = random.nextInt( Math.max( 1, input_list.size() - 1 ) );
			String line = input_list.get( idx );

			///skip empty lines without counting them
			if (line == null || line.length() == 0) {
				// Lines from readLines are never empty, so this skip does not fire for them;
				// skipped lines do not advance i.
				continue;
			}

			i++;
			String str = splitLine(line)[3];
			// A non-integer token 3 throws NumberFormatException.
			int n = Integer.parseInt( str );
			if ( samplingRates.containsKey( n ) ) {
				samplingRates.put( n, samplingRates.get( n ) + 1 );
			} else {
				samplingRates.put( n, 0 );
			}
		}

		Integer max = samplingRates.values().stream().max( Integer::compare ).get();
		return samplingRates.entrySet().stream()
		       .filter( p -> p.getValue().equals( max ) )
		       .findFirst().get().getKey();
	}

	///will find the closest timestamp position in the time series that is after the  startIdx position'
	private static int FindClosest(LocalDateTime[] timestamps, int startIdx, LocalDateTime ts) {
		// Walks forward while the distance to ts shrinks or stays equal and returns the last index
		// before it grows; on a tie the later slot wins. Example: grid 10:00, 10:05, 10:10 and ts
		// 10:06 from 0 give distances 360, 60, 240, so 1 is returned.
		double diff = Double.MAX_VALUE;

		int prevIdx = startIdx;

		for ( int i = startIdx; i < timestamps.length; i++ ) {
			long diff1 = Math.abs( ChronoUnit.SECONDS.between( ts, timestamps[i] ) );

			if (diff1 > diff) {
				return prevIdx;
			}

			prevIdx = i;
			diff = diff1;
		}

		//Reached when ts lies at or beyond the last timestamp
		return prevIdx;
	}

	/**
	 * Lines that map to the same slot are summed, so the result for a slot is the total rate of
	 * all its lines.
	 */
	private void LoadWorkload(java.lang.String inputFileName) {
		int curTS = 0;

		inputTrace = inputFileName;
		// Clearing forces getTimeStamps to rebuild the grid from this file; inputTrace must be set
		// first.
		timestamps = null;

		//Number of timestamps that we have here
		writeHitIOPS = new double[getTimeStamps().length];
		writeMissIOPS = new double[getTimeStamps().length];

		readHitIOPS = new double[getTimeStamps().length];
		readMissIOPS = new double[getTimeStamps().length];

		seqreadIOPS = new double[getTimeStamps().length];
		seqwriteIOPS = new double[getTimeStamps().length];

		writeSize = new double[getTimeStamps().length];
		readSize = new double[getTimeStamps().length];

		// The file is read again here, after intializeTimestamp read it to build the grid.
		ArrayList<String>input_list = readLines( inputFileName );

		int count = 0;

		for (String line : input_list) {
			count++;

			String tokens[] = splitLine(line);

			if (tokens.length < 28) {
				throwTooLittleTokensException(inputFileName, count);
			}

			String timestamp = tokens[1] + " " + tokens[2];

			double IREADS = Double.parseDouble(tokens[11]);
			double IWRITES = Double.parseDouble(tokens[12]);
			double ISEQREADS = Double.parseDouble(tokens[13]);
			double ISEQWRTS = Double.parseDouble(tokens[14]);
			double IWRTBLKL = Double.parseDouble(tokens[15]);
			double IREADBLKL = Double.parseDouble(tokens[16]);
			double CARHR = Double.parseDouble(tokens[25]);
			double CAWHR = Double.parseDouble(tokens[27]);

			// Non-sequential reads and writes are split by the hit percentages in tokens 25 and
			// 27. Example: 3000 reads, 600 sequential, hit 80, rate 300 give RH = 2400*80/30000 =
			// 6.4, RM = 1.6 and SR = 600/300 = 2.
			double RH = ( IREADS - ISEQREADS ) * ( CARHR ) / ( SamplingRate * 100 );
			double RM = ( IREADS - ISEQREADS ) * ( 100 - CARHR ) / ( SamplingRate * 100 );
			double WH = ( IWRITES - ISEQWRTS ) * ( CAWHR ) / ( SamplingRate * 100 );
			double WM = ( IWRITES - ISEQWRTS ) * ( 100 - CAWHR ) / ( SamplingRate * 100 );
			double SR = ISEQREADS / SamplingRate;
			double SW = ISEQWRTS / SamplingRate;
			// Block length times total rate, divided by 1024; after the division at the end this
			// becomes a rate-weighted average of block length over 1024. Example: 4096 at total
			// rate 10 gives 40, later divided by 10 to give 4.
			double RS = IREADBLKL * ( RH + RM + SR ) / ( 1024.0 );
			double WS = IWRTBLKL * ( WM + WH + SW ) / ( 1024.0 );

			LocalDateTime ts = LocalDateTime.parse(timestamp.trim(), dateFmt);
			// binarySearch works because the grid ascends. Otherwise FindClosest searches only
			// forward from the previous slot, so lines are expected in time order and an earlier
			// line after a later one is not placed before curTS.
			int tsIdx = Arrays.binarySearch(getTimeStamps(), ts);

			if (tsIdx >= 0) {
				curTS = tsIdx;
			} else {
				curTS = FindClosest( getTimeStamps(), curTS, ts );
			}

			readHitIOPS[curTS] += RH;
			readMissIOPS[curTS] += RM;

			writeHitIOPS[curTS] += WH;
			writeMissIOPS[curTS] += WM;

			seqreadIOPS[curTS] += SR;
			seqwriteIOPS[curTS] += SW;

			readSize[curTS] += RS;
			writeSize[curTS] += WS;
		}

		// Divides the weighted size sums by the total rate of the same direction; slots with no
		// traffic keep 0.
		for ( int i = 0; i < timestamps.length; i++ ) {
			double totalWrite = writeHitIOPS[i] + writeMissIOPS[i] + seqwriteIOPS[i];
			double totalRead = readHitIOPS[i] + readMissIOPS[i] + seqreadIOPS[i];
			if (totalWrite != 0) {
				writeSize[i] = writeSize[i] / totalWrite;
			}
			if (totalRead != 0) {
				readSize[i] = readSize[i] / totalRead;
			}
		}

	}

	/**
	 * Returns all non-empty lines, so callers get at least one element. A missing file throws
	 * IllegalArgumentException, a read failure is wrapped in RuntimeException, and a file with no
	 * non-empty lines throws RuntimeException.
	 */
	private  ArrayList<String> readLines(java.lang.String inputFileName) {
		Path inputPath = Paths.get(inputFileName);

		if (!Files.exists(inputPath)) {
			throw new IllegalArgumentException("File " + inputFileName + " not found");
		}

		ArrayList<String> input_list = new ArrayList<>();
		try (Stream<String> lines = Files.lines(inputPath)) {
			lines.forEach(
			inputLine -> {
				if (inputLine != null && inputLine.length() > 0) {
					input_list.add(inputLine);
				}
			}
			);
		} catch (IOException e) {
			throw new RuntimeException("Error reading file " + inputFileName, e);
		}

		if (input_list.size() < 1) {
			throw new RuntimeException("Input file is empty: " + inputFileName);
		}

		return input_list;
	}

	/**
	 * Hit, miss and sequential series of one direction share that direction's average size. Each
	 * timestamp gets one fibre channel ApplicationWorkload with the six components, added in
	 * HashMap iteration order, not insertion order.
	 */
	private ArrayList<ISystemWorkload > getWorkloads() {
		BiFunction<DoubleSeriesOT, DoubleSeriesOT, QuantitySizeSeriesOT > factory = ( q, s )
		-> SeriesOTFactories.getQuantitySizeOTFactory().Create( q, s );

		HashMap<EplIoType, QuantitySizeSeriesOT >data = new HashMap<>();
		data.put(EplIoType.READ_HIT, factory.apply(getReadHitIO(), getReadSize()));
		data.put(EplIoType.READ_MISS, factory.apply(getReadMissIO(), getReadSize()));
		data.put(EplIoType.WRITE_PENDING_WRITE, factory.apply(getWriteHitIO(), getWriteSize()));
		data.put(EplIoType.LRU_WRITE, factory.apply(getWriteMissIO(), getWriteSize()));
		data.put(EplIoType.SEQUENTIAL_READ, factory.apply(getSeqReadIO(), getReadSize()));
		data.put(EplIoType.SEQUENTIAL_WRITE, factory.apply(getSeqWriteIO(), getWriteSize()));

		ArrayList<ISystemWorkload> workloads = new ArrayList<>();

		for (int i = 0; i < timestamps.length; i++) {
			SystemWorkload sw = new SystemWorkload();
			ApplicationWorkload aw = new ApplicationWorkload();

			aw.setHostProtocol(EplHostProtocol.FIBER_CHANNEL);

			for (Map.Entry<EplIoType, QuantitySizeSeriesOT >p : data.entrySet()) {
				WorkloadComponent comp = new WorkloadComponent(p.getKey(), p.getValue().getQuantity().get(i).doubleValue(), p.getValue().getSize().get(i).doubleValue());
				aw.addComponent(comp);
			}

			sw.SetTimestamp( timestamps[i] );
			sw.AddWorkload(aw);
			workloads.add(sw);
		}

		return workloads;
	}

	private DoubleSeriesOT getReadMissIO() {
		return SeriesOTFactories.getDoubleOTFactory().Create(readMissIOPS, true);
	}

	private DoubleSeriesOT getReadHitIO() {
		return SeriesOTFactories.getDoubleOTFactory().Create(readHitIOPS, true);
	}

	private DoubleSeriesOT getSeqReadIO() {
		return SeriesOTFactories.getDoubleOTFactory().Create(seqreadIOPS, true);
	}

	private DoubleSeriesOT getWriteHitIO() {
		return SeriesOTFactories.getDoubleOTFactory().Create(writeHitIOPS, true);
	}

	private DoubleSeriesOT getWriteMissIO() {
		return SeriesOTFactories.getDoubleOTFactory().Create(writeMissIOPS, true);
	}

	private DoubleSeriesOT getSeqWriteIO() {
		return SeriesOTFactories.getDoubleOTFactory().Create(seqwriteIOPS, true);
	}

	private DoubleSeriesOT getReadSize() {
		return SeriesOTFactories.getDoubleOTFactory().Create(readSize, true);
	}

	private DoubleSeriesOT getWriteSize() {
		return SeriesOTFactories.getDoubleOTFactory().Create(writeSize, true);
	}

	/**
	 * Builds the grid on first use from inputTrace; LoadWorkload resets it so each load rebuilds
	 * it.
	 */
	private LocalDateTime[] getTimeStamps() {
		if (timestamps == null) {
			intializeTimestamp( inputTrace );
		}

		return timestamps;
	}

	@Override
	public ArrayList<ISystemWorkload> workloadTraceToSystemWorkloadList(EplTraceType eplTraceType, String fileName) {

		// Other trace types are rejected before the file is opened.
		if (eplTraceType != EplTraceType.RMF_CMF) {
			throw new IllegalArgumentException("Only " + EplTraceType.RMF_CMF + " trace is supported");
		}

		LoadWorkload( fileName );

		return getWorkloads();
	}
}
