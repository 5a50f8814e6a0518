/*
 * Starts the game once for both tests. The first checks the opening state: calibrated soft keys,
 * 200 money and no fish, and that the aquarium paints with its menu open. The second checks that a
 * stored calibration record sets both soft keys and calls the callback.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import de.ralrirel.KeyCalibrationCanvas;

public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void startShowsAnEmptyAquariumWithTwoHundredDollars() throws Exception {
		AquariumScreen aquarium = (AquariumScreen) Game.current();
		// Startup calibration must have set both soft keys, since ok and back press them.
		assertNotEquals(0, KeyCalibrationCanvas.leftKey);
		assertNotEquals(0, KeyCalibrationCanvas.rightKey);
		assertEquals(200, Main.money);
		assertEquals(0, Main.fishes.size());
		// the placeholder art lets the aquarium paint, open menu included
		Game.act(Canvas.FIRE);
		assertTrue(aquarium.menuActive);
		// Paints onto an offscreen image; the test passes if no exception is thrown.
		aquarium.paint(Image.createImage(aquarium.getWidth(), aquarium.getHeight()).getGraphics());
	}

	@Test
	public void aStoredCalibrationNamesTheSoftKeys() throws Exception {
		// One two-byte record in "skeys": the first byte is the left key code, the second the
		// right one.
		RecordStore store = RecordStore.openRecordStore("skeys", true);
		store.addRecord(new byte[] {-21, -22}, 0, 2);
		store.closeRecordStore();
		// Zeroing both keys first shows that the values asserted below come from the record.
		KeyCalibrationCanvas.leftKey = KeyCalibrationCanvas.rightKey = 0;
		final boolean[] done = {false};
		new KeyCalibrationCanvas(() -> done[0] = true, Main.instance);
		assertEquals(-21, KeyCalibrationCanvas.leftKey);
		assertEquals(-22, KeyCalibrationCanvas.rightKey);
		// The callback has already run when the constructor returns.
		assertTrue(done[0]);
	}
}
