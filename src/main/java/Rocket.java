/*
 * Moves a rocket sprite and a crest sprite upward together, one 8-pixel step per launchRocket
 * call, until the rocket has risen range pixels above its start. setCrest rearms it for another
 * flight.
 */
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class Rocket {

	private Sprite rocket;
	private Sprite crest;
	private int x=0;
	public int y=0;
	public boolean hit=false;
	public int range=0;
	private int initframe=0;
	
	public Rocket(LayerManager layerManager)
	{
		crest=Resource.getCrests();
		layerManager.append(crest);
		rocket=Resource.getRocket();
		layerManager.append(rocket);			
	}
	
	public void setPosition(int x,int y)
	{
		this.x=x;
		this.y=y;
		rocket.setPosition(x,y);
		crest.setPosition(x,y);
	}
	
	public boolean launchRocket(Building bld)
	{
		if(!hit)
		{
			// With range 48, the rocket moves six times and switches to the second frame pair at
			// y-16. The seventh call sets hit and returns both sprites to the start, hidden.
			if(rocket.getY()<=(y-range))
			{
				hit=true;
				rocket.setVisible(false);
				rocket.setFrame(initframe);
				crest.setVisible(false);
				setPosition(x,y);
			}
			else
			{
				rocket.setVisible(true);
				crest.setVisible(true);
				bld.hideCrest();
				if(rocket.getY()<=(y-Math.abs(range/3)))
				{
					rocket.setFrame((rocket.getFrame()==(initframe+2))?(initframe+3):(initframe+2));
					rocket.move(0,-8);
					crest.move(0,-8);
				}
				else
				{
					rocket.setFrame((rocket.getFrame()==(initframe+1))?(initframe):(initframe+1));
					rocket.move(0,-8);
					crest.move(0,-8);
				}
			}
		}
		return hit;
	}
	
	public void setCrest(int cr)
	{
		rocket.setVisible(true);
		crest.setVisible(true);
		crest.setFrame(cr);
		hit=false;
	}
	
	
}
