/*
 * A ray as a start point and a direction. The two-argument constructor and set store the given
 * vectors themselves, not copies. The sphere tests expect a unit-length direction.
 */
package org.syratec.lib.raytracer;

public class RayTracer_Ray {
	
	public RayTracer_Vec3 _start = new RayTracer_Vec3(0.0f, 0.0f, 0.0f);
	public RayTracer_Vec3 _direction = new RayTracer_Vec3(0.0f, 0.0f, 0.0f);
	
	RayTracer_Ray() {
		super();
	}

	RayTracer_Ray(RayTracer_Vec3 s, RayTracer_Vec3 d) {
		super();
		_start = s;
		_direction = d;
	}
	
	void set(RayTracer_Vec3 s, RayTracer_Vec3 d) {
		_start = s;
		_direction = d;		
	}
}
