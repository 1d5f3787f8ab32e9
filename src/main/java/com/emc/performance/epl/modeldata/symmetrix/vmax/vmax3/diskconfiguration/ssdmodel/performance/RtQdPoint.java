package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.ssdmodel.performance;

/// <summary>
/// Точка (IOPS, RT, QD) из загрузочного файла
/// </summary>
public class RtQdPoint
{
    /**
     * Производительность SSD (IO в секунду)
     */
    private double iops;

    /**
     * Время отклика диска в заданных условиях нагрузки
     */
    private double rt;

    /**
     * Глубина очереди в заданных условиях нагрузки
     */
    private int qd;

    /**
     * Размер IO в условиях нагрузки
     */
    private int blockSize;

    /**
     * Параметр записей в потоке
     */
    private double writeParam;

    /**
     * Создание экземпляра класса, при наличии всех параметров
     */
    public RtQdPoint(double iops, double rTime, int qDepth, int size, Double writeParam){
        this.iops = iops;
        this.rt = rTime;
        this.qd = qDepth;
        this.blockSize = size;

        // A null writeParam is stored as NaN.
        this.writeParam = (writeParam != null) ? writeParam : Double.NaN;
    }

    /// <summary>
    /// Возвращает время отклика
    /// </summary>
    /// <returns>Значение времени отклика</returns>
    public final double getResponseTime(){
        // Computed from qd and iops, not from the stored rt, which only appears in the string
        // forms; zero iops gives Infinity, or NaN when qd is also 0.
        return qd / iops;
    }

    /// <summary>
    /// Возвращает значение глубины очереди
    /// </summary>
    /// <returns>Значение глубины очереди</returns>
    public final int getQueueDepth(){
        return qd;
    }

    /// <summary>
    /// Возвращает размер IO
    /// </summary>
    /// <returns>Size of IO</returns>
    public final int getBlockSize(){
        return blockSize;
    }

    /// <summary>
    /// Возвращает значение параметра записей в потоке
    /// </summary>
    /// <returns>Параметр записей в потоке</returns>
    public final double getWriteParam(){
        return writeParam;
    }

    /**
     * Rounds to three decimals, e.g. 1.23456 becomes 1.235; NaN becomes 0.0 because Math.round
     * returns 0 for NaN.
     */
    private static double round(double val) {
        val = Math.round(val * 1000);
        val /= 1000;
        return val;
    }

    /// <summary>
    /// Строковое представление экземплара класса
    /// </summary>
    @Override
    public String toString(){
        return round(iops) + " " + round(rt) + " " + qd + " " + blockSize + " " + round(writeParam) + "\n";
    }

    public final String ToStringForTable(){
        // Integer division halves the block size, e.g. 9 prints 4.
        return round(iops) + "\t\t" + round(rt) + "\t\t" + qd + "\t\t" + blockSize / 2 + "\n";
    }

    /// <summary>
    /// Свойство возвращает значение производительности SSD (IO в секунду)
    /// </summary>
    public double getIops(){
        return iops;
    }

    public double getReadThroughput() {
        // E.g. 1000 IOPS at block size 16 gives 15.625.
        return iops * blockSize / 1024;
    }
}
