/*
 * Models an emulation board: it builds a workload that fits its emulation type, converts that
 * workload into internal workloads, and turns those into utilization series.
 * initializeAllWorkloads fills the workload map with one type-specific workload plus a Base
 * workload. ConvertWorkloadToIW reads the type-specific entry. It adds converted load to the
 * primary internal workload and, for every handled type except RDF, a CMI conversion to the
 * secondary one. The CalculateUtilizations overloads then derive Utilization, SecondaryUtilization
 * and, for front-end types, a QueueDepth series. The array model (V4 or not) and the emulation
 * type together choose the workload class and the converter.
 */
package com.emc.performance.epl.model.vmax.components;

import com.emc.performance.epl.core.datastructures.DoubleSeriesOT;
import com.emc.performance.epl.core.datastructures.IDoubleOTFactory;
import com.emc.performance.epl.core.datastructures.SeriesOTFactories;
import com.emc.performance.epl.interfaces.vmax.workload.ClearWorkloadOptions;
import com.emc.performance.epl.model.vmax.components.base.IOsComponent;
import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.model.vmax.definitions.CounterNames;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.EmulationTypeUtils;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXCpuType;
import com.emc.performance.epl.model.vmax.definitions.VMAXModel;
import com.emc.performance.epl.model.vmax.utilization.CommonUtilizationSets;
import com.emc.performance.epl.model.vmax.utilization.Utilization;
import com.emc.performance.epl.model.vmax.workload.DWorkload;
import com.emc.performance.epl.model.vmax.workload.EmulationWorkloadConversionOptions;
import com.emc.performance.epl.model.vmax.workload.IWorkload;
import com.emc.performance.epl.model.vmax.workload.converters.VMAXWorkloadConversions;
import com.emc.performance.epl.model.vmax.workload.workloads.BackEndEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.BaseEmulationWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.EDSEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.EMEmulationWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.FrontEndEmulationWorkloadV4;
import com.emc.performance.epl.model.vmax.workload.workloads.IInternalWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.IMEmulationWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.InternalWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFEmulationWorkloadV3;

import java.util.HashMap;

/**
 * Emulation represents an emulation board (an emulation of a board)
 *
 */
public class Emulation extends IOsComponent<VMAXComponent, EmulationType> {
	/**
	 * CPUType is derived from the board type only when array data is given; otherwise it keeps the
	 * first VMAXCpuType constant. Core allocation is not kept on clear by default.
	 */
	public Emulation(int id, EmulationType emulType, VMAXArrayData arraydata, String name) {
        super(VMAXComponent.Emulation, id, arraydata);
        this.name = name;
        setMyType(emulType);

        configuredCoreInfo = new ConfiguredCoreInfo();

        if (arraydata != null) {
            this.CPUType = VMAXArrayData.convertVmaxTypeToCpuType(arraydata.BoardType);
        }
        clearWorkloadOptions = new ClearWorkloadOptions();
        clearWorkloadOptions.setKeepCoreAllocation(false);
    }

    /**
     * Leaves the name unset and MyType at the first EmulationType constant until setMyType is
     * called, and does not derive CPUType.
     */
    public Emulation(VMAXComponent type, int id, ArrayData data) {
        super(type, id, data);
        configuredCoreInfo = new ConfiguredCoreInfo();
        clearWorkloadOptions = new ClearWorkloadOptions();
        clearWorkloadOptions.setKeepCoreAllocation(false);
    }

    /**
     * Only NumberOfCores is read or written by code here, through SetConfiguredNumOfCores and
     * GetConfiguredNumOfCores.
     */
    protected class ConfiguredCoreInfo {
        public double NumberOfCores = 0.0;
        public double MinNumberOfCores = 0.0;
        public double MaxNumberOfCores = 0.0;
    }
    
    // region class variables
    public VMAXCpuType CPUType = VMAXCpuType.values()[0];
    public IInternalWorkload InternalWorkload;
    protected ConfiguredCoreInfo configuredCoreInfo;

    /**
     * The type is also the key of the type-specific workload, so setMyType must be called before
     * initializeAllWorkloads. Otherwise later lookups by getMyType() miss the stored workload.
     */
    private EmulationType MyType = EmulationType.values()[0];

    private ClearWorkloadOptions clearWorkloadOptions;
    // endregion

