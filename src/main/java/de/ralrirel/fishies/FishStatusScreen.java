/*
 * Scrollable status page that shows one fish at a time from Main.fishes, chosen with the left and
 * right keys. The header draws a title and the fish itself over the aquarium background, and the
 * rows below show the fish's describe text wrapped into lines. Sell opens a ConfirmDialog that
 * reports back to commandAction here, which credits the price, logs the sale and deletes the fish.
 */
package de.ralrirel.fishies;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import de.ralrirel.MenuCanvas;
import de.ralrirel.TextUtil;

class FishStatusScreen extends MenuCanvas implements CommandListener {
    Font defaultFont = Font.getDefaultFont();
    Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    Fish fish;

    Command okCommand, sellCommand;
    /**
     * Position of the shown fish in Main.fishes; it starts at 0 to match the constructor's use of
     * the first element.
     */
    int index = 0;

    Vector lines;

    FishStatusScreen() throws Exception {
        super(0, 0, false, null);

        // Callers must catch this, because with no fish there is nothing to show.
        if (Main.fishes.size() == 0) {
            throw new Exception("");
        }

        this.fish = ((Fish) Main.fishes.firstElement());
        
        // Wrapping at the width less 2 leaves room for the 1-pixel indent that drawItem adds.
        this.lines = TextUtil.wrapText(fish.describe(), this.defaultFont, this.getWidth() - 2);
        this.itemCount = this.lines.size();

        this.addCommand(this.okCommand = new Command("Ok", Command.OK, 1));
        this.addCommand(this.sellCommand = new Command("Sell", Command.SCREEN, 1));
    }
    
    public int headerHeight() {
        // Must match the steps drawTitle takes: title, 1-pixel line, 4 pixels of padding, sprite,
        // 4 pixels of padding, 1-pixel line.
        return this.titleFont.getHeight() + 1 + 4 + this.fish.imageHeight + 4 + 1;
    }

    public void drawTitle(Graphics g, int dx, int dy, int width) {
        g.setColor(barColor);
        g.setFont(this.titleFont);
        g.fillRect(dx, dy, width, this.headerHeight());

        g.setColor(0);
        /* title, then fish picture */
        g.drawString("Status", dx + width/2, dy, Graphics.TOP | Graphics.HCENTER);
        dy += this.titleFont.getHeight();
        g.drawLine(dx, dy, dx + width - 1, dy);

        dy++;

        g.setClip(dx, dy, width, this.fish.imageHeight + 8);
        
        try {
            // drawImage throws on a null background, so the catch leaves that area unpainted
            // instead of failing the whole paint.
            g.drawImage(AquariumScreen.background, dx, dy, Graphics.LEFT | Graphics.VCENTER);
        } catch (Exception e) {
        }

        // These writes change the same Fish object kept in Main.fishes; a swimSpeed of -5 selects
        // pose 0 in Fish.paint.
        this.fish.swimSpeed = -5;
        // Centred using pose 0's width: a screen width of 176 with an adult (75 px) gives x = 50
        // when dx is 0.
        this.fish.screenX = (dx + width - Fish.bodyWidths[this.fish.development][0])/2;
        this.fish.screenY = dy + 4;
        this.fish.paint(g);
        
        // Fish.paint leaves a small clip behind, so the full screen clip is restored before the
        // arrows are drawn.
        g.setClip(0, 0, this.getWidth(), this.getHeight());

        if (Main.fishes.size() > 1) {
            // Arrows sit a quarter of the way in from each edge, always measured with the child
            // pose width whichever fish is shown.
            int arrowOffset = (width - Fish.bodyWidths[1][0])/4;
            int arrowY = dy + this.fish.imageHeight/2;

            int w = this.titleFont.stringWidth(" > ");
            g.fillRect(dx + arrowOffset - w/2, arrowY, w, this.titleFont.getHeight());
            g.fillRect(dx + width - arrowOffset - w/2, arrowY, w, this.titleFont.getHeight());

            g.setColor(0xffffff);
            g.drawString("<", dx + arrowOffset, arrowY, Graphics.TOP | Graphics.HCENTER);
            g.drawString(">", dx + width - arrowOffset, arrowY, Graphics.TOP | Graphics.HCENTER);
        }

        dy += 4 + this.fish.imageHeight + 4;

        g.setColor(0);
        g.drawLine(dx, dy, dx + width - 1, dy);
        dy++;
    }

    public int itemHeight(int index) {
        return this.defaultFont.getHeight();
    }

    public void drawItem(Graphics g, int index, int dx, int dy, int width) {
        g.setFont(this.defaultFont);
        g.setColor(0);
        dx++;

        g.drawString((String) this.lines.elementAt(index), dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    public void select(int index) {
    }

    public void handleCommand(Command cmd) {
        if (cmd == this.okCommand) {
            Main.show(new AquariumScreen());
        } else {
            // Any command other than Ok is treated as Sell here.
            Main.show(new ConfirmDialog(TextUtil.format("Do you want to sell this fish for ^0$ ?", this.fish.getPrice()), this));
        }
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd.getCommandType() == Command.OK) {
            // getPrice is called again for the message; it depends only on weight and health,
            // which do not change in between, so both calls give the same amount.
            Main.money += this.fish.getPrice();

            Main.addMessage(4, TextUtil.format("^0 was sold for ^1$. Good bye, ^0!", this.fish.name, this.fish.getPrice()), System.currentTimeMillis());

            this.fish.delete();
            
            Main.show(new AquariumScreen());
        } else {
            // Cancel returns to this same screen, with the selected fish unchanged.
            Main.show(this);
        }
    }

    public void keyPressed(int keyCode) {
        int act = this.getGameAction(keyCode);


        // Left is handled even with a single fish, in which case it just rebuilds the same page;
        // right needs at least two fish.
        if (act == Canvas.LEFT || (act == Canvas.RIGHT && Main.fishes.size() > 1)) {
            if (act == Canvas.LEFT) {
                // Adding size - 1 and then taking the remainder steps back with wraparound: with 3
                // fish, index 0 becomes 2.
                this.index += (Main.fishes.size() - 1);
            } else {
                this.index++;
            }

            this.index %= Main.fishes.size();
            this.fish = (Fish) Main.fishes.elementAt(this.index);

            this.lines = TextUtil.wrapText(fish.describe(), this.defaultFont, this.getWidth() - 2);

            this.itemCount = this.lines.size();
            // Scrolling returns to the top because the new description may have fewer lines than
            // the old one.
            this.scrollOffset = 0;

            this.showNotify();
            this.repaint();
        } else {
            super.keyPressed(keyCode);
        }
    }
}
