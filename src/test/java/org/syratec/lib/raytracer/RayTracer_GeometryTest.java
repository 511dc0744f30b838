/*
 * Checks the ray tracer's geometry helpers: ray-sphere and ray-plane hits, bounding-sphere growth,
 * colour packing and camera basis vectors. ray builds a ray from an origin and a normalized
 * direction. assertVec compares the three components within 1e-5.
 */
package org.syratec.lib.raytracer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RayTracer_GeometryTest {

	static RayTracer_Ray ray(float sx, float sy, float sz, float dx, float dy, float dz) {
		return new RayTracer_Ray(new RayTracer_Vec3(sx, sy, sz), RayTracer_Vec3.normalize(new RayTracer_Vec3(dx, dy, dz)));
	}

	@Test
	public void raySphereAndRayPlaneHitsAndMisses() {
		RayTracer_Vec3 center = new RayTracer_Vec3(0, 0, 0);
		// From z=10 heading toward -z, the ray first meets the radius-2 sphere at z=2, 8 units
		// away. -1 marks a miss: 3 units off in y, pointing away, or starting at the centre.
		assertEquals(8f, RayTracer_IntersectionHelper.Hit_RaySphere(ray(0, 0, 10, 0, 0, -1), center, 2), 1e-5f);
		assertEquals(-1f, RayTracer_IntersectionHelper.Hit_RaySphere(ray(0, 3, 10, 0, 0, -1), center, 2), 0f);
		assertEquals(-1f, RayTracer_IntersectionHelper.Hit_RaySphere(ray(0, 0, 10, 0, 0, 1), center, 2), 0f);
		assertEquals(-1f, RayTracer_IntersectionHelper.Hit_RaySphere(ray(0, 0, 0, 0, 0, 1), center, 2), 0f);
		RayTracer_Intersection hit = RayTracer_IntersectionHelper.Intersect_RaySphere(ray(0, 0, 10, 0, 0, -1), center, 2);
		assertEquals(2f, hit._intersection._z, 1e-5f);
		// The normal's z equals the radius, 2, so the returned normal is not unit length.
		assertEquals(2f, hit._normal._z, 1e-5f);
		assertNull(RayTracer_IntersectionHelper.Intersect_RaySphere(ray(0, 3, 10, 0, 0, -1), center, 2));

		RayTracer_Vec3 up = new RayTracer_Vec3(0, 1, 0);
		// The plane with an up normal and value 1 is met at y=-1, which is 4 units below an origin
		// at y=3. A horizontal ray, or one that starts below the plane and heads down, misses it.
		assertEquals(4f, RayTracer_IntersectionHelper.Hit_RayPlane(ray(0, 3, 0, 0, -1, 0), up, 1), 1e-5f);
		assertEquals(-1f, RayTracer_IntersectionHelper.Hit_RayPlane(ray(0, 3, 0, 1, 0, 0), up, 1), 0f);
		assertEquals(-1f, RayTracer_IntersectionHelper.Hit_RayPlane(ray(0, -3, 0, 0, -1, 0), up, 1), 0f);
		hit = RayTracer_IntersectionHelper.Intersect_RayPlane(ray(0, 3, 0, 0, -1, 0), up, 1);
		assertEquals(-1f, hit._intersection._y, 1e-5f);
		assertNull(RayTracer_IntersectionHelper.Intersect_RayPlane(ray(0, 3, 0, 0, 1, 0), up, 1));
	}

	@Test
	public void boundingSphereTakesFirstKeepsEnclosingAndGrowsToOutside() {
		RayTracer_BoundingSphere bs = new RayTracer_BoundingSphere();
		// The first sphere added to an empty bounding sphere is taken as it is.
		bs.add(new RayTracer_BoundingSphere(new RayTracer_Vec3(0, 0, 0), 1));
		assertEquals(1f, bs._radius, 0f);

		// A sphere already inside leaves the bounds unchanged.
		bs.add(new RayTracer_BoundingSphere(new RayTracer_Vec3(0.5f, 0, 0), 0.25f));
		assertEquals(1f, bs._radius, 0f);
		assertEquals(0f, bs._position._x, 0f);

		// A sphere outside makes the bounds grow to enclose both: spanning x=-1 to x=5 gives
		// centre 2 and radius 3.
		bs.add(new RayTracer_BoundingSphere(new RayTracer_Vec3(4, 0, 0), 1));
		assertEquals(3f, bs._radius, 1e-5f);
		assertEquals(2f, bs._position._x, 1e-5f);

		// The new radius-5 sphere already encloses the old bounds (centre distance 1 plus radius 3
		// is 4), so it is taken whole.
		bs.add(new RayTracer_BoundingSphere(new RayTracer_Vec3(2, 1, 0), 5));
		assertEquals(5f, bs._radius, 0f);
		assertEquals(1f, bs._position._y, 0f);
	}

	@Test
	public void colorPacksClampedChannels() {
		// Channels are clamped to 0..1 and scaled by 255 with truncation, so 0.5 gives 0x7F. The
		// default alpha is opaque; an alpha of -1 clamps to 0, and 0.5 gives 0x7F.
		assertEquals(0xFFFF7F00, new RayTracer_Color(1.5f, 0.5f, -0.5f).getARGB8888());
		assertEquals(0x00000000, new RayTracer_Color(0, 0, 0).getARGB8888(-1f));
		assertEquals(0x7F0000FF, new RayTracer_Color(0, 0, 1f).getARGB8888(0.5f));
	}

	@Test
	public void cameraBasisFollowsTargetAndRoll() {
		RayTracer_Camera camera = new RayTracer_Camera(new RayTracer_Vec3(0, 0, 10), new RayTracer_Vec3(0, 0, 0), 0);
		// Looking from z=10 toward the origin gives front -z, right -x and up +y. A roll of pi/2
		// turns right to +y and up to +x.
		assertVec(0, 0, -1, camera._dirFront);
		assertVec(-1, 0, 0, camera._dirRight);
		assertVec(0, 1, 0, camera._dirUp);
		camera.setLookAt(new RayTracer_Vec3(0, 0, 10), new RayTracer_Vec3(0, 0, 0), (float) (Math.PI / 2));
		assertVec(0, 1, 0, camera._dirRight);
		assertVec(1, 0, 0, camera._dirUp);
	}

	static void assertVec(float x, float y, float z, RayTracer_Vec3 v) {
		assertNotNull(v);
		assertEquals(x, v._x, 1e-5f);
		assertEquals(y, v._y, 1e-5f);
		assertEquals(z, v._z, 1e-5f);
	}
}
