/*
 * Lists the shared message log newest first, one two-line row per message: an open or closed
 * envelope with the formatted date, then the text. Selecting a row marks it read, opens a
 * NoticeScreen for it and recounts unread messages. With an empty log it draws a single "No
 * Messages." placeholder row instead.
 */
package de.ralrirel.fishies;

import de.ralrirel.MenuCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessagesScreen extends MenuCanvas {
	
	Image closedEnvelope = null;
	Image openEnvelope = null;
	Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
	Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
	int rowHeight;
	String emptyText = null;
	
	MessagesScreen() {
		// At least one row is requested so the empty-log placeholder has somewhere to draw.
		super(Math.max(Main.messages.size(),1),0,Main.messages.size() != 0,"Messages");
		try {
			closedEnvelope = Image.createImage("/brief_zu");
			openEnvelope = Image.createImage("/brief_auf");
		} catch (Exception e) { }
		addCommand(new Command("Back",Command.CANCEL,1));
		// Row height is the taller of the envelope and the date line, plus the text line, plus 1
		// pixel. It measures the closed envelope image.
		rowHeight = 1 + Math.max(closedEnvelope.getHeight(),smallFont.getHeight()) + font.getHeight();
		if (Main.messages.size() == 0) {
			emptyText = "No Messages.";
		}
	}
	public void drawItem(Graphics g, int i, int x, int y, int width) {
			g.setFont(smallFont);
			g.setColor(0);
			if (emptyText != null) {
				g.drawString(emptyText,x+1,y+1,Graphics.LEFT | Graphics.TOP);
				return;
			}
			// Row i maps from the end of the log, so row 0 is the newest message.
			StoredRecord r = (StoredRecord)Main.messages.elementAt(Main.messages.size()-1-i);
			y += 1;
			g.drawImage((r.flag==0)?closedEnvelope:openEnvelope,x,y, Graphics.LEFT | Graphics.TOP);
			int tx = x + closedEnvelope.getWidth() + 2;
			g.drawString(StoredRecord.formatDate(r.timestamp),tx,y, Graphics.LEFT | Graphics.TOP);
			// The text line starts below the taller of the icon and the date.
			y += Math.max(closedEnvelope.getHeight(),smallFont.getHeight());
			g.setFont(font);
			g.drawString(r.text,tx,y, Graphics.LEFT | Graphics.TOP);
	}
	public int itemHeight(int i) {
		return rowHeight;
	}
	public void select(int i) {
		// Uses the same reverse mapping as drawItem. The count is refreshed after the flag changes
		// so that it includes this message.
		StoredRecord r = (StoredRecord)Main.messages.elementAt(Main.messages.size()-1-i);
		r.flag = 1;
		Main.show(new NoticeScreen(r,this));
		Main.countUnread();
	}
	public void handleCommand(Command c) {
		Main.show(new AquariumScreen());
	}

}
