/*
 * Calls Main.advanceSimulation directly and makes a chosen number of events already due by setting
 * nextEventTime in the past. The Random used by AquariumScreen is replaced so that rolls are
 * deterministic. Each test starts from an empty tank with no food or algae, and each fish is saved
 * and added to Main.fishes.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Main.advanceSimulation over events in the past, with a dice that never rolls an accident. */
public class SimulationTest {
	/**
	 * Milliseconds between events, as events() assumes when it backdates nextEventTime.
	 */
	static final long EVENT = 2501000L;

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		// nextInt always returns its highest result, n - 1.
		AquariumScreen.random = new Random() {
			public int nextInt(int n) {
				return n - 1;
			}
		};
	}

	@Before
	public void emptyTank() {
		Main.fishes = new Vector();
		Main.messages = new Vector();
		Main.food = Main.algae = 0;
	}

	static Fish fish(int development, int weight) {
		Fish f = new Fish();
		f.name = "Nemo";
		f.development = development;
		f.weight = weight;
		f.birthTime = System.currentTimeMillis();
		f.save();
		Main.fishes.addElement(f);
		return f;
	}

	static void events(int count) {
		// count 1 gives now - 1, so one event time is just past; count 2 gives now - EVENT - 1, so
		// two are due.
		Main.nextEventTime = System.currentTimeMillis() - (count - 1) * EVENT - 1;
		Main.instance.advanceSimulation();
	}

	static String log() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Main.messages.size(); i++) sb.append(((StoredRecord) Main.messages.elementAt(i)).text).append('\n');
		return sb.toString();
	}

	@Test
	public void fishLifeFromFoodToHungerToGrowth() {
		// One fed event: food drops from 50 to 45 and weight rises from 20 to 21.
		Fish fed = fish(0, 20);
		Main.food = 50;
		events(1);
		assertEquals(45, Main.food);
		assertEquals(21, fed.weight);

		Main.fishes.removeAllElements();
		Fish starving = fish(0, 8);
		Main.food = 0;
		// Two hungry events take 8 g to 6 g and log a warning; six more kill the fish and remove
		// it.
		events(2);
		assertEquals(6, starving.weight);
		assertTrue(log().contains("Nemo weighs only 6 grams"));
		events(6);
		assertTrue(log().contains("Nemo died of hunger"));
		assertEquals(0, Main.fishes.size());

		// 31 g is the top of the baby range shown in FishTest, so one fed gram moves the fish to
		// child.
		Fish growing = fish(0, 31);
		Main.food = 50;
		events(1);
		assertEquals(1, growing.development);
		assertTrue(log().contains("Nemo has grown from a baby into a child."));
	}

	@Test
	public void algaeGrowWarnAndHurt() {
		Fish fish = fish(1, 40);
		fish.health = 200;
		Main.food = 100;
		// Each event adds 4 algae: 343 to 347 gives no warning and 351 does. Fed health rises 4
		// per event, 200 to 204.
		Main.algae = 343;
		events(1);
		assertEquals(204, fish.health);
		assertEquals(347, Main.algae);
		assertFalse(log().contains("algae"));
		events(1);
		assertEquals(351, Main.algae);
		assertTrue(log().contains("Some algae have accumulated."));

		// 597 reaches the critical level, but the fish is still fed and gains 4 to 208; on the
		// next event health falls by 2, to 206.
		Main.algae = 597;
		events(1);
		assertTrue(log().contains("The amount of algae has become critical"));
		assertEquals(208, fish.health);
		events(1);
		assertEquals(206, fish.health);
	}
}