    // region Properties
    public final void SetConfiguredNumOfCores(double num) {
        this.configuredCoreInfo.NumberOfCores = num;
    }

    public final double GetConfiguredNumOfCores() {
        return this.configuredCoreInfo.NumberOfCores;
    }

    public final EmulationType getMyType() {
        return this.MyType;
    }

    public void setMyType(EmulationType value) {
        this.MyType = value;
    }
    // endregion

    @Override
    protected void initializeAllWorkloads(int numberOfTimestamps) {
    	super.initializeAllWorkloads(numberOfTimestamps);
    	
    	// Clearing drops whatever the base initialization put in the map, so afterwards it holds
    	// only the entries that createWorkloads adds.
    	getWorkloads().clear();
    	
        createWorkloads(numberOfTimestamps, getMyType());
        
        // Runs last, once the map has been rebuilt for the current type.
        initializeInternalWorkloadsAndUtilization(CommonUtilizationSets.Regular, numberOfTimestamps);
    }
    
    /**
     * Each type-specific workload is stored under the emulation type itself, and types outside the
     * listed cases get only the Base entry. For example, an RF board ends up with RF mapped to an
     * RDFEmulationWorkloadV3 and Base mapped to a BaseEmulationWorkload.
     */
    private void createWorkloads(int numberOfTimestamps, EmulationType emulationType){
    	
    	switch (emulationType) {
		case FA:
		case FN:
		case SE:
		case FE: 
		case EF:
			// All front-end types, EF included, share one workload class chosen by the model: V4
			// arrays get FrontEndEmulationWorkloadV4 and others get V3. isV4 reads MyArrayData, so
			// array data must be present.
			IWorkload workload = isV4() ?
					new FrontEndEmulationWorkloadV4(numberOfTimestamps) :
					new FrontEndEmulationWorkloadV3(numberOfTimestamps);
			
		    getWorkloads().put(emulationType, workload);
			break;
		case RE:
		case RF:
			getWorkloads().put(emulationType, new RDFEmulationWorkloadV3(numberOfTimestamps));
			break;
		case DS:
		case DX:
		case DN:
			getWorkloads().put(emulationType, new BackEndEmulationWorkloadV3(numberOfTimestamps));
			break;
		case EDS:
			// EDS is the only back-end type whose class depends on the model; V4 arrays use
			// EMEmulationWorkloadV4.
			if(VMAXModel.isV4(MyArrayData.Model)) {
				getWorkloads().put(emulationType, new EMEmulationWorkloadV4(numberOfTimestamps));
			} else {
				getWorkloads().put(emulationType, new EDSEmulationWorkloadV3(numberOfTimestamps));
			}
			break;
		case IM:
			getWorkloads().put(emulationType, new IMEmulationWorkloadV3(numberOfTimestamps));
			break;
		default:
			break;
		}
    	
    	// Base is put after the switch, so every type has it; getDefaultWorkload uses its presence
    	// to choose between Base and the type-specific entry.
    	getWorkloads().put(EmulationType.Base, new BaseEmulationWorkload(numberOfTimestamps));
    }
	
