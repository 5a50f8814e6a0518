/*
 * Help text screen that closes back to the aquarium and also hides a reset. Typing 1, 3, 7, 9 in a
 * row opens a ConfirmDialog whose answer comes back to commandAction here. Confirming deletes
 * every fish from both the list and the record store, restores the starting funds, clears the
 * message log and saves the state.
 */
package de.ralrirel.fishies;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class HelpScreen extends MessageScreen implements CommandListener {
    HelpScreen() {
        super("Help",
              "Mobile Aquarium\n"+
              "(c) 2008 by aquadev.example\n\n"+
              "The aim of this game is to grow up little fishies in a virtual fish tank. At the start you have " +
              "200$ which you spend on buying new baby fishies and on taking care of them. If you feed your fish regularly and keep the aquarium " +
              "clean the fish will be happy, gain weight, and grow up quickly. If not --- well, see for yourself. You can sell your " +
              "fish in the Status menu. The price of a fish is determined by its weight and its health status.\n" +
              "Game Menu:\n" +
              "<Messages> Event Log.\n<Buy New Fish> Buy a new baby fish. Choose its name and colors. Cost: 7$.\n" +
              "<Fish Status> View information about each individual fish or sell them.\n<Care> Add food, clean the tank, or buy medication." +
              "\n<Help> View this text.\n<Exit> Exit the program.\n"+
              "In case your aquarium ends up in a hopeless situation, you can reset the program by pressing the key sequence 1 3 7 9 while viewing this help message.");
    }

    /**
     * Closing the help text normally always opens a new aquarium screen.
     */
    public void onClose(boolean ok) {
        Main.show(new AquariumScreen());
    }

    int resetKeys[] = {Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9};
    /**
     * Counts how many keys of the reset sequence have been matched so far.
     */
    int keyIndex = 0;

    public void keyPressed(int keyCode) {
        // Matched keys are consumed and not passed on to MessageScreen. A mismatch resets the
        // count to zero, and the key then goes to MessageScreen as usual.
        if (keyCode == this.resetKeys[keyIndex]) {
            keyIndex++;
            if (keyIndex == 4) {
                keyIndex = 0;
                Main.show(new ConfirmDialog("Select 'Ok' to reset the Aquarium. You'll start again with a clean and empty fish tank and 200$ of funds.", this));
            }
        } else {
            keyIndex = 0;
            super.keyPressed(keyCode);
        }
    }

    public void commandAction(Command cmd, Displayable d) {
        // Only an OK-typed command confirms the reset; the null check covers calls made without a
        // command.
        if (cmd != null && cmd.getCommandType() == Command.OK) {
            synchronized (Main.instance) {
                // delete removes the fish from Main.fishes as well as from the store, so the loop
                // ends once the list is empty.
                while (Main.fishes.size() != 0) {
                    ((Fish) Main.fishes.lastElement()).delete();
                }

                /* aquarium state */
                Main.algae = 0;
                Main.money = 200;
                Main.food = 0;
                AquariumScreen.background = null;
            }

            // Messages are cleared and state saved under the messages lock so the log is not
            // written while being cleared.
            synchronized (Main.messages) {
                Main.messages.removeAllElements();
                Main.instance.saveState();
            }

            // The unread count is recomputed after the log has been emptied.
            Main.countUnread();

            Main.show(new AquariumScreen(false));
        } else {
            // Cancel returns to the help text with the sequence count already back at 0, since it
            // was reset before the dialog opened.
            Main.show(this);
        }
    }
}
