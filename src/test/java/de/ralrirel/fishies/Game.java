/*
 * Launches Main in MicroEmulator's headless runner and drives it the way a player would. Key
 * presses and commands go through the emulator's display access. sync waits for the event queue,
 * and await polls until a screen of a given class is shown. Every helper after start depends on
 * Main.instance, which start brings up. The soft keys come from the statics that
 * KeyCalibrationCanvas fills at startup.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import de.ralrirel.KeyCalibrationCanvas;

/** Starts the MIDlet in MicroEmulator's headless runner and presses its keys. */
class Game {
	/**
	 * Returns only once the aquarium is showing, so tests can press keys right away.
	 */
	static void start() throws Exception {
		Headless.main(new String[] {"--usesystemclassloader", "de.ralrirel.fishies.Main"});
		await(AquariumScreen.class);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(Main.instance).getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** Waits until the events queued so far, and those they queue, have run. */
	static void sync() throws Exception {
		// Three rounds, because an event run in one round may queue another. Each round posts a
		// runnable with callSerially and waits for it. The lock is taken before posting, so the
		// runnable's notify cannot run before wait releases the lock. The 5 s limit keeps a stuck
		// queue from hanging the test.
		for (int i = 0; i < 3; i++) {
			final Object done = new Object();
			synchronized (done) {
				Display.getDisplay(Main.instance).callSerially(() -> {
					synchronized (done) {
						done.notify();
					}
				});
				done.wait(5000);
			}
		}
	}

	static Displayable await(Class screen) throws Exception {
		// Polls up to 500 times 10 ms; on timeout the assertion message names the screen actually
		// shown.
		for (int i = 0; i < 500 && !screen.isInstance(current()); i++) Thread.sleep(10);
		assertTrue("expected " + screen.getSimpleName() + ", shown: " + current(), screen.isInstance(current()));
		return current();
	}

	static void press(int key) throws Exception {
		display().keyPressed(key);
		sync();
	}

	static void act(int gameAction) throws Exception {
		// Maps the game action to a key code of the current screen, which must be a Canvas.
		press(((Canvas) current()).getKeyCode(gameAction));
	}

	static void ok() throws Exception {
		// ok and back press the soft keys that calibration stored.
		press(KeyCalibrationCanvas.leftKey);
	}

	static void back() throws Exception {
		press(KeyCalibrationCanvas.rightKey);
	}

	/** Opens the aquarium's menu if it is closed and presses an entry's number. */
	static void menu(int key) throws Exception {
		// FIRE is pressed only when menuActive is false, so an open menu gets the number directly.
		if (!((AquariumScreen) await(AquariumScreen.class)).menuActive) act(Canvas.FIRE);
		press(key);
	}

	static void name(String name) throws Exception {
		FishNameBox box = (FishNameBox) await(FishNameBox.class);
		// The text is set and the box's okCommand is fired directly, without any typing on keys.
		box.setString(name);
		display().commandAction(box.okCommand, box);
		sync();
	}

	static Fish buy(String name) throws Exception {
		menu(Canvas.KEY_NUM2);
		await(ColorPickerScreen.class);
		ok();
		name(name);
		await(AquariumScreen.class);
		// Keeps the default colour and assumes the purchase succeeded, returning the newest fish.
		return (Fish) Main.fishes.lastElement();
	}

	static String text(MessageScreen screen) {
		StringBuffer sb = new StringBuffer();
		// Lines are joined with spaces, so contains can match a phrase that was wrapped across
		// lines.
		for (int i = 0; i < screen.lines.size(); i++) sb.append(screen.lines.elementAt(i)).append(' ');
		return sb.toString();
	}
}
