/*
 * Holds an RGB color as three floats, where 1.0 is full intensity, and packs it into an ARGB int
 * for Android bitmaps. The instance add and mul change this color in place and return it so calls
 * can chain, while the static add, mul and lerp build a new color and leave their inputs
 * untouched.
 */
package org.syratec.lib.raytracer;

public class RayTracer_Color {
	float _red = 1.0f;
	float _green = 1.0f;
	float _blue = 1.0f;

	public RayTracer_Color(float r, float g, float b) {
		super();
		set(r, g, b);
	}

	RayTracer_Color() {
		this(1.0f, 1.0f, 1.0f);
	}

	public void set(float r, float g, float b) {
		_red = r;
		_green = g;
		_blue = b;
	}

	public void set(RayTracer_Color c) {
		_red = c._red;
		_green = c._green;
		_blue = c._blue;
	}
	

	/**
	 * Alpha and each channel are clamped to 0..1, then scaled and truncated, so 0.5 gives (int)
	 * 127.5 = 127 and 1.2 gives 255. Alpha goes to the top byte, then red, green and blue,
	 * matching ARGB_8888.
	 */
	public int getARGB8888(float alpha) {
		
		int a, r, g, b;
		
		if(alpha >= 1.0f) {
			a = 255;
		} else {			
			if(alpha <= 0.0f) {
				a = 0;
			} else {
				a = (int) (alpha * 255.0f);
			}			
		}		

		if(_red >= 1.0f) {
			r = 255;
		} else {			
			if(_red <= 0.0f) {
				r = 0;
			} else {
				r = (int) (_red * 255.0f);
			}			
		}		

		if(_green >= 1.0f) {
			g = 255;
		} else {			
			if(_green <= 0.0f) {
				g = 0;
			} else {
				g = (int) (_green * 255.0f);
			}			
		}	

		if(_blue >= 1.0f) {
			b = 255;
		} else {			
			if(_blue <= 0.0f) {
				b = 0;
			} else {
				b = (int) (_blue * 255.0f);
			}			
		}			
		
		return (a << 24) | (r << 16) | (g << 8) | b;		
	}
	
	
	public int getARGB8888() {
		return getARGB8888(1.0f);
	}
	
	
	/**
	 * Channels may go above 1.0 here; they are clamped only when packed by getARGB8888.
	 */
	public RayTracer_Color add(RayTracer_Color c) {
		_red += c._red;
		_green += c._green;
		_blue += c._blue;

		return this;
	}

	public RayTracer_Color mul(RayTracer_Color c) {
		_red *= c._red;
		_green *= c._green;
		_blue *= c._blue;

		return this;
	}

	public static RayTracer_Color add(RayTracer_Color c1, RayTracer_Color c2) {
		return new RayTracer_Color(c1._red + c2._red, c1._green + c2._green,
				c1._blue + c2._blue);
	}

	public static RayTracer_Color mul(RayTracer_Color c1, RayTracer_Color c2) {
		return new RayTracer_Color(c1._red * c2._red, c1._green * c2._green,
				c1._blue * c2._blue);
	}

	public static RayTracer_Color mul(RayTracer_Color c, float f) {
		return new RayTracer_Color(c._red * f, c._green * f, c._blue * f);
	}

	/**
	 * Weights c1 by f and c2 by 1 - f, so f = 1 returns c1's values, and f = 0.25 with reds 1.0
	 * and 0.0 gives red 0.25. f is not clamped.
	 */
	public static RayTracer_Color lerp(RayTracer_Color c1, RayTracer_Color c2,
			float f) {

		final float invf = (1.0f - f);

		return new RayTracer_Color(c1._red * f + c2._red * invf, c1._green * f
				+ c2._green * invf, c1._blue * f + c2._blue * invf);
	}

}
