/*
 * Tests run in name order and share one fish, the money each one leaves and the tab left on
 * screen, so b expects the 69 that a leaves. Feeding costs 1$ for 10 food, cleaning costs 10$ and
 * clears the algae, and medicine costs 20$ and sets health to 256. Cancelling a dialog changes
 * nothing, and an empty purse shows a message that returns to the same tab.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareTest {
	static Fish fish;

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		fish = Game.buy("Nemo");
		Game.menu(Canvas.KEY_NUM4);
		Game.await(FeedScreen.class);
	}

	/**
	 * OK on a care tab opens a ConfirmDialog, and the second key accepts (OK) or cancels (back).
	 */
	static void confirm(boolean yes) throws Exception {
		Game.ok();
		Game.await(ConfirmDialog.class);
		if (yes) Game.ok();
		else Game.back();
	}

	@Test
	public void a_feedCleanAndMedicate() throws Exception {
		// Money trace: 100 becomes 99 after feeding, 89 after cleaning and 69 after medicine.
		Main.money = 100;
		confirm(true);
		Game.await(FeedScreen.class);
		assertEquals(10, Main.food);
		assertEquals(99, Main.money);

		Game.act(Canvas.RIGHT);
		Game.await(CleanScreen.class);
		Main.algae = 500;
		confirm(true);
		Game.await(CleanScreen.class);
		assertEquals(0, Main.algae);
		assertEquals(89, Main.money);

		Game.act(Canvas.RIGHT);
		Game.await(MedicationScreen.class);
		fish.health = 100;
		confirm(true);
		Game.await(MedicationScreen.class);
		// Medicine sets health to 256 whatever it was before, here from 100.
		assertEquals(256, fish.health);
		assertEquals(69, Main.money);

		Game.act(Canvas.LEFT);
		Game.await(CleanScreen.class);
		Game.act(Canvas.LEFT);
		Game.await(FeedScreen.class);
	}

	@Test
	public void b_cancelChangesNothing() throws Exception {
		Main.food = 5;
		confirm(false);
		Game.await(FeedScreen.class);
		assertEquals(5, Main.food);
		assertEquals(69, Main.money);
	}

	@Test
	public void c_noMoneyReturnsToTheSameTab() throws Exception {
		Main.money = 0;
		// Listed in the order RIGHT steps through them, starting from the FeedScreen that b leaves
		// shown.
		Class[] tabs = {FeedScreen.class, CleanScreen.class, MedicationScreen.class};
		for (int i = 0; i < tabs.length; i++) {
			if (i > 0) Game.act(Canvas.RIGHT);
			Game.await(tabs[i]);
			Game.ok();
			Game.await(MessageScreen.class);
			Game.ok();
			Game.await(tabs[i]);
		}
		assertEquals(0, Main.money);
	}
}
