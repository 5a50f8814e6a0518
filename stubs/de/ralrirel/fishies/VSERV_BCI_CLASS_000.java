/*
 * Stand-in for the ad SDK class that Main calls (outside code and an ad service): it shows no ad.
 */
package de.ralrirel.fishies;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * At the start it hands on to the MIDlet's own start, at the end it ends the MIDlet.
 */
class VSERV_BCI_CLASS_000 {
	MIDlet midlet;

	VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	void showAtStart() {
		((Main) midlet).VSERV_BCI_orgApp_Start_000();
		((Main) midlet).VSERV_BCI_orgApp_Start_001();
	}

	void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
