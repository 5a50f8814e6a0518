/*
 * Tank tab that shows the algae level and lets the player pay $10 to reset it to zero. Its action
 * command first checks the balance, then opens a ConfirmDialog that calls back commandAction on
 * this screen. That method changes the shared Main state and reopens a fresh CleanScreen.
 */
package de.ralrirel.fishies;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

class CleanScreen extends TankScreen {
    String getStatusText(int id) {
        switch (id) {
        case 0:
            return "Algae Level:";
        default:
            // Scales algae from its 0..1024 range to a percentage, e.g. 512*102/1024 = 51%.
            return Main.algae*102/1024 + "%";
        }
    }

    int getValueColor() {
        // Red rises and green falls as algae grows: at 0 the value is pure green (0x00ff00), and
        // at 512 both channels reach 255, giving yellow.
        return (Math.min(255, 512*Main.algae/1024) << 16) | (Math.min(255, 512*(1024 - Main.algae)/1024) << 8);
    }

    CleanScreen() {
        super("Select 'Clean' to clean the tank and replace the water. This action costs you 10$.\nA high algae level not only looks disgusting but also can affect your fishies' health.", "Clean");
        this.tabIndex = 1;
    }

    public void handleCommand(Command cmd) {
        if (cmd == this.backCommand) {
            Main.show(new AquariumScreen());
        } else if (cmd == this.actionCommand) {
            if (Main.money < 10) {
                Main.show(new MessageScreen("No Money", "You do not have enough money ($10) to clean the aquarium.") {
                    public void onClose(boolean ok) {
                        Main.show(new CleanScreen());
                    }
                });
            } else {
                Main.show(new ConfirmDialog("Cleaning the aquarium will cost you $10. Proceed?", this));
            }
        }
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd.getCommandType() == Command.OK) {
            Main.algae = 0;
            Main.money -= 10;

            AquariumScreen.background = null;
        }

        // Every dialog answer lands here, and a new screen is built so the header reads the
        // updated algae and money.
        Main.show(new CleanScreen());
    }
}
