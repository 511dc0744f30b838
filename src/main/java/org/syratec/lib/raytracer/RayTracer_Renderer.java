/*
 * Renders a scene into the inherited output buffer by casting one ray per pixel from the camera
 * through a view rectangle placed in front of it. draw stores the camera and background color,
 * resets the ray counter, derives the starting corner and per-pixel steps, then renders every row
 * on the calling thread or splits the rows into bands for worker threads that it joins before
 * returning. Each pixel's color comes from trace, which finds the nearest object, sums diffuse and
 * specular light per light, recurses for reflection and transparency up to a depth limit, and
 * blends fog. The object and light lists and the ray counter are shared by all worker threads, and
 * the counter is only touched under the renderer's lock.
 */
package org.syratec.lib.raytracer;

import android.util.Log;

import java.util.Vector;

import org.syratec.libs.graphicbuffer.GraphicBuffer;

public class RayTracer_Renderer extends GraphicBuffer 
{	

	/**
	 * Offset along a secondary ray's direction, so shadow, reflection and refraction rays start
	 * just off the surface instead of hitting it again at distance zero.
	 */
	private final static float _epsilon = 0.001f;
    /**
     * Depth limit for trace: the primary ray is depth 0, so levels 0 to 5 are traced and a call at
     * depth 6 returns null.
     */
    private final static int _max_deep = 6; // a changer selon l'image souhaitee. 
        
   
    private int _nthreads = 1; // multi-thread 
    
	/**
	 * Size of the view rectangle in scene units, placed _viewdistance along the camera's front
	 * axis; draw spreads the pixel grid across it.
	 */
	float _viewdistance = 1.0f;
	float _viewwidth = 0.32f; // 800/600 * _viewheight:
	float _viewheight = 0.24f;

	/**
	 * Set at the start of draw and read for every pixel as the origin of the primary ray.
	 */
	RayTracer_Camera _camera = null;
	private Vector<RayTracer_Object> _objects = new Vector<RayTracer_Object>();
	private Vector<RayTracer_Light> _lights = new Vector<RayTracer_Light>();
	
	/**
	 * Color written for pixels whose primary ray hits nothing; also set by draw.
	 */
	RayTracer_Color _backcolor = null;
	RayTracer_Color _ambiant = new RayTracer_Color(0,0,0);

	/**
	 * Hits nearer than _fog_min keep their color; fog only applies once setFog has been called.
	 */
	float _fog_min = 125;
	float _fog_max = 150;
	RayTracer_Color _fog_color = new RayTracer_Color(0,0,0);
	boolean _fog_enabled = false;
	    
	
    /**
     * Cree le buffer de sortie
     * 
     */
    public void setGraphicContext(int w, int h)
    {
    	super._create_outputbuffer(w, h);    	
    }
    
    public int[] getOutput()
    {
    	return super._output_buffer;
    }
    
    // counter rays
    private long _rays = 0;
    /**
     * The counter is shared by all render threads, so reset and increment run under the renderer's
     * monitor and no increments are lost.
     */
    private synchronized void setRayCounter(long iCount)
    {
    	_rays = iCount;
    }
    private synchronized void addRayCounter()
    {
    	_rays++;
    }
    public synchronized long getRays()
    {
    	return _rays;
    }
    
    /**
     * gestions des threads
     * 
     */
    
    public int getThreads()
    {
    	return _nthreads;
    }
    /**
     * Values of 1 or less render on the calling thread; larger values split the rows among that
     * many threads.
     */
    public void setThreads(int nthreads)
    {
    	_nthreads = nthreads;
    }
    
    /**
     * gestion de la scene
     * 
     */
    
    public Vector<RayTracer_Object>  getObjectsList()
    {
    	// Returns the live list, so the scene is built by adding to it directly and the render
    	// loops iterate that same list.
    	return _objects;
    }
    public Vector<RayTracer_Light>  getLightsList()
    {
    	return _lights;
    }
    /**
     * Only writer of _fog_enabled in this class, so after one call fog stays on for all later
     * draws.
     */
    public void setFog(float min, float max, RayTracer_Color color)
    {
    	_fog_min = min;
    	_fog_max = max;
    	_fog_color = color;
    	_fog_enabled = true;
    }        
    private static float max ( float mx, float my ) { return ( mx > my )?mx:my; }
    
