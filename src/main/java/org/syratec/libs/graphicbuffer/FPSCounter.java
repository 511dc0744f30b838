/*
 * Measures frame rate from per-frame time slices in seconds. Depending on the constructor, it
 * averages over the whole run or recomputes the rate once per fixed interval. tick reads the wall
 * clock and passes the time since the previous tick to update, or callers can pass their own slice
 * to update. The two modes keep separate counters, so the global totals stay at zero while
 * interval counting is on.
 */
package org.syratec.libs.graphicbuffer;

/**
 * ***************************************************************************
 *
 * CLASS FPS COUNTER CLASS
 *
 * ***************************************************************************
 */
public class FPSCounter
{
	protected boolean _bIntervalCounting = false;
	protected float _fIntervalTiming = 1.0f;
	protected long _iIntervalFrameCounter = 0;
	protected float _fIntervalTimeCounter = 0.0f;
	 
	protected long _iFrameCounter = 0;
	protected float _fTimeCounter = 0.0f;
	protected float fFPS = 0.0f;
	/**
	 * Millisecond timestamp of the last tick; zero means there has been no tick yet, so the next
	 * one reports a slice of 0.
	 */
	protected long uTime = 0;
	protected float _fLastTimeSlice = 0.0f;
	 
	public FPSCounter ( )
	{
		this._bIntervalCounting = false;
	}
	public FPSCounter ( float fTiming )
	{
		this._fIntervalTiming = fTiming;
		this._bIntervalCounting = true;
	}
	public float getLastTimeSlice ()
	{
		return this._fLastTimeSlice;
	}
	public float getFPS ()
	{
		return ( this._bIntervalCounting ? this.fFPS : this.getGlobalFPS() );
	}
	public float getGlobalTimeCount ( )
	{
		return this._fTimeCounter;
	}
	public long getGlobalFrameCount ( )
	{
		return this._iFrameCounter;
	}
	public float getGlobalFPS ( )
	{
		return ( this._iFrameCounter != 0 && this._fTimeCounter != 0 ? (float) this._iFrameCounter / this._fTimeCounter : 0.0f );
	}
	public void reset ( )
	{
		this.fFPS = 0.0f;
		this._iFrameCounter = 0;
		this._fTimeCounter = 0.0f;
		this._iIntervalFrameCounter = 0;
		this._fIntervalTimeCounter = 0.0f;
		this.uTime = 0;
	}
	public boolean update ( float fTimeSlice )
	{
		boolean _bRet = true;
		
		this._fLastTimeSlice = fTimeSlice;
		
		if ( this._bIntervalCounting )
		{
			this._iIntervalFrameCounter++;
			this._fIntervalTimeCounter += fTimeSlice;
			// The test is strictly greater. With a 1.0 s interval and 0.25 s slices, the fifth
			// frame reaches 1.25 and sets fFPS to 5 / 1.25 = 4, returning true; the other frames
			// return false.
			if ( this._fIntervalTimeCounter > this._fIntervalTiming )
			{				
				this.fFPS = ( this._iIntervalFrameCounter != 0 && this._fIntervalTimeCounter != 0 ? this._iIntervalFrameCounter / this._fIntervalTimeCounter : 0 );
				this._iIntervalFrameCounter = 0;
				this._fIntervalTimeCounter = 0.0f;
			}
			else
			{
				_bRet = false;
			}
		}
		else
		{
			this._iFrameCounter++;
			this._fTimeCounter += fTimeSlice;
		}
		return _bRet;
	}
	public float getTimeSlice ( )
	{
		long _now = System.currentTimeMillis( );
		if ( this.uTime == 0 ) this.uTime = _now;	
		// Reads the time since the last tick without moving the reference point.
		return ( _now - this.uTime ) / 1000.0f;
	}
	public boolean tick ( )
	{
		long _now = System.currentTimeMillis( );
		if ( this.uTime == 0 ) this.uTime = _now;
		float fTimeSlice = ( _now - this.uTime ) / 1000.0f;
		this.uTime = _now;
		return this.update ( fTimeSlice );
	}
}
