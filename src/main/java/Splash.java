/*
 * Full-screen canvas that paints the splash image once, in its constructor, and hands control to
 * main.runOption when the 5 key is pressed. All other keys are ignored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class Splash extends GameCanvas {
Sprite spr;
LayerManager lm;
CrestBreaker main;
	public Splash(CrestBreaker main) {
		super(false);
		setFullScreenMode(true);
		this.main=main;
		lm=new LayerManager();
		spr = Resource.getSplash();
		lm.append(spr);
		lm.paint(getGraphics(),0,0);
		flushGraphics();
	}
	
	protected void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
		case Canvas.KEY_NUM5:
			main.runOption();
			break;
		}
	}

}