    /**
     * demare le rendu
     */  
    public void draw(RayTracer_Camera camera, RayTracer_Color backcolor)
	{
		_camera = camera; 
		_backcolor = backcolor; 
		setRayCounter(0);
		        
		// leftup = position + front*distance + right*(width/2) + up*(height/2), the pixel (0,0)
		// corner; with _width=800, xstep is right*-0.0004, so x=800 reaches the opposite edge, and
		// _renderLine subtracts y*ystep to move down.
		RayTracer_Vec3 leftup = RayTracer_Vec3.add(_camera._position,
				             RayTracer_Vec3.add(RayTracer_Vec3.mul(_camera._dirFront,_viewdistance),
				            		 			RayTracer_Vec3.add(RayTracer_Vec3.mul(_camera._dirRight, _viewwidth/2) ,
												                    RayTracer_Vec3.mul(_camera._dirUp,_viewheight/2))));
		RayTracer_Vec3 xstep = RayTracer_Vec3.mul(_camera._dirRight,-_viewwidth / _width);			             					             		
		RayTracer_Vec3 ystep = RayTracer_Vec3.mul(_camera._dirUp,_viewheight / _height);
				
		if ( getThreads() <= 1)
		{
			Log.d("RayTracer_Renderer", "Start rendering...");
			_renderZone(0, _width, 0, _height, leftup, xstep, ystep);
			Log.d("RayTracer_Renderer", "End rendering...");
		}
		else {
			_threadedRender(0,getThreads(), leftup, xstep, ystep);
		}
	}
    
    private void _threadedRender(int iType, int nThreads, RayTracer_Vec3 leftup, RayTracer_Vec3 xstep, RayTracer_Vec3 ystep)
    {
     	// Example: _height=600 and 4 threads give 150 rows each, bands 0-150, 150-300, 300-450 and
     	// 450-600; with _height=601 the last band is 450-601.
     	int nLineThread = _height / nThreads;

    	RendererThread[] ths = new RendererThread[nThreads];

    	for(int i=0;i<nThreads;i++)
        {        	
    		int iBegin = nLineThread*i;
    		// le dernier thread prend aussi les lignes restantes
    		int iEnd = (i == nThreads-1) ? _height : iBegin+nLineThread;
    		ths[i] = new RendererThread(0,_width,iBegin,iEnd,leftup,xstep,ystep);
        }      

    	Log.d("RayTracer_Renderer", "Start " + nThreads + " threads rendering...");
    	int i;
    	// All threads are built before any starts, and each renders a disjoint range of rows.
    	for (i=0; i<nThreads; i++)
        {
    		ths[i].start();
        }      
    	
    	Log.d("RayTracer_Renderer", "wait threads...");
    	// Joining every thread makes draw return only after the whole image is rendered; an
    	// interrupted join is logged and the loop goes on to the next thread.
    	for (i=0; i<nThreads; i++)
        {      		
    		try {
				ths[i].join();
			} catch (InterruptedException e) {				
				e.printStackTrace();
				Log.e("RayTracer_Renderer", "error...");
			}
        }            	
    	
    	Log.d("RayTracer_Renderer", "End rendering...");
    }
    
    class RendererThread extends Thread 
    {
    	int _width_start;
    	int _width_end;
    	int _height_start;
    	int _height_end;
    	RayTracer_Vec3 _leftup;
		RayTracer_Vec3 _xstep;
		RayTracer_Vec3 _ystep;
		
    	RendererThread(int width_start, int width_end,int height_start,int height_end,
    			RayTracer_Vec3 leftup, RayTracer_Vec3 xstep, RayTracer_Vec3 ystep)
    	{
    		_width_start = width_start;
    		_width_end = width_end;
    		_height_start = height_start;
    		_height_end = height_end;
    		_leftup = leftup;
    		_xstep = xstep;
    		_ystep = ystep;
    	}
    	
    	public void run()
    	{
    		this.setPriority(Thread.MAX_PRIORITY);
    		
    		RayTracer_Renderer.this._renderZone(_width_start,_width_end,_height_start,_height_end,_leftup,_xstep,_ystep);
    	}
    }
    	
    private void _renderZone(int startx,int endx,int starty,int endy,
    						RayTracer_Vec3 leftup, RayTracer_Vec3 xstep, RayTracer_Vec3 ystep)    
    {    	
    	int y;
		for (y=starty; y< endy; y++)    								
    		_renderLine(startx,endx,y,leftup,xstep,ystep);
    		
    }

