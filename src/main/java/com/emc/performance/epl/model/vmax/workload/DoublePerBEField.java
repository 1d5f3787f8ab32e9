/*
 * Immutable record of ten double values describing workload along the front-end to back-end path.
 * The constructor sets every field once, and each final getter returns one field unchanged.
 */
package com.emc.performance.epl.model.vmax.workload;

/** This is used to mold workload across the FE - BE Pathway. */

public class DoublePerBEField
{
    /**
     * There are no setters, so these values are fixed once the constructor returns.
     */
    private double _copy, _copy_read, _copy_write;
    private double _read_data, _write_data, _seq_read, _opt_write, _seq_write, _xor_read,_xor_write;

    /**
     * Arguments are positional, and here write_data comes before seq_read, unlike the order of the
     * getters below. A caller who swaps two adjacent doubles gets no compile error.
     */
    public DoublePerBEField(double copy, double copy_read, double copy_write,double read_data, double write_data, double seq_read, double opt_write, double seq_write, double xor_read, double xor_write)
    {
        _copy = copy;
		_copy_read = copy_read;
		_copy_write = copy_write;
        _read_data = read_data;
        _seq_read = seq_read;
        _opt_write = opt_write;
        _seq_write = seq_write;
        _write_data = write_data;
        _xor_read = xor_read;
        _xor_write = xor_write;
    }

    public final double getcopy()
    {
        return _copy;
    }
	public final double getcopy_read()
	{
		return _copy_read;
	}
	public final double getcopy_write()
	{
		return _copy_write;
	}
    public final double getread_data()
    {
        return _read_data;
    }
    public final double getseq_read()
    {
        return _seq_read;
    }
    public final double getopt_write()
    {
        return _opt_write;
    }
    public final double getseq_write()
    {
        return _seq_write;
    }
    public final double getwrite_data()
    {
        return _write_data;
    }
    public final double getxor_read()
    {
        return _xor_read;
    }
    public final double getxor_write()
    {
        return _xor_write;
    }

}
