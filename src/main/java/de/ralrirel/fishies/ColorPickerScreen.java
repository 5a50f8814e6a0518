/*
 * Lets the player pick three colours for a new fish from a 30-colour palette and shows a preview
 * fish drawn with them. Cursor row 0 is the three colour-slot headers and rows 1–3 are the palette
 * grid. FIRE on a header picks the slot, and FIRE on a cell writes that colour into the slot.
 * paint stores the header and grid layout it draws, and the cursor frame reuses that layout. Star
 * or the calibrated left key passes the preview fish to FishNameBox, while pound or the calibrated
 * right key returns to the aquarium.
 */
package de.ralrirel.fishies;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import de.ralrirel.KeyCalibrationCanvas;

/**
 * Lets the user choose the colors of a new fish.
 */
class ColorPickerScreen extends Canvas {
	Fish previewFish = new Fish();
	/**
	 * Column-major layout of 10 columns of 3 shades: cell (row, col) is palette[row + 3·col], e.g.
	 * row 2, col 3 is index 11.
	 */
	int palette[] = { 0xff0000, 0xc30000, 0x800000, 0xfc00ff, 0xd600d9,
			0x960098, 0x9c00ff, 0x7400bd, 0x57008f, 0xff, 0xbf, 0x80, 0xd8ff,
			0xafcf, 0x7f96, 0xfcff, 0xcdcf, 0x9193, 0xff00, 0xcb00, 0x9a00,
			0xffff00, 0xc9cb00, 0x999b00, 0xff7e00, 0xbf5e00, 0x8c4500,
			0xffffff, 0x878787, 0x0 };
	/**
	 * Which of the fish's three colour slots a palette pick writes to.
	 */
	int selectedColumn = 0;
	int cursorCol = 0, cursorRow = 1;
	int headerY, headerWidth, headerHeight;
	int cellWidth, cellHeight, gridY;
	/**
	 * Frame drawn by the last paint, redrawn in grid grey next time to erase it; −1 means none
	 * yet.
	 */
	int highlightX = -1, highlightY, highlightWidth, highlightHeight;
	boolean highlightDrawn = false;
	boolean needsFullRepaint = true;
	Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);
	Font italicFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC,
			Font.SIZE_MEDIUM);

	ColorPickerScreen() {
		setFullScreenMode(true);
		previewFish.development = 0;
		previewFish.weight = 10;
		previewFish.colors[0] = palette[0];
		previewFish.colors[1] = palette[9];
		previewFish.colors[2] = palette[18];
		previewFish.loadSprite();
		previewFish.swimSpeed = -10;
	}

	public void paint(Graphics g) {
		if (needsFullRepaint) {
			try {
				g.drawImage(AquariumScreen.background, 0, 0, Graphics.LEFT | Graphics.TOP);
			} catch (Exception e) {
			}

			int yPos = 1;
			g.setFont(boldFont);
			g.setColor(0);
			g.drawString("Choose Colors", getWidth() / 2, yPos, Graphics.TOP
					| Graphics.HCENTER);
			yPos += g.getFont().getHeight();

			// Header centres fall at 1/6, 3/6 and 5/6 of the width, e.g. 40, 120 and 200 on a
			// 240-pixel screen.
			previewFish.screenX = (getWidth() - Fish.bodyWidths[1][0]) / 2;
			previewFish.screenY = yPos;
			previewFish.paint(g);
			yPos += previewFish.imageHeight + 5;

			g.setClip(0, 0, getWidth(), getHeight());

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			headerY = yPos;
			// Every header box is as wide as " Col 3 ", so the cursor frame fits any header.
			headerWidth = g.getFont().stringWidth(" Col 3 ");
			headerHeight = g.getFont().getHeight();
			for (int col = 0; col < 3; col++) {
				String colHeader = "Col " + (col + 1);
				// headers background
				g.setColor(0xcccccc);
				g.fillRect((getWidth() * (2 * col + 1)) / 6 - headerWidth / 2
						- 1, headerY - 1, headerWidth + 2, headerHeight + 2);
				// border
				if (selectedColumn == col) {
					g.setColor(0xffffff);
					g.drawRect((getWidth() * (2 * col + 1)) / 6 - headerWidth
							/ 2 - 2, headerY - 2, headerWidth + 3,
							headerHeight + 3);
				}
				g.setColor(previewFish.colors[col]);
				g.drawString(colHeader, (getWidth() * (2 * col + 1)) / 6,
						headerY, Graphics.TOP | Graphics.HCENTER);
			}
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM));
			yPos = yPos + headerHeight + 4;
			int paletteStart = 2;

			// Ten cells with 2-pixel gaps share the width, e.g. (240 − 22) / 10 = 21 on a
			// 240-pixel screen.
			cellWidth = (getWidth() - paletteStart - 20) / 10;
			// Cells stay square unless the three rows would not fit between the grid top and the
			// soft-key bar.
			cellHeight = Math.min(cellWidth, (getHeight() - yPos - g.getFont().getHeight() - 6 - 4) / 3);

			gridY = yPos;
			g.setColor(0xcccccc);
			g.fillRect(paletteStart - 2, yPos - 1, 10 * (cellWidth + 2) + 2,
					3 * (cellHeight + 2) + 2);
			for (int row = 0; row < 3; row++) {
				int xPos = paletteStart;
				yPos += 1;
				for (int col = 0; col < 10; col++) {
					g.setColor(palette[row + col * 3]);
					g.fillRect(xPos, yPos, cellWidth, cellHeight);
					xPos += cellWidth + 2;
				}
				yPos += cellHeight + 1;
			}
			
			yPos+=4;
			
			g.setColor(0);

			int barColor = 0x78C5FF;
			int ht = boldFont.getHeight();
			int ry = getHeight() - boldFont.getHeight();
			g.setClip(0, ry, getWidth(), boldFont.getHeight());
			g.setColor(0xffffff);
			g.fillRect(0, ry, getWidth(), boldFont.getHeight());
			g.setColor(0);
			g.drawLine(0, ry, getWidth(), ry);

			ry += 1;
			g.setColor(barColor);
			// The rounded bars start ht left of the screen and ht right of centre, so only one
			// rounded end of each shows at the screen edge.
			g.fillRoundRect(-ht, ry, getWidth() / 2, boldFont.getHeight(), ht,
					ht);
			g.fillRoundRect(getWidth() / 2 + ht, ry, getWidth() / 2, boldFont
					.getHeight(), ht, ht);

	
			int rx = 1 + italicFont.stringWidth("* ");
			
			g.setColor(0x5284);
			g.setFont(italicFont);
			g.drawString("*", 1, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			g.setFont(boldFont);
			g.setColor(0);
			g.drawString("Ok", rx, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			
			rx = 1 + italicFont.stringWidth("# ");
			
			g.setColor(0x5284);
			g.setFont(italicFont);
			g.drawString("#", getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			g.setFont(boldFont);
			g.setColor(0);
			g.drawString("Cancel", getWidth()-rx, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			
			g.setClip(0, 0, getWidth(), getHeight());

		}

		// Drawing over the old frame in grid grey erases it before the new one is drawn.
		if (highlightX != -1) {
			g.setColor(0xcccccc);
			g.drawRect(highlightX, highlightY, highlightWidth, highlightHeight);
			g.drawRect(highlightX - 1, highlightY - 1, highlightWidth + 2,
					highlightHeight + 2);
		}

		g.setColor(0xff);

		highlightDrawn = false;

		int frameX, frameY, frameWidth, frameHeight;
		if (cursorRow == 0) {
			frameX = (getWidth() * (2 * cursorCol + 1)) / 6 - headerWidth / 2;
			frameY = headerY;
			frameHeight = headerHeight;
			frameWidth = headerWidth;
		} else {
			// Palette rows start at gridY with a stride of cellHeight + 2, matching the grid drawn
			// above.
			frameY = gridY + (cellHeight + 2) * (cursorRow - 1);
			frameX = 1 + (cellWidth + 2) * cursorCol;
			frameWidth = cellWidth + 2;
			frameHeight = cellHeight + 2;
		}
		frameWidth -= 1;
		frameHeight -= 1;

		g.drawRect(frameX, frameY, frameWidth, frameHeight);
		g.drawRect(frameX - 1, frameY - 1, frameWidth + 2, frameHeight + 2);
		highlightX = frameX;
		highlightY = frameY;
		highlightWidth = frameWidth;
		highlightHeight = frameHeight;
	}

	public void showNotify() {
		needsFullRepaint = true;
	}

	public void keyPressed(int i) {
		switch (getGameAction(i)) {
		case LEFT:
			cursorCol = Math.max(0, cursorCol - 1);
			break;
		case RIGHT:
			cursorCol = Math.min(9, cursorCol + 1);
			if (cursorRow == 0)
				cursorCol = Math.min(2, cursorCol);
			if (cursorRow == 4)
				cursorCol = Math.min(1, cursorCol);
			break;
		case UP:
			// Moving up from the grid maps columns to headers by thirds (0–2→0, 3–5→1, 6–9→2 after
			// clamping).
			if (cursorRow == 1)
				cursorCol /= 3;
			cursorRow = Math.max(0, cursorRow - 1);
			if (cursorRow == 0)
				cursorCol = Math.min(2, cursorCol);
			break;
		case DOWN:
			// Moving down from a header lands on the first palette column of that third, e.g.
			// header 2 → column 6.
			if (cursorRow == 0)
				cursorCol *= 3;
			cursorRow = Math.min(3, cursorRow + 1);
			if (cursorRow == 4)
				cursorCol = Math.min(1, cursorCol);
			break;
		case FIRE:
			if (cursorRow == 0) {
				selectedColumn = cursorCol;
				needsFullRepaint = true;
				break;
			}

			if (cursorRow == 4)
				break;

			// Applies the colour under the cursor to the chosen slot and rebuilds the sprite so
			// the preview shows it.
			previewFish.colors[selectedColumn] = palette[(cursorRow - 1)
					+ 3 * cursorCol];
			previewFish.loadSprite();
			needsFullRepaint = true;
			
			break;
		}
		// Tested on the raw key after the switch, so it works whatever game action the key maps
		// to.
		if(i==KEY_POUND ||i==KeyCalibrationCanvas.rightKey) {
			Main.show(new AquariumScreen());
		}else if(i==KEY_STAR ||i==KeyCalibrationCanvas.leftKey) {
			Main.show(new FishNameBox(previewFish,this));
		}
		repaint();
	}
}
