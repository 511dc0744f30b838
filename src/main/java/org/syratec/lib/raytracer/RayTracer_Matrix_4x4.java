/*
 * Holds a 4x4 float array, zero-filled on construction, with no operations defined on it.
 */
package org.syratec.lib.raytracer;

public class RayTracer_Matrix_4x4 {

	float _m[][];

	public RayTracer_Matrix_4x4() {
		super();
		_m = new float[4][4];
	}

}
