/*
 * Infinite plane object with dot(normal, p) + d = 0. It is built as a non-shadow-caster, and its
 * doBounding leaves _bs untouched. Hits carry the material's diffuse color and a reference back to
 * this plane.
 */
package org.syratec.lib.raytracer;

public class RayTracer_ObjectPlane extends RayTracer_Object {

	public RayTracer_Vec3 _normal;
	public float _d;

	public RayTracer_ObjectPlane(RayTracer_Vec3 normal, float d) {
		super();
		_shadow_caster = false;
		_normal = normal;
		_d = d;
	}

	void doBounding() {
		// Pas de bounding pour le plan.
	}

	float quickHit(RayTracer_Ray ray) {
		return RayTracer_IntersectionHelper.Hit_RayPlane(ray, _normal, _d);
	}

	RayTracer_Intersection getIntersection(RayTracer_Ray ray) {

		RayTracer_Intersection intersection = RayTracer_IntersectionHelper
				.Intersect_RayPlane(ray, _normal, _d);

		if (intersection == null) {
			return null;
		}

		// Intersect_RayPlane returns either null or a HIT_INTERSECT result, so this else branch is
		// not reached through it.
		if (intersection._type == RayTracer_Intersection.HIT_INTERSECT) {
			intersection._color = this.getMaterial()._diffuse;
			intersection._object = this;
		} else {
			return null;
		}

		return intersection;
	}
}
