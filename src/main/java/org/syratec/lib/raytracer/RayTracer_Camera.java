package org.syratec.lib.raytracer;

import android.util.FloatMath;

/**
 * Turns a position, a target and a roll angle into front, right and up unit vectors.
 */
public class RayTracer_Camera {
	
	RayTracer_Vec3 _position = new RayTracer_Vec3(0.0f, 0.0f, 0.0f);				//Camera position.
	RayTracer_Vec3 _target = new RayTracer_Vec3(0.0f, 0.0f, 1.0f);					//Target position.	
	float _roll = 0.0f;																//Roll angle.
		
	RayTracer_Vec3 _dirFront = new RayTracer_Vec3(0.0f, 0.0f, 1.0f);				//Front view direction.
	RayTracer_Vec3 _dirRight = new RayTracer_Vec3(1.0f, 0.0f, 0.0f);				//Right view direction.
	RayTracer_Vec3 _dirUp = new RayTracer_Vec3(0.0f, 1.0f, 0.0f);					//Up view direction.
	
	public RayTracer_Camera() {
		super();
		update();
	}
	
	public RayTracer_Camera(RayTracer_Vec3 position, RayTracer_Vec3 lookat, float roll) {
		super();
		setLookAt(position, lookat, roll);
	}
	
	public void setLookAt(RayTracer_Vec3 position, RayTracer_Vec3 lookat, float roll) {
		_position.set(position);
		_target.set(lookat);
		_roll = roll;
		update();
	}
	
	public RayTracer_Vec3 getPosition() {
		return _position;
	}
	
	public RayTracer_Vec3 getTarget() {
		return _target;
	}
	
	public float getRoll() {
		return _roll;
	}
	
	//Calcul view direction based on camera position and targed position.
	//NOTE: Need more work, no pitch/yaw yet...
	protected void update() {

		//Front direction
		_dirFront = RayTracer_Vec3.sub(_target, _position);
		// Position equal to target gives a zero vector here.
		_dirFront.normalize();
		
		// Roll in radians tilts the reference up vector within the XY plane; roll 0 gives (0,1,0).
		final RayTracer_Vec3 roll = new RayTracer_Vec3(FloatMath.sin(_roll), FloatMath.cos(_roll), 0.0f);
				
		//Right direction
		_dirRight = RayTracer_Vec3.crossProduct(roll, _dirFront);
		_dirRight.normalize();

		//Up direction
		_dirUp = RayTracer_Vec3.crossProduct(_dirFront, _dirRight);	
		_dirUp.normalize();
	}	
}
