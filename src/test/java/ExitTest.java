/*
 * Opens the main menu, picks its last item with 5, and waits up to 5 seconds for the emulator's
 * current MIDlet to change. It then checks that the old MIDlet has no context left.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 5: Exit ends the MIDlet once the menu returns. */
public class ExitTest {

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		Phone.startToMenu();
		MIDlet game = MIDletBridge.getCurrentMIDlet();
		// Five downs from item 0 reach item 5, where the hand stops.
		Phone.move(Canvas.DOWN, 5);
		Phone.five();
		Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game, 5000);
		assertNull(MIDletBridge.getMIDletContext(game));
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
