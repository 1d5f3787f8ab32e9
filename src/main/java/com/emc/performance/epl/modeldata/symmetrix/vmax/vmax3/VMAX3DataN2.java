/*
 * Loads tables of workload conversion numbers from the comma-separated class-path resource
 * V3Data2.txt into public static maps. The maps are grouped by version tag, by an OS or MF side
 * for the later tags, and by a fabric-less variant. readData2 empties every map and then passes
 * each line to readData2Line. That method dispatches on field 0 to one parser per tag, and each
 * parser picks a map from fields 1 and 2, takes the key from field 3 through enum valueOf, and
 * builds the value from the numeric fields after it. Any exception ends the read, and the maps
 * keep the lines loaded before it.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3;

import com.emc.performance.epl.core.conversions.DAConverterNamesN1;
import com.emc.performance.epl.core.conversions.EDSConverterNamesN1;
import com.emc.performance.epl.core.conversions.FAConverterNamesN1;
import com.emc.performance.epl.core.conversions.FARDFConverterNamesN1;
import com.emc.performance.epl.core.conversions.RDFConverterNamesN1;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.modeldata.symmetrix.workloadconversion.WorkloadConversionDataN2;
import com.emc.performance.epl.modeldata.symmetrix.workloadconversion.WorkloadConversionDataN3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Holds no instance state: every table is a static field of a nested class and every method is
 * static. Callers reach data by a path such as VMAX3DataN2.ConversionDataN2_3.MF.FAConverters.
 */
public class VMAX3DataN2 {


	/**
	 * Tables for lines tagged V1. This tag has only the EDS, FA and DA categories, so it has no
	 * RDF or FARDF maps, and its parser never reads field 1 of the line.
	 */
	public static class ConversionDataN2
	{
		
		/**
		 * Keyed by the enum constant named in field 3 of an EDS line, with the four numbers from
		 * fields 4 to 7 as the value. If a key repeats in the resource, HashMap.put lets the later
		 * line replace the earlier one.
		 */
		public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN2> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN2>();
		public static HashMap<FAConverterNamesN1,WorkloadConversionDataN2> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN2>();
		public static HashMap<DAConverterNamesN1,WorkloadConversionDataN2> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN2>();

		/**
		 * Parallel set filled from the FL-prefixed categories such as FLEDS. Their lines carry the
		 * same key and number fields as the unprefixed ones but are stored here instead.
		 */
		public static class FabricLess
		{
			/**
			 * Filled by FLEDS lines under tag V1. It is kept apart from the EDSConverters map
			 * above, so the same key may hold different numbers in each.
			 */
			public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN2> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<FAConverterNamesN1,WorkloadConversionDataN2> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<DAConverterNamesN1,WorkloadConversionDataN2> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN2>();
		}
		
	}
	
	/**
	 * Tables for V1.1 lines, which add the RDF and FARDF categories to the three of V1. Each
	 * category has its own map and its own key enum, so the same constant name may appear in
	 * several categories independently.
	 */
	public static class ConversionDataN2_1
	{
		public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN2> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN2>();
		public static HashMap<FAConverterNamesN1,WorkloadConversionDataN2> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN2>();
		public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN2> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN2>();
		public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2>();
		public static HashMap<DAConverterNamesN1,WorkloadConversionDataN2> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN2>();

		/**
		 * FL-prefixed counterparts of the five V1.1 tables, filled from FLEDS, FLFA, FLRDF,
		 * FLFARDF and FLDA lines.
		 */
		public static class FabricLess
		{
			public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN2> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<FAConverterNamesN1,WorkloadConversionDataN2> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN2> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<DAConverterNamesN1,WorkloadConversionDataN2> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN2>();
		}
		
	}

	/**
	 * Tables for V1.2 lines, with the same five categories and value type as V1.1. They are filled
	 * only from lines tagged V1.2, so the two tags can hold different numbers for one key.
	 */
	public static class ConversionDataN2_2
	{
		public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN2> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN2>();
		public static HashMap<FAConverterNamesN1,WorkloadConversionDataN2> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN2>();
		public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN2> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN2>();
		public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2>();
		public static HashMap<DAConverterNamesN1,WorkloadConversionDataN2> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN2>();

