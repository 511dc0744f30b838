/*
 * Groups objects and tests rays against them as one unit. The group's bounding sphere is tested
 * first, and the children are checked only on a hit. quickHit returns the nearest positive child
 * distance, and getIntersection asks only the nearest child for full details. update() must run
 * before ray tests so that _bs covers the children.
 */
package org.syratec.lib.raytracer;

import java.util.Vector;

public class RayTracer_ObjectNode extends RayTracer_Object {

	Vector<RayTracer_Object> _objects = new Vector<RayTracer_Object>();

	public RayTracer_ObjectNode() {
		super();
	}

	public Vector<RayTracer_Object> getObjectsList() {
		return _objects;
	}

	/**
	 * Bounds each child first, then grows the group sphere to enclose it, so nested nodes recurse.
	 * _bs is never reset, so repeated calls can only keep or grow it.
	 */
	void doBounding() {

		for (RayTracer_Object obj : _objects) {
			obj.doBounding();
			_bs.add(obj._bs);
		}
	}

	/**
	 * -1 means a miss. The first positive child distance replaces the -1 marker, and later ones
	 * replace it only when closer. A child distance of exactly 0 is skipped.
	 */
	float quickHit(RayTracer_Ray ray) {

		float dist;
		float nearest_dist = -1.0f;

		dist = RayTracer_IntersectionHelper.Hit_RaySphere(ray, _bs._position,
				_bs._radius);

		if (dist >= 0) {

			nearest_dist = -1.0f;

			for (RayTracer_Object obj : _objects) {

				dist = obj.quickHit(ray);

				if (dist > 0.0f) {
					if (nearest_dist == -1.0f || dist < nearest_dist) {
						nearest_dist = dist;
					}
				}

			}
		}

		return nearest_dist;
	}

	RayTracer_Intersection getIntersection(RayTracer_Ray ray) {

		float dist;
		float nearest_dist = -1.0f;

		RayTracer_Intersection intersection = null;

		dist = RayTracer_IntersectionHelper.Hit_RaySphere(ray, _bs._position,
				_bs._radius);

		if (dist >= 0) {

			nearest_dist = -1.0f;

			RayTracer_Object nearest_obj = null;

			// Find nearest obj
			for (RayTracer_Object obj : _objects) {

				dist = obj.quickHit(ray);

				if (dist > 0.0f) {
					if (nearest_dist == -1.0f || dist < nearest_dist) {
						nearest_dist = dist;
						nearest_obj = obj;
					}
				}

			}

			// The nearest child's getIntersection result is returned as is, null included.
			if (nearest_obj != null) {
				intersection = nearest_obj.getIntersection(ray);
			}

		}

		return intersection;
	}
}
