/*
 * Draws the aquarium and handles its menu, sharing the fish list with a background timer by
 * synchronizing on Main.instance. showNotify starts a timer task that runs every 500 ms; it
 * changes each fish's speeds, marks fishes as eating and queues air bubbles. paint turns those
 * speeds into positions from elapsed time, draws background, fishes, bubbles, foreground, algae
 * tint, menu and status. It then queues run() through callSerially, so repainting continues for as
 * long as the screen is shown. hideNotify stops the timer, and keyPressed moves the menu cursor
 * and opens the other screens.
 */
package de.ralrirel.fishies;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is the main screen of the application. It is what the user sees during
 * all the game time (not considering modal windows about status, etc).
 * 
 */
class AquariumScreen extends Canvas implements Runnable {
	/**
	 * Each element is a long[2]: [0] is the start time in ms, [1] packs delay (bits 32 and up),
	 * start Y (bits 16–31) and start X (bits 0–15); the timer task adds elements and paint removes
	 * them.
	 */
	Vector bubbles = new Vector();
	static Font font = Font.getDefaultFont();
	int lineHeight;
	/**
	 * Capped at 16 and set in the constructor; renderBackground builds the algae overlay only when
	 * this exceeds 2.
	 */
	static int alphaLevels;

	static Random random = new Random();

	Timer timer = null;
	TimerTask task = null;

	/**
	 * Static, so one rendered gradient serves every AquariumScreen and ColorPickerScreen; it is
	 * built when paint finds it null, and the algae overlay changes only when it is rebuilt.
	 */
	static Image background = null;
	static Image cursor = null;

	Image menuImage = null;
	Image briefImage;
	Image bubbleImage;
	/**
	 * Static, so the cursor position survives the fresh AquariumScreen that other screens show on
	 * close.
	 */
	static int menuIndex = 0;
	boolean menuActive;

	/**
	 * One ARGB value per screen row, or null when there is no algae tint; paint repeats it across
	 * every column.
	 */
	static int[] overlay = null;

	static Image spareImage = null;

	/**
	 * Index-to-key table: FIRE on menu row i re-dispatches menuKeys[i]; row 6 maps to the pound
	 * key, which closes the menu.
	 */
	static int[] menuKeys = { Canvas.KEY_NUM1, Canvas.KEY_NUM2,
			Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6,
			Canvas.KEY_POUND };

	AquariumScreen() {
		this(true);
	}

	AquariumScreen(boolean menu) {
		setFullScreenMode(true);

		lineHeight = font.getHeight();

		try {
			menuImage = Image.createImage("/menu0");
			briefImage = Image.createImage("/brief_zu");
			// The envelope icon may be taller than the font; paint uses this height to centre the
			// icon vertically.
			lineHeight = Math.max(lineHeight, briefImage.getHeight());
			bubbleImage = Image.createImage("/bubb");
			if (cursor == null)
				cursor = Image.createImage("/menut");
		} catch (Exception e) {
		}

		// menuActive starts false, so setMenuMode(false) returns early and keeps /menu0, while
		// true loads /menu1.
		setMenuMode(menu);

		alphaLevels = Math.min(Display.getDisplay(Main.instance)
				.numAlphaLevels(), 16);

	}

