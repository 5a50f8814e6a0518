/*
 * Buys two fish and adds food and algae, then resets through the help screen. Afterwards the fish,
 * their records and the messages are gone, money is back to 200, and food and algae are zero.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HelpTest {
	@Test
	public void resetEmptiesTheTank() throws Exception {
		Game.start();
		Game.buy("Nemo");
		Game.buy("Dory");
		Main.food = 50;
		Main.algae = 400;
		Game.menu(Canvas.KEY_NUM5);
		Game.await(HelpScreen.class);
		int[] keys = {Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9};
		// Pressing these four digits in this order on the help screen brings up the reset
		// confirmation.
		for (int i = 0; i < keys.length; i++) Game.press(keys[i]);
		Game.await(ConfirmDialog.class);
		Game.ok();
		Game.await(AquariumScreen.class);

		assertEquals(0, Main.fishes.size());
		assertEquals(0, RecordStore.openRecordStore("fish", false).getNumRecords());
		assertEquals(0, Main.messages.size());
		assertEquals(0, Main.unreadCount);
		assertEquals(200, Main.money);
		assertEquals(0, Main.food);
		assertEquals(0, Main.algae);
	}
}
