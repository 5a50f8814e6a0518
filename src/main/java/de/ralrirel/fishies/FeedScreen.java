/*
 * Lets the player buy fish food and shows the shared food level with a color that runs from red at
 * 0% to green at 100% and back to red above that. The action command checks for at least $1, then
 * shows a ConfirmDialog that calls back commandAction on this screen, which adds 10 food for $1
 * and rebuilds the screen.
 */
package de.ralrirel.fishies;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

class FeedScreen extends TankScreen {
	String getStatusText(int i) {
		switch (i) {
		case 0:
			return "Food in Tank:";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(Main.food).append("%");
		return sb.toString();
	}
	int getValueColor() {
		int r = 0;
		int g = 0;
		if (Main.food <= 100) {
			// Example: food 75 gives r = min(255, 512*25/100) = 128 and g = min(255, 384) = 255, a
			// yellow-green.
			r = Math.min(255,( 512*(100-Main.food))/100);
			g = Math.min(255,( 512*(Main.food))/100);
		} else {
			// Above 100% green fades out over 50 points while red saturates: food 150 gives r =
			// 255 and g = 0.
			r = Math.min(255,( 512*(Main.food-100))/50);
			g = Math.max(0,Math.min(255,512-(512*(Main.food-100))/50));
		}
		return (r<<16) + (g<<8);
	}
	FeedScreen() {
		super("Select 'Feed' to add food to the tank. 10 units of food cost you 1 dollar.\n" + 
					"Tips:\n"+
					"* The more fishies you have the quicker the food will be consumed.\n"+
					"* Food exceeding a level of 100% will support algae growth.",
				"Feed");
	}
	public void handleCommand(Command c) {
		if (c==backCommand) {
			Main.show(new AquariumScreen());
		} else if (c==actionCommand) {
			if (Main.money < 1) {
				String text = "You do not have enough money ($1) to feed your fish.";
				if (Main.fishes.size() > 0) {
					text += " You might sell one of your fish (in the 'Fish Status' menu) to raise money.";
				}
				Main.show(new MessageScreen("No Money",text) {
					public void onClose(boolean accepted) {
						Main.show(new FeedScreen());
					}
				});
				return;
			}
			// The algae warning replaces the price notice when this purchase would pass 100, e.g.
			// food 95 becoming 105.
			Main.show(new ConfirmDialog((Main.food+10>100)?"Adding food exceeding the 100% level will support algae growth. Still proceed?":"This action will cost you $1.",this));
		}		
	}
	public void commandAction(Command c, Displayable d) {
		// Only OK charges and feeds, and any other choice just redraws the screen.
		if (c.getCommandType() == Command.OK) {
			Main.food+=10;
			Main.money--;
		}
		Main.show(new FeedScreen());
	}
}