	/**
	 * This is where the fishes are animated, only by setting their swimSpeed
	 * and verticalSpeed elements. Updating and painting happen separately from each
	 * other.
	 */
	public void showNotify() {
		// Guards against a second timer when the screen is shown again without hideNotify in
		// between.
		if (timer != null)
			return;

		timer = new Timer();

		synchronized (Main.instance) {
			// Each showing shifts speeds by −5..5 and −3..3, picks a position that keeps the body
			// inside the screen, and resets both update times so paint's first move does not jump.
			for (int i = 0; i < Main.fishes.size(); i++) {
				// randomize speeds and positions:
				((Fish) Main.fishes.elementAt(i)).swimSpeed += random
						.nextInt(11) - 5;
				((Fish) Main.fishes.elementAt(i)).verticalSpeed += random.nextInt(7) - 3;
				((Fish) Main.fishes.elementAt(i)).screenX = random
						.nextInt(getWidth()
								- Fish.bodyWidths[((Fish) Main.fishes
										.elementAt(i)).development][0]);
				((Fish) Main.fishes.elementAt(i)).screenY = random
						.nextInt(getHeight()
								- ((Fish) Main.fishes.elementAt(i)).imageHeight);

				((Fish) Main.fishes.elementAt(i)).lastUpdate = ((Fish) Main.fishes
						.elementAt(i)).lastVerticalUpdate = System.currentTimeMillis();
			}

			// First run after 500 ms, then every 500 ms; the task is kept so hideNotify can cancel
			// it.
			timer.schedule(task = new TimerTask() {
				Random random = new Random();

				public void run() {
					synchronized (Main.instance) {
						for (int i = 0; i < Main.fishes.size(); i++) {
							// Speeds above 60 or 10 are halved each tick, e.g. a swimSpeed of 200
							// falls to 100, 50 over two ticks.
							Fish f = (Fish) Main.fishes.elementAt(i);

							// slowly slow down
							if (Math.abs(f.swimSpeed) > 60)
								f.swimSpeed /= 2;
							if (Math.abs(f.verticalSpeed) > 10)
								f.verticalSpeed /= 2;

							// randomly decide who's eating
							int r = random.nextInt(2000);
							// With r below 500 (a 1-in-4 chance per fish per tick) a random fish,
							// not necessarily f, starts eating; paint ends it 250 ms later.
							if (r < 500 && Main.fishes.size() != 0)
								((Fish) Main.fishes.elementAt(random
										.nextInt(Main.fishes.size()))).eatingSince = System
										.currentTimeMillis();

							// blow air
							if (r >= 1965 - Main.algae / 8) {
								// The bubble threshold drops as algae grows: at algae 0 only r
								// 1965..1999 (35 of 2000) blows; at 80 it is 1955..1999. The
								// bubble starts mid-body, or at one body edge when swimSpeed
								// exceeds ±4.
								int xdiff = Fish.bodyWidths[f.development][1] / 2;
								if (f.swimSpeed > 4)
									xdiff = Fish.bodyWidths[f.development][2];
								else if (f.swimSpeed < -4)
									xdiff = 0;

								int count = random.nextInt(3) + 1;
								long time = System.currentTimeMillis();
								for (int nr = 0; nr < count; nr++) {
									long[] bubble = new long[2];
									long delay = random.nextInt(100);
									// time grows cumulatively, so for three bubbles the starts are
									// now, now+150 and now+450 ms.
									time += nr * 150;
									bubble[0] = time;
									bubble[1] = delay;
									// Both coordinates keep only 16 bits; paint decodes the same
									// layout.
									bubble[1] <<= 16;
									bubble[1] += f.screenY & 0xFFFF;
									bubble[1] <<= 16;
									bubble[1] += (f.screenX + xdiff) & 0xFFFF;
									bubbles.addElement(bubble);
								}
							}

							// fishes for all
							if (r < 1000 && Main.fishes.size() != 0) {
								// f is reassigned to a random fish, so the nudge below may hit a
								// fish other than the one this iteration started with.
								f = (Fish) Main.fishes
										.elementAt(random
												.nextInt(Main.fishes.size()));

								// For r in 51..999 the nudge stays within ±30 speed and ±5 vertical
								// speed; for r <= 50 (about 2.5%) the fish gets up to ±240 / ±40.
								if (r > 50) {
									f.swimSpeed += random.nextInt(11) - 5;
									f.verticalSpeed += random.nextInt(7) - 3;

									if (f.swimSpeed > 30)
										f.swimSpeed = 30;
									if (f.swimSpeed < -30)
										f.swimSpeed = -30;
									if (f.verticalSpeed > 5)
										f.verticalSpeed = 5;
									if (f.verticalSpeed < -5)
										f.verticalSpeed = -5;

								} else { // complete wildness
									f.swimSpeed = random.nextInt(481) - 240;
									f.verticalSpeed = random.nextInt(81) - 40;
								}
							}

						}
					}
				}

			}, 500, 500);

		}
	}

