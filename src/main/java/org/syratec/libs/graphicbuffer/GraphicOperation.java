/*
 * Static operations on GraphicBuffer: an in-place 3x3 box blur, and a copy rotated by 90 degrees
 * into a second buffer.
 */
package org.syratec.libs.graphicbuffer;

/**
 * ***************************************************************************
 *
 * STATIC CLASS GRAPHICAOPERATION
 *
 * ***************************************************************************
 */
public class GraphicOperation
{    
	public static void _blur ( GraphicBuffer buffer )
	{
		ColorARGB blur = new ColorARGB ();
		ColorARGB[] points = new ColorARGB [9];		
		for ( int i=0; i < points.length; i++ ) points[i] = new ColorARGB ();
		// Reads come from the unchanged source while the averages go to a copy, so already-blurred
		// pixels never feed into their neighbours; border pixels keep their copied values.
		GraphicBuffer blurred = new GraphicBuffer ();
		blurred._create_outputbuffer( buffer._width, buffer._height );
		blurred._put_buffer( 0, buffer.getBuffer() );
		for ( int y=1; y < buffer._height - 1 ; y++ )
		{			    		
		    for ( int x=1; x < buffer._width - 1; x++ )
		    { 	
				points[0]._set( buffer._get_pixel ( x-1, y-1 ) );
				points[1]._set( buffer._get_pixel ( x, y-1 ) );
				points[2]._set( buffer._get_pixel ( x+1, y-1 ) );
				points[3]._set( buffer._get_pixel ( x-1, y ) );
				points[4]._set( buffer._get_pixel ( x, y ) );
				points[5]._set( buffer._get_pixel ( x+1, y ) );
				points[6]._set( buffer._get_pixel ( x-1, y+1 ) );
				points[7]._set( buffer._get_pixel ( x, y+1 ) );
				points[8]._set( buffer._get_pixel ( x+1, y+1 ) );		    
				// Averages the nine neighbours per channel, truncating; red values that add up to
				// 100 give 11.
				blur.sum( points );
				blurred._draw_pixel( x, y, blur.toInt() );
		    }
		}
		buffer._put_buffer( 0, blurred.getBuffer() );
	}
	public static boolean _copy_90 ( GraphicBuffer bufferFrom, GraphicBuffer bufferTo )
	{
		int x=0;
		int y=0;
		// Reuses the destination when its size is already transposed; otherwise the short-circuit
		// reallocates it with width and height swapped.
		if ( bufferFrom.getWidth() == bufferTo.getHeight() && bufferFrom.getHeight() == bufferTo.getWidth() || bufferTo._create_outputbuffer( bufferFrom.getHeight() , bufferFrom.getWidth() ) )
		{
			for ( y=0; y < bufferFrom.getHeight(); y++ )
				for ( x=0; x < bufferFrom.getWidth(); x++ )
					bufferTo._draw_pixel( bufferFrom.getHeight() - 1 - y, x, bufferFrom._get_pixel( x, y ) );
			return true;
		}
		return false;
	}

}
