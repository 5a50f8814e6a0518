/*
 * Adds two messages directly and opens them from the messages list. The list shows the newest
 * first, and opening a message sets its flag to 1 and lowers unreadCount by one. OK returns to the
 * same list object.
 */
package de.ralrirel.fishies;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MessagesTest {
	@Test
	public void newestFirstAndOpeningMarksRead() throws Exception {
		Game.start();
		// The later time makes "newer" the first row of the list, though it is the last element of
		// the vector.
		Main.addMessage(1, "older", 1000);
		Main.addMessage(1, "newer", 2000);
		assertEquals(2, Main.unreadCount);
		Game.menu(Canvas.KEY_NUM1);
		MessagesScreen list = (MessagesScreen) Game.await(MessagesScreen.class);

		Game.act(Canvas.FIRE);
		assertEquals("newer", ((NoticeScreen) Game.await(NoticeScreen.class)).lines.firstElement());
		// "newer" is the last element of Main.messages, and opening it sets its flag from unread
		// to 1.
		assertEquals(1, ((StoredRecord) Main.messages.lastElement()).flag);
		assertEquals(1, Main.unreadCount);

		Game.ok();
		Game.await(MessagesScreen.class);
		Game.act(Canvas.DOWN);
		Game.act(Canvas.FIRE);
		assertEquals("older", ((NoticeScreen) Game.await(NoticeScreen.class)).lines.firstElement());
		assertEquals(0, Main.unreadCount);
		Game.ok();
		// assertEquals with the saved list checks that the same screen instance comes back.
		assertEquals(list, Game.await(MessagesScreen.class));
	}
}
