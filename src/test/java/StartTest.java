import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Job 1: the MIDlet starts on its splash, and 5 opens the main menu; a pause and resume keep it. */
public class StartTest {

	@Test
	public void splashThenFiveOpensTheMainMenuWhichAResumeKeeps() throws Exception {
		Phone.start();
		Thread.sleep(500);
		assertTrue(Phone.current() instanceof Splash);
		Phone.move(javax.microedition.lcdui.Canvas.DOWN, 1);
		assertTrue("only 5 leaves the splash", Phone.current() instanceof Splash);
		Phone.five();
		assertEquals(OptionMain.MENU_MAINMENU, Phone.menu().menuPos);

		MIDletAccess app = MIDletBridge.getMIDletAccess();
		app.pauseApp();
		app.startApp();
		Phone.move(javax.microedition.lcdui.Canvas.DOWN, 1);
		assertEquals(1, Phone.field(Phone.menu(), "cursorPos"));
	}
}
