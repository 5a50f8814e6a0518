/*
 * Pressing 6 on the aquarium must end the MIDlet and save its state on the way out. The test wipes
 * money, food, algae, fish and messages in memory, then reloads them through loadState and
 * Fish.loadAll. It expects every saved value back, including the fish's health, birth time and
 * record id.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitSavesAndTheStoresBringItBack() throws Exception {
		Game.start();
		Fish fish = Game.buy("Nemo");
		fish.health = 200;
		fish.save();
		Main.food = 42;
		Main.algae = 123;
		Game.display().keyPressed(Canvas.KEY_NUM6);
		// Polls up to 500 times 10 ms, about five seconds, until the emulator has dropped the
		// MIDlet's context.
		for (int i = 0; i < 500 && MIDletBridge.getMIDletContext(Main.instance) != null; i++) Thread.sleep(10);
		assertNull("the MIDlet has ended", MIDletBridge.getMIDletContext(Main.instance));

		// Clearing the statics first means any value asserted below can only come from the stores.
		Main.fishes = new Vector();
		Main.messages = new Vector();
		Main.money = Main.food = Main.algae = 0;
		Main.instance.loadState();
		Fish.loadAll();
		// 193 is the starting 200 less the 7 paid for Nemo.
		assertEquals(193, Main.money);
		assertEquals(42, Main.food);
		assertEquals(123, Main.algae);
		assertEquals(1, Main.messages.size());
		assertEquals(1, Main.unreadCount);
		Fish back = (Fish) Main.fishes.firstElement();
		assertEquals("Nemo", back.name);
		assertEquals(200, back.health);
		assertEquals(fish.birthTime, back.birthTime);
		assertEquals(fish.recordId, back.recordId);
	}
}
