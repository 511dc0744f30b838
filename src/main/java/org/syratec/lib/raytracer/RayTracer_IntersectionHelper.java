/*
 * Ray tests against spheres and planes, each in two forms. A Hit_ method returns only the distance
 * along the ray, or -1 on a miss. An Intersect_ method also builds a RayTracer_Intersection with
 * the hit point and normal, or returns null on a miss. The sphere tests solve the quadratic with a
 * leading coefficient of 1, so they assume the ray direction has unit length.
 */
package org.syratec.lib.raytracer;

import android.util.FloatMath;

public class RayTracer_IntersectionHelper {
	
	public static float Hit_RaySphere(RayTracer_Ray ray, RayTracer_Vec3 center, float radius) {

		float c;
		float b;
		float delta;
		float distance;

		final RayTracer_Vec3 v = RayTracer_Vec3.sub(ray._start, center);
		// With v = start - center, the ray meets the sphere where t^2 + 2bt + c = 0. delta is the
		// quarter discriminant, so the roots are -b ± sqrt(delta).
		c = v.getSquaredLenght() - (radius * radius);		
		b = RayTracer_Vec3.dotProduct(v, ray._direction);
		delta = (b * b) - c;

		if (delta < 0.0f) {
			distance = -1.0f;
		} else {

			// With two distinct roots, a hit counts only when both are non-negative, so a ray
			// starting inside the sphere (t2 < 0 < t1) is a miss; the smaller root is the near
			// surface. Example: start (0,0,-5), direction +z and a unit sphere at the origin give
			// b = -5, c = 24, delta = 1, roots 6 and 4, so the result is 4.
			if (delta != 0.0f) {
				delta = FloatMath.sqrt(delta);
				float t1 = -b + delta;

				if (t1 < 0.0f) {
					distance = -1.0f;
				} else {
					float t2 = -b - delta;
					if (t2 < 0.0f) {
						distance = -1.0f;
					} else {
						if (t1 < t2) {
							distance = t1;
						} else {
							distance = t2;
						}
					}
				}
			} else {
				// A tangent ray has the single root -b, returned as is, so it is negative when the
				// touching point lies behind the start.
				distance = -b;
			}
		}

		return distance;
	}

	public static RayTracer_Intersection Intersect_RaySphere(RayTracer_Ray ray, RayTracer_Vec3 center, float radius) {

		RayTracer_Intersection intersection = null;

		float c;
		float b;
		float delta;
		float distance;

		final RayTracer_Vec3 v = RayTracer_Vec3.sub(ray._start, center);
		c = v.getSquaredLenght() - (radius * radius);
		b = RayTracer_Vec3.dotProduct(v, ray._direction);
		delta = (b * b) - c;

		if (!(delta < 0.0f)) {

			if (delta != 0.0f) {
				delta = FloatMath.sqrt(delta);

				float t1 = -b + delta;

				if (t1 < 0.0f) {
					return null;
				}

				float t2 = -b - delta;

				if (t2 < 0.0f) {
					return null;
				}

				if (t1 < t2) {
					distance = t1;
				} else {
					distance = t2;
				}
			} else {
				distance = -b;
			}

			intersection = new RayTracer_Intersection();
			intersection._type = RayTracer_Intersection.HIT_INTERSECT;
			intersection._distance = distance;
			intersection._intersection = RayTracer_Vec3.add(ray._start,
					RayTracer_Vec3.mul(ray._direction, distance));
			// The normal is the hit point minus the center, so its length equals the radius; it is
			// not normalized here.
			intersection._normal = RayTracer_Vec3.sub(
					intersection._intersection, center);
		}
		return intersection;
	}

	/**
	 * The plane is the set of points p with dot(normal, p) + d = 0. Only rays heading against the
	 * normal (dp < 0) can hit, so a plane is seen from one side. Example: normal (0,1,0), d = 1,
	 * start at the origin, direction (0,-1,0) give dp = -1 and f = 1. A non-positive f becomes -1.
	 */
	public static float Hit_RayPlane(RayTracer_Ray ray, RayTracer_Vec3 normal, float d) {
		
		float f;
		float dp = RayTracer_Vec3.dotProduct(normal, ray._direction);
		
		if (dp < 0.0f) {
			f = (-(RayTracer_Vec3.dotProduct(normal, ray._start) + d)) / dp;

			if (f <= 0.0f) {
				f = -1.0f;
			}
		} else {
			f = -1.0f;
		}

		return f;
	}

	public static RayTracer_Intersection Intersect_RayPlane(RayTracer_Ray ray, RayTracer_Vec3 normal, float d) {

		RayTracer_Intersection intersection = null;

		float fDistance;
		float dp = RayTracer_Vec3.dotProduct(normal, ray._direction);

		if (dp < 0.0f) {
			fDistance = (-(RayTracer_Vec3.dotProduct(normal, ray._start) + d)) / dp;

			if (!(fDistance <= 0.0f)) {
				intersection = new RayTracer_Intersection();
				intersection._type = RayTracer_Intersection.HIT_INTERSECT;
				intersection._distance = fDistance;
				intersection._intersection = RayTracer_Vec3.add(ray._start,
						RayTracer_Vec3.mul(ray._direction, fDistance));
				// The intersection holds the caller's normal object itself, not a copy.
				intersection._normal = normal;
			}

		}

		return intersection;
	}
}
