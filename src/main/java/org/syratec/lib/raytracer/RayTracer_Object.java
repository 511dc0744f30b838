/*
 * Base scene object with a position, rotation, bounding sphere, material and shadow flags.
 * Subclasses override doBounding, quickHit and getIntersection. Here quickHit returns -1 and
 * getIntersection returns null, so a plain object is never hit.
 */
package org.syratec.lib.raytracer;

public class RayTracer_Object {

	RayTracer_BoundingSphere _bs = new RayTracer_BoundingSphere();

	RayTracer_Vec3 _position = new RayTracer_Vec3(0.0f, 0.0f, 0.0f);

	RayTracer_Vec3 _rotation = new RayTracer_Vec3(0.0f, 0.0f, 0.0f);

	RayTracer_Material _material = new RayTracer_Material();

	boolean _shadow_caster = true;
	boolean _shadow_receiver = true;

	RayTracer_Object() {
		super();
		setPosition(0.0f, 0.0f, 0.0f);
		setRotation(0.0f, 0.0f, 0.0f);
	}

	public void setPosition(RayTracer_Vec3 v) {
		_position.set(v);
	}

	public void setPosition(float px, float py, float pz) {
		_position._x = px;
		_position._y = py;
		_position._z = pz;
	}

	public RayTracer_Vec3 getPosition() {
		return _position;
	}

	public void setRotation(float rx, float ry, float rz) {
		_rotation._x = rx;
		_rotation._y = ry;
		_rotation._z = rz;
	}

	void doBounding() {
	}

	/**
	 * Runs doBounding, which subclasses use to fill _bs before the ray tests that read it.
	 */
	public void update() {
		doBounding();
	}

	float quickHit(RayTracer_Ray ray) {
		return -1.0f;
	}

	RayTracer_Intersection getIntersection(RayTracer_Ray ray) {
		return null;
	}

	public RayTracer_Material getMaterial() {
		return _material;
	}

	/**
	 * Stores the reference, so objects given the same material share it.
	 */
	public void setMaterial(RayTracer_Material m) {
		_material = m;
	}

}