	/**
	 * Cancelling both lets showNotify build a new timer, because it only starts one while timer is
	 * null.
	 */
	public void hideNotify() { // stop animation
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * This method does the rendering of the aquarium screen, including the
	 * background, the menu and all fishes.
	 */
	public void paint(Graphics g) {
		// Locks the fish list against the timer task while positions are read and written.
		synchronized (Main.instance) {
			if (background == null)
				renderBackground(getWidth(), getHeight());
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

			long now = System.currentTimeMillis();

			for (int i = 0; i < Main.fishes.size(); i++) {
				// Resets the clip before each fish so every fish starts from the full screen,
				// whatever clip the previous drawing left.
				g.setClip(0, 0, getWidth(), getHeight());

				Fish fish = ((Fish) Main.fishes.elementAt(i));
				fish.paint(g);

				// check if it should stop eating
				if (now - fish.eatingSince > 250 && fish.eatingSince != 0) {
					// After 250 ms of eating the flag clears and airFrame gets max(0, 0..5 − 3),
					// which is 0 for four of the six outcomes and 1 or 2 otherwise.
					fish.eatingSince = 0;
					fish.airFrame = Math.max(0, random.nextInt(6) - 3);
				}

				// About one paint in five falls on a millisecond divisible by 5; a wall hit then
				// stops the fish instead of only reversing it.
				boolean hitRule = now % 5 == 0;

				// move the fishy
				int xd = fish.swimSpeed * (int) (now - fish.lastUpdate) / 1024;
				// swimSpeed is pixels per 1024 ms; lastUpdate moves only once a whole pixel is
				// reached, so slow fishes build up time, e.g. speed 10 moves 1 pixel after 103 ms.
				if (xd != 0) {
					fish.screenX += xd;
					fish.lastUpdate = now;
					// At either edge the fish is pinned inside the screen and its direction
					// reversed.
					if (fish.screenX < 0) {
						fish.screenX = 0;
						fish.swimSpeed *= -1;
						if (hitRule)
							fish.swimSpeed = 0;
					}
					if (fish.screenX >= getWidth()
							- Fish.bodyWidths[fish.development][0]) {
						fish.screenX = getWidth()
								- Fish.bodyWidths[fish.development][0];
						fish.swimSpeed *= -1;
						if (hitRule)
							fish.swimSpeed = 0;
					}
				}

				// move vertically
				xd = fish.verticalSpeed * (int) (now - fish.lastVerticalUpdate) / 1024;
				if (xd != 0) {
					fish.screenY += xd;
					fish.lastVerticalUpdate = now;
					if (fish.screenY < 0) {
						fish.screenY = 0;
						fish.verticalSpeed *= -1;
						if (hitRule)
							fish.swimSpeed = 0;
					}
					if (fish.screenY >= getHeight() - fish.imageHeight) {
						fish.screenY = getHeight() - fish.imageHeight;
						fish.verticalSpeed *= -1;
						if (hitRule)
							fish.swimSpeed = 0;
					}
				}

			}
			// Bubbles, foreground and menu draw over the whole screen again after the fish loop.
			g.setClip(0, 0, getWidth(), getHeight());

			// paint bubbles:
			for (int i = bubbles.size() - 1; i >= 0; i--) {
				long[] bl = (long[]) bubbles.elementAt(i); // bubble
															// startTime,
															// delay|startY|startX
				int delta = (int) (now - bl[0]);
				// A bubble whose start time is still in the future is skipped, not removed.
				if (delta < 0)
					continue;
				int startY = (int) (bl[1] & 0xffff0000L) >> 16;
				int startX = (int) (bl[1] & 0x000000000000ffffL);
				// The 0..99 delay sets the rise rate to one pixel every 15–18 ms, e.g. delay 60
				// gives 17 ms, so 100 pixels take 1700 ms.
				int speed = 15 + ((int) ((bl[1] & 0x0000ffff00000000L) >> 32))
						/ 30;
				int y = startY - delta / speed;
				// Bubbles are removed once they pass the top; the backward loop keeps indexes
				// valid after removal.
				if (y < 0) {
					bubbles.removeElementAt(i);
					continue;
				}
				startX -= 20;
				int xb = 800 + ((int) ((bl[1] & 0x0000ffff00000000L) >> 32)) * 2;
				// A triangle wave with period 800 + 2·delay ms swings x between startX−20 and
				// startX−5, since 30·(at most xb/2)/xb is at most 15.
				int x = startX + 30 * Math.abs(((750 + delta) % xb) - xb / 2) / xb;
				g.drawImage(bubbleImage, x, y,
						Graphics.TOP | Graphics.LEFT);
			}

			// paint foreground
			g.drawImage(Fish.foregroundImage, 20, getHeight(), Graphics.LEFT
					| Graphics.BOTTOM);

			if (overlay != null)
				for (int i = 0; i < getWidth(); i++) {
					// Each call draws one column of height h from the overlay array, using scan
					// length 1; the loop covers every x.
					g.drawRGB(overlay, 0, 1, i, 0, 1, getHeight(), true);
				}

			// paint menu
			int menuX = (getWidth() - menuImage.getWidth()) / 2;
			g.drawImage(menuImage, menuX, getHeight(), Graphics.LEFT
					| Graphics.BOTTOM);
			if (menuActive) {
				// The cursor sits 107 pixels right of the menu image's left edge and 19 pixels per
				// row, starting 125 pixels above the bottom.
				menuX += 107;
				g.drawImage(cursor, menuX, getHeight() - 125 + menuIndex * 19,
						Graphics.LEFT | Graphics.TOP);
			}

			// paint some extra statuses like unread messages and a low food
			// warning in case there are fishes
			int wicon = 1;
			// wicon tracks the x where the next status text may start, moving past the icon and
			// count when messages are unread.
			if (Main.unreadCount != 0) {
				g.setColor(0);
				g.drawImage(briefImage, 1, lineHeight / 2, Graphics.VCENTER
						| Graphics.LEFT);
				g.drawString("(" + Main.unreadCount + ")", wicon + 5
						+ briefImage.getWidth(), 1, Graphics.TOP
						| Graphics.LEFT);
				wicon += 5 + briefImage.getWidth()
						+ g.getFont().stringWidth(String.valueOf(Main.unreadCount));
			}
			// The warning shows only when there are fishes to feed and food is below 15.
			if (Main.fishes.size() != 0) { // low food warn thing
				g.setColor(0);
				if (Main.food < 15)
					g.drawString("Low food!", wicon + 10, 1, Graphics.TOP
							| Graphics.LEFT);

			}
			// Queues run(), whose repaint() draws the next frame, so painting loops while the
			// screen is current.
			Display.getDisplay(Main.instance).callSerially(this);
		}
	}

	public void run() {
		repaint();
	}

	/**
	 * Renders the background image for the aquarium.
	 * 
	 * @see #background
	 */
	public void renderBackground(int w, int h) {
		// Fills a vertical gradient, adds the side images and recomputes the algae overlay from
		// the current Main.algae.
		background = null;
		background = Image.createImage(w, h);
		Graphics g = background.getGraphics();
		int colors[][] = { { 159, 225, 255 }, { 0, 92, 145 } };
		for (int y = 0; y < h; y++) {
			// Linear blend per row from (159,225,255) at the top to (0,92,145) at the bottom.
			g.setColor((colors[0][0] * (h - y) + colors[1][0] * y) / h,
					(colors[0][1] * (h - y) + colors[1][1] * y) / h,
					(colors[0][2] * (h - y) + colors[1][2] * y) / h);
			g.drawLine(0, y, w - 1, y);
		}
		try {
			// On screens 176 pixels wide or less the side images are shifted 40 pixels outward and
			// cropped.
			g.drawImage(Image.createImage("/bg_r"), w > 176 ? w : w + 40, h,
					Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(Image.createImage("/bg_l"), w > 176 ? 0 : -40, h,
					Graphics.BOTTOM | Graphics.LEFT);
		} catch (Exception e) {
		}

		overlay = null;

		// algae overlay
		if (alphaLevels > 2 && Main.algae >= 350) {
			// max grows from 66 at algae 350 to 255 from algae 750; alpha is half of max.
			int max = ((Math.min(Main.algae - 210, 540) * 255) / 540);
			int alpha = max / 2;

			overlay = new int[h];
			for (int y = 0; y < h; y++) {
				// Tint is weakest at mid-screen (alpha) and strongest at top and bottom (max),
				// e.g. 33 to 66 at algae 350.
				int al = alpha
						+ (max - alpha) * 2 * Math.abs(y - h / 2)
						/ (h);
				overlay[y] = 0xaa00;
				overlay[y] |= al << 24;
			}
		}
	}

	/**
	 * Loads /menu1 when the menu is open and /menu0 when closed; nothing reloads when the mode is
	 * unchanged.
	 */
	void setMenuMode(boolean menu) {
		if (menu == menuActive)
			return;
		menuActive = menu;
		menuImage = null;
		try {
			menuImage = Image.createImage("/menu" + (menuActive ? 1 : 0));
		} catch (Exception e) {
		}

	}

	/**
	 * This handles keyboard input.
	 */
	public void keyPressed(int key) {
		int act = getGameAction(key);

		// FIRE first only opens the menu at row 0.
		if (act == Canvas.FIRE && !menuActive) {
			menuIndex = 0;
			setMenuMode(true);
			return;
		}

		// Key 5 is excluded because getGameAction may report it as FIRE; it must reach the help
		// case instead of re-dispatching.
		if (act == Canvas.FIRE && menuActive && key!=Canvas.KEY_NUM5) {
			keyPressed(menuKeys[menuIndex]);
			return;
		}

		if (menuActive) {
			// The cursor is clamped to rows 0..6; key 2 is excluded from UP in the same way key 5
			// is excluded from FIRE.
			if (act == Canvas.DOWN) {
				menuIndex = Math.min(6, menuIndex + 1);
				repaint();
				return;
			}else if (act == Canvas.UP && key!=KEY_NUM2) {
				menuIndex = Math.max(0, menuIndex - 1);
				repaint();
				return;
			}
			switch (key) {
			case Canvas.KEY_POUND: // close the menu
				if (menuActive)
					setMenuMode(false);
				break;
			case Canvas.KEY_NUM1:// messages
				menuIndex = 0;
				Main.show(new MessagesScreen());
				break;
			case Canvas.KEY_NUM2: // new fish
				menuIndex = 1;
				// Buying needs 7 money and fewer than 5 fishes; both refusals go back to a fresh
				// AquariumScreen when closed.
				if (Main.money < 7) {
					Main.show(new MessageScreen("Out of Money",
							"A new fish costs 7$ which you do not have.") {
						public void onClose(boolean ok) {
							Main.show(new AquariumScreen());
						}
					});
				} else if (Main.fishes.size() >= 5) {
					Main
							.show(new MessageScreen("Tank Full",
									"Your aquarium can occupy at most 5 fishies.") {
								public void onClose(boolean ok) {
									Main.show(new AquariumScreen());
								}
							});
				} else
					Main.show(new ColorPickerScreen());
				break;
			case Canvas.KEY_NUM3: // "Status"
				menuIndex = 2;
				// Any exception while building the status screen is reported as an empty tank.
				try {
					Main.show(new FishStatusScreen());
				} catch (Exception e) {
					Main.show(new MessageScreen("Status",
							"There are no fish in the tank.") {
						public void onClose(boolean ok) {
							Main.show(new AquariumScreen());
						}
					});
				}
				break;
			case Canvas.KEY_NUM4: // food
				menuIndex = 3;
				Main.show(new FeedScreen());
				break;
			case Canvas.KEY_NUM5:
				menuIndex = 4;
				Main.show(new HelpScreen());
				break;
			case Canvas.KEY_NUM6: // quit
				menuIndex = 5;
				Main.instance.destroyApp(true);
				break;
			}
		}
	}

}
