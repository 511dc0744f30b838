/*
 * Holds a mutable 3D point or vector with float components. The static helpers add, sub, mul,
 * crossProduct and normalize each return a new instance and leave their arguments as they were,
 * while set and the instance normalize change the receiver in place.
 */
package org.syratec.lib.raytracer;

import android.util.FloatMath;

public class RayTracer_Vec3 	
{ 		
    // 3D point or vector class
	float _x = 0;
	float _y = 0;
	float _z = 0;

    public RayTracer_Vec3(float x, float y,float z) 
    { 
        _x=x;
        _y=y;
        _z=z; 
    }
    
    RayTracer_Vec3(RayTracer_Vec3 v) 
    { 
        _x=v._x;
        _y=v._y;
        _z=v._z; 
    }
    
    public void set(RayTracer_Vec3 v) 
    { 
        _x=v._x;
        _y=v._y;
        _z=v._z;     
    }
    
    float getSquaredLenght() 
    {
    	return _x*_x + _y*_y + _z*_z;
    }
    
    float getLenght() 
    {
    	return FloatMath.sqrt(getSquaredLenght());
    }
    
    void normalize()
    {
    	float mag = getLenght();

    	// A zero-length vector is left at (0,0,0) rather than divided by zero, so callers get a
    	// zero direction instead of NaN components.
    	if (mag > 0)
    	{
    		_x /= mag;
    		_y /= mag;
    		_z /= mag;
    	}
    	else 
    	{ 
    		_z=_y=_x= 0; 
    	}                  
    }
    
    static float dotProduct(RayTracer_Vec3 v1,RayTracer_Vec3 v2) 
    { 
                return v1._x * v2._x + 
                         v1._y * v2._y +
                         v1._z * v2._z;
    }
    /**
     * Right-handed order: (1,0,0) x (0,1,0) gives (0,0,1), and swapping the arguments flips the
     * sign.
     */
    static RayTracer_Vec3 crossProduct(RayTracer_Vec3 v1,RayTracer_Vec3 v2) 
    {
		return new RayTracer_Vec3(v1._y * v2._z - v1._z * v2._y,
				  				v1._z * v2._x - v1._x * v2._z,
				  				v1._x * v2._y - v1._y * v2._x);
    }
    static RayTracer_Vec3 mul(RayTracer_Vec3 v, float f)
    {
        return new RayTracer_Vec3(v._x*f,v._y*f,v._z*f);
    }	
    static RayTracer_Vec3 add(RayTracer_Vec3 v1,RayTracer_Vec3 v2) 
    { 
                return new RayTracer_Vec3(v1._x + v2._x,
                				v1._y+ v2._y, 
                				v1._z + v2._z);
    }
    static RayTracer_Vec3 sub(RayTracer_Vec3 v1,RayTracer_Vec3 v2) 
    {
                return new RayTracer_Vec3(v1._x - v2._x,
                				v1._y - v2._y,
                				v1._z - v2._z); 
    }
    static RayTracer_Vec3 normalize(RayTracer_Vec3 v) 
    {
    	// Works on a copy so the argument keeps its length.
    	RayTracer_Vec3 vn = new RayTracer_Vec3(v);
    	vn.normalize();
    	return vn;
    }
}
