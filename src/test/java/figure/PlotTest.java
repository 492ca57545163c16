/*
 * Builds a two-series Plot and shows it, then checks the data, the axis label, that a window is
 * visible, and that the red second series is really rendered.
 */
package figure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import org.junit.Test;

import de.erichseifert.gral.graphics.DrawingContext;

/** Needs a display (xvfb-run): Plot builds a JFrame. */
public class PlotTest {

	@Test
	public void twoSeriesAreDrawnInAWindow() throws Exception {
		Plot p = new Plot("Fragility", "h [m]", "P");
		p.addSerie(new double[] { 0, 1, 2 }, new double[] { 0, 0.5, 1 }, "A");
		p.addSerie(new double[] { 0, 1, 2 }, new double[] { 1, 0.5, 0 }, "B");
		p.getLine(1).setColor(Color.red);
		p.show();
		// Waiting on an empty task lets the event queue finish the work that show scheduled.
		EventQueue.invokeAndWait(() -> { });

		assertEquals(2, p.plot.getData().size());
		assertEquals("h [m]", p.plot.getAxisRenderer("x").getLabel().getText());
		boolean shown = false;
		for (Frame f : Frame.getFrames())
			shown |= f.isVisible();
		assertTrue(shown);

		// More than 50 pure red pixels in a 400 by 400 rendering show that the recoloured series
		// was drawn.
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		p.plot.setBounds(0, 0, 400, 400);
		p.plot.draw(new DrawingContext(img.createGraphics()));
		int red = 0;
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				if (img.getRGB(x, y) == 0xFFFF0000)
					red++;
		assertTrue("second series not drawn", red > 50);
		for (Frame f : Frame.getFrames())
			f.dispose();
	}
}
