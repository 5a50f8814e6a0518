/*
 * Runs the game: every piece of tank state lives in static fields that the screens read and change
 * directly. On its first run it restores algae, food, money, event time and messages from the
 * "fset" record store and the fish from their own storage. It then replays the simulation in fixed
 * steps from nextEventTime up to the current clock, once at start and again on each timer tick.
 * Each step feeds, grows, sickens or kills every living fish, adds algae and posts messages, and
 * any step that ran leads to fish and state being saved. advanceSimulation and destroyApp both
 * lock the instance, so a shutdown save cannot interleave with a step.
 */
package de.ralrirel.fishies;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import de.ralrirel.KeyCalibrationCanvas;
import de.ralrirel.TextUtil;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Main extends MIDlet implements Runnable {

	static boolean running = true;
	static Main instance = null;
	static Vector fishes = new Vector();
	Timer timer;
	static int algae = 0;
	/**
	 * Time of the next step not yet simulated; advanceSimulation advances it by 2501000 ms per
	 * step until it passes the clock.
	 */
	static long nextEventTime = System.currentTimeMillis();
	static int food = 0;
	static int money = 200;
	/**
	 * StoredRecord entries, oldest first, capped at 30 by addMessage.
	 */
	static Vector messages = new Vector();
	static int unreadCount = 0;
	
	/**
	 * Record 1 holds algae, nextEventTime, food and money in that order, and record 2 holds the
	 * messages back to back, read until the stream is empty. If the store is missing or a read
	 * fails, the values read so far stay and the rest keep their previous values. The unread count
	 * is recomputed either way.
	 */
	void loadState() {
			RecordStore rs = null;
			try {
			rs = RecordStore.openRecordStore("fset",false);
			DataInputStream dip = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			algae = dip.readInt();
			nextEventTime = dip.readLong();
			food = dip.readInt();
			money = dip.readInt();
			dip = new DataInputStream(new ByteArrayInputStream(rs.getRecord(2)));
			messages = new Vector();
			while (dip.available()>0) {
				StoredRecord r = new StoredRecord();
				r.read(dip);
				messages.addElement(r);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try { rs.closeRecordStore(); } catch (Exception e) { } 
			countUnread();
	}
	void saveState() {
			RecordStore rs = null;
			try {
			// Deleting the store first makes the two addRecord calls below receive record ids 1
			// and 2, the ids loadState reads.
			RecordStore.deleteRecordStore("fset");
			} catch (Exception e) { }
			try {
			rs = RecordStore.openRecordStore("fset",true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(algae);
			dos.writeLong(nextEventTime);
			dos.writeInt(food);
			dos.writeInt(money);
			// Field order here must match the read order in loadState.
			rs.addRecord(baos.toByteArray(),0,baos.size());
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			for (int i=0; i<messages.size(); i++) {
				((StoredRecord)messages.elementAt(i)).write(dos);
			}
			rs.addRecord(baos.toByteArray(),0,baos.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try { rs.closeRecordStore(); } catch (Exception e) { } 
	}

	/**
	 * Depends on instance, which is set in VSERV_BCI_orgApp_Start_000.
	 */
	public static void show(Displayable d) {
		Display.getDisplay(instance).setCurrent(d);
	}


  /**
   * Order matters: state is saved before the timer stops, and the ad runs last. The lock waits
   * out a simulation tick that the timer thread may be running.
   */
  protected void destroyApp(boolean b) {
    synchronized (this) {
      Fish.closeStore();
      saveState();
      timer.cancel();
    }
    // ad configuration for the exit splash
    vservConfigHashTable = new Hashtable();

    vservConfigHashTable.put("showAt", "both");

    vservConfigHashTable.put("appId_end", "1029");

    vservConfigHashTable.put("categoryId", "23");

    vservConfigHashTable.put("viewMandatory_end", "true");

    VSERV_BCI_CLASS_000 vserv_bci = new VSERV_BCI_CLASS_000(this, vservConfigHashTable);
    vserv_bci.showAtEnd();
  }

	protected void pauseApp() {
	}
	/**
	 * Every message rewrites the whole saved state, so the log survives a crash. Dropping index 0
	 * keeps the 30 newest entries.
	 */
	static void addMessage(int code, String msg, long timestamp) {
		synchronized(messages) {
			StoredRecord r = new StoredRecord();
			r.timestamp = timestamp;
			r.flag = 0;
			r.code = code;
			r.text = msg;
			messages.addElement(r);
			if (messages.size() > 30) messages.removeElementAt(0);
			instance.saveState();
		}
		countUnread();
	}
	/**
	 * flag 0 means unread, and MessagesScreen.select sets it to 1.
	 */
	static void countUnread() {
		synchronized (messages) {
			unreadCount = 0;
			for (int i=0; i<messages.size();i++) {
				if (((StoredRecord)messages.elementAt(i)).flag == 0) unreadCount++;
			}
		}
	}
	public void run() {
		// The timer == null guard keeps loading and scheduling to the first call, and later calls
		// only show the aquarium. The advanceSimulation call before scheduling catches up on the
		// time that passed while the app was closed.
		if (timer == null) {
			timer = new Timer();
			loadState();
			Fish.loadAll();
			advanceSimulation();
			timer.schedule(new TimerTask() {
				public void run() {
					// An exception escaping a TimerTask would end the Timer thread and stop every
					// later tick, so it is caught here.
					try { 
						advanceSimulation(); 
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} 
			     }, 2502000, 2501000);
		}
		show(new AquariumScreen(false));
	}

  protected void VSERV_BCI_orgApp_Start_001() {
    new KeyCalibrationCanvas(this, this);
  }


	synchronized void advanceSimulation() {
		// Fisher-Yates shuffle, so the order in which fish eat and find prey changes each call.
		// With 3 fish, position 0 swaps with one of positions 0 to 2, position 1 with 1 or 2, and
		// so on.
		for (int i=0; i<fishes.size(); i++) {
			Object x = fishes.elementAt(i);
			int n = i + AquariumScreen.random.nextInt(fishes.size()-i);
			fishes.setElementAt(fishes.elementAt(n),i);
			fishes.setElementAt(x,n);
		}
		boolean dirty = false;
		long currTime = System.currentTimeMillis();
		while (nextEventTime < currTime) {
			dirty = true;
			// A roll of 0 (1 in 380 per step) starts a bacterial outbreak, and sicks then collects
			// the names of fish it kills.
			int roll =  AquariumScreen.random.nextInt(380);
			Vector sicks = null;
			if (roll==0) sicks = new Vector();
			// Indexed by the current fish count. With 2 fish each meal removes nextInt(38)/10 + 1,
			// that is 1 to 4 units.
			int[] foodConsumes = new int[] {
				0,
				44,
				38,
				32,
				26,
				20
			};
			for (int i=0; i<fishes.size(); i++) {
				Fish f = (Fish)fishes.elementAt(i);
				// Weight 0 marks a dead fish, which stays in the list until the save below deletes
				// it.
				if (f.weight != 0) {
					// Eating another fish pushes the next meal time forward by one interval per
					// gram gained.
					if (nextEventTime >= f.nextMealTime) {
						// Set when the fish got a meal from food, from another fish, or by eating
						// a baby, and it spares the fish the hunger loss below.
						boolean ok = false;

						// Feed the fish
						if (food > 0) {
							// next meal time
							f.nextMealTime += 2501000L;
							
							// regeneration
							if (AquariumScreen.random.nextInt(30)>15) f.weight++;

							// consume food
							food -= AquariumScreen.random.nextInt(foodConsumes[fishes.size()])/10 + 1;
							
							// good guy
							ok=  true;
							if (food < 0) food = 0;
						// Eating fishes --> Cannibalism
						} else if (f.weight < (10 + f.development * 32)) {
							for (int j=0; j<fishes.size(); j++) {
								Fish f2 = (Fish)fishes.elementAt(j);
								if (f2.weight == 0) continue;
								if (f2.development >= f.development) continue;
								if (AquariumScreen.random.nextInt(100)<10) {
									ok = true;
									f.weight += f2.weight;
									f.nextMealTime += 2501000L * f2.weight;
									f2.weight = 0;
									addMessage(2,TextUtil.format("^0 was eaten by ^1 because ^1 was very hungry and there was no food left in the aquarium.",f2.name,f.name),nextEventTime);
									break;
								}
							}
						}
						// Baby fishes eaten by Elder fish
						if (f.development == 0) {
							// With a 1 in 250 chance a baby is eaten by the first living older
							// fish in the shuffled order. A baby cannot match itself, because the
							// eater needs development > 0.
							if (AquariumScreen.random.nextInt(250)==0)
							for (int j=0; j<fishes.size(); j++) {
								Fish f2 = (Fish)fishes.elementAt(j);
								if (f2.weight == 0) continue;
								if (f2.development > 0) {
									f2.weight += f.weight;
									f2.nextMealTime += 2501000L * f.weight;
									ok = true;
									f.weight = 0;
									addMessage(2,TextUtil.format("Your baby fish ^0 was eaten by accident by its elder fellow ^1.",f.name,f2.name),nextEventTime);
									break;
								}
							}
							// A baby that was just eaten skips the rest of its step.
							if (f.weight == 0) continue;
						}
						// Hungry death
						if (!ok) {
							f.weight--;
							if (f.weight <= 0) {
								addMessage(0, TextUtil.format("^0 died of hunger. Thank god you do not own a REAL aquarium! ... do you?!", f.name), nextEventTime);
								continue;
							}
							// Hungry warning
							if ((f.weight == f.development * 32) || (f.weight == 6)) {
								addMessage(5, TextUtil.format("^0 weighs only ^1 grams, which is not much. Keep treating your fish that way and your little friend will go to fishie heaven soon.", f.name, f.weight), nextEventTime);
							}
							// Time went by
							f.nextMealTime += 2501000L;
						}
						
						// Cap weight
						if (f.weight > 127) f.weight = 127;
						
						// Check Grow
						if (f.weight >= (f.development+1) * 32) {
							if (f.development < 3) {
								f.development++;
								final String[] devNames = {
									"a baby",
									"a child",
									"a teen",
									"an adult"
								};
								addMessage(6, TextUtil.format("^0 has grown from ^1 into ^2.", f.name, devNames[f.development-1], devNames[f.development]), nextEventTime);
							}
						}
					}
					// Algae deteriorate health
					if (algae < 350) {
						f.health = Math.min(256,f.health + 4);
					} else if (algae < 600) {
						f.health -= 0;
					} else {
						f.health -= AquariumScreen.random.nextInt(3);
					}
					if (f.health <= 0) {
						f.weight = 0;
						addMessage(0, TextUtil.format("Due to too much algae in your aquarium, ^0 became sick and died. Time for cleaning the water tank, don't you think?", f.name), nextEventTime);
						continue;
					}
					
					// Simulate bacteria and stuff
					roll = AquariumScreen.random.nextInt(500);
					if (roll == 0) {
						int healthBefore = f.health;
						f.health -= 64;
						if (f.health <= 0) {
							f.weight = 0;
							addMessage(0, TextUtil.format("^0 died from a cold which would have been harmless normally, but ^0's state was already very bad.", f.name), nextEventTime);
							continue;
						}
						if (healthBefore<243) addMessage(7, TextUtil.format("^0's state got worse due to another infection. You might want to treat the aquarium with an antibiotic.",f.name), nextEventTime);
						else
							addMessage(7, TextUtil.format("^0 got a flu. Clean water and sufficient food will make ^0 recover quickly.", f.name), nextEventTime);
					}
					// Sick as dogs
					if (sicks != null) {
						// The outbreak costs every living fish 128 health. Its victims go into one
						// combined message after the loop, not one message each.
						f.health -= 128;
						if (f.health <= 0) {
							f.weight = 0;
							sicks.addElement(f.name);
							continue;
						}
					}
					
					// Old age
					if (f.development == 3) {
						// Only adults more than 900360000 ms past birthTime qualify, each step
						// with a 1 in 200 chance. The age is reported in whole days by dividing
						// milliseconds by 24 and by 3600000.
						if ((nextEventTime - f.birthTime) > 900360000L) {
							if (AquariumScreen.random.nextInt(200)==0) {
								f.weight = 0;
								addMessage(0, TextUtil.format("After a long and satisfying fish life, ^0 passed away peacefully at the age of ^1 days.", f.name, (nextEventTime - f.birthTime)/24L/3600000L), nextEventTime);
							}
						}
					}
					f.pixels = null;
				}
			}
			if (sicks != null) {
					// An empty list means the outbreak killed no fish, and otherwise one message
					// names the dead, using "was" or "were" by count.
					if (sicks.size() == 0) {
						addMessage(3, "A bacterium got into your aquarium. Your fishies are sick now, but all of them survived. Treating the aquarium with an antibiotic will speed up recovery.", nextEventTime);
					} else {
						StringBuffer sb = new StringBuffer();
						sb.append("A bacterium got into your aquarium. ");
						StringBuffer names = new StringBuffer();
						for (int i=0; i<sicks.size()-1; i++) {
							names.append(sicks.elementAt(i)).append(", ");
						}
						if (sicks.size() > 1) names.append(" and ");
						names.append(sicks.lastElement());
						if (sicks.size()==1) {
							sb.append(TextUtil.format("^0 was already stricken and died. Too sad.",names));
						} else {
							sb.append(TextUtil.format("^0 were already stricken and died. Too sad.",names));
						}
						sb.append(" ");
						sb.append("You might want to treat the aquarium with an antibiotic.");
						
						addMessage(0, sb.toString(), nextEventTime);
					}
			}
			int oldAlgae = algae;
			// Each step adds 4 algae plus 2*fish/3. Overfeeding adds 5 more and burns one food
			// unit, e.g. 3 fish with food 150 give +11.
			algae += 4;
			algae += 2*fishes.size()/3;
			if (food > 100) {
				algae += 5;
				food--;
			}
			// A message fires only on crossing a threshold, and the else-if allows one per step.
			if (oldAlgae < 350 && algae >= 350) {
				addMessage(1, "Some algae have accumulated. A little cleaning, and the water will be crystal clear again.", nextEventTime);
			} else if (oldAlgae < 600 && algae >= 600) {
				addMessage(1, "The amount of algae has become critical for your little pets' health.", nextEventTime);
			}
			if (algae > 1024) algae = 1024;
			nextEventTime += 2501000L;
		}
		// After any step has run, dead fish are deleted, live ones saved, and the global state
		// written.
		if (dirty) {
			// save fishes
			for (int i=fishes.size()-1; i>=0; i--) {
				Fish f = (Fish)fishes.elementAt(i);
				if (f.weight == 0) {
					f.delete();
				} else {
					f.save();
				}
			}
			saveState();
			AquariumScreen.background = null;
		}
	}



  static Hashtable vservConfigHashTable;

  /**
   * Sets instance, which show and addMessage rely on, and clears timer so the first run does the
   * loading.
   */
  public void VSERV_BCI_orgApp_Start_000() {
		
		timer = null;
		instance = this;
  }


  protected void startApp() {
    // Entry point of MIDlet
    vservConfigHashTable = new Hashtable();

    vservConfigHashTable.put("showAt", "both");

    vservConfigHashTable.put("appId_start", "1029");

    vservConfigHashTable.put("categoryId", "23");

    vservConfigHashTable.put("viewMandatory_start", "true");

     VSERV_BCI_CLASS_000 vserv_bci = new VSERV_BCI_CLASS_000(this, vservConfigHashTable);
    vserv_bci.showAtStart();
  }

}
