/*
 * Renders small scenes through the public ray tracer API and checks chosen pixels. scene builds a
 * reflective floor plane, a red sphere and a blue sphere (optionally wrapped in a node), one light
 * and a camera on the z axis, then draws into a 32x24 output. The first test compares outputs and
 * ray counts across node and thread settings. The second checks refraction and fog on 8x6 outputs.
 */
package org.syratec.RayTracer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.syratec.lib.raytracer.RayTracer_Camera;
import org.syratec.lib.raytracer.RayTracer_Color;
import org.syratec.lib.raytracer.RayTracer_Light;
import org.syratec.lib.raytracer.RayTracer_ObjectNode;
import org.syratec.lib.raytracer.RayTracer_ObjectPlane;
import org.syratec.lib.raytracer.RayTracer_ObjectSphere;
import org.syratec.lib.raytracer.RayTracer_Renderer;
import org.syratec.lib.raytracer.RayTracer_Vec3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The ray tracer used directly by a caller outside its package.
 */
@RunWith(RobolectricTestRunner.class)
public class RayTracer_SceneTest {

	static RayTracer_Renderer scene(boolean inNode, int threads) {
		RayTracer_Renderer renderer = new RayTracer_Renderer();
		// The output size is set before drawing, so getOutput holds 32*24 pixels.
		renderer.setGraphicContext(32, 24);
		renderer.setThreads(threads);

		RayTracer_ObjectPlane plane = new RayTracer_ObjectPlane(new RayTracer_Vec3(0, 1, 0), 1);
		plane.getMaterial().setDiffuse(0.1f, new RayTracer_Color(1f, 1f, 1f));
		plane.getMaterial().setReflectivity(0.95f);
		renderer.getObjectsList().add(plane);

		RayTracer_ObjectSphere red = new RayTracer_ObjectSphere(new RayTracer_Vec3(-1.25f, 0, 0), 1);
		red.getMaterial().setDiffuse(1f, new RayTracer_Color(1f, 0f, 0f));
		renderer.getObjectsList().add(red);

		RayTracer_ObjectSphere blue = new RayTracer_ObjectSphere(new RayTracer_Vec3(1.25f, 0, 0), 1);
		blue.getMaterial().setDiffuse(1f, new RayTracer_Color(0f, 0f, 1f));
		if (inNode) {
			RayTracer_ObjectNode node = new RayTracer_ObjectNode();
			node.getObjectsList().add(blue);
			// The node is updated once its child list is filled, before it joins the scene.
			node.update();
			renderer.getObjectsList().add(node);
		} else
			renderer.getObjectsList().add(blue);

		renderer.getLightsList().add(new RayTracer_Light(true, new RayTracer_Vec3(0, 3, 5), new RayTracer_Color(1f, 1f, 1f), 15f));
		// The camera sits at z=20 and looks at (0,0.625,0) with no roll.
		renderer.draw(new RayTracer_Camera(new RayTracer_Vec3(0, 0.625f, 20), new RayTracer_Vec3(0, 0.625f, 0), 0), new RayTracer_Color(0, 0, 0));
		return renderer;
	}

	@Test
	public void sceneWithNodeRendersAsItsObjectsOnAnyThreadCount() {
		RayTracer_Renderer bare = scene(false, 1), node = scene(true, 1), threaded = scene(true, 5);
		// Pixel (22,15) falls on the blue sphere at x=1.25. It must be opaque, with blue above
		// 0x40 and above red.
		int blue = node.getOutput()[15 * 32 + 22];
		assertEquals(0xFF, blue >>> 24);
		assertTrue((blue & 0xFF) > 0x40 && (blue & 0xFF) > (blue >> 16 & 0xFF));
		// Wrapping an object in a node must not change the image, and five threads must give the
		// same pixels and ray count as one thread.
		assertArrayEquals(bare.getOutput(), node.getOutput());
		assertArrayEquals(node.getOutput(), threaded.getOutput());
		assertEquals(bare.getRays(), threaded.getRays());
		// More rays than pixels are counted, so secondary rays are included in the total.
		assertTrue(bare.getRays() > 32 * 24);
	}

	@Test
	public void refractionBendsIntoTheSurfaceAndFogCoversWhatLiesBeyondIt() {
		RayTracer_Renderer renderer = new RayTracer_Renderer();
		renderer.setGraphicContext(8, 6);
		// A fully refractive plane with no diffuse or specular colour stands between the camera
		// and a red diffuse plane. The centre pixel must come out red, which shows the light
		// reached the red plane through the glass.
		RayTracer_ObjectPlane glass = new RayTracer_ObjectPlane(new RayTracer_Vec3(0, 1, 0), 0);
		glass.getMaterial().setDiffuse(0f, new RayTracer_Color(0f, 0f, 0f));
		glass.getMaterial().setSpecular(0f, new RayTracer_Color(0f, 0f, 0f));
		glass.getMaterial().setRefractivity(1f, 0.5f);
		renderer.getObjectsList().add(glass);
		RayTracer_ObjectPlane floor = new RayTracer_ObjectPlane(new RayTracer_Vec3(0, 1, 0), 5);
		floor.getMaterial().setDiffuse(1f, new RayTracer_Color(1f, 0f, 0f));
		renderer.getObjectsList().add(floor);
		renderer.getLightsList().add(new RayTracer_Light(true, new RayTracer_Vec3(0, 3, 0), new RayTracer_Color(1f, 1f, 1f), 50f));
		renderer.draw(new RayTracer_Camera(new RayTracer_Vec3(0, 10, 10), new RayTracer_Vec3(0, 0, 0), 0), new RayTracer_Color(0, 0, 0));
		int seen = renderer.getOutput()[3 * 8 + 4];
		assertTrue((seen >> 16 & 0xFF) > 0x40 && (seen >> 16 & 0xFF) > (seen & 0xFF));

		renderer = new RayTracer_Renderer();
		renderer.setGraphicContext(8, 6);
		renderer.getObjectsList().add(new RayTracer_ObjectSphere(new RayTracer_Vec3(0, 0, 0), 5));
		// The sphere's surface is 15 units from the camera (z=20 to z=5). With fog set, the centre
		// pixel is expected to be opaque pure white.
		renderer.setFog(5, 10, new RayTracer_Color(1f, 1f, 1f));
		renderer.draw(new RayTracer_Camera(new RayTracer_Vec3(0, 0, 20), new RayTracer_Vec3(0, 0, 0), 0), new RayTracer_Color(0, 0, 0));
		assertEquals(0xFFFFFFFF, renderer.getOutput()[3 * 8 + 4]);
	}
}