    /**
     * Each branch looks up the workload stored under this board's type and skips conversion when
     * it is missing or of another class. Otherwise it adds the converted load to
     * MyInternalWorkload and, except for RE/RF, a CMI conversion to MySecondaryInternalWorkload.
     * IM and all other types reach default and add nothing. The options object is cast to
     * EmulationWorkloadConversionOptions in every case, so it must be of that class.
     */
    @Override
    public void ConvertWorkloadToIW(IOsComponent.WorkloadConversionOptions options) {
        DWorkload workload;
        InternalWorkloadV3 iw;
        switch (this.getMyType()) {
            case FA:
            case FN:
            case SE:
            case FE:
                workload = getFrontendWorkload();
 
                if (workload != null) {
                	iw = VMAXWorkloadConversions.ConvertFAWorkload(workload, (VMAXArrayData)this.MyArrayData);
                	AddInternalWorkload(iw);
 
                	iw = VMAXWorkloadConversions.ConvertFrontEndCMIWorkload(workload, (VMAXArrayData)this.MyArrayData);
                	AddCMIInternalWorkload(iw);
                }
 
                break;
 
            // EF uses its own converter for the primary load but the same front-end CMI converter
            // as the FA family.
            case EF: //FICON
                DWorkload ficonWorkload = getFrontendWorkload();
 
                if (ficonWorkload != null) {
                	iw = VMAXWorkloadConversions.ConvertFiconWorkload(ficonWorkload, (VMAXArrayData)this.MyArrayData);
                	AddInternalWorkload(iw);
 
                	iw = VMAXWorkloadConversions.ConvertFrontEndCMIWorkload(ficonWorkload, (VMAXArrayData)this.MyArrayData);
                	AddCMIInternalWorkload(iw);
                }
                break;
 
            case RE:
            case RF:
            	// The instanceof test gives null when the entry is absent or of another class, so
            	// the branch is skipped instead of failing on the cast.
            	RDFEmulationWorkloadV3 rdfWorkload = (RDFEmulationWorkloadV3) (this.getWorkloads().get(this.getMyType()) instanceof RDFEmulationWorkloadV3 ?
                		this.getWorkloads().get(this.getMyType()) : null);
 
                if (rdfWorkload != null) {
                	iw = VMAXWorkloadConversions.ConvertRDFWorkload(rdfWorkload, (VMAXArrayData)this.MyArrayData);
                	AddInternalWorkload(iw);
                }
 
                break;
 
            case DS:
            case DX:
            case DN:
            	BackEndEmulationWorkloadV3 dsWorkload = (BackEndEmulationWorkloadV3) (this.getWorkloads().get(this.getMyType()) instanceof BackEndEmulationWorkloadV3 ?
                		this.getWorkloads().get(this.getMyType()) : null);
                
                if (dsWorkload != null) {
                    iw = null;
 
                    // Each back-end type has its own primary converter, and all three share the
                    // back-end CMI converter. The three checks cover every type that reaches this
                    // branch, so iw is always set here.
                    if (this.getMyType() == EmulationType.DN) {
                        iw = VMAXWorkloadConversions.ConvertDNWorkload(dsWorkload, (VMAXArrayData)this.MyArrayData);
                    } else if (this.getMyType() == EmulationType.DS) {
                        iw = VMAXWorkloadConversions.ConvertDAWorkload(dsWorkload, (VMAXArrayData) this.MyArrayData);
                    } else if (this.getMyType() == EmulationType.DX) {
 
                    	iw = VMAXWorkloadConversions.ConvertDXWorkload(dsWorkload, (VMAXArrayData) this.MyArrayData);
                    }
 
                    AddInternalWorkload(iw);
 
                    iw = VMAXWorkloadConversions.ConvertBackendCMIWorkload(dsWorkload, (VMAXArrayData) this.MyArrayData);
                    AddCMIInternalWorkload(iw);
                    int i = 0;
 
                }
 
                break;
 
            case EDS:
            	// Reads the EDS key directly and accepts either of the two classes that
            	// createWorkloads can store there: V3 EDS or V4 EM.
            	DWorkload edsWorkload = (DWorkload) this.getWorkloads().get(EmulationType.EDS);
                
                edsWorkload = (edsWorkload instanceof EDSEmulationWorkloadV3) ||
                		(edsWorkload instanceof EMEmulationWorkloadV4) ? edsWorkload : null;

                if (edsWorkload != null) {
                	iw = VMAXWorkloadConversions.ConvertEDSWorkload(edsWorkload, (VMAXArrayData) this.MyArrayData);
                	AddInternalWorkload(iw);
 
                	iw = VMAXWorkloadConversions.ConvertBackendCMIWorkload(edsWorkload, (VMAXArrayData) this.MyArrayData);
                	AddCMIInternalWorkload(iw);
                }
 
                break;
 
            default:
                // not supported
                break;
        }
 
        // A factor above -1 scales both internal workloads, so 0.5 halves them, while -1 or below
        // leaves them unchanged. Scaling acts on the whole primary and secondary objects, not only
        // on what this call added.
        double factor = ((EmulationWorkloadConversionOptions)options).factor;
        if (factor > -1) {
        	MyInternalWorkload.MultiplyInternalWorkload(factor);
        	MySecondaryInternalWorkload.MultiplyInternalWorkload(factor);
        }
    }
    
