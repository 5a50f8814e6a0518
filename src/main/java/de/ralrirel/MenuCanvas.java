/*
 * Provides an abstract full-screen scrolling list that has a title bar and a soft-key bar.
 * Subclasses supply the item heights, the drawing of each item and the action for a selected item.
 * paint draws the title once after each showNotify, draws the visible items on every call, and
 * draws the soft-key bar only on its first two calls. It also records lastVisible, which the DOWN
 * key relies on. keyPressed moves the selection or scrolls. The left soft key or '*' runs command
 * 0. The right soft key or '#' runs command 1 when there are exactly two commands and enters menu
 * mode when there are more.
 */
package de.ralrirel;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class MenuCanvas extends Canvas {
	protected int itemCount;
	/**
	 * -1 when the list is not selectable; UP and DOWN then scroll the view instead of moving a
	 * selection.
	 */
	int selected;
	protected int scrollOffset=0;  // index of the first visible item
	/**
	 * Set by paint and read by keyPressed, so DOWN acts on the layout of the last paint.
	 */
	protected int lastVisible;
	String title= null;
	
	Font boldFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	Font italicFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);

	Vector commands=new Vector();
	boolean showingMenu=false;
	
	int menuSelection;
	protected int highlightColor=0xB1DDFF;
	protected int barColor=0x78C5FF;
	public MenuCanvas(int itemCount, int selected, boolean selectable, String title) {
		super();
		
		this.itemCount=itemCount;		
		this.selected=selected;
		if (!selectable) this.selected=-1;
		this.title=title;
		setFullScreenMode(true);
	}
	
	public abstract void drawItem(Graphics g, int i, int x, int y, int width);
	public void drawTitle(Graphics g, int x, int y, int width) {
		g.setColor(barColor);
		g.fillRect(x, y, width, boldFont.getHeight());
		g.setFont(boldFont);
		g.setColor(0);
		g.drawString(title,x+ width/2,y,Graphics.TOP | Graphics.HCENTER);
		g.drawLine(x,y+boldFont.getHeight(),x+ width-1,y+boldFont.getHeight());
	}
	public abstract int itemHeight(int i);
	
	/**
	 * The title bar plus the one-pixel line drawn under it.
	 */
	public int headerHeight() {
		return boldFont.getHeight()+1;
	}
	
	public abstract void select(int index);	
	
	// forces the title and the softkey bar to be drawn again
	public void showNotify() {
		needsRedraw=true;
		repaintsLeft=2; // damit SoftkeyLabels
	}
	/**
	 * Counts the paints that still draw the soft-key bar; showNotify resets it to 2.
	 */
	int repaintsLeft=2;
	boolean needsRedraw=true;
	public void paint(Graphics g) {
		int ih2;
		int h2=headerHeight();
		   	// The title is drawn only on the first paint after showNotify; later paints leave that
		   	// area alone.
		   	if (needsRedraw) {
		   		needsRedraw=false;
		   		drawTitle(g,0,0,getWidth());
		   	}
		
		int y=h2;
		// For example, with a screen height of 160 and a font height of 16, h2 is 17, the list
		// area is 127 pixels tall and bottom is 144.
		int h3=getHeight()-h2-boldFont.getHeight();
		g.setClip(0,h2, getWidth(),h3);
		g.setColor( 0xffffff);
		g.fillRect(0, h2,getWidth(),h3);
		y=h2;
		int bottom=h2+h3;
		// An item that crosses bottom is drawn clipped but is not counted as visible.
		lastVisible=scrollOffset;
		for (int n=scrollOffset;n<itemCount;n++) {
			if (n==selected) {
				ih2=itemHeight(n);
				g.setColor(this.highlightColor);
				// Starting at -6 pushes the left rounded corners off-screen.
				g.fillRoundRect(-6, y, getWidth()+6, ih2, ih2, ih2);
			}
			drawItem(g,n,0,y,getWidth());
			y+=itemHeight(n);
			if (y>bottom) break;
			lastVisible=n;
		}
		
		if (repaintsLeft>0) {
			repaintsLeft--;
			g.setFont(boldFont);
			int h=boldFont.getHeight();
			y=getHeight()-boldFont.getHeight();
			g.setClip(0,y, getWidth(),boldFont.getHeight());
			g.setColor(0xffffff);
			g.fillRect(0,y,getWidth(), boldFont.getHeight());
			g.setColor(0);
			// TOP
			g.drawLine(0,y,getWidth(),y);
			y++;
			g.setColor(barColor);
			// The x of -h hides the left bar's left rounding, and the right bar starts h past the
			// centre.
			g.fillRoundRect(-h, y, getWidth()/2, boldFont.getHeight(), h, h);
			g.fillRoundRect(getWidth()/2+h, y, getWidth()/2, boldFont.getHeight(), h, h);
			g.setColor(0);
			if (commands.size() >0) { 
				int x=italicFont.stringWidth("* ")+1;
				g.setColor(0x005284);
				g.setFont(italicFont);
				g.drawString("*", 1,getHeight(),Graphics.BOTTOM | Graphics.LEFT);
				g.setFont(boldFont);
				g.setColor(0);
				g.drawString(((Command)commands.elementAt(0)).getLabel(), x,getHeight(),Graphics.BOTTOM | Graphics.LEFT);
			}
			if (commands.size() >1) {
				int x=italicFont.stringWidth("# ")+1;
				g.setColor(0x005284);
				g.setFont(italicFont);
				g.drawString("#", getWidth(),getHeight(),Graphics.BOTTOM | Graphics.RIGHT);
				g.setFont(boldFont);
				g.setColor(0);
				g.drawString(((Command)commands.elementAt(1)).getLabel(), getWidth()-x,getHeight(),Graphics.BOTTOM | Graphics.RIGHT);
			}
			// Half-size of the scroll arrows; a font height of 16 gives 6.
			h/=2; h-=2;
			g.fillTriangle(getWidth()/2,y, getWidth()/2-h,y+h, getWidth()/2+h,y+h);
			g.fillTriangle(getWidth()/2,getHeight()-1, getWidth()/2-h,getHeight()-h-1, getWidth()/2+h,getHeight()-h-1);
		}
		
		if (showingMenu) {
		}
	
	}
	
	
	public void keyPressed(int keyCode) {
		int action=getGameAction(keyCode);
		if (showingMenu) {
			// KEY_NUM5 is excluded so that it reaches case KEY_NUM5 below even when it maps to
			// FIRE.
			if (action==Canvas.FIRE && keyCode!=Canvas.KEY_NUM5) select(this.selected);
			else
				switch(keyCode) {
					// In menu mode, digit keys 1 to 5 run the command with the same index, if it
					// exists.
					case (KEY_NUM1): if (commands.size()>1) this.handleCommand((Command)commands.elementAt(1)); break;
					case (KEY_NUM2): if (commands.size()>2) this.handleCommand((Command)commands.elementAt(2)); break;
					case (KEY_NUM3): if (commands.size()>3) this.handleCommand((Command)commands.elementAt(3)); break;
					case (KEY_NUM4): if (commands.size()>4) this.handleCommand((Command)commands.elementAt(4)); break;
					case (KEY_NUM5): if (commands.size()>5) this.handleCommand((Command)commands.elementAt(5)); break;
				}
			return;
		}
		if (action==Canvas.FIRE) {
			select(this.selected);
		}
		else if (action==Canvas.UP) {
			if (this.selected==-1) {
				if (this.scrollOffset>0) {
					this.scrollOffset--;
					repaint();
				}
			}
			else
				if (this.selected>0) {
					this.selected--;
					// Scrolls by one item when the selection moves above the first visible item.
					if (this.selected<this.scrollOffset) this.scrollOffset--;
					repaint();
				}
		}
		else if (action==Canvas.DOWN) {
			if (this.selected==-1) {
				// Scrolls down only while the last item is not fully visible.
				if (this.lastVisible<this.itemCount-1) {
					this.scrollOffset++;
					repaint();
				}
			}
			else
				if (this.selected!=this.itemCount-1) {
					this.selected++;
					if (this.selected>this.lastVisible) this.scrollOffset++;
					repaint();
				}
		}			
		else if (commands.size()==0) return;
		else if (keyCode==KeyCalibrationCanvas.leftKey || keyCode==KEY_STAR) {
			if (commands.size()==0) return;
			else this.handleCommand((Command)commands.elementAt(0));
		}
		else if  (keyCode==KeyCalibrationCanvas.rightKey || keyCode==KEY_POUND) {
			if (commands.size()<=1) return;
			else if (commands.size()==2) this.handleCommand((Command)commands.elementAt(1));
			else {
				showingMenu=true;
				menuSelection=0;
				repaint();
			}
		}
	}
	
	public void addCommand(Command c) {
		commands.addElement(c);
	}
	
	/**
	 * Does nothing here; subclasses override it to act on commands.
	 */
	public void handleCommand(Command cmd) {
		
	}
}
