/*
 * Checks a fish's price and its description text on unsaved fish built in memory.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FishTest {
	/**
	 * Birth time is now, so the fish starts at age zero until a test moves it back.
	 */
	static Fish fish(int development, int weight, int health) {
		Fish f = new Fish();
		f.name = "Nemo";
		f.development = development;
		f.weight = weight;
		f.health = health;
		f.birthTime = System.currentTimeMillis();
		return f;
	}

	@Test
	public void priceFollowsWeightAndHealthWithABonusAboveSeven() {
		// Expected prices for different development, weight and health; a light, sick fish is
		// worth 0.
		assertEquals(7, fish(0, 10, 256).getPrice());
		assertEquals(34, fish(1, 32, 256).getPrice());
		assertEquals(34, fish(2, 64, 128).getPrice());
		assertEquals(0, fish(0, 1, 20).getPrice());
	}

	@Test
	public void describeShowsAgeRangeHealthAndPrice() {
		Fish f = fish(2, 70, 128);
		// Moving birthTime back ages the fish: 5 minutes reads "5 minutes", 3 h 5 min reads "3
		// hours", and 90 h 5 min reads "3 days", so partial units are dropped.
		f.birthTime -= 5 * 60000L;
		String text = f.describe();
		assertTrue(text, text.startsWith("Name: Nemo\nAge: 5 minutes\nDevelopment: Teen\n"));
		// Health 128 of 256 shows as 50%.
		assertTrue(text, text.contains("Weight: 70g (normal range: 64g - 95g)\nHealth: 50%\nCurrent Price: 37$"));
		f.birthTime -= 3 * 3600000L;
		assertTrue(f.describe().contains("Age: 3 hours\n"));
		f.birthTime -= 87 * 3600000L;
		assertTrue(f.describe().contains("Age: 3 days\n"));
		assertTrue(fish(0, 10, 256).describe().contains("normal range: 10g - 31g"));
	}
}
