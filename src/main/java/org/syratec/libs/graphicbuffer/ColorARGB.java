/*
 * Holds one colour as four separate channel integers so colours can be summed, subtracted and
 * averaged without bit overflow, then packed back into one ARGB int. add and sub clamp each
 * channel to 0..255 afterwards, while sum adds without clamping and then divides, which keeps the
 * values in range when the divider equals the number of inputs.
 */
package org.syratec.libs.graphicbuffer;

/**
 * ***************************************************************************
 *
 * CLASS COLORARGB
 *
 * ***************************************************************************
 */
public class ColorARGB
{
	/**
	 * Channels may leave 0..255 between _acc or _dec and the _limit or _div that follows.
	 */
	protected int _a = 0x00000000;
	protected int _r = 0x00000000;
	protected int _g = 0x00000000;
	protected int _b = 0x00000000;
	
	public ColorARGB ( int c )
	{
		this._set( c );
	}
	public ColorARGB ( int a, int r, int g, int b)
	{
		this._set( a, r, g, b);
	}
	public ColorARGB ( )
	{
		this ( 0 );
	}
	public int toInt ( )
	{
		// Puts alpha in the top byte: channels 0xFF, 0x12, 0x34, 0x56 give 0xFF123456, which is
		// negative as an int.
		return ( this._a << 24 | this._r << 16 | this._g << 8 | this._b );
	}
	void _set ( int a, int r, int g, int b )
	{
		a = a < 0 ? 0 : a > 0xff ? 0xff : a;
		this._a = a;
		r = r < 0 ? 0 : r > 0xff ? 0xff : r;
		this._r = r;
		g = g < 0 ? 0 : g > 0xff ? 0xff : g;
		this._g = g;
		b = b < 0 ? 0 : b > 0xff ? 0xff : b;
		this._b = b;
	}
	void _set ( int c )
	{
		// The unsigned shift keeps alpha in 0..255; a signed shift of 0xFF000000 would give -1.
		this._a = ( 0xff000000 & c ) >>> 24;
		this._r = ( 0x00ff0000 & c ) >> 16;
		this._g = ( 0x0000ff00 & c ) >> 8;
		this._b = 0x000000ff & c;
		
	}
	void _limit ( )
	{
		this._a = this._a < 0 ? 0 : this._a > 0xff ? 0xff : this._a;
		this._r= this._r < 0 ? 0 : this._r > 0xff ? 0xff : this._r;
		this._g = this._g < 0 ? 0 : this._g > 0xff ? 0xff : this._g;
		this._b = this._b < 0 ? 0 : this._b > 0xff ? 0xff : this._b;
	}
	void _acc ( ColorARGB c )
	{
		this._a += c._a;
		this._r += c._r;
		this._g += c._g;
		this._b += c._b;
	}
	void _dec ( ColorARGB c )
	{
		this._a -= c._a;
		this._r -= c._r;
		this._g -= c._g;
		this._b -= c._b;
	}
	void _div ( float d )
	{
		this._a = (int) (this._a / d  );
		this._r = (int) (this._r / d  );
		this._g = (int) (this._g / d  );
		this._b = (int) (this._b / d  );
	}
	public void add ( ColorARGB c )
	{
		this._acc( c );
		this._limit();
	}
	public void sub ( ColorARGB c )
	{
		this._dec( c );
		this._limit();
	}
	void sum ( ColorARGB[] tab )
	{
	    this.sum( tab, tab.length );   
	}
    public void sum ( ColorARGB[] tab, float divider )
    {
    	// Example: nine inputs with red 10 each add up to 90, and dividing by 9 gives 10; the
    	// division truncates toward zero.
    	this._set( 0, 0, 0, 0 );
        for ( ColorARGB pt : tab ) this._acc( pt);
        this._div( divider );
    }

}
