package org.syratec.lib.raytracer;

import android.util.FloatMath;

/**
 * Sphere that encloses a set of spheres; a void sphere has no extent yet.
 */
public class RayTracer_BoundingSphere {
	RayTracer_Vec3 _position = new RayTracer_Vec3(0.0f, 0.0f, 0.0f);
	float _radius = 0.0f;
	boolean _isVoid = true;

	RayTracer_BoundingSphere() {
	}

	RayTracer_BoundingSphere(RayTracer_Vec3 p, float r) {
		set(p, r);
	}

	void set(RayTracer_Vec3 p, float r) {
		_position = p;
		_radius = r;
		_isVoid = false;
	}

	// Grows this sphere to enclose the given one.
	public void add(RayTracer_BoundingSphere bs) {

		// The first sphere added is taken as is.
		if (_isVoid == true) {
			set(bs._position, bs._radius);
		} else {

			RayTracer_Vec3 centerDiff = RayTracer_Vec3.sub(bs._position,
					_position);
			float radiusDiff = bs._radius - _radius;
			float radiusDiffSqr = radiusDiff * radiusDiff;

			float Lsqr = centerDiff.getSquaredLenght();

			// When the squared radius difference is at least the squared center distance, one
			// sphere lies inside the other; if the current one is larger, nothing changes.
			if (radiusDiffSqr >= Lsqr) {// One sphere fully encloses the other
				// keep the larger sphere:
				if (radiusDiff >= 0.0f) {
					// The given sphere is the enclosing sphere
					_position = bs._position;
					_radius = bs._radius;
				}
			} else {
				// find the center and radius directly:
				float L = FloatMath.sqrt(Lsqr);
				// Moves the center toward bs so the new sphere touches both far sides; centers 4
				// apart with radii 1 and 1 give t = 0.5 and radius 3.
				float t = (bs._radius + L - _radius) / (2.0f * L);
				_position = RayTracer_Vec3.add(_position,
						RayTracer_Vec3.mul(centerDiff, t));
				_radius = (bs._radius + L + _radius) / 2.0f;
			}
		}
	}
}