    /**
     * Returns the entry under this board's type only when it is a V3 or V4 front-end workload, and
     * null otherwise. Both the FA-family branch and the EF branch use it.
     */
    private DWorkload getFrontendWorkload(){
    	
    	IWorkload iWorkload = this.getWorkloads().get(this.getMyType());
    	
    	DWorkload frontendWorkload = 
    			(iWorkload instanceof FrontEndEmulationWorkloadV3) || (iWorkload instanceof FrontEndEmulationWorkloadV4)
         		? (DWorkload) this.getWorkloads().get(this.getMyType()) 
         		: null;
         		
         return frontendWorkload;
    }

    /**
     * Primary load; CalculateUtilizations() derives Utilization from this alone.
     */
    private void AddInternalWorkload(InternalWorkloadV3 internalWorkload) {
        this.MyInternalWorkload.AddInternalWorkload(internalWorkload);
    }

    /**
     * The CMI load goes to the secondary internal workload, which is read here only when it is
     * combined with the primary for SecondaryUtilization.
     */
    private void AddCMIInternalWorkload(InternalWorkloadV3 internalWorkload) {
        this.MySecondaryInternalWorkload.AddInternalWorkload(internalWorkload);
    }

    /**
     * Sets Utilization from the primary internal workload alone, leaving the CMI load out.
     */
    @Override
    public void CalculateUtilizations() {
        getMyUtilization().set(InternalCounters.Utilizations.Utilization, this.calculateUtilization(this.MyInternalWorkload));
    }

    /**
     * Same as the two-argument form with no board utilization.
     */
    public final void CalculateUtilizations(boolean isUserWorkload) {
        this.CalculateUtilizations(null, isUserWorkload);
    }

    /**
     * Runs the base utilization step, with or without board utilization, then computes
     * SecondaryUtilization from primary plus CMI load. The CMI load is added to the object
     * returned by InternalWorkloadClone rather than to MyInternalWorkload itself.
     */
    public final void CalculateUtilizations(Utilization boardUtilization, boolean isUserWorkload) {

    	if (boardUtilization == null) {
            super.CalculateUtilizations();
        } else {
            super.CalculateUtilizations(boardUtilization);
        }

        IInternalWorkload iw = this.MyInternalWorkload.InternalWorkloadClone();
        iw.AddInternalWorkload(this.MySecondaryInternalWorkload);
        if (boardUtilization == null) {
            getMyUtilization().set(InternalCounters.Utilizations.SecondaryUtilization, this.calculateUtilization(iw));
        } else {
        	getMyUtilization().set(InternalCounters.Utilizations.SecondaryUtilization, this.calculateUtilization(iw, boardUtilization));
        }
    }

    /**
     * Does nothing when no utilization object exists yet. Otherwise it takes Utilization from
     * coresMax via Clone() instead of computing it, so coresMax must contain a Utilization entry.
     */
    @Override
    public void CalculateUtilizations(Utilization coresMax) {
    	if(this.getMyUtilization() == null){
    		return;
    	}
    	
    	getMyUtilization().set(InternalCounters.Utilizations.Utilization, coresMax.get(InternalCounters.Utilizations.Utilization).Clone());

        // calculate queue depth utilization and add to myUtilization
        if (EmulationTypeUtils.IsFrontEnd(this.getMyType())) {
        	// Only front-end types get a QueueDepth entry, and only when the calculation yields a
        	// series; otherwise any existing entry stays as it is.
        	DoubleSeriesOT qdUtil = this.calculateQueueDepthUtilization();
            if(qdUtil != null){
            	getMyUtilization().set(InternalCounters.Utilizations.QueueDepth, qdUtil);
            }
        }
    }

    
    /**
     * Returns the per-bucket I/O count series in a fixed order: bucket 0, 5, 10 up to 640, then
     * over 640. Indexes must line up with GetFrontEndQDAverages and the nominal depth tables.
     */
    private DoubleSeriesOT[] GetFrontEndQDCounts(DWorkload w) {
        if (w == null) {
            return null;
        }

        CounterNames.Vmax.Emulation.FrontEnd[] counters = new CounterNames.Vmax.Emulation.FrontEnd[]{
                CounterNames.Vmax.Emulation.FrontEnd.QDCount0,
                CounterNames.Vmax.Emulation.FrontEnd.QDCount5,
                CounterNames.Vmax.Emulation.FrontEnd.QDCount10,
                CounterNames.Vmax.Emulation.FrontEnd.QDCount20,
                CounterNames.Vmax.Emulation.FrontEnd.QDCount40,
                CounterNames.Vmax.Emulation.FrontEnd.QDCount80,
                CounterNames.Vmax.Emulation.FrontEnd.QDCount160,
                CounterNames.Vmax.Emulation.FrontEnd.QDCount320,
                CounterNames.Vmax.Emulation.FrontEnd.QDCount640,
                CounterNames.Vmax.Emulation.FrontEnd.QDCountOver640
        };

        // extract the queue depth series
        DoubleSeriesOT[] res = new DoubleSeriesOT[counters.length];
        
        for (int i = 0; i < counters.length; i++) {
        	CounterNames.Vmax.Emulation.FrontEnd counter = counters[i];
            res[i] = w.get(counter, DoubleSeriesOT.class);
        }
        return res;
    }

