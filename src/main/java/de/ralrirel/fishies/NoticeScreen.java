/*
 * Shows one stored message in full: its formatted timestamp as a bold title, an optional icon
 * chosen by the record's code, and the wrapped text as scrollable lines. Its only command, Ok,
 * returns to the screen given at construction.
 */
package de.ralrirel.fishies;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import de.ralrirel.MenuCanvas;
import de.ralrirel.TextUtil;

public class NoticeScreen extends MenuCanvas {
    Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    Vector lines;

    String dateTitle;
    Displayable returnTo;

    Image icon = null;

    NoticeScreen(StoredRecord rec, Displayable returnTo) {
        super(0, 0, false, null);

        // Wrapping at the width less 10 leaves a margin beyond the 1-pixel indent that drawItem
        // adds.
        this.lines = TextUtil.wrapText(rec.text, this.plainFont, this.getWidth() - 10);
        this.dateTitle = StoredRecord.formatDate(rec.timestamp);

        // The command is typed CANCEL, but handleCommand ignores the type and always goes back to
        // returnTo.
        this.addCommand(new Command("Ok", Command.CANCEL, 1));

        this.returnTo = returnTo;

        this.itemCount = this.lines.size();

        try {
            // The icon name comes from the record code; when no such image exists the exception
            // leaves icon null and the header omits it.
            this.icon = Image.createImage("/ic" + rec.code);
        } catch (Exception e) {
        }
    }

    public void drawItem(Graphics g, int index, int dx, int dy, int width) {
        g.setFont(this.plainFont);
        g.setColor(0);
        dx++;

        g.drawString((String) this.lines.elementAt(index), dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    public void drawTitle(Graphics g, int dx, int dy, int width) {
        g.setColor(barColor);
        g.fillRect(dx, dy, width, this.titleFont.getHeight());

        g.setFont(this.titleFont);
        g.setColor(0);
        g.drawString(this.dateTitle, dx + width/2, dy, Graphics.TOP | Graphics.HCENTER);
        
        dy += this.plainFont.getHeight();
        // When an icon loaded, a white band of the icon's height is filled under the title and the
        // icon is centred in it.
        if (this.icon != null) {
            g.setColor(0xffffff);
            g.fillRect(0, dy, width, this.icon.getHeight());
            g.drawImage(this.icon, width/2, dy, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public int itemHeight(int index) {
        return this.plainFont.getHeight();
    }

    public int headerHeight() {
        // Must cover everything drawTitle paints: the title row, plus the icon's height when an
        // icon loaded.
        int hh = this.titleFont.getHeight();
        if (this.icon != null) {
            hh += this.icon.getHeight();
        }
        
        return hh;
    }

    public void select(int index) {
    }

    public void handleCommand(Command cmd) {
        Main.show(this.returnTo);
    }
}
