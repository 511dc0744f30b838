/*
 * Android view that shows the pixels of a GraphicBuffer through an ARGB_8888 Bitmap of the same
 * size. Callers either draw into _buffer and call refresh, or push a Bitmap or another buffer.
 * onDraw paints the bitmap at its own size or fitted to the view. In fullsize mode, the buffer and
 * bitmap are recreated to match the view whenever the view's size changes.
 */
package org.syratec.libs.graphicbuffer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * ***************************************************************************
 *
 * CLASS GRAPHICVIEW
 *
 * ***************************************************************************
 */
public class GraphicView extends View
{
	int _width = 0;
	int _height = 0;
	/**
	 * When set, onDraw stretches the bitmap to fit the view while keeping its aspect ratio;
	 * otherwise the bitmap is drawn 1:1 at the top-left.
	 */
	boolean _scaled = false;
	boolean _fullsize = false;
    Paint _paint = null;
	Rect _dst = new Rect();
	public Bitmap _bitmap = null;
	public GraphicBuffer _buffer = new GraphicBuffer();

	public GraphicView ( Context context )
	{
		super(context);
		_paint = new Paint();
		_paint.setColor( Color.WHITE );
        _paint.setStyle( Paint.Style.STROKE );
        _paint.setAntiAlias( true );
        _paint.setFilterBitmap( true );
	}
	public GraphicView ( Context context, boolean fullsize )
	{
		super(context);
		_paint = new Paint();
		_paint.setColor( Color.WHITE );
        _paint.setStyle( Paint.Style.STROKE );
        _paint.setAntiAlias( true );
        _paint.setFilterBitmap( true );
		
		this._fullsize = fullsize;
	}     
	public boolean createBuffer ( int width, int height )
	{
		return this.createBuffer ( width, height, false );     	
	}
	public boolean createBuffer ( int width, int height, boolean scaled )
	{
		this._width = width;
		this._height = height;
		this._scaled = scaled;
		// Explicit sizing turns fullsize mode off; onSizeChanged sets it back after its own call.
		this._fullsize = false;
		
        this._buffer._create_outputbuffer ( this._width, this._height );
	
		// Recycling releases the old bitmap's pixel memory before the replacement is allocated.
		if ( this._bitmap != null ) this._bitmap.recycle();
		this._bitmap = Bitmap.createBitmap( this._width, this._height, Config.ARGB_8888 );
		return true;
	}
	@Override
	protected void onSizeChanged( int width, int height, int width_old, int height_old )
	{	        
		super.onSizeChanged( width, height, width_old, height_old );
		if ( this._fullsize )
		{
			this.createBuffer( width, height );
			this._fullsize = true;
		}
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		if ( this._width != 0 && this._height != 0 && this._bitmap != null )
		{        	
			if ( this._scaled )
			{
				this._dst.top=0;
				this._dst.left = 0;
				this._dst.bottom = this.getHeight();
				this._dst.right = this.getWidth();
				// Compares aspect ratios by cross-multiplying: a 320x240 buffer in a 1080x1920
				// view takes the full width and a height of 810.
				if ( this._width * this.getHeight() >= this._height * this.getWidth() )
					this._dst.bottom = (int)( (float)this.getWidth() * ( (float)this._height / (float)this._width ) );
				else 
					this._dst.right = (int)( (float)this.getHeight() * ( (float)this._width / (float)this._height ) );
				canvas.drawBitmap( this._bitmap, null, this._dst, this._paint );
		     } 
			 else 
		     {
				canvas.drawBitmap( this._bitmap, 0, 0, this._paint );		     	
			 }
	             
		}
	}	
	public boolean push( Bitmap bitmap )
	{
		boolean _ret = false;
		if ( this._bitmap != null ) this._bitmap.recycle();
		
		// If copy returns null, push returns false and _bitmap is left null.
		this._bitmap = bitmap.copy( Config.ARGB_8888, true );
		if ( this._bitmap != null )
		{
			if ( this._bitmap.getWidth() != this._width || this._bitmap.getHeight() != this._height )
			{
				this._width = this._bitmap.getWidth();
				this._height = this._bitmap.getHeight();
				this._buffer._create_outputbuffer( this._width, this._height );			
			}			
			// Reads the bitmap's pixels into the buffer with a row stride of _width, so later
			// drawing starts from the pushed image.
			this._bitmap.getPixels( this._buffer.getBuffer(), 0, this._width, 0, 0, this._width, this._height );
			// postInvalidate schedules a redraw and may be called from any thread.
			this.postInvalidate();
			_ret = true;
		}
		return _ret;
	}
	public boolean push ( GraphicBuffer frame )
	{
		// The buffer only grows. A smaller frame lands in the top-left corner, and the rest of the
		// buffer keeps its previous pixels.
		if ( this._buffer.getWidth() < frame.getWidth() || this._buffer.getHeight() < frame.getHeight() )
		{
			this._width = frame.getWidth();
			this._height = frame.getHeight();
			this._buffer._create_outputbuffer(  this._width,  this._height );			
		}
		this._buffer._draw_frame( new Point( 0, 0 ), frame );
    	this.refresh();
		return true;
	}
    public void refresh ()
    {
		// Recreates the bitmap when it is missing or when the buffer size differs from the cached
		// size, provided the buffer is not empty.
		if ( ( this._bitmap == null || this._buffer.getWidth() != this._width || this._buffer.getHeight() != this._height ) && this._buffer.getWidth() > 0 && this._buffer.getHeight() > 0 )
		{
			this._width = this._buffer.getWidth();
			this._height = this._buffer.getHeight();
			if ( this._bitmap != null ) this._bitmap.recycle();
			this._bitmap = Bitmap.createBitmap( this._width, this._height, Config.ARGB_8888 );
		}
		//putIn bitmap ARGB pixels
		if ( this._bitmap != null )
			this._bitmap.setPixels( this._buffer.getBuffer(), 0, this._width, 0, 0, this._bitmap.getWidth(), this._bitmap.getHeight() );
		// Unlike postInvalidate in push(Bitmap), invalidate must be called on the UI thread.
		this.invalidate();
    }
}