    private void _renderLine(int startx,int endx,int y,
    						RayTracer_Vec3 leftup, RayTracer_Vec3 xstep, RayTracer_Vec3 ystep)    
    {
    	// One ray object is reused for the whole row through set, while a new direction vector is
    	// still built per pixel.
    	RayTracer_Ray ray = new RayTracer_Ray();
    	
    	for(int x=startx; x<endx; x++) 
		{
			// dir = leftup + x*xstep - y*ystep - position, the vector from the camera to pixel
			// (x,y) on the view rectangle, normalized before use.
			RayTracer_Vec3 dir = RayTracer_Vec3.sub(
								RayTracer_Vec3.add(leftup,
								RayTracer_Vec3.sub(RayTracer_Vec3.mul(xstep,x),RayTracer_Vec3.mul(ystep,y))), _camera._position);
			dir.normalize();
			
			ray.set(_camera._position, dir);
			
			RayTracer_Color c = trace(ray,0);	
		
			// trace returns null when nothing is hit, so the background color fills the pixel.
			if (c==null) c = _backcolor;		
			_draw_pixel(x,y,c.getARGB8888());			
		}    	
    }
    
    
	/**
	 * Only the nearest candidate pays for getIntersection; a quickHit result that is negative or
	 * not below the current best is ignored, so on a tie the earlier object in list order wins.
	 */
	private RayTracer_Intersection findNearest(RayTracer_Ray ray, float distance)
	{
		/** appelle quickHit à chaque objet et garde l'objet retourné en considerant la distance minimum
		 * si un objet est retourne on appelle getIntersection pour cet objet seulment
		 */
		RayTracer_Object nearest_object = null;
		float nearest_distance = distance;		
		
		float dist;
		for(RayTracer_Object o : _objects)
		{			
			dist = o.quickHit(ray);
			if (dist >= 0 && dist < nearest_distance)
			{
				nearest_object = o;
				nearest_distance = dist;
			}
		}
		return nearest_object==null?null:nearest_object.getIntersection(ray);
	}
		