		/**
		 * FL-prefixed counterparts of the five V1.2 tables.
		 */
		public static class FabricLess
		{
			public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN2> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<FAConverterNamesN1,WorkloadConversionDataN2> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN2> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<DAConverterNamesN1,WorkloadConversionDataN2> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN2>();
		}
		
	}

	/**
	 * Tables for V1.3 lines, the first tag where field 1 chooses a side. A field exactly equal to
	 * MF fills the MF branch, and any other value, including an empty field, fills OS.
	 */
	public static class ConversionDataN2_3
	{
		/**
		 * Side used for V1.3 lines whose field 1 is anything other than MF. It holds the five
		 * category maps plus a fabric-less set.
		 */
		public static class OS
		{
			public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN2> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<FAConverterNamesN1,WorkloadConversionDataN2> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN2> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<DAConverterNamesN1,WorkloadConversionDataN2> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN2>();
			
			/**
			 * Filled from FL-prefixed V1.3 lines on the OS side.
			 */
			public static class FabricLess
			{
				public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN2> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN2>();
				public static HashMap<FAConverterNamesN1,WorkloadConversionDataN2> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN2>();
				public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN2> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN2>();
				public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2>();
				public static HashMap<DAConverterNamesN1,WorkloadConversionDataN2> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN2>();
			}
			
		}
		/**
		 * Side used when field 1 equals MF. String.equals compares case-sensitively, so a line
		 * marked mf goes to OS instead.
		 */
		public static class MF
		{

			public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN2> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<FAConverterNamesN1,WorkloadConversionDataN2> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN2> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2>();
			public static HashMap<DAConverterNamesN1,WorkloadConversionDataN2> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN2>();
			
			/**
			 * Filled from FL-prefixed V1.3 lines on the MF side.
			 */
			public static class FabricLess
			{
				public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN2> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN2>();
				public static HashMap<FAConverterNamesN1,WorkloadConversionDataN2> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN2>();
				public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN2> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN2>();
				public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN2>();
				public static HashMap<DAConverterNamesN1,WorkloadConversionDataN2> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN2>();
			}
			
		}
		
	}

	/**
	 * Tables for V1.4 lines, laid out like V1.3 but holding WorkloadConversionDataN3 values built
	 * from seven numbers in fields 4 to 10. A V1.4 line therefore needs at least eleven fields.
	 */
	public static class ConversionDataN2_4
	{
		public static class OS
		{
			/**
			 * Values come from createDataFromDBLineN3, with fields 4 to 10 passed to the
			 * constructor in line order.
			 */
			public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN3> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN3>();
			public static HashMap<FAConverterNamesN1,WorkloadConversionDataN3> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN3>();
			public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN3> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN3>();
			public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN3> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN3>();
			public static HashMap<DAConverterNamesN1,WorkloadConversionDataN3> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN3>();

			/**
			 * FL-prefixed V1.4 lines on the OS side.
			 */
			public static class FabricLess
			{
				public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN3> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN3>();
				public static HashMap<FAConverterNamesN1,WorkloadConversionDataN3> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN3>();
				public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN3> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN3>();
				public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN3> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN3>();
				public static HashMap<DAConverterNamesN1,WorkloadConversionDataN3> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN3>();
			}
		}
		/**
		 * V1.4 lines whose field 1 is exactly MF.
		 */
		public static class MF
		{

			public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN3> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN3>();
			public static HashMap<FAConverterNamesN1,WorkloadConversionDataN3> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN3>();
			public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN3> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN3>();
			public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN3> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN3>();
			public static HashMap<DAConverterNamesN1,WorkloadConversionDataN3> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN3>();

