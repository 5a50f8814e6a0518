/*
 * Walks the fish purchase through the emulated screens: choose a colour, then type a name. A blank
 * name is rejected with an Alert and costs nothing. A valid name charges 7 of the starting 200,
 * stores the fish and leaves one unread welcome message. The test then checks the refusals for too
 * little money and for a full tank of five.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BuyFishTest {
	@Test
	public void pickColourNameAndBuy() throws Exception {
		Game.start();
		Game.menu(Canvas.KEY_NUM2);
		ColorPickerScreen picker = (ColorPickerScreen) Game.await(ColorPickerScreen.class);
		// The assertion expects one RIGHT and then FIRE to apply palette entry 3 to the preview
		// fish's first colour.
		Game.act(Canvas.RIGHT);
		Game.act(Canvas.FIRE);
		assertEquals(picker.palette[3], picker.previewFish.colors[0]);
		Game.ok();

		// A name of only spaces must raise an Alert and leave the tank and the starting money
		// unchanged.
		Game.name("  ");
		Alert alert = (Alert) Game.await(Alert.class);
		assertEquals(0, Main.fishes.size());
		assertEquals(200, Main.money);
		Game.display().commandAction(Alert.DISMISS_COMMAND, alert);

		Game.name("Nemo");
		Game.await(AquariumScreen.class);
		Fish fish = (Fish) Main.fishes.firstElement();
		assertEquals("Nemo", fish.name);
		assertEquals(picker.palette[3], fish.colors[0]);
		assertNotEquals(0, fish.recordId);
		// 200 minus the 7 price gives 193, the same price the refusal message below quotes.
		assertEquals(193, Main.money);
		StoredRecord welcome = (StoredRecord) Main.messages.lastElement();
		assertTrue(welcome.text.startsWith("Nemo has entered"));
		assertEquals(0, welcome.flag);
		assertEquals(1, Main.unreadCount);

		// Six dollars is one short of the 7$ price, so the shop shows a message instead of the
		// colour picker.
		Main.money = 6;
		Game.menu(Canvas.KEY_NUM2);
		assertTrue(Game.text((MessageScreen) Game.await(MessageScreen.class)).contains("7$"));
		Game.ok();
		Main.money = 200;
		// Nemo plus four more fills the tank to five, which the next purchase attempt must hit.
		for (int i = 1; i < 5; i++) Game.buy("Fish " + i);
		Game.menu(Canvas.KEY_NUM2);
		assertTrue(Game.text((MessageScreen) Game.await(MessageScreen.class)).contains("at most 5"));
		assertEquals(5, Main.fishes.size());
	}
}
