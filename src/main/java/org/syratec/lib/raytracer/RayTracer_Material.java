/*
 * Surface parameters for an object: diffuse and specular colors with their factors, plus
 * reflectivity, transparency and refractivity, all held as plain fields behind getters and
 * setters. Colors are copied into the material's own instances. The defaults are white diffuse at
 * factor 1, white specular at factor 25, and zero reflectivity, transparency and refractivity.
 */
package org.syratec.lib.raytracer;

public class RayTracer_Material {

	// Diffuse ratio.
	float _diffuse_factor = 1.0f;
	RayTracer_Color _diffuse = new RayTracer_Color(1.0f, 1.0f, 1.0f);

	// Specular ratio.
	float _specular_factor = 25.0f;
	RayTracer_Color _specular = new RayTracer_Color(1.0f, 1.0f, 1.0f);

	// Reflectivity ratio.
	float _reflectivity_factor = 0.0f;

	// Transparency ratio.
	float _transparency = 0.0f;

	// Refractivity
	float _refractivity = 0.0f;

	public void setDiffuse(float diffuse_factor, RayTracer_Color diffuse) {
		_diffuse_factor = diffuse_factor;
		_diffuse.set(diffuse);
	}

	/**
	 * Returns the stored instance; sphere and plane objects hand this same instance out as each
	 * hit's color.
	 */
	public RayTracer_Color getDiffuseColor() {
		return _diffuse;
	}

	public float getDiffuse() {
		return _diffuse_factor;
	}

	public void setSpecular(float specular_factor, RayTracer_Color specular) {
		_specular.set(specular);
		_specular_factor = specular_factor;
	}

	public RayTracer_Color getSpecularColor() {
		return _specular;
	}

	public float getSpecular() {
		return _specular_factor;
	}

	public void setReflectivity(float reflectivity_factor) {
		_reflectivity_factor = reflectivity_factor;
	}

	public float getReflectivity() {
		return _reflectivity_factor;
	}

	public void setTransparency(float transparency) {
		_transparency = transparency;
	}

	public float getTransparency() {
		return _transparency;
	}

	/**
	 * This also sets transparency, overwriting any value from setTransparency.
	 */
	public void setRefractivity(float transparency, float refractivity) {
		_transparency = transparency;
		_refractivity = refractivity;
	}

	public float getRefractivity() {
		return _refractivity;
	}

}
