/*
 * Wraps a message screen with an added Cancel command and reports the user's choice to a listener
 * as a command action.
 */
package de.ralrirel.fishies;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

class ConfirmDialog extends MessageScreen {
    CommandListener l;
    Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);

    ConfirmDialog(String message, CommandListener l) {
        super("Confirm", message);
        this.l = l;
        addCommand(cancelCommand);
    }

    public void onClose(boolean yes) {
        // The listener receives this dialog as the displayable.
        l.commandAction(yes ? okCommand : cancelCommand, this);
    }
}
