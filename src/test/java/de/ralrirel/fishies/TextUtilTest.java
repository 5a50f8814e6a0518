/*
 * Checks TextUtil's placeholder formatting and its wrapping of text to a pixel width in the
 * default font.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import de.ralrirel.TextUtil;

public class TextUtilTest {
	static Font font;

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		font = Font.getDefaultFont();
	}

	@Test(timeout = 5000)
	public void formatFillsItsThreePlaces() {
		// ^n is replaced by the n-th argument, and a place can repeat; text without places comes
		// back unchanged.
		assertEquals("3 of 7, 3 in 9", TextUtil.format("^0 of ^1, ^0 in ^2", 3, 7, 9));
		assertEquals("Nemo weighs 6", TextUtil.format("^0 weighs ^1", "Nemo", 6));
		assertEquals("no places", TextUtil.format("no places", "x"));
		// A place with no matching argument, ^3 here with one argument, is left as it is.
		assertEquals("^3 of 7", TextUtil.format("^3 of ^0", 7));
	}

	static String lines(String text, int width) {
		Vector v = TextUtil.wrapText(text, font, width);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) sb.append(i > 0 ? "|" : "").append(v.elementAt(i));
		return sb.toString();
	}

	@Test
	public void wrapBreaksAtNewlinesAndSpacesAndCutsLongWords() {
		assertEquals("one|two", lines("one\ntwo", 1000));
		// The width fits one word and a space, so each word goes on its own line.
		int word = font.stringWidth("aaaa ");
		assertEquals("aaaa|bbbb|cccc", lines("aaaa bbbb cccc", word));
		// A word wider than the line is cut into pieces of four: 4 + 4 + 1 letters.
		assertEquals("aaaa|aaaa|a", lines("aaaaaaaaa", font.stringWidth("aaaa")));
	}
}