			/**
			 * FL-prefixed V1.4 lines on the MF side.
			 */
			public static class FabricLess
			{
				public static HashMap<EDSConverterNamesN1,WorkloadConversionDataN3> EDSConverters=new HashMap<EDSConverterNamesN1,WorkloadConversionDataN3>();
				public static HashMap<FAConverterNamesN1,WorkloadConversionDataN3> FAConverters=new HashMap<FAConverterNamesN1,WorkloadConversionDataN3>();
				public static HashMap<RDFConverterNamesN1,WorkloadConversionDataN3> RDFConverters=new HashMap<RDFConverterNamesN1,WorkloadConversionDataN3>();
				public static HashMap<FARDFConverterNamesN1,WorkloadConversionDataN3> FARDFConverters=new HashMap<FARDFConverterNamesN1,WorkloadConversionDataN3>();
				public static HashMap<DAConverterNamesN1,WorkloadConversionDataN3> DAConverters=new HashMap<DAConverterNamesN1,WorkloadConversionDataN3>();
			}
			
		}
	}

	/**
	 * Runs the same full reload as InitializeStaticData: every table is cleared and then refilled
	 * from the resource.
	 */
	public static void dontUse()
	{
		readData2();
	}	
	
	/**
	 * Loads or reloads every table, and must run before any lookup because the maps start empty
	 * when the class loads. A later call discards all earlier contents before rereading, so an
	 * entry that is no longer in the resource disappears.
	 */
	public static void InitializeStaticData()
	{
		readData2();
	}
	
