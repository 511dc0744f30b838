/*
 * Sphere object given by a center and radius. doBounding makes its bounding sphere equal to the
 * sphere itself, and the ray tests defer to the sphere helpers. On a hit, the intersection gets
 * the material's diffuse color and this object.
 */
package org.syratec.lib.raytracer;

public class RayTracer_ObjectSphere extends RayTracer_Object  {
	
	public float _radius = 1.0f;
	
	public RayTracer_ObjectSphere(RayTracer_Vec3 p, float r) {
		super();
		// Keeps the given vector itself as _position, replacing the one the base constructor made,
		// so changing p moves the sphere.
		this._position = p;
		this._radius = r;
	}
	
	void doBounding() {
		this._bs.set(_position, _radius);
	}
	
	float quickHit(RayTracer_Ray ray) {
		return RayTracer_IntersectionHelper.Hit_RaySphere(ray, _position, _radius);		
	}	

	RayTracer_Intersection getIntersection(RayTracer_Ray ray) {

		RayTracer_Intersection intersection;
		
		intersection = RayTracer_IntersectionHelper.Intersect_RaySphere(ray, _position, _radius);
		
		if(intersection == null) {
			return null;
		}
		
		if(intersection._type == RayTracer_Intersection.HIT_INTERSECT) {
			intersection._color = this.getMaterial()._diffuse;
			intersection._object = this;	
		} else {
			return null;
		}
		
		return intersection;
	}	
}