    /**
     * Same ten buckets in the same order, but holding the measured average queue depth.
     * calculateQueueDepthUtilization treats a null or never-positive entry as missing and falls
     * back to the nominal depth.
     */
    private DoubleSeriesOT[] GetFrontEndQDAverages(DWorkload w){
        if (w == null) {
            return null;
        }
        
        CounterNames.Vmax.Emulation.FrontEnd[] counters = new CounterNames.Vmax.Emulation.FrontEnd[]{
                CounterNames.Vmax.Emulation.FrontEnd.QDAverageCount0,
                CounterNames.Vmax.Emulation.FrontEnd.QDAverageCount5,
                CounterNames.Vmax.Emulation.FrontEnd.QDAverageCount10,
                CounterNames.Vmax.Emulation.FrontEnd.QDAverageCount20,
                CounterNames.Vmax.Emulation.FrontEnd.QDAverageCount40,
                CounterNames.Vmax.Emulation.FrontEnd.QDAverageCount80,
                CounterNames.Vmax.Emulation.FrontEnd.QDAverageCount160,
                CounterNames.Vmax.Emulation.FrontEnd.QDAverageCount320,
                CounterNames.Vmax.Emulation.FrontEnd.QDAverageCount640,
                CounterNames.Vmax.Emulation.FrontEnd.QDAverageCountOver640,
        };

        // extract the queue depth series
        DoubleSeriesOT[] res = new DoubleSeriesOT[counters.length];
        for (int i = 0; i < counters.length; i++) {
        	CounterNames.Vmax.Emulation.FrontEnd counter = counters[i];
            res[i] = w.get(counter, DoubleSeriesOT.class);
        }
        return res;
    }

    /**
     * Nominal queue depth per bucket, aligned by index with the count and average arrays. Index 0
     * is never read because the bucket loop starts at 1.
     */
    private static double[] queueDepthOS = {
            0., 2.5, 7.5, 15., 30., 60., 120., 240., 480., 960.};
    /**
     * Per-bucket nominal depths used for EF boards in place of queueDepthOS.
     */
    private static double[] queueDepthMF = {
            0., 3.5, 11., 19., 27., 35., 43., 51., 59., 67.};

