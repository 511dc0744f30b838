package org.syratec.lib.raytracer;

/**
 * Result of a ray test; _distance starts large so any real hit is nearer.
 */
public class RayTracer_Intersection {

	public static final int HIT_MISS = 0;				//Ray/Object miss each other.
	public static final int HIT_INTERSECT = 1;			//Ray intersect with an object.
	
	public RayTracer_Object		_object;				//Object used.
	
	public int					_type = HIT_MISS;		//Result intersection state (Miss or hit)
	public float				_distance = 10000000.0f;//Distance from Ray start.
	public RayTracer_Vec3 		_intersection;			//Hitpoint.
	public RayTracer_Vec3  		_normal;				//Normal at point.
	public RayTracer_Color 		_color;					//Material color at point.
	
	public RayTracer_Intersection() {
		_intersection = new RayTracer_Vec3(0.0f, 0.0f, 0.0f);
		_normal = new RayTracer_Vec3(0.0f, 0.0f, 0.0f);
		_color = new RayTracer_Color(0.0f, 0.0f, 0.0f); 
	}
}
