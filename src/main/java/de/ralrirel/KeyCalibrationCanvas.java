/*
 * Finds the key codes of the left and right menu soft keys and keeps them in two static fields,
 * which MenuCanvas reads to spot soft-key presses. The constructor tries several sources in turn:
 * application properties, the presence of vendor-specific classes, a saved record, the platform
 * name, and a scan of key names. If both codes are found, it runs onDone at once. Otherwise it
 * makes itself the current full-screen display and shows a blinking prompt. It then takes the next
 * two accepted key presses as left and then right, saves them in the "skeys" record store and runs
 * onDone.
 */
package de.ralrirel;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class KeyCalibrationCanvas extends Canvas {
	/**
	 * 0 means not yet known; both must be non-zero to count as calibrated.
	 */
	public static int leftKey = 0, rightKey = 0;
	Timer blinkTimer= null;
	MIDlet midlet;
	boolean blinkOn=false;
	Runnable onDone;
	String[] promptRight, promptLeft;  
	Font font =Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	// draws the lines horizontally centered, the whole block vertically centered
	void drawCentered (Graphics g, String []s) {
		int x=getWidth()/2, y= (getHeight()-s.length*font.getHeight())/2;
		for (int n=0;n<s.length;n++) {
			g.drawString(s[n], x,y,Graphics.TOP | Graphics.HCENTER);
			y+= font.getHeight();
		}
	}
	public KeyCalibrationCanvas (Runnable onDone, MIDlet midlet) {
		this.midlet= midlet;
		this.onDone= onDone;
		// Codes found by an earlier instance are reused without probing again.
		if (leftKey !=0 && rightKey !=0) {onDone.run(); return;}
		try {
			// A missing property gives null, so parseInt throws and the fallback chain below is
			// tried.
			leftKey = Integer.parseInt(this.midlet.getAppProperty("de_ralrirel_left"));
			rightKey = Integer.parseInt(this.midlet.getAppProperty("de_ralrirel_right"));
		} 
		catch (Exception pe) {
			try {
				// Each class lookup that succeeds selects a fixed pair of codes; a failed lookup
				// moves on to the next source.
				Class. forName("com.nokia.mid.ui.FullCanvas");
				rightKey= -7; leftKey= -6;
			} catch (ClassNotFoundException cnfe) {
				try {
					Class. forName("com.siemens.mp.lcdui.Image");
					leftKey= -4; rightKey= -1;
				} catch (ClassNotFoundException cnfe2) {
					try { // known calibration?
						RecordStore s= RecordStore.openRecordStore("skeys", false);
						byte [] bb;
						// The finally closes the store even when record 1 cannot be read.
						try { bb= s.getRecord(1); } finally { s.closeRecordStore(); }
						// Bytes are sign-extended, so stored negative codes such as -6 come back
						// unchanged.
						leftKey= bb[0]; rightKey= bb[1];
					} catch (Exception e) {
						// known magic ?
						String platform= System.getProperty("microedition.platform");
						if (platform != null && platform.indexOf("Sony") >=0) {
							rightKey= -7; leftKey= -6;
						}
						else {
							// softkeys ?
							// Probes codes -127 to 126 through their key names. A key name
							// containing "SOFT" and "1" gives the left key, and one with "2"
							// gives the right key. A code without a key name throws and is skipped.
							for (int n=-127;n<127;n++) {
								try {
									if (getKeyName(n).toUpperCase().indexOf("SOFT") >=0) {
										if (getKeyName(n).indexOf("1") >=0) leftKey=n;
										if (getKeyName(n).indexOf("2") >=0) rightKey=n;
									}
								}
								catch (Exception e1) {}
							}
						}
					}
				}
			}
		}
		// Any source may leave one code at 0; that case falls through to manual calibration.
		if (leftKey !=0 && rightKey !=0) {onDone.run(); return;}
		Vector v=TextUtil.wrapText("CALIBRATION\n\nPlease press the right menu button", font, getWidth());
		this.promptRight= new String[v.size()];
		for (int n=0;n<v.size();n++) this.promptRight[n] =(String)v.elementAt(n);
		v=TextUtil.wrapText("CALIBRATION\n\nPlease press the left menu button", font, getWidth());
		this.promptLeft= new String[v.size()];
		for (int n=0;n<v.size();n++) this.promptLeft[n] =(String)v.elementAt(n);
		
		// Clearing both codes makes paint and keyPressed start by asking for the left key.
		leftKey=0; rightKey=0;
		setFullScreenMode(true);
		blinkTimer= new Timer();
		// Toggles the hint colour every 600 ms, starting at once.
		blinkTimer.schedule(new TimerTask() {
			public void run() {
				blinkOn=! blinkOn;
				KeyCalibrationCanvas.this.repaint();
			}
		}, 0, 600);
		Display.getDisplay(this.midlet).setCurrent(this);
	}
	
	
	public void paint(Graphics g) {
		
			g.setFont(font);
			g.setColor(0xffffff);
			g.fillRect(0,0,getWidth(), getHeight());
			g.setColor(0);
			// The prompt shown depends only on whether the left key has been recorded yet.
			if (leftKey ==0) drawCentered(g,promptLeft);
			else drawCentered(g,promptRight);
			// These lines divide the bottom strip into left and right halves, one under each soft
			// key.
			g.drawLine(0,getHeight()-font.getHeight()-2, getWidth(),getHeight()-font.getHeight()-2);
			g.drawLine(getWidth()>>1,getHeight()-font.getHeight()-2, getWidth()>>1,getHeight());
			g.setColor(blinkOn?0xAAAAAA:0xff0000);
			if (leftKey ==0) 	g.drawString("Here",1,getHeight()-1,Graphics.LEFT | Graphics.BOTTOM);
			else g.drawString("Here",getWidth()-1,getHeight()-1,Graphics.RIGHT | Graphics.BOTTOM);
	}
	
	public void keyPressed(int keyCode) {
		// navigation keys and KEY_NUM0..KEY_NUM9 are ignored
		switch (this.getGameAction(keyCode)) {
			case (Canvas.FIRE): case (Canvas.UP): case (Canvas.DOWN): case (Canvas.LEFT): case (Canvas.RIGHT):
				return;
		}
		if (	keyCode == Canvas.KEY_NUM1  ||	keyCode == Canvas.KEY_NUM2  ||	keyCode == Canvas.KEY_NUM3  ||	keyCode == Canvas.KEY_NUM4  ||	keyCode == Canvas.KEY_NUM5
			||	keyCode == Canvas.KEY_NUM6  ||	keyCode == Canvas.KEY_NUM7  ||	keyCode == Canvas.KEY_NUM8 ||	keyCode == Canvas.KEY_NUM9  ||	keyCode == Canvas.KEY_NUM0) 
			return;
			// The first accepted press is stored as the left key and the second as the right key.
			if (leftKey ==0) leftKey = keyCode;
			else {
				rightKey = keyCode;
				try {
					// Deleting the old store means the new pair is written as record 1, which the
					// constructor reads.
					RecordStore.deleteRecordStore("skeys");
				} catch (Exception e) {}
				
				RecordStore recordStore= null;
				try {
					recordStore = RecordStore.openRecordStore("skeys", true);
					// Only the low byte of each code is stored, so codes outside -128..127 come
					// back changed.
					recordStore.addRecord(new byte[] {(byte)leftKey, (byte)rightKey}, 0, 2);
				} catch (Exception rmse) {
					
				}
				// If opening failed, recordStore is null; the exception is caught and calibration
				// still finishes.
				try {
					recordStore.closeRecordStore();
				} catch (Exception rmse) {}
				// The timer is stopped before handing over, so repaints stop.
				blinkTimer.cancel();
				onDone.run();
			}
	}
}
