/*
 * Checks GraphicBuffer drawing, GraphicOperation, ColorARGB arithmetic, FPSCounter and GraphicView
 * scaling, using native graphics. buffer makes a blank buffer of a given size, and count tallies
 * its non-zero pixels, so a shape drawn in the opaque white C is measured by how many pixels it
 * changed.
 */
package org.syratec.libs.graphicbuffer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicBufferTest {

	static final int C = 0xFFFFFFFF;

	static GraphicBuffer buffer(int w, int h) {
		GraphicBuffer b = new GraphicBuffer();
		b._create_outputbuffer(w, h);
		return b;
	}

	static int count(GraphicBuffer b) {
		int n = 0;
		for (int c : b.getBuffer())
			if (c != 0)
				n++;
		return n;
	}

	@Test
	public void outlinesAndLines() {
		GraphicBuffer b = buffer(10, 10);
		// A square of side 4 from (1,1) covers pixels 1 to 5 on each edge, so its outline is 4*5-4
		// = 16 pixels, with the inside left clear.
		b._draw_square(new Point(1, 1), 4, C);
		assertEquals(16, count(b));
		for (int i = 1; i <= 5; i++)
			assertTrue(b._get_pixel(i, 1) == C && b._get_pixel(i, 5) == C && b._get_pixel(1, i) == C && b._get_pixel(5, i) == C);
		assertEquals(0, b._get_pixel(3, 3));

		b = buffer(10, 10);
		// The corners come out as (2,1) and (7,3), a 6 by 3 outline of 2*6+2*1 = 14 pixels, with
		// (4,2) inside and left clear.
		b._draw_rect(new Point(2, 1), new Point(5, 2), C);
		assertEquals(14, count(b));
		assertTrue(b._get_pixel(7, 3) == C && b._get_pixel(2, 2) == C && b._get_pixel(4, 2) == 0);

		b = buffer(10, 10);
		b._draw_line(new Point(0, 0), new Point(9, 9), C);
		b._draw_horizontal_line(5, 0, 10, C);
		b._draw_vertical_line_dot(0, 2, 4, C);
		assertEquals(10 + 5 + 2, count(b));
		// The dotted vertical line leaves gaps: (0,2) is set and (0,3) is not. _get_pixel returns
		// -1 for x=10 in a 10-wide buffer.
		assertTrue(b._get_pixel(6, 6) == C && b._get_pixel(0, 2) == C && b._get_pixel(0, 3) == 0);
		assertEquals(-1, b._get_pixel(10, 0));
	}

	@Test
	public void filledShapesCirclesAndFramesStayInTheBuffer() {
		GraphicBuffer b = buffer(8, 6);
		// Part of the rectangle lies beyond the left and bottom edges, and clipping leaves 3 by 2
		// pixels inside the 8x6 buffer.
		b._draw_fill_rect(new Point(-2, 4), new Point(5, 5), C);
		assertEquals(3 * 2, count(b));

		b = buffer(8, 6);
		// A right triangle with legs of 4 fills rows 0 to 4 with 1 to 5 pixels each, 15 in all.
		b.draw_triangle(new Point(0, 0), new Point(4, 4), new Point(0, 4), C);
		assertEquals(15, count(b));
		assertTrue(b._get_pixel(0, 4) == C && b._get_pixel(4, 4) == C && b._get_pixel(4, 0) == 0);
		b = buffer(16, 16);
		b.draw_triangle(new Point(0, 0), new Point(8, 2), new Point(8, 8), C);
		assertTrue(b._get_pixel(3, 3) == C && b._get_pixel(2, 3) == 0 && b._get_pixel(8, 8) == C && b._get_pixel(9, 8) == 0);

		b = buffer(11, 11);
		// A circle of radius 3 draws only its outline: (5,2) and (8,5) are set, and the centre is
		// not.
		b._draw_circle(new Point(5, 5), 3, C);
		assertTrue(b._get_pixel(5, 2) == C && b._get_pixel(8, 5) == C && b._get_pixel(5, 5) == 0);

		GraphicBuffer frame = buffer(3, 3);
		frame._draw_full(C);
		b = buffer(4, 4);
		// A full 3x3 frame placed at (2,2) in a 4x4 buffer is cut down to the 2x2 overlap, 4
		// pixels.
		b._draw_frame(new Point(2, 2), frame);
		assertEquals(4, count(b));
		// Offset 14 in a 4-wide buffer is (2,3), so the second value, 2, lands at (3,3), and the
		// last two values would fall past the 16-pixel end.
		b._put_buffer(14, new int[] { 1, 2, 3, 4 });
		assertEquals(2, b._get_pixel(3, 3));
	}

	@Test
	public void operationsBlurAndCopyTurned() {
		GraphicBuffer b = buffer(3, 3);
		b._draw_full(0xFF000000);
		b._draw_pixel(1, 1, 0xFFFFFFFF);
		// Blurring averages the neighbourhood: 255/9 truncates to 28 (0x1C) at the centre, while
		// the border pixel (0,0) stays black.
		GraphicOperation._blur(b);
		assertEquals(0xFF1C1C1C, b._get_pixel(1, 1));
		assertEquals(0xFF000000, b._get_pixel(0, 0));

		GraphicBuffer from = buffer(3, 2), to = new GraphicBuffer();
		for (int i = 0; i < 6; i++)
			from.getBuffer()[i] = i;
		// A 3-wide, 2-high source becomes 2 wide and 3 high, with source (x,y) landing at (1-y,
		// x).
		assertTrue(GraphicOperation._copy_90(from, to));
		assertEquals(2, to.getWidth());
		assertEquals(3, to.getHeight());
		assertEquals(from._get_pixel(0, 0), to._get_pixel(1, 0));
		assertEquals(from._get_pixel(2, 1), to._get_pixel(0, 2));
		assertEquals(from._get_pixel(1, 0), to._get_pixel(1, 1));
	}

	@Test
	public void colorArithmeticKeepsAlphaAndClamps() {
		ColorARGB c = new ColorARGB(0xFF102030);
		// Channels add and clamp at 0xFF, so adding 0xF0 to each pushes all three to 0xFF.
		c.add(new ColorARGB(0xFF010101));
		assertEquals(0xFF112131, c.toInt());
		c.add(new ColorARGB(0x00F0F0F0));
		assertEquals(0xFFFFFFFF, c.toInt());
		// sub subtracts alpha as well: 0xFF-0x80 = 0x7F, and red goes from 0xFF to 0.
		c.sub(new ColorARGB(0x80FF0000));
		assertEquals(0x7F00FFFF, c.toInt());
		// sum averages red, green and blue over the 2 colours and keeps this colour's alpha of
		// 0x7F. Blue is (30+0)/2 = 15, so the -10 counts as 0.
		c.sum(new ColorARGB[] { new ColorARGB(0, 10, 20, 30), new ColorARGB(300, 30, 20, -10) }, 2);
		assertEquals(0x7F14140F, c.toInt());
	}

	@Test
	public void fpsCounterGlobalAndByInterval() {
		FPSCounter global = new FPSCounter();
		// The global counter reports 2 frames over 0.75 s.
		assertTrue(global.update(0.5f) && global.update(0.25f));
		assertEquals(2, global.getGlobalFrameCount());
		assertEquals(2f / 0.75f, global.getFPS(), 1e-4f);
		global.reset();
		assertEquals(0f, global.getFPS(), 0f);

		// With a 1.0 s interval, update returns false until the time adds up to 1.2 s, and then
		// reports 3 frames / 1.2 s = 2.5.
		FPSCounter interval = new FPSCounter(1.0f);
		assertFalse(interval.update(0.4f));
		assertFalse(interval.update(0.4f));
		assertEquals(0f, interval.getFPS(), 0f);
		assertTrue(interval.update(0.4f));
		assertEquals(3f / 1.2f, interval.getFPS(), 1e-4f);
		assertTrue(interval.tick() || interval.getLastTimeSlice() >= 0f);
	}

	@Test
	public void viewDrawsPushedBufferScaledToFit() {
		GraphicView view = new GraphicView(RuntimeEnvironment.getApplication());
		view.createBuffer(320, 240, true);
		GraphicBuffer frame = buffer(320, 240);
		frame._draw_full(0xFF0000FF);
		// The left half of the 320x240 frame is red and the right half blue.
		frame._draw_fill_rect(new Point(0, 0), new Point(160, 240), 0xFFFF0000);
		assertTrue(view.push(frame));

		// In a 480x800 view, the 4:3 image is scaled by 1.5 to 480x360. (470,350) is still inside
		// it, and (240,400) below it stays empty.
		view.layout(0, 0, 480, 800);
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		assertEquals(0xFFFF0000, screen.getPixel(100, 100));
		assertEquals(0xFF0000FF, screen.getPixel(300, 100));
		assertEquals(0xFF0000FF, screen.getPixel(470, 350));
		assertEquals(0, screen.getPixel(240, 400));

		// At 800x300 the scale is 1.25, giving a 400x300 image: red up to x=200, blue up to x=400,
		// and (600,100) past it stays empty.
		view.layout(0, 0, 800, 300);
		screen = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		assertEquals(0xFFFF0000, screen.getPixel(100, 290));
		assertEquals(0xFF0000FF, screen.getPixel(390, 290));
		assertEquals(0, screen.getPixel(600, 100));

		// With the extra true argument, the view's buffer follows the latest layout size, 60x50.
		GraphicView full = new GraphicView(RuntimeEnvironment.getApplication(), true);
		full.layout(0, 0, 40, 30);
		full.layout(0, 0, 60, 50);
		assertEquals(60, full._buffer.getWidth());
		assertEquals(50, full._buffer.getHeight());
	}
}