	/**
	 * Opens V3Data2.txt through the current thread's context class loader and hands each line to
	 * readData2Line. Failures are logged and the method returns normally, so the tables then hold
	 * only the lines read before the failure.
	 */
	@SuppressWarnings("unused")
	private static void readData2()
	{
		// Clearing first makes a reload start from empty tables. Without it, keys dropped from the
		// resource would survive from the earlier load while the keys still present were
		// overwritten. During the read, lookups see only the lines loaded so far.
		clearConverters();
		BufferedReader inp;
		String line = null;
		
		try {
			// getResourceAsStream returns null when the resource is not on the class path, and the
			// InputStreamReader constructor then throws NullPointerException, which the generic
			// catch below logs. This reader uses the platform default charset.
			inp=new BufferedReader(new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("V3Data2.txt")));
			
			// readLine strips the line terminator and returns null at the end of the stream, which
			// ends the loop.
			while((line=inp.readLine())!=null)
			{
				// Any unchecked exception from parsing leaves this loop and skips every remaining
				// line. Examples are an unknown enum name, a non-numeric number field or too few
				// fields.
				readData2Line(line);
			}
			
		} catch (IOException e1) {
			// An IOException here comes from readLine on the resource stream.
			LoggerManager.getLogger().error("[ConversionDataN2_4] An error occured when reading V3Data2: \n" + e1.getMessage());
			return;
		}
		catch(Exception e)
		{
			// Catches everything else, including the per-line parse failures and the
			// missing-resource case. String concatenation renders a null message as the text null.
			LoggerManager.getLogger().error("[ConversionDataN2_4] An error occured when reading V3Data2: \n" + e.getMessage());
			return;
		}
	}
	
	@SuppressWarnings("unused")
	private static void readData2Line(String line)
	{
		// Lines under two characters, including blank lines, are skipped before splitting.
		if (line.length() < 2) return;
		// The limit of -1 keeps trailing empty fields. For example, "V1,,EDS," splits into four
		// fields with the last one empty, where the default limit would give three.
		String[] strings=line.split("[,]",-1);
		// This checks for only two fields, but every version parser reads field 2 and field 3. A
		// line such as "V1,x" passes here, then throws ArrayIndexOutOfBoundsException in the
		// parser, which stops the whole read.
		if(strings.length < 2) return;
	
		// Matches the version tag in field 0 exactly and case-sensitively. A line with any other
		// tag falls to the empty default and is ignored without error.
		switch(strings[0])
		{
			case "V1":
				parseN2Numbers(strings);
				break;
			case "V1.1":
				parseN2_1Numbers(strings);
				break;
				
			// V1.1 and V1.2 lines share a format but fill separate tables, chosen only by this
			// tag.
			case "V1.2":
				parseN2_2Numbers(strings);
				break;
				
			case "V1.3":
				parseN2_3Numbers(strings);
				break;
				
			// Only V1.4 is routed to a parser that builds seven-number values; the other four tags
			// build four-number values.
			case "V1.4":
				parseN2_4Numbers(strings);
				break;
				
			default:
		}	
	}	
	
	/**
	 * Handles V1 lines, where field 2 names the category and field 3 the enum constant. For
	 * example, a line with fields V1, anything, FLFA, an FA constant and four numbers goes into
	 * ConversionDataN2.FabricLess.FAConverters. RDF or FARDF categories fall to the default and
	 * are dropped for this tag.
	 */
	private static void parseN2Numbers(String[] strings)
	{
		// Each case resolves the key before building the value. An unknown enum name therefore
		// makes valueOf throw IllegalArgumentException, and nothing is stored for that line.
		switch(strings[2])
		{
		case "EDS":
			EDSConverterNamesN1 key=EDSConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2.EDSConverters.put(key,createDataFromDBLineN2(strings));
			break;
		case "FA":
			FAConverterNamesN1 key1=FAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2.FAConverters.put(key1, createDataFromDBLineN2(strings));
			break;
		case "DA":
			DAConverterNamesN1 key2=DAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2.DAConverters.put(key2, createDataFromDBLineN2(strings));
			break;
		// The FL cases use field 3 as the key and the same number fields as the plain cases; only
		// the destination map differs.
		case "FLEDS":
			EDSConverterNamesN1 flkey=EDSConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2.FabricLess.EDSConverters.put(flkey,createDataFromDBLineN2(strings));
			break;
		case "FLFA":
			FAConverterNamesN1 flkey1=FAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2.FabricLess.FAConverters.put(flkey1, createDataFromDBLineN2(strings));
			break;
		case "FLDA":
			DAConverterNamesN1 flkey2=DAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2.FabricLess.DAConverters.put(flkey2, createDataFromDBLineN2(strings));
			break;
		default:
		}
	}
	
	/**
	 * Uses the same scheme as parseN2Numbers for V1.1 lines, adding RDF, FARDF and their FL forms.
	 * Every category stores createDataFromDBLineN2 output, so these lines need at least eight
	 * fields.
	 */
	private static void parseN2_1Numbers(String[] strings)
	{
		switch(strings[2])
		{
		case "EDS":
			EDSConverterNamesN1 key=EDSConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_1.EDSConverters.put(key,createDataFromDBLineN2(strings));
			break;
		case "FA":
			FAConverterNamesN1 key1=FAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_1.FAConverters.put(key1, createDataFromDBLineN2(strings));
			break;
		case "RDF":
			RDFConverterNamesN1 key2=RDFConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_1.RDFConverters.put(key2, createDataFromDBLineN2(strings));
			break;
		case "FARDF":
			FARDFConverterNamesN1 key3=FARDFConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_1.FARDFConverters.put(key3, createDataFromDBLineN2(strings));
			break;
		case "DA":
			DAConverterNamesN1 key4=DAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_1.DAConverters.put(key4, createDataFromDBLineN2(strings));
			break;
		case "FLEDS":
			EDSConverterNamesN1 flkey=EDSConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_1.FabricLess.EDSConverters.put(flkey,createDataFromDBLineN2(strings));
			break;
		case "FLFA":
			FAConverterNamesN1 flkey1=FAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_1.FabricLess.FAConverters.put(flkey1, createDataFromDBLineN2(strings));
			break;
		case "FLRDF":
			RDFConverterNamesN1 flkey2=RDFConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_1.FabricLess.RDFConverters.put(flkey2, createDataFromDBLineN2(strings));
			break;
		case "FLFARDF":
			FARDFConverterNamesN1 flkey3=FARDFConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_1.FabricLess.FARDFConverters.put(flkey3, createDataFromDBLineN2(strings));
			break;
		case "FLDA":
			DAConverterNamesN1 flkey4=DAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_1.FabricLess.DAConverters.put(flkey4, createDataFromDBLineN2(strings));
			break;
		default:
		}
	}
	
	/**
	 * Identical to parseN2_1Numbers except that the values go into ConversionDataN2_2.
	 */
	private static void parseN2_2Numbers(String[] strings)
	{
		switch(strings[2])
		{
		case "EDS":
			EDSConverterNamesN1 key=EDSConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_2.EDSConverters.put(key,createDataFromDBLineN2(strings));
			break;
		case "FA":
			FAConverterNamesN1 key1=FAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_2.FAConverters.put(key1, createDataFromDBLineN2(strings));
			break;
		case "RDF":
			RDFConverterNamesN1 key2=RDFConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_2.RDFConverters.put(key2, createDataFromDBLineN2(strings));
			break;
		case "FARDF":
			FARDFConverterNamesN1 key3=FARDFConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_2.FARDFConverters.put(key3, createDataFromDBLineN2(strings));
			break;
		case "DA":
			DAConverterNamesN1 key4=DAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_2.DAConverters.put(key4, createDataFromDBLineN2(strings));
			break;
		case "FLEDS":
			EDSConverterNamesN1 flkey=EDSConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_2.FabricLess.EDSConverters.put(flkey,createDataFromDBLineN2(strings));
			break;
		case "FLFA":
			FAConverterNamesN1 flkey1=FAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_2.FabricLess.FAConverters.put(flkey1, createDataFromDBLineN2(strings));
			break;
		case "FLRDF":
			RDFConverterNamesN1 flkey2=RDFConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_2.FabricLess.RDFConverters.put(flkey2, createDataFromDBLineN2(strings));
			break;
		case "FLFARDF":
			FARDFConverterNamesN1 flkey3=FARDFConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_2.FabricLess.FARDFConverters.put(flkey3, createDataFromDBLineN2(strings));
			break;
		case "FLDA":
			DAConverterNamesN1 flkey4=DAConverterNamesN1.valueOf(strings[3]);
			ConversionDataN2_2.FabricLess.DAConverters.put(flkey4, createDataFromDBLineN2(strings));
			break;
		default:
		}
	}
	
	/**
	 * Handles V1.3 lines with the ten categories of V1.1, except that each case also picks the MF
	 * or OS branch from field 1.
	 */
	private static void parseN2_3Numbers(String[] strings)
	{
		// Computed once per line with an exact match. "MF " with a trailing space, or an empty
		// field, selects OS.
		boolean MF=strings[1].equals("MF");
		
		switch(strings[2])
		{
		case "EDS":
			EDSConverterNamesN1 key=EDSConverterNamesN1.valueOf(strings[3]);
			// The key and value are the same on either side; only the destination map changes.
			if(MF)
			{
				ConversionDataN2_3.MF.EDSConverters.put(key,createDataFromDBLineN2(strings));
			}
			else
			{
				ConversionDataN2_3.OS.EDSConverters.put(key,createDataFromDBLineN2(strings));
			}
			break;
		case "FA":
			FAConverterNamesN1 key1=FAConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_3.MF.FAConverters.put(key1, createDataFromDBLineN2(strings));
			}
			else
			{
				ConversionDataN2_3.OS.FAConverters.put(key1, createDataFromDBLineN2(strings));
			}
			break;
		case "RDF":
			RDFConverterNamesN1 key2=RDFConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_3.MF.RDFConverters.put(key2, createDataFromDBLineN2(strings));
			}
			else
			{
				ConversionDataN2_3.OS.RDFConverters.put(key2, createDataFromDBLineN2(strings));
			}
			break;
		case "FARDF":
			FARDFConverterNamesN1 key3=FARDFConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_3.MF.FARDFConverters.put(key3, createDataFromDBLineN2(strings));
			}
			else
			{
				ConversionDataN2_3.OS.FARDFConverters.put(key3, createDataFromDBLineN2(strings));
			}
			break;
		case "DA":
			DAConverterNamesN1 key4=DAConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_3.MF.DAConverters.put(key4, createDataFromDBLineN2(strings));
			}
			else
			{
				ConversionDataN2_3.OS.DAConverters.put(key4, createDataFromDBLineN2(strings));
			}
			break;
		case "FLEDS":
			EDSConverterNamesN1 flkey=EDSConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_3.MF.FabricLess.EDSConverters.put(flkey,createDataFromDBLineN2(strings));
			}
			else
			{
				ConversionDataN2_3.OS.FabricLess.EDSConverters.put(flkey,createDataFromDBLineN2(strings));
			}
			break;
		case "FLFA":
			FAConverterNamesN1 flkey1=FAConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_3.MF.FabricLess.FAConverters.put(flkey1, createDataFromDBLineN2(strings));
			}
			else
			{
				ConversionDataN2_3.OS.FabricLess.FAConverters.put(flkey1, createDataFromDBLineN2(strings));
			}
			break;
		case "FLRDF":
			RDFConverterNamesN1 flkey2=RDFConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_3.MF.FabricLess.RDFConverters.put(flkey2, createDataFromDBLineN2(strings));
			}
			else
			{
				ConversionDataN2_3.OS.FabricLess.RDFConverters.put(flkey2, createDataFromDBLineN2(strings));
			}
			break;
		case "FLFARDF":
			FARDFConverterNamesN1 flkey3=FARDFConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_3.MF.FabricLess.FARDFConverters.put(flkey3, createDataFromDBLineN2(strings));
			}
			else
			{
				ConversionDataN2_3.OS.FabricLess.FARDFConverters.put(flkey3, createDataFromDBLineN2(strings));
			}
			break;
		case "FLDA":
			DAConverterNamesN1 flkey4=DAConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_3.MF.FabricLess.DAConverters.put(flkey4, createDataFromDBLineN2(strings));
			}
			else
			{
				ConversionDataN2_3.OS.FabricLess.DAConverters.put(flkey4, createDataFromDBLineN2(strings));
			}
			break;
		default:
		}
	}
	
	/**
	 * Routes V1.4 lines exactly as parseN2_3Numbers does, into ConversionDataN2_4. The values come
	 * from createDataFromDBLineN3 and carry seven numbers.
	 */
	private static void parseN2_4Numbers(String[] strings)
	{
		// Same side rule as V1.3: only an exact MF in field 1 chooses the MF branch.
		boolean MF=strings[1].equals("MF");
		
		switch(strings[2])
		{
		case "EDS":
			EDSConverterNamesN1 key=EDSConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_4.MF.EDSConverters.put(key,createDataFromDBLineN3(strings));
			}
			else
			{
				ConversionDataN2_4.OS.EDSConverters.put(key,createDataFromDBLineN3(strings));
			}
			break;
		case "FA":
			FAConverterNamesN1 key1=FAConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_4.MF.FAConverters.put(key1, createDataFromDBLineN3(strings));
			}
			else
			{
				ConversionDataN2_4.OS.FAConverters.put(key1, createDataFromDBLineN3(strings));
			}
			break;
		case "RDF":
			RDFConverterNamesN1 key2=RDFConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_4.MF.RDFConverters.put(key2, createDataFromDBLineN3(strings));
			}
			else
			{
				ConversionDataN2_4.OS.RDFConverters.put(key2, createDataFromDBLineN3(strings));
			}
			break;
		case "FARDF":
			FARDFConverterNamesN1 key3=FARDFConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_4.MF.FARDFConverters.put(key3, createDataFromDBLineN3(strings));
			}
			else
			{
				ConversionDataN2_4.OS.FARDFConverters.put(key3, createDataFromDBLineN3(strings));
			}
			break;
		case "DA":
			DAConverterNamesN1 key4=DAConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_4.MF.DAConverters.put(key4, createDataFromDBLineN3(strings));
			}
			else
			{
				ConversionDataN2_4.OS.DAConverters.put(key4, createDataFromDBLineN3(strings));
			}
			break;
		case "FLEDS":
			EDSConverterNamesN1 flkey=EDSConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_4.MF.FabricLess.EDSConverters.put(flkey,createDataFromDBLineN3(strings));
			}
			else
			{
				ConversionDataN2_4.OS.FabricLess.EDSConverters.put(flkey,createDataFromDBLineN3(strings));
			}
			break;
		case "FLFA":
			FAConverterNamesN1 flkey1=FAConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_4.MF.FabricLess.FAConverters.put(flkey1, createDataFromDBLineN3(strings));
			}
			else
			{
				ConversionDataN2_4.OS.FabricLess.FAConverters.put(flkey1, createDataFromDBLineN3(strings));
			}
			break;
		case "FLRDF":
			RDFConverterNamesN1 flkey2=RDFConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_4.MF.FabricLess.RDFConverters.put(flkey2, createDataFromDBLineN3(strings));
			}
			else
			{
				ConversionDataN2_4.OS.FabricLess.RDFConverters.put(flkey2, createDataFromDBLineN3(strings));
			}
			break;
		case "FLFARDF":
			FARDFConverterNamesN1 flkey3=FARDFConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_4.MF.FabricLess.FARDFConverters.put(flkey3, createDataFromDBLineN3(strings));
			}
			else
			{
				ConversionDataN2_4.OS.FabricLess.FARDFConverters.put(flkey3, createDataFromDBLineN3(strings));
			}
			break;
		case "FLDA":
			DAConverterNamesN1 flkey4=DAConverterNamesN1.valueOf(strings[3]);
			if(MF)
			{
				ConversionDataN2_4.MF.FabricLess.DAConverters.put(flkey4, createDataFromDBLineN3(strings));
			}
			else
			{
				ConversionDataN2_4.OS.FabricLess.DAConverters.put(flkey4, createDataFromDBLineN3(strings));
			}
			break;
		default:
		}
	}
	
	/**
	 * Builds a value from fields 4 to 7 in order; fields after 7 are ignored. Double.parseDouble
	 * accepts forms such as 1e3 and surrounding whitespace. It throws NumberFormatException on an
	 * empty field, such as one left by two adjacent commas.
	 */
	private static WorkloadConversionDataN2 createDataFromDBLineN2(String [] strings)
	{
		return new WorkloadConversionDataN2(Double.parseDouble(strings[4]),Double.parseDouble(strings[5]),Double.parseDouble(strings[6]),Double.parseDouble(strings[7]));
	}

	/**
	 * Seven-number variant that reads fields 4 to 10. A V1.4 line with only eight fields, enough
	 * for the older tags, throws ArrayIndexOutOfBoundsException at field 8.
	 */
	private static WorkloadConversionDataN3 createDataFromDBLineN3(String [] strings)
	{
		return new WorkloadConversionDataN3(Double.parseDouble(strings[4]),Double.parseDouble(strings[5]),Double.parseDouble(strings[6]),Double.parseDouble(strings[7]),Double.parseDouble(strings[8]),Double.parseDouble(strings[9]),Double.parseDouble(strings[10]));
	}

	/**
	 * Empties each of the 66 tables declared in the nested classes. A table added to a nested
	 * class must also be cleared here, or a reload would mix its stale entries with new ones.
	 */
	@SuppressWarnings("unused")
	private static void clearConverters() 
	{
		ConversionDataN2.EDSConverters.clear();
		ConversionDataN2.FAConverters.clear();
		ConversionDataN2.DAConverters.clear();
		ConversionDataN2.FabricLess.EDSConverters.clear();
		ConversionDataN2.FabricLess.FAConverters.clear();
		ConversionDataN2.FabricLess.DAConverters.clear();
		
		ConversionDataN2_1.EDSConverters.clear();
		ConversionDataN2_1.FAConverters.clear();
		ConversionDataN2_1.RDFConverters.clear();
		ConversionDataN2_1.FARDFConverters.clear();
		ConversionDataN2_1.DAConverters.clear();
		ConversionDataN2_1.FabricLess.EDSConverters.clear();
		ConversionDataN2_1.FabricLess.FAConverters.clear();
		ConversionDataN2_1.FabricLess.RDFConverters.clear();
		ConversionDataN2_1.FabricLess.FARDFConverters.clear();
		ConversionDataN2_1.FabricLess.DAConverters.clear();
		
		ConversionDataN2_2.EDSConverters.clear();
		ConversionDataN2_2.FAConverters.clear();
		ConversionDataN2_2.RDFConverters.clear();
		ConversionDataN2_2.FARDFConverters.clear();
		ConversionDataN2_2.DAConverters.clear();
		ConversionDataN2_2.FabricLess.EDSConverters.clear();
		ConversionDataN2_2.FabricLess.FAConverters.clear();
		ConversionDataN2_2.FabricLess.RDFConverters.clear();
		ConversionDataN2_2.FabricLess.FARDFConverters.clear();
		ConversionDataN2_2.FabricLess.DAConverters.clear();
		
		// Both sides of V1.3 are cleared, so after a reload a key appears only on the side its
		// current line names.
		ConversionDataN2_3.OS.EDSConverters.clear();
		ConversionDataN2_3.OS.FAConverters.clear();
		ConversionDataN2_3.OS.RDFConverters.clear();
		ConversionDataN2_3.OS.FARDFConverters.clear();
		ConversionDataN2_3.OS.DAConverters.clear();
		ConversionDataN2_3.OS.FabricLess.EDSConverters.clear();
		ConversionDataN2_3.OS.FabricLess.FAConverters.clear();
		ConversionDataN2_3.OS.FabricLess.RDFConverters.clear();
		ConversionDataN2_3.OS.FabricLess.FARDFConverters.clear();
		ConversionDataN2_3.OS.FabricLess.DAConverters.clear();
		
		ConversionDataN2_3.MF.EDSConverters.clear();
		ConversionDataN2_3.MF.FAConverters.clear();
		ConversionDataN2_3.MF.RDFConverters.clear();
		ConversionDataN2_3.MF.FARDFConverters.clear();
		ConversionDataN2_3.MF.DAConverters.clear();
		ConversionDataN2_3.MF.FabricLess.EDSConverters.clear();
		ConversionDataN2_3.MF.FabricLess.FAConverters.clear();
		ConversionDataN2_3.MF.FabricLess.RDFConverters.clear();
		ConversionDataN2_3.MF.FabricLess.FARDFConverters.clear();
		ConversionDataN2_3.MF.FabricLess.DAConverters.clear();
		
		// The V1.4 tables hold WorkloadConversionDataN3 values but are cleared the same way as the
		// others.
		ConversionDataN2_4.OS.EDSConverters.clear();
		ConversionDataN2_4.OS.FAConverters.clear();
		ConversionDataN2_4.OS.RDFConverters.clear();
		ConversionDataN2_4.OS.FARDFConverters.clear();
		ConversionDataN2_4.OS.DAConverters.clear();
		ConversionDataN2_4.OS.FabricLess.EDSConverters.clear();
		ConversionDataN2_4.OS.FabricLess.FAConverters.clear();
		ConversionDataN2_4.OS.FabricLess.RDFConverters.clear();
		ConversionDataN2_4.OS.FabricLess.FARDFConverters.clear();
		ConversionDataN2_4.OS.FabricLess.DAConverters.clear();
		
		ConversionDataN2_4.MF.EDSConverters.clear();
		ConversionDataN2_4.MF.FAConverters.clear();
		ConversionDataN2_4.MF.RDFConverters.clear();
		ConversionDataN2_4.MF.FARDFConverters.clear();
		ConversionDataN2_4.MF.DAConverters.clear();
		ConversionDataN2_4.MF.FabricLess.EDSConverters.clear();
		ConversionDataN2_4.MF.FabricLess.FAConverters.clear();
		ConversionDataN2_4.MF.FabricLess.RDFConverters.clear();
		ConversionDataN2_4.MF.FabricLess.FARDFConverters.clear();
		ConversionDataN2_4.MF.FabricLess.DAConverters.clear();
		
	}
	
	
}
