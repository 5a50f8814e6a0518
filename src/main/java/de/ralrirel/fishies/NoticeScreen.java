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
    Font smallFont = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_MEDIUM);
    Font boldFont3 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    Vector lines;

    String title2;
    Displayable returnTo;

    Image icon = null;

    NoticeScreen(StoredRecord rec, Displayable returnTo) {
        super(0, 0, false, null);

        // Text is wrapped 10 px narrower than the screen; each wrapped line is one list item.
        this.lines = TextUtil.wrapText(rec.text, this.smallFont, this.getWidth() - 10);
        this.title2 = StoredRecord.formatDate(rec.timestamp);

        this.addCommand(new Command("Ok", Command.CANCEL, 1));

        this.returnTo = returnTo;

        this.itemCount = this.lines.size();

        try {
            // The icon name comes from the record amount; when no such image exists the exception
            // leaves icon null and the header omits it.
            this.icon = Image.createImage(new StringBuffer().append("/ic").append(rec.amount).toString());
        } catch (Exception e) {
        }
    }

    public void drawItem(Graphics g, int index, int dx, int dy, int width) {
        g.setFont(this.smallFont);
        g.setColor(0);
        dx++;

        g.drawString((String) this.lines.elementAt(index), dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    public void drawTitle(Graphics g, int dx, int dy, int width) {
        g.setColor(barColor);
        g.fillRect(dx, dy, width, this.boldFont3.getHeight());

        g.setFont(this.boldFont3);
        g.setColor(0);
        g.drawString(this.title2, dx + width/2, dy, Graphics.TOP | Graphics.HCENTER);
        
        // Moves down by the plain font height although the title uses the bold font, which has the
        // same size here.
        dy += this.smallFont.getHeight();
        if (this.icon != null) {
            g.setColor(0xffffff);
            g.fillRect(0, dy, width, this.icon.getHeight());
            g.drawImage(this.icon, width/2, dy, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public int itemHeight(int index) {
        return this.smallFont.getHeight();
    }

    /**
     * Must follow drawTitle: title line plus icon height only when an icon was loaded.
     */
    public int headerHeight() {
        int hh = this.boldFont3.getHeight();
        if (this.icon != null) {
            hh += this.icon.getHeight();
        }
        
        return hh;
    }

    public void select(int index) {
    }

    /**
     * Ok is the only command, so any command returns to the caller.
     */
    public void handleCommand(Command cmd) {
        Main.show(this.returnTo);
    }
}
