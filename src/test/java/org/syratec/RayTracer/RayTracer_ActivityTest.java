/*
 * Exercises the main benchmark activity under Robolectric. start builds and sets it up, and select
 * changes a spinner and idles the main looper so the selection listener runs. render clicks the
 * render button and polls until the progress dialog closes. The tests then read the benchmark
 * fields, the shown text, the renderer output, the scaled view and the menu dialogs.
 */
package org.syratec.RayTracer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RayTracer_ActivityTest {

	static RayTracer_Activity start() {
		ActivityController<RayTracer_Activity> controller = Robolectric.buildActivity(RayTracer_Activity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void select(RayTracer_Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void render(RayTracer_Activity a) throws InterruptedException {
		a.findViewById(R.id.buttonRenderIt).performClick();
		// Polls every 10 ms and idles the looper so that posted UI updates land. It gives up after
		// 6000 rounds, about a minute, and the assertion below then fails if the dialog is still
		// showing.
		for (int i = 0; i < 6000 && a.m_mRenderingProgressDialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(a.m_mRenderingProgressDialog.isShowing());
	}

	@Test
	public void startShowsTitleDeviceAndWhatsNewOnce() {
		RayTracer_Activity a = start();
		// The defaults are three runs at 512x384.
		assertEquals("RayTracer 1.0", a.getTitle().toString());
		assertEquals(Build.MODEL, text(a, R.id.textDevice));
		assertEquals(3, a._iMaxRunTime);
		assertEquals(512, a._benchmark._width);
		assertEquals(384, a._benchmark._height);

		// The what's-new dialog appears on the first start. After it is dismissed and the shadow's
		// record is cleared, a second start shows no dialog at all.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Basic scene"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void renderShowsFastestAndAverageRunAndTheImage() throws Exception {
		RayTracer_Activity a = start();
		// Size position 0 is 64x48, as the ray count and pixel indices below assume.
		select(a, R.id.spinnerRenderSize, 0);
		render(a);

		// _benchmark holds the fastest run and _benchmarkAverage the average, so the best time is
		// positive and no longer than the average.
		BenchmarkResult best = a._benchmark, average = a._benchmarkAverage;
		assertTrue(best._rays >= 64 * 48);
		assertTrue(best._time > 0 && best._time <= average._time);
		assertEquals(RayTracer_Activity.m_dfCount.format(best._rays) + " rays", text(a, R.id.textLaunchedRays));
		assertEquals(RayTracer_Activity.m_dfSecond.format(best._time / 1000f) + "s", text(a, R.id.textRenderTime));
		assertEquals(RayTracer_Activity.m_dfPerformance.format(best.getRaysPerSecond()) + " rays/s", text(a, R.id.textPerformance));
		assertEquals(RayTracer_Activity.m_dfPerformance.format(average.getRaysPerSecond()) + " rays/s", text(a, R.id.textAveragePerformance));

		int[] output = a.viewRayTracer.getRenderer().getOutput();
		// More than a quarter of the 3072 pixels (768) must be something other than opaque black.
		int lit = 0;
		for (int c : output)
			if (c != 0xFF000000)
				lit++;
		assertTrue(lit > 64 * 48 / 4);
		// After layout at 200x100, drawing copies the output into _bitmap pixel for pixel, so
		// pixel (40,20) is index 20*64+40. Fitted to the 100-pixel height, the image is about 133
		// pixels wide, so (130,98) is opaque while (140,50) lies past the image and stays
		// transparent.
		a.viewRayTracer.layout(0, 0, 200, 100);
		Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		a.viewRayTracer.draw(new Canvas(screen));
		assertEquals(output[20 * 64 + 40], a.viewRayTracer._bitmap.getPixel(40, 20));
		assertEquals(output[47 * 64 + 63], a.viewRayTracer._bitmap.getPixel(63, 47));
		assertEquals(0xFF, screen.getPixel(130, 98) >>> 24);
		assertEquals(0, screen.getPixel(140, 50));
	}

	@Test
	public void spinnersSetRunCountAndSizeAndResetResults() throws Exception {
		RayTracer_Activity a = start();
		select(a, R.id.spinnerRenderTime, 0);
		assertEquals(1, a._iMaxRunTime);
		select(a, R.id.spinnerRenderSize, 0);
		render(a);
		assertTrue(a._benchmark.haveResult());

		// Size position 1 is 128x96. Changing the size resizes the output and clears the result,
		// and the labels show "-".
		select(a, R.id.spinnerRenderSize, 1);
		assertEquals(128, a.viewRayTracer._width);
		assertEquals(96, a.viewRayTracer._height);
		assertEquals(128 * 96, a.viewRayTracer.getRenderer().getOutput().length);
		assertFalse(a._benchmark.haveResult());
		assertEquals("-", text(a, R.id.textPerformance));
		assertEquals("-", text(a, R.id.textLaunchedRays));
	}

	@Test
	public void multithreadRendersWithOneThreadPerCore() throws Exception {
		RayTracer_Activity a = start();
		CheckBox mt = (CheckBox) a.findViewById(R.id.checkBoxMT);
		// The multithread box is enabled only when more than one CPU was found.
		assertEquals(a.cpuinfo._num_cpu > 1, mt.isEnabled());
		// Forcing three CPUs makes the checked box ask for three render threads, and the run
		// records that count in _threads.
		a.cpuinfo._num_cpu = 3;
		mt.setChecked(true);
		assertEquals(3, a.viewRayTracer.getRenderThread());
		select(a, R.id.spinnerRenderSize, 0);
		render(a);
		assertEquals(3, a._benchmark._threads);
		mt.setChecked(false);
		assertEquals(1, a.viewRayTracer.getRenderThread());
	}

	@Test
	public void deviceDescriptionHoldsProcessorAndRam() {
		RayTracer_Activity a = start();
		CPUInfo cpu = a.cpuinfo;
		assertTrue(cpu._total_memory_mb > 0);
		// The model description carries the processor name after " / " and ends with the RAM in
		// MB.
		assertTrue(a._benchmark._model_desc.contains(" / " + cpu._processor));
		assertTrue(a._benchmark._model_desc.endsWith(", ram " + cpu._total_memory_mb + "mb"));
	}

	@Test
	public void menuShowsHistoryAndAbout() {
		RayTracer_Activity a = start();
		shadowOf(a).clickMenuItem(R.id.itemHistoric);
		String history = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(history.contains("Basic scene"));
		assertTrue(history.contains("First version"));

		shadowOf(a).clickMenuItem(R.id.itemAbout);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		// The About title holds the version and the build number, and its message differs from the
		// history text.
		assertEquals("About RayTracer\nversion 1.0 build 1", shadowOf(about).getTitle().toString());
		assertNotEquals(history, shadowOf(about).getMessage().toString());
	}

	@Test
	@Config(qualifiers = "fr")
	public void frenchLocaleReadsFrenchHistory() {
		RayTracer_Activity a = start();
		shadowOf(a).clickMenuItem(R.id.itemHistoric);
		String history = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(history.contains("Première version"));
	}
}
