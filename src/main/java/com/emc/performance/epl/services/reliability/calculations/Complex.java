package com.emc.performance.epl.services.reliability.calculations;

/**
 * Mutable: instance Add/Sub/Mul/Div change this and return it for chaining, while the static forms
 * return new values. Never call instance forms on ImaginaryOne.
 */
public final class Complex
{
  /// <summary>
  /// real part of complex
  /// </summary>
  private double Re;
  public double getReal()
  {
    return Re;
  }
  public void setReal(double value)
  {
    Re = value;
  }

  private double Im;

  /// <summary>
  /// imaginary value of complex
  /// </summary>
  public double getImaginary()
  {
    return Im;
  }
  public void setImaginary(double value)
  {
    Im = value;
  }

  public Complex()
  {    
  }

  /// <summary>
  /// constructor for complex with empty imaginary part
  /// </summary>
  /// <param name="x">real value</param>
  public Complex(double x)
  {
    this();
    Re = x;
    Im = 0.0;
  }

  /// <summary>
  /// create complex from real and imaginary part
  /// </summary>
  /// <param name="x">real value</param>
  /// <param name="y">imaginary value</param>
  public Complex(double x, double y)
  {
    Re = x;
    Im = y;
  }

  /// <summary>
  /// create complex from another complex (Clone)
  /// </summary>
  /// <param name="o">another complex</param>
  public Complex(Complex o)
  {
    Re = o.Re;
    Im = o.Im;
  }

  public static Complex of(double x)        // Convert double to Complex
  {
    return new Complex(x);
  }

  public static Complex of(double x, double y)
  {
    return new Complex(x, y);
  }

  public static Complex of(Complex o)
  {
    return new Complex(o);
  }

  public static Complex ImaginaryOne = new Complex(0.0, 1.0);

  /// <summary>
  /// negate complex
  /// </summary>
  /// <param name="o">original complex</param>
  /// <returns>negative complex</returns>
  public static Complex Negate(Complex o)
  {
    return new Complex(-o.Re, -o.Im);
  }

  /// <summary>
  /// add real to complex
  /// </summary>
  /// <param name="o1">real first</param>
  /// <param name="o2">complex second</param>
  /// <returns>sum = o1 + o2</returns>
  public static Complex Add(double o1, Complex o2)
  {
    return new Complex(o1 + o2.Re, o2.Im);
  }

  /// <summary>
  /// add complex to real
  /// </summary>
  /// <param name="o1">complex first</param>
  /// <param name="o2">real second</param>
  /// <returns>sum o1 + o2</returns>
  public static Complex Add(Complex o1, double o2)
  {
    return new Complex(o1.Re + o2, o1.Im);
  }

  /// <summary>
  /// add two complexes
  /// </summary>
  /// <param name="o1">first complex</param>
  /// <param name="o2">second complex</param>
  /// <returns>sum o1 + o2</returns>
  public static Complex Add(Complex o1, Complex o2)
  {
    return new Complex(o1.Re + o2.Re, o1.Im + o2.Im);
  }

  public Complex Add(Complex o2)
  {
    this.Re += o2.Re;
    this.Im += o2.Im;
    return this;
  }

  public Complex Add(double o2)
  {
    this.Re += o2;
    return this;
  }

  public static Complex Sub(double o1, Complex o2)
  {
    return new Complex(o1 - o2.Re, -o2.Im);
  }

  public static Complex Sub(Complex o1, double o2)
  {
    return new Complex(o1.Re - o2, o1.Im);
  }

  public static Complex Sub(Complex o1, Complex o2)
  {
    return new Complex(o1.Re - o2.Re, o1.Im - o2.Im);
  }

  public Complex Sub(Complex o2)
  {
    this.Re -= o2.Re;
    this.Im -= o2.Im;
    return this;
  }

  public Complex Sub(double o2)
  {
    this.Re -= o2;
    return this;
  }

  public static Complex Mul(Complex o1, double x)
  {
    return new Complex(o1.Re * x, o1.Im * x);
  }

  public static Complex Mul(double o1, Complex o2)
  {
    return new Complex(o1 * o2.Re, o1 * o2.Im);
  }

