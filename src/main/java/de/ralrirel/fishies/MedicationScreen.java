/*
 * Shows a fish health summary under the medication tab and lets the player buy an antibiotic for
 * $20. The constructor scans Main.fishes under a lock on Main.instance. It counts seriously and
 * mildly sick fish, averages health into a percentage, and wraps the status text into lines. The
 * action shows either a no-money notice or a ConfirmDialog whose listener is this screen.
 * commandAction then heals every fish, charges the money and reopens a fresh screen.
 */
package de.ralrirel.fishies;

import de.ralrirel.TextUtil;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/** Dialog for medication */
class MedicationScreen extends TankScreen {

    MedicationScreen() {
        super("med", "Med");
        tabIndex = 2;
        
        // Calculate health
        synchronized (Main.instance) {
            for (int i = 0; i < Main.fishes.size(); i++) {
                Fish f = (Fish)Main.fishes.elementAt(i);
                avgHealth += f.health;
                
                // Health of 128 or below counts as serious and 129 to 240 as mild; higher values
                // count as neither.
                if (f.health <= 128) {
                    seriousCount++;
                }
                else if (f.health <= 240) {
                    mildCount++;
                }
            }
            
            // -1 marks an empty tank and avoids a division by zero; getStatusText then shows N/A
            // and getValueColor black.
            if (Main.fishes.size() == 0) {
                avgHealth = -1;
            }
            else {
                avgHealth /= Main.fishes.size();
                // Scales health to a percentage capped at 100: for example, an average of 200
                // gives 20000 / 255 = 78%.
                avgHealth = Math.min(100, avgHealth * 100 / 255);
            }
        }
        
        // Construct status text
        StringBuffer sb = new StringBuffer();
        if (avgHealth != -1) {
            if (seriousCount == 0 && mildCount == 0) {
                sb.append("None of your fish is sick.\n");
            }
            
            if (seriousCount != 0) {
                sb.append(TextUtil.format("^0 of your fishies are in serious state.\n", seriousCount));
            }
            
            if (mildCount != 0) {
                sb.append(TextUtil.format("^0 of your fishies are not feeling too well.\n", mildCount));
            }
        }
        
        sb.append("You can learn about the individual states of your fish in the 'Fish Status' menu. "
                + "Select 'Med' to put an antibiotic into your aquarium (cost: 20$). "
                + "This action will put all your fish to 100% health immediately. "
                + "However, even without medication, sick fish will recover slowly provided clean water, "
                + "sufficient food, and no further bacteria infection.");
        lines = TextUtil.wrapText(sb.toString(), plainFont, getWidth() - 3);
        
        itemCount = lines.size();
    }
    int seriousCount = 0;
    int mildCount = 0;
    int avgHealth = 0;

    String getStatusText(int idx) {
        switch (idx) {
            case 0:
                return "Avg. Health (All Fish):";
            default:
                return avgHealth == -1 ? "N/A" : avgHealth + "%";
        }
    }

    int getValueColor() {
        if (avgHealth == -1) {
            return 0x000000;
        }

        // Each channel rises at twice the rate and clips at 255. At 50%, red is min(255, 256) =
        // 255 and green is 255, giving yellow 0xFFFF00. At 100%, red is 0 and green is 255, giving
        // 0x00FF00.
        return
                Math.min(255, 256 * 2 * (100 - avgHealth) / 100) << 16 | // red
                Math.min(255, 256 * 2 * avgHealth / 100) << 8; // green
    }

    public void handleCommand(Command c) {
        if (c == backCommand) {
            Main.show(new AquariumScreen());
        } else if (c == actionCommand) {
            if (Main.money < 20) {
                String message = "You do not have enough money ($20) to buy the antibiotic.";
                
                if (Main.fishes.size() > 1) {
                    message += " You might sell one of your fish (in the 'Fish Status' menu) to raise money.";
                }
                
                // Closing the notice returns to a freshly computed medication screen.
                Main.show(new MessageScreen("No Money", message) {
                    public void onClose(boolean wasOk) {
                        Main.show(new MedicationScreen());
                    }
                });
            }
            else {
                // This screen is the dialog's listener, so the answer arrives in commandAction.
                Main.show(new ConfirmDialog("The antibiotic will cost $20. Proceed?", this));
            }
        }
    }

    public void commandAction(Command c, Displayable d) {
        // Only an OK-type command heals and charges; any other command just rebuilds the screen.
        if (c.getCommandType() == Command.OK) {
            // Bring fish to full health
            synchronized (Main.instance) {
                for (int i = 0; i < Main.fishes.size(); i++) {
                    Fish f = (Fish)Main.fishes.elementAt(i);
                    
                    f.health = 256;
                    f.save();
                    f.pixels = null;
                }
            }
            
            // Charge for it
            Main.money -= 20;
        }
        
        // The new screen recomputes the counts and the average from the updated health values.
        Main.show(new MedicationScreen());
    }
}