    private RayTracer_Color trace(RayTracer_Ray ray, int deep)
	{
				
		if(deep>=_max_deep) 
		return null;
		
		RayTracer_Color color;
		
		// Counted after the depth check, so rays cut off by the limit are not counted.
		addRayCounter();
		
		// test intersection
		final RayTracer_Intersection intersection = findNearest(ray, 100000000);
		
		if(intersection!=null)
		{
			// init couleur retournee par le rayon
			color = new RayTracer_Color(0,0,0);

			// eclairage
			for(RayTracer_Light l : _lights)
			{
				if (!l._enabled)
					continue;
				
				// verifie la distance par rapport a la lumiere
				final RayTracer_Vec3 L = RayTracer_Vec3.sub(l._position,intersection._intersection);
				
				// Lights farther than their _diffuse_distance contribute nothing to this point.
				final float lightLen = L.getLenght();
				if(lightLen > l._diffuse_distance) 
					continue;

				L.normalize();

				// verifie la projection par rapport a la surface
				final float fLightProjection = RayTracer_Vec3.dotProduct(intersection._normal, L);
		        // Surfaces facing away from the light get nothing from it.
		        if(fLightProjection <= 0) 
		        	continue;

		        // attenuation selon la distance a la lumiere
		        float fShade = 1 - (lightLen*lightLen)/(l._diffuse_distance*l._diffuse_distance);
		        // Quadratic falloff: lightLen=5 with _diffuse_distance=10 gives 1 - 25/100 = 0.75,
		        // reaching 0 at the full distance.
		        if (fShade <= 0) 
					continue;
		        
				// creation de l'ombre
		        if(intersection._object._shadow_receiver)
				{
					// The shadow ray starts epsilon toward the light, and any shadow caster with a
					// positive quickHit removes this light completely.
					RayTracer_Ray rshadow = new RayTracer_Ray(RayTracer_Vec3.add(intersection._intersection,
													         RayTracer_Vec3.mul(L,_epsilon)),L);
					
					for(RayTracer_Object os : _objects)
					{
						if ( (os._shadow_caster) && (os.quickHit(rshadow) > 0 ))
						{
							fShade = 0;
							break;
						}
					}
					if ( fShade == 0 ) continue; // no light (shadown)
				}
				
	            // f * Kd * d(P,L) * Iill*(N.L)                  
	            if (intersection._object._material._diffuse_factor > 0)
	            {    		
	            	// Diffuse term: light diffuse times surface color, scaled by N.L, the falloff
	            	// and the material's diffuse factor.
	            	color.add( RayTracer_Color.mul(
	                		        RayTracer_Color.mul(l._diffuse,
	                       									intersection._color),
	                       												fLightProjection * fShade * intersection._object._material._diffuse_factor));
	            }
	            
	            // Ks * d(P,L) * Iils * (H.N)                                    
	            if ( intersection._object._material._specular_factor > 0 ) // pour optimisations
	            {
	            	// L - D points between the light and the viewer; temp is its squared length,
	            	// checked for zero before dividing by its root.
	            	RayTracer_Vec3 blinnDir = RayTracer_Vec3.sub(L,ray._direction);
	            	float temp = RayTracer_Vec3.dotProduct(blinnDir,blinnDir);
	            	if( temp != 0 )	    
	        		{
	            		float fViewProjection = RayTracer_Vec3.dotProduct(ray._direction, intersection._normal);
	            		// (N.L - N.D)/|L - D| equals N.H for the unit half vector H, clamped at 0
	            		// and raised to the specular factor as exponent.
	            		float blinn = (float) Math.pow(1/ (float) Math.sqrt(temp) *
	            						   max	(fLightProjection - fViewProjection,0),
	            								    intersection._object._material._specular_factor);
	            		color.add(RayTracer_Color.mul(
	                                  RayTracer_Color.mul(l._diffuse,
	                                		  intersection._object._material._specular),blinn));
	        		}
	            }				
			}

			// reflection 
			if ( intersection._object._material._reflectivity_factor > 0 )
			{
				// Mirror direction R = D - 2(D.N)N, traced one level deeper and weighted by the
				// reflectivity factor.
				RayTracer_Vec3 R = RayTracer_Vec3.sub(ray._direction,RayTracer_Vec3.mul(intersection._normal,
																					RayTracer_Vec3.dotProduct(ray._direction,intersection._normal)*2));
				R.normalize();
				RayTracer_Ray rreflect = new RayTracer_Ray(RayTracer_Vec3.add(intersection._intersection,
													RayTracer_Vec3.mul(R,_epsilon)),R);
				RayTracer_Color creflect = trace(rreflect,deep+1);
				if (creflect!=null)
					color.add(RayTracer_Color.mul(creflect,intersection._object._material._reflectivity_factor));
			}

			// transparence
			if ( intersection._object._material._transparency > 0)
			{					
				if ( intersection._object._material._refractivity > 0)
				{
					// The refractivity is used directly as the index ratio n; when sinT2 = n*n*(1
					// - cosI*cosI) reaches 1 no refracted ray is traced and transparency adds
					// nothing.
					float n = intersection._object._material._refractivity;
					float cosI = RayTracer_Vec3.dotProduct(intersection._normal, ray._direction);
					float sinT2 = n * n * ( 1.0f - cosI * cosI);
					if ( sinT2 < 1.0f) // Total Internal Reflection ?
					{			         
						RayTracer_Vec3 R = RayTracer_Vec3.normalize(RayTracer_Vec3.add(
								RayTracer_Vec3.mul(ray._direction,n),
								RayTracer_Vec3.mul(intersection._normal,  -(n*cosI)- (float) Math.sqrt( 1.0f - sinT2))));	         
						RayTracer_Ray rrefract = new RayTracer_Ray(RayTracer_Vec3.add(intersection._intersection,
																					RayTracer_Vec3.mul(R,_epsilon)),R);
						RayTracer_Color crefract = trace(rrefract,deep+1);
						if (crefract!=null)
							color.add(RayTracer_Color.mul(crefract,intersection._object._material._transparency));
					}
				}
				else
				{
					// Without refractivity the ray passes straight through along the same
					// direction.
					RayTracer_Ray ropacity = new RayTracer_Ray(RayTracer_Vec3.add(intersection._intersection,
																				RayTracer_Vec3.mul(ray._direction,_epsilon)),ray._direction);
					RayTracer_Color copacity = trace(ropacity,deep+1);
					if (copacity!=null)
						color.add(RayTracer_Color.mul(copacity,intersection._object._material._transparency));						
				}							
			}	 

			// Fog
			if (_fog_enabled && intersection._distance > _fog_min)
			{
				// Fog weight is ((fog_max - d)/(fog_max - fog_min))^2: 1 at fog_min, 0 at fog_max
				// and beyond, e.g. d=137.5 with 125..150 gives 0.25.
				float fFogLeft = max(_fog_max - intersection._distance, 0);
				float fFogRange = (_fog_max - _fog_min);
				float fFog = fFogLeft * fFogLeft / (fFogRange * fFogRange);
				color = RayTracer_Color.lerp(color, _fog_color, fFog);
			}	    		
		}
		else
			color = null;
		// Null when nothing was hit; _renderLine turns that into the background color.
		return color;
	}
}