  public static Complex Mul(Complex o1, Complex o2)
  {
    return new Complex(o1.Re * o2.Re - o1.Im * o2.Im, o1.Im * o2.Re + o1.Re * o2.Im);
  }

  public Complex Mul(Complex o2)
  {
    // Keeps the old real part, because the new imaginary part needs it.
    double re = this.Re;
    this.Re = re * o2.Re - this.Im * o2.Im;
    this.Im = this.Im * o2.Re + re * o2.Im;
    return this;
  }

  public Complex Mul(double o2)
  {
    this.Re *= o2;
    this.Im *= o2;
    return this;
  }

  public static Complex Div(Complex o1, int o2)
  {
    // The int divisor is widened to double, so no integer division happens.
    return new Complex(o1.Re / o2, o1.Im / o2);
  }

  public static Complex Div(Complex o1, double o2)
  {
    return new Complex(o1.Re / o2, o1.Im / o2);
  }

  public static Complex Div(Complex o1, Complex o2)
  {
    // Multiplies by the conjugate over |o2|²; a zero divisor gives NaN or infinite parts, not an
    // exception.
    double m2 = o2.Re * o2.Re + o2.Im * o2.Im;
    return new Complex((o1.Re * o2.Re + o1.Im * o2.Im) / m2, (o1.Im * o2.Re - o1.Re * o2.Im) / m2);
  }

  public static Complex Div(double o1, Complex o2)
  {
    double m2 = o2.Re * o2.Re + o2.Im * o2.Im;
    return new Complex((o1 * o2.Re) / m2, (-o1 * o2.Im) / m2);
  }

  public Complex Div(Complex o2)
  {
    double m2 = o2.Re * o2.Re + o2.Im * o2.Im;
    double re = this.Re;
    this.Re = (re * o2.Re + this.Im * o2.Im) / m2;
    this.Im = (this.Im * o2.Re - re * o2.Im) / m2;
    return this;
  }

  public Complex Div(double o2)
  {
      this.Re = this.Re / o2;
      this.Im = this.Im / o2;
    return this;
  }

  private static Complex FromExpView(double mod, double ang)
  {
      return new Complex(mod * Math.cos(ang), mod * Math.sin(ang));
  }

  public static Complex Sqrt(double f)
  {
    // A negative argument gives a purely imaginary root, which lets quadratic roots elsewhere
    // become complex.
    if (f >= 0.0)
       return new Complex(Math.sqrt(f), 0.0);
    else
       return new Complex(0.0, Math.sqrt(-f));
  }

  public static Complex Sqrt(Complex o)
  {
    // Principal root: the angle lies in (-π, π] and is halved. Example: -4 gives about (0, 2).
    double mod = Math.sqrt(o.Re * o.Re + o.Im * o.Im);
    double ang = Math.atan2(o.Im, o.Re);      // in radians
    return FromExpView(Math.sqrt(mod), ang / 2.0);
  }

  public static Complex Pow(Complex o, double pow)
  {
    // Principal branch; atan2(0, 0) is 0, so a zero base with a positive power gives 0.
    double mod = Math.sqrt(o.Re * o.Re + o.Im * o.Im);
    double ang = Math.atan2(o.Im, o.Re);      // in radians
    return FromExpView(Math.pow(mod, pow), ang * pow);
  }

  public static Complex Pow(Complex o, int pow)
  {
    // Uses pow repeated multiplications on a fresh value, so o is left unchanged.
    Complex res = new Complex(1.0, 0.0);
      for (int i = 0; i < pow; i++)
          res.Mul(o);
    return res;
  }

    public static Complex Exp(Complex o)
    {
      // e^(x+iy) = e^x (cos y + i sin y).
      return new Complex(Math.exp(o.Re) * Math.cos(o.Im), Math.exp(o.Re) * Math.sin(o.Im));
    }

  public double Abs()
  {
      return Math.sqrt(Re * Re + Im * Im);
  }

  @Override
  public Complex clone()
  {
    // Builds a new instance directly; the class does not implement Cloneable.
    return Complex.of(this.Re, this.Im);
  }
}
