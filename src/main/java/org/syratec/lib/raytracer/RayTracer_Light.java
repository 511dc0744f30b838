/*
 * Point light settings: an on/off flag, a position, and a diffuse color with an attenuation
 * factor. setDiffuse copies the given color into the light's own color object, so the caller may
 * reuse its argument.
 */
package org.syratec.lib.raytracer;

public class RayTracer_Light {
	
	boolean _enabled = false;
	
	RayTracer_Vec3 _position = new RayTracer_Vec3(0.0f, 0.0f, 0.0f);						//Light position.	
	
	float  _diffuse_distance = 1.0f;														//Diffuse light attenuation factor.
	RayTracer_Color _diffuse = new RayTracer_Color(1.0f, 1.0f, 1.0f);						//Diffuse light color.
	
	/**
	 * A light built this way starts disabled with a white diffuse color and attenuation 1.
	 */
	public RayTracer_Light() {
		super();
		_enabled = false;
	}
		
	public RayTracer_Light(boolean enabled) {
		super();
		enable(enabled);
	}
	
	public RayTracer_Light(boolean enabled, RayTracer_Vec3 position) {
		super();
		enable(enabled);
		setPosition(position);
	}

	/**
	 * The distance argument is stored as _diffuse_distance, replacing the default of 1.
	 */
	public RayTracer_Light(boolean enabled, RayTracer_Vec3 position, RayTracer_Color diffuse, float distance) {
		super();
		enable(enabled);
		setPosition(position);
		setDiffuse(diffuse, distance);
	}	
	
	public void enable(boolean enabled) {
		_enabled = enabled;
	}
	
	public boolean isEnabled() {
		return _enabled;
	}
	
	public void setPosition(RayTracer_Vec3 position) {
		_position.set(position);
	}
	
	public RayTracer_Vec3 getPosition() {
		return _position;
	}			
	
	public void setDiffuse(RayTracer_Color diffuse,float distance) {
		_diffuse_distance = distance;
		_diffuse.set(diffuse);		
	}

}
