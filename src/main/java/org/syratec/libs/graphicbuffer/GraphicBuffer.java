/*
 * Stores an image as a row-major int array of packed pixels and draws into it: pixels, solid and
 * dotted lines, rectangles, circles, filled rectangles and triangles, and copies of other buffers.
 * Most drawing routines go through _draw_pixel, which bounds-checks each coordinate, so shapes
 * that are partly off-screen are clipped instead of throwing. The buffer must be sized with
 * _create_outputbuffer before drawing; until then isVoid reports true.
 */
package org.syratec.libs.graphicbuffer;

import android.graphics.Point;

/**
 * ***************************************************************************
 *
 * CLASS GRAPHICBUFFER
 *
 * ***************************************************************************
 */
public class GraphicBuffer
{
	protected int _width = 0;
	protected int _height = 0;
	protected int[] _output_buffer = null;

	public int getWidth( )
	{
		return this._width;
	}
	public int getHeight( )
	{
		return this._height;
	}
	public int[] getBuffer( )
	{
		return this._output_buffer;
	}
	public boolean isVoid ( )
	{
		return (this._width == 0 || this._height == 0 || this._output_buffer == null );
	}
	public boolean _create_outputbuffer ( int w, int h )
	{		
		this._width = w;
		this._height = h;
		// Previous pixels are dropped and the new array starts zeroed.
		this._output_buffer = new int[this._width * this._height];
		return ( this._output_buffer != null );
	}
	public int _get_offset ( int x, int y )
	{
		// The offset is width*y + x, so (3,2) in a 10-wide buffer is 23; -1 marks a coordinate out
		// of range.
		return ( x > -1 && x < this._width && y > -1 && y < this._height ? this._width * y + x : -1 ); 
	}
	public void _put_pixel ( int offset, int c )
	{
		if ( offset > -1 && offset < this._width * this._height )
			this._output_buffer[offset] = c;
	}	
	public void _put_buffer ( int offset, int[] buffer )
	{
		if ( offset >= 0 && offset < this._width * this._height )	
		{
			int i=0;
			// Clip the copy to the space left after offset
			int size = ( buffer.length + offset > this._width * this._height ? this._width * this._height - offset : buffer.length );
			for ( i=0; i < size; i++ )
			{			
				this._output_buffer[offset+i] = buffer[i];
			}
		}
	}	
	public int _get_pixel ( int x, int y )
	{
		// Out-of-range reads return -1, which is the same int as the pixel value 0xFFFFFFFF.
		return ( x > -1 && x < this._width && y > -1 && y < this._height && this._output_buffer != null ? this._output_buffer[this._width * y + x] : -1 );
	}	
	public void _draw_full ( int c )
	{
		for ( int i=0; i < this._width * this._height; i++ ) this._output_buffer[i] = c;
	}
	public void _draw_pixel ( int x, int y, int c )
	{
		if ( x > -1 && x < this._width && y > -1 && y < this._height && this._output_buffer != null )
			this._output_buffer[this._width * y + x] = c;
	}
	public void _draw_horizontal_line ( int x, int y, int size, int c )
	{
		for ( int s=0; s < size; s++)
			this._draw_pixel( x + s, y, c ); 
	}
	public void _draw_horizontal_line_dot ( int x, int y, int size, int c )
	{
		for ( int s=0; s < size; s++)
			if ( ( x + s ) % 2 == y % 2 ) this._draw_pixel( x + s, y, c ); 
	}
	public void _draw_vertical_line ( int x, int y, int size, int c )
	{
		for ( int s=0; s < size; s++)
			this._draw_pixel( x, y + s, c ); 
	}
	public void _draw_vertical_line_dot ( int x, int y, int size, int c )
	{
		for ( int s=0; s < size; s++)
			if ( x % 2 == ( y + s ) % 2 ) this._draw_pixel( x, y + s, c );
			
	}
	public void _draw_cross ( int x, int y, int size, int c )
	{
		// Draws two diagonals through (x,y), each reaching size/2 with integer division, so size 5
		// spans 2 pixels on each side.
		_draw_line ( new Point( size/2 + x, size/2 +y ), new Point( x - size/2, y - size/2 ), c );
		_draw_line ( new Point( x - size/2, size/2 +y), new Point( size/2 + x, y - size/2 ), c );
	}
	public void _draw_rect ( Point start, Point size, int c )
	{
		this._draw_horizontal_line( start.x, start.y, size.x, c );
		this._draw_horizontal_line( start.x, start.y + size.y, size.x, c );
		this._draw_vertical_line( start.x, start.y, size.y, c );
		// The extra pixel closes the bottom-right corner, because each horizontal edge stops at
		// start.x + size.x - 1.
		this._draw_vertical_line( start.x + size.x, start.y, size.y + 1, c );
	}
	public void _draw_square ( Point start, int i, int c )
	{
		this._draw_horizontal_line( start.x, start.y, i, c );
		this._draw_horizontal_line( start.x, start.y + i, i, c );
		this._draw_vertical_line( start.x, start.y, i, c );
		this._draw_vertical_line( start.x + i, start.y, i + 1, c );
	}
	/**
	 * Bresenham line using float variables. The endpoints are whole numbers and each step is ±1,
	 * so x0 and y0 stay exact and the equality test ends the loop on the end point. Both endpoints
	 * are drawn.
	 */
	public void _draw_line ( Point start, Point end, int c )
	{
		float x0 = start.x;
		float x1 = end.x;
		float y0 = start.y;
		float y1 = end.y;
		float e2;
	    float dx = Math.abs ( x1 - x0 );
	    float sx = x0 < x1 ? 1 : -1;
	    float dy = Math.abs ( y1 - y0 );
	    float sy = y0 < y1 ? 1 : -1;
	    float err = ( dx > dy ? dx : -dy ) / 2;
	  
	    while ( true ) 
	    {
	    	this._draw_pixel( (int)x0, (int)y0, c );
	    	if ( x0 == x1 && y0 == y1 ) break;
	    	e2 = err;
	    	if (e2 > -dx) { err -= dy; x0 += sx; }
	    	if (e2 < dy) { err += dx; y0 += sy; }
	    }
	}
	/**
	 * Midpoint circle outline: the four axis points are drawn first, then each step through one
	 * octant is mirrored into eight points.
	 */
	public void _draw_circle ( Point start, int radius, int c )
	{
		int x0 = start.x;
		int y0 = start.y;		
		int f = 1 - radius;
	    int ddF_x = 1;
	    int ddF_y = -2 * radius;
	     int x = 0;
	    int y = radius;
	    
	    this._draw_pixel( x0, y0 + radius, c );
	    this._draw_pixel( x0, y0 - radius, c );
	    this._draw_pixel( x0 + radius, y0, c );
	    this._draw_pixel( x0 - radius, y0, c );

	    while( x < y )
	    {
		    // f is the midpoint decision value. When it is not negative, the next pixel moves one
		    // row inward; ddF_x and ddF_y hold the running increments added to f.
		    if(f >= 0) 
		    {
		      y--;
		      ddF_y += 2;
		      f += ddF_y;
		    }
		    x++;
		    ddF_x += 2;
		    f += ddF_x;    
		    
		    this._draw_pixel(x0 + x, y0 + y, c);
		    this._draw_pixel( x0 - x, y0 + y, c);
		    this._draw_pixel( x0 + x, y0 - y, c);
		    this._draw_pixel( x0 - x, y0 - y, c);
		    this._draw_pixel( x0 + y, y0 + x, c);
		    this._draw_pixel( x0 - y, y0 + x, c);
		    this._draw_pixel( x0 + y, y0 - x, c);
		    this._draw_pixel( x0 - y, y0 - x, c);
		}
	}	
	public void _draw_fill_rect ( Point start, Point size, int c )
	{
		int x=0;
		int y=0;		
		Point a = new Point();
		Point b = new Point();
		// Corners are clamped to 0..width and 0..height, and the end is exclusive. On a 10x10
		// buffer, start (-2,3) with size (5,4) fills x 0..2 and y 3..6.
		a.x = start.x < 0 ? 0 : start.x > this._width ? this._width : start.x;
		a.y = start.y < 0 ? 0 : start.y > this._height ? this._height : start.y;
		b.x = start.x + size.x;
		b.y = start.y + size.y;
		b.x = b.x < 0 ? 0 : b.x > this._width ? this._width : b.x;
		b.y = b.y < 0 ? 0 : b.y > this._height ? this._height : b.y;

		for ( y=a.y; y < b.y; y++ )
			for ( x=a.x; x < b.x; x++ )				
				this._draw_pixel ( x, y, c );
	}	
	public void _draw_frame ( Point start, GraphicBuffer frame )
	{
		int y = 0;
		int x = 0; 
		if ( frame == null || start == null ) return;
		for ( y = 0; y < frame._height; y++ )
	    	for ( x = 0; x < frame._width; x++ )
	    		this._draw_pixel( start.x + x, start.y + y, frame._get_pixel( x,  y ) );
	}
	/*
	 * Dessine un triangle plein du y1 au y2 et du x1/x2 au x3;
	 */
	public void draw_triangle ( Point v1, Point v2, Point v3, int c )
	{		
		int x1 = v1.x; int x2 = v2.x; int x3 = v3.x;
		int y1 = v1.y; int y2 = v2.y; int y3 = v3.y;
		int y;
		
		// Three compare-and-swap steps sort the vertices so that y1 <= y2 <= y3.
		if ( y2 < y1 )
		{
			int tempX = x1; int tempY = y1;
			x1 = x2; y1 = y2;
			x2 = tempX; y2 = tempY;
		}
		if ( y3 < y1 )
		{
			int tempX = x1; int tempY = y1;
			x1 = x3; y1 = y3;
			x3 = tempX; y3 = tempY;
		}
		if ( y3 < y2 )
		{
			int tempX = x2; int tempY = y2;
			x2 = x3; y2 = y3;
			x3 = tempX; y3 = tempY;
		}

		// Per-row x increments along edges 1-2 and 1-3. A zero height gives infinity or NaN rather
		// than an exception, and the loop guards skip the parts that would use it.
		double delta12 = (double) ( x2 - x1 ) / (double) ( y2 - y1 );
		double delta13 = (double) ( x3 - x1 ) / (double) ( y3 - y1 );
		
		double _x2 = x1;
		double _x3 = x1;
		
		
		if ( y1 != y2 )
		{
			// Partie haute 
			for ( y = y1; y <= y2; y++ )
			{

				// Rows outside the buffer are skipped, but the edge positions still advance so
				// later rows stay aligned.
				if ( y >= 0 && y < this._height )
				{		 
		     		int xMin = _x2 <= _x3 ? (int) _x2 : (int) _x3  ;
		     		int xMax = _x2 > _x3 ? (int)_x2: (int)_x3 ;
		            for ( int x = xMin; x <= xMax; x++ )
		            	this._draw_pixel( x, y, c );
		        }
		        _x2 += delta12;
		        _x3 += delta13;
	    	}
			// The loop moved _x3 one row past y2; stepping back lets the lower part start from the
			// same row on edge 1-3.
			_x3 -= delta13;
		}
		// Partie basse
		double delta23 = (double) ( x3 - x2 ) / (double) ( y3 - y2 );
		double x2_ = x2;	
		if ( y2 != y3 )
		{
			for ( y = y2; y <= y3; y++ )
			{
				if ( y >= 0 && y < this._height )
				{
		     		int xMin = x2_ <= _x3 ? (int)x2_: (int)_x3 ;
		     		int xMax =  x2_ >  _x3 ? (int)x2_ : (int)_x3 ;
		            for ( int x = xMin; x <= xMax; x++ )
		            	this._draw_pixel( x, y, c );		        	
		        }
				x2_ += delta23;
		        _x3 += delta13;
			}
		}
	}


}
