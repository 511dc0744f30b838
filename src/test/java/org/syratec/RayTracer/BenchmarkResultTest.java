/*
 * Checks BenchmarkResult's XML round trip, its file save and load, its sort by rays per second and
 * its best-result lookup. Each test feeds hand-built documents, files or vectors to the static
 * methods and reads back fields, including the null returns for broken, empty or missing input.
 * The result helper makes every fixture, so sizes and dates stay predictable from test to test.
 */
package org.syratec.RayTracer;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BenchmarkResultTest {

	/**
	 * Builds a fixture whose height is three quarters of the width by integer division (512 gives
	 * 384, 64 gives 48) and whose date is fixed at epoch zero, so comparisons by size or by XML
	 * text repeat from run to run.
	 */
	static BenchmarkResult result(String type, String scene, int width, long time, long rays) {
		BenchmarkResult r = new BenchmarkResult();
		r._type = type;
		r._scene = scene;
		r._width = width;
		r._height = width * 3 / 4;
		r._time = time;
		r._rays = rays;
		r._date = new Date(0);
		return r;
	}

	@Test
	public void xmlRoundTripKeepsEveryField() throws Exception {
		BenchmarkResult r = result("your", "Basic", 512, 1234, 5000000);
		// The date is parsed with the class's own formatter so that its text form can come back
		// unchanged after the round trip.
		r._date = BenchmarkResult.m_sdfResult.parse("20240229");
		r._benchmark_version = "1.0";
		r._android_version = "15";
		r._threads = 4;
		r._model = "Maker Phone";
		r._model_desc = "phone / arm64-v8a / CPU x4";
		// Two results sit under one root element, and the assertion below expects the parsed
		// result to carry the fields of the later one, r, not those of the "Old" fixture.
		BenchmarkResult back = BenchmarkResult.fromXMLString("<x>" + result("", "Old", 64, 1, 1).toXMLString() + r.toXMLString() + "</x>");
		assertEquals(r.toXMLString(), back.toXMLString());
		// r's type was "your", yet the XML strings match and the parsed type is empty, so the type
		// is not written to the XML.
		assertEquals("", back._type);
		// Rays per second is rays over time in seconds: 5,000,000 rays in 1234 ms gives about
		// 4,051,864, checked to within 1.
		assertEquals(5000000 / 1.234f, back.getRaysPerSecond(), 1f);
	}

	@Test
	public void malformedOrEmptyDocumentGivesNull() throws Exception {
		assertNull(BenchmarkResult.fromXMLString(null));
		assertNull(BenchmarkResult.fromXMLString(""));
		assertNull(BenchmarkResult.fromXMLString("<list><other/></list>"));
		// A date that cannot be parsed makes the whole document yield null.
		assertNull(BenchmarkResult.fromXMLString("<result><date>yesterday</date></result>"));
		// A document cut short still returns what was read before the cut: time 12 is kept, but
		// with no ray count haveResult reports false.
		BenchmarkResult cut = BenchmarkResult.fromXMLString("<result><time>12</time><ray>");
		assertEquals(12, cut._time);
		assertFalse(cut.haveResult());

		File f = File.createTempFile("results", ".xml");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("<result_list><result><time>1</result_list>");
		w.close();
		// Through loadFile, a truncated list gives null, and so does a path that does not exist.
		assertNull(BenchmarkResult.loadFile(f.getPath(), "saved"));
		assertNull(BenchmarkResult.loadFile(f.getPath() + ".missing", "saved"));
	}

	@Test
	public void saveInFileWritesAListThatLoadsBackAndSkipsAnEmptyOne() throws Exception {
		// The fresh temporary file is deleted first so the empty save below can show whether a
		// file gets created.
		File f = new File(File.createTempFile("results", ".xml").getPath());
		f.delete();
		f.deleteOnExit();
		// Saving an empty vector reports success but writes no file.
		assertTrue(BenchmarkResult.saveInFile(new Vector<BenchmarkResult>(), f.getPath()));
		assertFalse(f.exists());

		Vector<BenchmarkResult> list = new Vector<BenchmarkResult>(Arrays.asList(result("your", "Basic", 512, 10, 100), result("", "Basic", 64, 20, 100)));
		assertTrue(BenchmarkResult.saveInFile(list, f.getPath()));
		Vector<BenchmarkResult> back = BenchmarkResult.loadFile(f.getPath(), "saved");
		assertEquals(2, back.size());
		// loadFile stamps each loaded result with the type passed to it, here "saved".
		assertEquals("saved", back.get(1)._type);
		assertEquals(64, back.get(1)._width);
		assertEquals(20, back.get(1)._time);

		// An empty save leaves an existing file untouched, so the two earlier results still load.
		assertTrue(BenchmarkResult.saveInFile(new Vector<BenchmarkResult>(), f.getPath()));
		assertEquals(2, BenchmarkResult.loadFile(f.getPath(), "saved").size());
	}

	@Test
	public void sortByRPSDescKeepsTiesInOrder() {
		// Rays per second: slow 1000, fast 9000, tie1 and tie2 5000 each, and none has zero time.
		BenchmarkResult slow = result("", "", 0, 100, 100), fast = result("", "", 0, 100, 900);
		BenchmarkResult tie1 = result("", "", 0, 100, 500), tie2 = result("", "", 0, 200, 1000), none = result("", "", 0, 0, 0);
		Vector<BenchmarkResult> sorted = BenchmarkResult.sortByRPSDesc(new Vector<BenchmarkResult>(Arrays.asList(none, slow, tie1, fast, tie2)));
		// The expected order is fast, then tie1 before tie2 as they came in, then slow, with the
		// zero-time result last.
		assertEquals(Arrays.asList(fast, tie1, tie2, slow, none), sorted);
		assertNull(BenchmarkResult.sortByRPSDesc(null));
	}

	@Test
	public void getBestResultMatchesTypeSceneAndSizeWithEmptyMatchingAll() {
		BenchmarkResult best = result("saved", "Basic", 512, 100, 900), other = result("official", "Basic", 512, 100, 1000);
		BenchmarkResult small = result("saved", "Basic", 64, 100, 2000), scene = result("saved", "Basic_050", 512, 100, 3000);
		Vector<BenchmarkResult> all = new Vector<BenchmarkResult>(Arrays.asList(best, other, small, scene, result("saved", "Basic", 512, 0, 0)));
		// Scene matching ignores case ("basic" finds "Basic"). small and scene differ in size or
		// scene name, and the zero result has no rays, so best wins for saved 512x384.
		assertSame(best, BenchmarkResult.getBestResult(all, "saved", "basic", 512, 384));
		// An empty type matches any type, so other (1000 rays) beats best (900).
		assertSame(other, BenchmarkResult.getBestResult(all, "", "Basic", 512, 384));
		// A width and height of zero match any size, so small at 2000 rays now wins; scene is
		// still excluded by its scene name.
		assertSame(small, BenchmarkResult.getBestResult(all, "saved", "Basic", 0, 0));
		assertSame(scene, BenchmarkResult.getBestResult(all, "", "", 0, 0));
		assertNull(BenchmarkResult.getBestResult(all, "saved", "Basic", 1024, 0));
		// Results with no rays are never picked, so a list of only those gives null.
		assertNull(BenchmarkResult.getBestResult(new Vector<BenchmarkResult>(Arrays.asList(result("", "", 0, 0, 0))), "", "", 0, 0));
		assertNull(BenchmarkResult.getBestResult(null, "", "", 0, 0));
	}
}
