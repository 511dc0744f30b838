package org.syratec.RayTracer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.syratec.lib.raytracer.RayTracer_Camera;
import org.syratec.lib.raytracer.RayTracer_Color;
import org.syratec.lib.raytracer.RayTracer_Renderer;

/**
 * Shows the ray tracer's output bitmap, either stretched to the view or drawn at its own size.
 */
public class RayTracer_View extends View {
	 
	//Bitmap view options.
	boolean _scaled = false;			//Scale rendered Bitmap to viewport.
	boolean _fullsize = false;			//Render at the view size when the view is resized.

	//RayTracer Render size.
	int _width = 0;
	int _height = 0;
	
	Bitmap _bitmap = null;
	
	boolean _isInRender = false;

	final Paint _paintRender = new Paint();
	 
	private RayTracer_Camera _camera = new RayTracer_Camera();						 //The Camera used to render the scene.
	private RayTracer_Color _backcolor = new RayTracer_Color(0.0f, 0.0f, 0.0f);		 //Background color.		
	private RayTracer_Renderer _renderer = new RayTracer_Renderer();				 //Renderer.
	
	public RayTracer_View(Context context) {
		super(context);
		_paintRender.setAntiAlias(false);
		_scaled = true;
	}	
	
	public RayTracer_Color getBackcolor() {
		return _backcolor;
	}
	
	public RayTracer_Camera getCamera() {
		return _camera;
	}
		
	public RayTracer_Renderer getRenderer() {
		return _renderer;
	}
	
	public void setRenderSize(int w, int h) {

		_width = w;
		_height = h;		
		// Recreated on every size change, so the bitmap always matches _width by _height and the
		// renderer's buffer.
		_bitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
		
		_renderer.setGraphicContext(_width, _height);
	}			


	public void setRenderThread(int nthreads) {
		_renderer.setThreads(nthreads);
	}
	
	public int getRenderThread() {
		return _renderer.getThreads();
	}	
	
	@Override
	public void onSizeChanged(int w, int h, int oldW, int oldH) {
		// Only when _fullsize is set does a resize of the view change the render resolution.
		if(_fullsize) {
			setRenderSize(w, h);		
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// While render() runs, drawing is skipped so a partly written output buffer is not shown.
		if(!_isInRender) {
			
			if(_width != 0 && _height != 0 && _bitmap != null) {
				
				// Stride is _width because the renderer output holds one row of _width pixels
				// after another.
				_bitmap.setPixels(_renderer.getOutput(), 0, _width, 0, 0, _width, _height);
											
				if(_scaled) {

					Rect dst;
				
					// Keeps the aspect ratio by fitting the render inside the view; for a 320x240
					// render in a 480x800 view, dst is 480x360, in an 800x300 view it is 400x300.
					if(_width * getHeight() >= _height * getWidth()) {
						dst = new Rect(0, 0, getWidth(), (int) (getWidth() * ((float) _height / (float) _width)));
					} else {
						dst = new Rect(0, 0, (int) (getHeight() * ((float) _width / (float) _height)), getHeight());
					}
				
					canvas.drawBitmap(_bitmap, null, dst, _paintRender);

				} else {
					canvas.drawBitmap(_bitmap, 0, 0, _paintRender);
				}								
			}
		}
	}	

	public long render() {
		// The flag is set and cleared around a synchronous draw, so it is true only for the length
		// of that call.
		_isInRender = true;
		_renderer.draw(_camera, _backcolor);	
		_isInRender = false;
		return _renderer.getRays();		
	}
}
