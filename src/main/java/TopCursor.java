/*
 * Wraps the cursor sprite so a caller can place it, show it and animate it.
 */
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class TopCursor {
	private long waitTime=0;
	private Sprite cursor;
	public TopCursor(LayerManager lm) {
		cursor=Resource.getCursor();
		lm.append(cursor);
	}
	
	public void setPosition(int x,int y)
	{
		cursor.setPosition(x,y);
	}
	
	public void setVisible(boolean visible)
	{
		cursor.setVisible(visible);
	}
	
	public boolean animateCursor()
	{
		boolean animate=false;
		// The first call after a frame change starts the clock. A call more than 300 ms later
		// advances the frame, restarts the clock and returns true.
		if(waitTime==0)
			waitTime=System.currentTimeMillis();
		if((System.currentTimeMillis()-waitTime)>300){
			cursor.nextFrame();
			waitTime=0;
			animate=true;
		}
		return  animate;
	}
	
}
