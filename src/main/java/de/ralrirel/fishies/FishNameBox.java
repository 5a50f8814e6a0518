/*
 * Text box, limited to 25 characters, for naming a newly bought fish passed in by the caller. Ok
 * with a non-blank name stores the fish and charges for it; Back returns to returnTo without
 * adding the fish.
 */
package de.ralrirel.fishies;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import de.ralrirel.TextUtil;

/**
 * Input box to let user choose name of fish
 */
class FishNameBox extends TextBox implements CommandListener {
    Fish fish;
    Command okCommand = new Command("Ok", Command.OK, 1);
    Command backCommand = new Command("Back", Command.BACK, 2);

    Displayable returnTo;

    FishNameBox(Fish fish, Displayable returnTo) {
        super("Fish Name", "", 25, TextField.ANY);
        this.fish = fish;
        this.returnTo = returnTo;

        this.addCommand(this.okCommand);
        this.addCommand(this.backCommand);

        this.setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable displayable) {
        if (cmd == this.okCommand) {
            // The name is trimmed before the check, so a name made only of spaces counts as empty.
            if (this.getString().trim().length() == 0) {
                Main.show(new Alert("Info", "Please Enter a Name for your new fish and then select 'Ok'.", null, AlertType.ERROR));
            } else {
                /* Everything ok: save fish, go to aquarium */
                synchronized (Main.instance) {
                    // These steps run under the Main.instance lock, so other code synchronized on
                    // it sees the fish, the message and the money change together. save runs
                    // before the fish is added to the list, so the fish already has its record id.
                    this.fish.name = this.getString().trim();
                    this.fish.birthTime = System.currentTimeMillis();
                    this.fish.save();
                    Main.fishes.addElement(this.fish);

                    Main.addMessage(4, TextUtil.format("^0 has entered the aquarium. Welcome, ^0!", this.fish.name), System.currentTimeMillis());

                    // The 7$ price is charged only once the name has been accepted.
                    Main.money -= 7;

                    Main.show(new AquariumScreen());
                }
            }
        } else {
            Main.show(this.returnTo);
        }
    }
}
