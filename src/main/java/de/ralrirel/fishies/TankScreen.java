/*
 * Shared base for the three care tabs, drawing a tab bar and a status panel above the subclass's
 * help text as scrollable lines. The panel shows a label, a coloured value and the player's money.
 * Subclasses supply the two status strings through getStatusText, the value colour through
 * getValueColor, and set tabIndex. Subclasses such as CleanScreen handle the action and Back
 * commands, and the left and right keys switch to the neighbouring tab's screen.
 */
package de.ralrirel.fishies;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import de.ralrirel.MenuCanvas;
import de.ralrirel.TextUtil;

abstract class TankScreen extends MenuCanvas implements CommandListener {
    Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    Font largeBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    protected Vector lines;

    /** 0: food, 1: clean, 2: medication */
    protected int tabIndex = 0;
    Command backCommand = new Command("Back", Command.BACK, 1);
    Command actionCommand;

    TankScreen(String text, String actionCommandText) {
        super(0, 0, false, null);
        // The action command is typed OK with priority 0, which ranks it ahead of Back.
        addCommand(actionCommand = new Command(actionCommandText, Command.OK, 0));
        addCommand(backCommand);

        // Wrapping at the width less 4 matches the 2-pixel indent drawItem adds on the left and
        // leaves 2 pixels on the right.
        this.lines = TextUtil.wrapText(text, this.plainFont, this.getWidth() - 4);
        this.itemCount = this.lines.size();
    }

    public void drawItem(Graphics g, int index, int dx, int dy, int width) {
        g.setFont(this.plainFont);
        g.setColor(0);
        dx += 2;

        g.drawString((String) this.lines.elementAt(index), dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    public int itemHeight(int index) {
        return this.plainFont.getHeight();
    }

    public void drawTitle(Graphics g, int dx, int dy, int width) {
        int titleHeight = headerHeight();

        /* Tab bar */
        g.setColor(0xffffff);
        // Each tab is two sixths wide, so the three tabs fill the width.
        int sixthPart = width/6;
        g.fillRect(dx, dy, width, this.smallBoldFont.getHeight());

        g.setFont(this.smallBoldFont);
        final String[] tabTexts = {"Food", "Clean", "Med"};
        // The drawing order (i + tabIndex + 1) % 3 puts the selected tab last, at i = 2, in the
        // highlight colour so it overlaps its neighbours. With tabIndex 1, the order is Med, Food,
        // Clean.
        int selIndex = this.tabIndex + 1;
        for (int i = 0; i < 3; i++) {
            int pos = (i + selIndex) % 3;
            if (i == 2) {
                g.setColor(this.highlightColor);
            } else {
                g.setColor(0x5891c1);
            }
            // Tabs are twice the font height with fully rounded corners; the status panel painted
            // next covers their lower half, leaving only the rounded tops visible.
            g.fillRoundRect(dx + 2*pos*sixthPart, dy, 2*sixthPart, 2*this.smallBoldFont.getHeight(), 2*this.smallBoldFont.getHeight(), 2*this.smallBoldFont.getHeight());
            g.setColor(0);
            g.drawString(tabTexts[pos], dx + (1 + 2*pos)*sixthPart, dy, Graphics.TOP | Graphics.HCENTER);
        }

        /* Status panel */
        g.setColor(this.highlightColor);

        dy += this.smallBoldFont.getHeight();
        g.fillRect(dx, dy, width, titleHeight - this.smallBoldFont.getHeight());
        dy += 2;

        g.setFont(this.labelFont);
        g.setColor(0);
        g.drawString(getStatusText(0), dx + width/2, dy, Graphics.TOP | Graphics.HCENTER);

        dy += this.labelFont.getHeight();

        g.setFont(this.largeBoldFont);
        String str = getStatusText(1);
        // The box is the text width plus one font height, which gives half a font height of
        // padding on each side.
        int boxWidth = this.largeBoldFont.stringWidth(str) + this.largeBoldFont.getHeight();
        g.setColor(0xffffff);
        
        g.fillRoundRect(dx + width/2 - boxWidth/2, dy, boxWidth, this.largeBoldFont.getHeight(), this.largeBoldFont.getHeight(), this.largeBoldFont.getHeight());
        // The subclass colour, such as CleanScreen's green-to-red algae scale, applies only to the
        // value text.
        g.setColor(this.getValueColor());
        
        g.drawString(getStatusText(1), dx + width/2, dy, Graphics.TOP | Graphics.HCENTER);
        
        g.setColor(0);
        dy += this.largeBoldFont.getHeight();

        g.setFont(this.plainFont);
        g.drawString(TextUtil.format("You have ^0$", Main.money), dx + width/2, dy, Graphics.TOP | Graphics.HCENTER);

        dy += this.plainFont.getHeight();
        g.drawLine(dx, dy, dx + width - 1, dy);
    }

    abstract String getStatusText(int id);

    abstract int getValueColor();

    public int headerHeight() {
        // The sum of drawTitle's steps: tab row, 2-pixel gap, label, value, money line and the
        // 1-pixel separator.
        return  this.smallBoldFont.getHeight() + 2 + this.labelFont.getHeight() + this.largeBoldFont.getHeight() + this.plainFont.getHeight() + 1;
    } 

    public void select(int index) {
    }

    public void keyPressed(int keyCode) {
        int act = getGameAction(keyCode);
        // Right from the Med tab and left from the Food tab match no case and do nothing; any
        // other key goes to MenuCanvas.
        if (act == Canvas.RIGHT) {
            switch (this.tabIndex) {
            case 0:
                Main.show(new CleanScreen());
                break;
            case 1:
                Main.show(new MedicationScreen());
                break;
            }
        } else if (act == Canvas.LEFT) {
            switch (this.tabIndex) {
            case 1:
                Main.show(new FeedScreen());
                break;
            case 2:
                Main.show(new CleanScreen());
                break;
            }
        } else {
            super.keyPressed(keyCode);
        }
    }
}
