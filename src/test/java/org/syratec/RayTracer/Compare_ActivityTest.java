/*
 * Drives Compare_Activity the way the app reaches it. rendered starts the main activity, picks the
 * first render-time entry and renders. compare then clicks the compare button and builds the
 * activity from the intent that click queued. The tests check the headline result, the sorted and
 * filtered list, the row dialogs, export and import, and the saved-results file, which saved reads
 * back with the type "saved". Saved results stay in the app's file across activities within one
 * test, so a later compare sees the earlier saves.
 */
package org.syratec.RayTracer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Compare_ActivityTest {

	static RayTracer_Activity rendered() throws Exception {
		RayTracer_Activity a = RayTracer_ActivityTest.start();
		// Position 0 sets a single run (checked elsewhere as _iMaxRunTime 1), which keeps the
		// render short.
		RayTracer_ActivityTest.select(a, R.id.spinnerRenderTime, 0);
		RayTracer_ActivityTest.render(a);
		return a;
	}

	static Compare_Activity compare(RayTracer_Activity a) {
		a.findViewById(R.id.buttonCompareIt).performClick();
		// The activity is built from the intent the click queued, so it gets the rendered
		// benchmark. Idling the main looper lets the queued work finish before the views are read.
		Compare_Activity c = Robolectric.buildActivity(Compare_Activity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	static AlertDialog clickRow(Compare_Activity c, BenchmarkResult r) {
		ListView list = (ListView) c.findViewById(R.id.listResults);
		// The row position is taken from _all_results, which the test relies on being in the same
		// order as the adapter.
		int position = c._all_results.indexOf(r);
		list.performItemClick(null, position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Vector<BenchmarkResult> saved(Compare_Activity c) {
		return BenchmarkResult.loadFile(c._mysaved_result_file, "saved");
	}

	/**
	 * Returns the first listed result of the given type, or null if there is none.
	 */
	static BenchmarkResult first(Compare_Activity c, String type) {
		for (BenchmarkResult r : c._all_results)
			if (r._type.equals(type))
				return r;
		return null;
	}

	@Test
	public void yourResultOnTopAndListSortedAndFiltered() throws Exception {
		RayTracer_Activity a = rendered();
		Compare_Activity c = compare(a);
		assertEquals(c.getString(R.string.your_result_is), RayTracer_ActivityTest.text(c, R.id.textResult));
		assertEquals(Compare_Activity.m_dfPerformance2.format(a._benchmark.getRaysPerSecond()), RayTracer_ActivityTest.text(c, R.id.textRPS));
		assertEquals(View.VISIBLE, c.findViewById(R.id.layoutButtonBar).getVisibility());

		ListView list = (ListView) c.findViewById(R.id.listResults);
		// By default three rows are shown. The loop checks that each row is Basic at 512x384 and
		// that rays per second never rises going down the list.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < c._all_results.size(); i++) {
			BenchmarkResult r = c._all_results.get(i);
			assertTrue(r._scene.equals("Basic") && r._width == 512 && r._height == 384);
			if (i > 0)
				assertTrue(c._all_results.get(i - 1).getRaysPerSecond() >= r.getRaysPerSecond());
		}
		BenchmarkResult yours = first(c, "your");
		assertEquals(a._benchmark._rays, yours._rays);
		View row = list.getAdapter().getView(c._all_results.indexOf(yours), null, list);
		// The user's own row is expected to get its own RPS text colour.
		assertEquals(0xFFFFFF7F, ((TextView) row.findViewById(R.id.textRPS)).getCurrentTextColor());

		// The filter item toggles: the first click shows four rows, and the second goes back to
		// three.
		shadowOf(c).clickMenuItem(R.id.itemFilter);
		assertEquals(4, list.getAdapter().getCount());
		shadowOf(c).clickMenuItem(R.id.itemFilter);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void saveAddDeleteAndReferenceDetails() throws Exception {
		Compare_Activity c = compare(rendered());
		// Saving writes one result to the file and adds it to _saved_results stamped "saved".
		c.findViewById(R.id.buttonSaveResult).performClick();
		assertEquals(1, saved(c).size());
		assertEquals("saved", c._saved_results.get(0)._type);
		assertEquals(c._benchmark._rays, first(c, "saved")._rays);

		// Clicking the user's row opens the add dialog. Its negative button saves the result
		// again, so the file then holds two.
		AlertDialog dialog = clickRow(c, first(c, "your"));
		assertEquals(c.getString(R.string.dlg_add_title), shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, saved(c).size());

		// On a saved row, the negative button deletes that result from both the file and the list.
		dialog = clickRow(c, first(c, "saved"));
		assertEquals(c.getString(R.string.dlg_saved_title), shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, saved(c).size());
		assertEquals(1, c._saved_results.size());

		BenchmarkResult official = first(c, "official");
		// An official row only shows details: its RPS formatted with m_dfPerformance and its
		// model.
		dialog = clickRow(c, official);
		assertEquals(c.getString(R.string.dlg_official_title), shadowOf(dialog).getTitle().toString());
		String details = shadowOf(dialog).getMessage().toString();
		assertTrue(details.contains("RPS : " + Compare_Activity.m_dfPerformance.format(official.getRaysPerSecond())));
		assertTrue(details.contains("Model : " + official._model));
	}

	@Test
	public void exportAndImportSavedResults() throws Exception {
		Compare_Activity c = compare(rendered());
		File sd = new File(Environment.getExternalStorageDirectory(), "RayTracer_results.xml");
		// With nothing saved, export shows a toast and creates no file.
		shadowOf(c).clickMenuItem(R.id.itemExportSD);
		assertEquals("There are no result to save !", ShadowToast.getTextOfLatestToast());
		assertFalse(sd.exists());

		// Importing before any export fails, and the error message includes the file-not-found
		// text.
		shadowOf(c).clickMenuItem(R.id.itemImport);
		String error = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(error.contains(c.getString(R.string.dlg_import_text_error_filenotexist)));

		c.findViewById(R.id.buttonSaveResult).performClick();
		// After one save, export writes a file whose first result has the benchmark's ray count.
		shadowOf(c).clickMenuItem(R.id.itemExportSD);
		assertEquals(c._benchmark._rays, BenchmarkResult.loadFile(sd.getPath(), "x").get(0)._rays);

		// The app's own file is removed and the list emptied, so the import is the only source.
		// Importing then writes the single result back to the file.
		assertTrue(new File(c._mysaved_result_file).delete());
		c._saved_results.clear();
		shadowOf(c).clickMenuItem(R.id.itemImport);
		assertEquals(c.getString(R.string.dlg_import_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(1, saved(c).size());
		assertEquals(c._benchmark._rays, first(c, "saved")._rays);
	}

	@Test
	public void compareBeforeRenderShowsBestSavedOrNoResult() throws Exception {
		// Before any render there is no result, and the button bar is hidden.
		Compare_Activity c = compare(RayTracer_ActivityTest.start());
		assertEquals(c.getString(R.string.no_result_run_benchmark), RayTracer_ActivityTest.text(c, R.id.textResult));
		assertEquals(View.GONE, c.findViewById(R.id.layoutButtonBar).getVisibility());

		Compare_Activity s = compare(rendered());
		s.findViewById(R.id.buttonSaveResult).performClick();
		s.findViewById(R.id.buttonSaveResult).performClick();
		// The same run is saved twice. Without a render, the best saved Basic 512x384 result
		// becomes the headline.
		BenchmarkResult best = BenchmarkResult.getBestResult(saved(s), "saved", "Basic", 512, 384);
		c = compare(RayTracer_ActivityTest.start());
		assertEquals(c.getString(R.string.your_best_result_is), RayTracer_ActivityTest.text(c, R.id.textResult));
		assertEquals(Compare_Activity.m_dfPerformance2.format(best.getRaysPerSecond()), RayTracer_ActivityTest.text(c, R.id.textRPS));
		// No "your" row exists when no benchmark was rendered.
		assertNull(first(c, "your"));
		// Deleting one of the two saved copies leaves one in the file and three rows in all.
		click(clickRow(c, first(c, "saved")), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, saved(c).size());
		assertEquals(3, c._all_results.size());

		// Built without an intent, the activity has no benchmark and shows the no-result state,
		// while _all_results holds four entries.
		c = Robolectric.buildActivity(Compare_Activity.class).setup().get();
		assertNull(c._benchmark);
		assertEquals(c.getString(R.string.no_result_run_benchmark), RayTracer_ActivityTest.text(c, R.id.textResult));
		assertEquals(View.GONE, c.findViewById(R.id.layoutButtonBar).getVisibility());
		assertEquals(4, c._all_results.size());
	}
}
