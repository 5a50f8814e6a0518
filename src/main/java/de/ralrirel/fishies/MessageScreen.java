/*
 * Shows wrapped text as a list of lines under a title with an Ok command, and each subclass
 * decides what happens when it closes. The text is split to fit the screen width minus 10, and
 * each wrapped line is one item of fixed font height.
 */
package de.ralrirel.fishies;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is a simpler MessageBox
 * 
 */
public abstract class MessageScreen extends de.ralrirel.MenuCanvas {
	Vector lines;
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);
	Image icon = null;
	protected Command okCommand;

	public abstract void onClose(boolean ok);

	MessageScreen(String titleIn, String textIn) {
		super(0, 0, false, titleIn);
		// The line count from wrapping becomes the item count of the menu.
		lines = de.ralrirel.TextUtil.wrapText(textIn, font, getWidth() - 10);
		itemCount = lines.size();
		addCommand(okCommand=new Command("Ok", Command.OK, 1));
	}

	public void drawItem(Graphics g, int index, int ix, int y, int itemWidth) {
		g.setFont(font);
		g.setColor(0);
		
		ix+=1;
		

		g.drawString((String) lines.elementAt(index), ix, y, Graphics.TOP | Graphics.LEFT);
	}

	public int itemHeight(int index) {
		return font.getHeight();
	}

	public void select(int index) {
	}

	public void handleCommand(Command c) {
		// Passes true only when the command's type is OK.
		onClose(c.getCommandType()==Command.OK);
	}

	public void keyPressed(int key) {
		// Star acts as a shortcut for Ok; other keys go to the menu handling.
		if (key == Canvas.KEY_STAR)
			handleCommand(okCommand);
		else
			super.keyPressed(key);
	}
}
