/*
 * Opens the status screen from menu entry 3, first with an empty tank and then with two fish. It
 * pages from the first fish to the second and sells the second through a ConfirmDialog. The sale
 * must add the fish's price, log a message and delete the fish's record.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class FishStatusTest {
	@Test
	public void describeBrowseAndSell() throws Exception {
		Game.start();
		Game.menu(Canvas.KEY_NUM3);
		assertTrue(Game.text((MessageScreen) Game.await(MessageScreen.class)).contains("no fish"));
		Game.ok();

		Fish first = Game.buy("Anna");
		Fish second = Game.buy("Bert");
		Game.menu(Canvas.KEY_NUM3);
		FishStatusScreen status = (FishStatusScreen) Game.await(FishStatusScreen.class);
		assertSame(first, status.fish);
		assertEquals("Name: Anna", status.lines.firstElement());
		// RIGHT moves to the next fish in purchase order.
		Game.act(Canvas.RIGHT);
		assertSame(second, status.fish);
		assertEquals("Name: Bert", status.lines.firstElement());

		// Taken before the sale, because selling adds the shown fish's current price to the money.
		int money = Main.money, price = second.getPrice();
		Game.back();
		Game.await(ConfirmDialog.class);
		Game.ok();
		Game.await(AquariumScreen.class);
		assertEquals(money + price, Main.money);
		assertTrue(((StoredRecord) Main.messages.lastElement()).text.startsWith("Bert was sold"));
		assertEquals(1, Main.fishes.size());
		assertSame(first, Main.fishes.firstElement());
		// The store must hold one record, and getRecord throws if the kept fish's record was the
		// one deleted.
		RecordStore store = RecordStore.openRecordStore("fish", false);
		assertEquals(1, store.getNumRecords());
		store.getRecord(first.recordId);
	}
}