    /**
     * Returns the I/O-weighted average of per-bucket busy fractions (qd-1)/qd. It returns null
     * when there is no typed workload, the type is not front-end, or the summed counts never
     * exceed 1e-6. Example for a non-EF board with no measured averages: 100 I/Os in bucket 0 and
     * 100 in bucket 5 give a sum of 200. Bucket 5 adds 0.6 times 100, which is 60, using nominal
     * depth 2.5, and bucket 0 adds nothing, so the result is 60/200 = 0.3.
     */
    private DoubleSeriesOT calculateQueueDepthUtilization() {

    	IDoubleOTFactory dotFactory = SeriesOTFactories.getDoubleOTFactory();
    
            if (this.getWorkloads() == null) {
                return null;
            }

            if (!this.getWorkloads().containsKey(this.getMyType())) {
                return null;
            }
            DWorkload w = (DWorkload) (this.getWorkloads().get(this.getMyType()) instanceof DWorkload ?
            		this.getWorkloads().get(this.getMyType()) : null);
            if (w == null) {
                return null;
            }

            DoubleSeriesOT sum = dotFactory.Create();
            DoubleSeriesOT queueDepthIOCounters[] = null;
            DoubleSeriesOT averageQueueDepthCounters[] = null;

            if (EmulationTypeUtils.IsFrontEnd(this.getMyType())) {
                queueDepthIOCounters = GetFrontEndQDCounts(w);
                averageQueueDepthCounters = GetFrontEndQDAverages(w);
            }

            // Non-front-end types leave both arrays null and stop here.
            if (queueDepthIOCounters == null) {
                return null;
            }

            if (averageQueueDepthCounters == null) {
                return null;
            }

            // Bucket 0 counts toward the total even though it adds no utilization below, so I/Os
            // in bucket 0 lower the weighted result.
            for (DoubleSeriesOT counter : queueDepthIOCounters) {
                sum.Add(counter);
            }

            if (sum.getCount() == 0) {
                return null;
            }

            if (sum.GetMaxValue() < 1e-6) {
                return null;
            }
            DoubleSeriesOT weightedUtil = dotFactory.Create();
            DoubleSeriesOT weightedQd = dotFactory.Create();

            // The loop starts at 1 because bucket 0's nominal depth is 0, and (0-1)/0 would divide
            // by zero.
            for (int i = 1; i < queueDepthIOCounters.length; i++) {
                DoubleSeriesOT qdIos = queueDepthIOCounters[i];
                DoubleSeriesOT Util, qd;
                // try to find average QD counter for this queue depth bucket
                qd = averageQueueDepthCounters[i];
                // A measured average is used when it is positive at any timestamp; for example, an
                // average depth of 4 gives 3/4 = 0.75.
                if (qd != null && qd.GetMaxValue() > 0.0) {
                    // calculate queue depth utilization simply as (qd-1)/qd
                    Util = qd.Clone();
                    Util.AddScalar(-1.0);
                    Util.DivideZero(qd);
                } else {
                    // no queue depth counter available so just calculate based on nominal queue depth and use that as the queue depth.
                    double constQd =
                        this.getMyType() == EmulationType.EF ?  queueDepthMF[i] : queueDepthOS[i];

                    // For EF at index 1 the fraction is (3.5-1)/3.5, about 0.714; other types use
                    // 2.5 and get 0.6.
                    Util = dotFactory.Create(w.getNumberOfTimestamps(), (constQd - 1.0) / constQd);
                    qd = dotFactory.Create(w.getNumberOfTimestamps(), constQd);
                }
                // Each bucket's fraction is weighted by that bucket's I/O count.
                Util.Multiply(qdIos);
                weightedUtil.Add(Util);

                qd.Multiply(qdIos);
                weightedQd.Add(qd);
            }
            // Dividing by the total over all ten buckets turns the weighted sum into an average.
            weightedUtil.DivideZero(sum);
            weightedQd.DivideZero(sum);

            return weightedUtil;
    }

    public final void setClearWorkloadOptions(ClearWorkloadOptions opt) {
        this.clearWorkloadOptions = opt;
    }

    public final ClearWorkloadOptions getClearWorkloadOptions() {
        return this.clearWorkloadOptions;
    }

    @Override
    public void reset(){
    	super.reset();
    }
    
    /**
     * When Base is present alongside other entries, a non-Base entry is returned. If there are
     * several, the last one in HashMap iteration order wins, which is unspecified, but
     * createWorkloads adds at most one. When there is only Base, or no Base key at all, the
     * parent's choice is used.
     */
    @Override
    public IWorkload getDefaultWorkload(){
    	HashMap<EmulationType, IWorkload> workloads = getWorkloads();
    	
    	IWorkload workload = null;
    	
    	// When a non-Base workload exists besides Base, use it
    	
    	if(workloads .containsKey(EmulationType.Base) && workloads.size() != 1){
    		for(EmulationType emul : workloads.keySet()) {
    			if(emul == EmulationType.Base){
    				continue;
    			}
    			
    			workload = workloads.get(emul);
    		}
    	} 
    	// Otherwise call super method
    	else {
    		workload = super.getDefaultWorkload();
    	}
    	
    	return workload;
    }
    
    /**
     * Reads the model from MyArrayData, so array data must be set; createWorkloads relies on it to
     * choose the front-end workload version.
     */
    public boolean isV4() {
    	VMAXModel model = MyArrayData.Model;
    	return VMAXModel.isV4(model);
    }

}
