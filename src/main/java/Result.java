/*
 * Shows a results panel made of a background sprite, up to five building icons for broken crests,
 * and three numbers read from the model that BattleModel.getModel returns. Call setPosition before
 * drawing, setBackground to fill and show the panel, and resetResult to hide it again.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class Result {

	private Sprite bg;
	private Sprite[] bldSprite=new Sprite[5];
	private int x,y;
	private BattleModel bm;

	public Result(LayerManager layerManager) {
		bm=BattleModel.getModel();
		for(int i=0;i<bldSprite.length;i++)
		{
			bldSprite[i]=Resource.getBuilding();
			bldSprite[i].setVisible(false);
			bldSprite[i].setFrame(0);
			// These icons are appended before the background, so LayerManager draws them on top of
			// it.
			layerManager.append(bldSprite[i]);
		}
		bg=Resource.getResultBg();
		layerManager.append(bg);	
	}
	
	public void setPosition(int x,int y)
	{
		this.x=x;
		this.y=y;
		bg.setPosition(x+32,y+19);
		bldSprite[0].setPosition(x+38,y+125);
		bldSprite[1].setPosition(x+56,y+125);
		bldSprite[2].setPosition(x+74,y+125);
		bldSprite[3].setPosition(x+92,y+125);
		bldSprite[4].setPosition(x+110,y+125);
	}
	public void setBackground()
	{
		bg.setVisible(true);
		int index=0;
		for(int i=0;i<bldSprite.length;i++)
		{
			// Icons fill slots from the left. For example, with crests 1 and 3 broken and player
			// 0, slot 0 gets frame 16 and slot 1 gets frame 18. Unused slots keep their earlier
			// state.
			if(bm.isCrestBroken(i))
			{
				if(bm.getCurrentPlayer()==0)
				{
					bldSprite[index].setFrame(15+i);
				}
				else
				{
					bldSprite[index].setFrame(10+i);
				}
				bldSprite[index++].setVisible(true);
			}
		}
	}
	
	public void showResult(Graphics g)
	{
		g.setColor(0);
		//direct hit
		g.drawString(bm.getDirectHit()+"",x+55,y+48,Graphics.TOP|Graphics.LEFT);
		//indirect hit
		g.drawString(bm.getIndirectHit()+"",x+55,y+73,Graphics.TOP|Graphics.LEFT);
		//damage
		g.drawString(getDamage()+"",x+55,y+99,Graphics.TOP|Graphics.LEFT);
	}
	
	private int getDamage()
	{
		// Example: a crest length of 5 with two direct hits and one indirect hit gives (5-3)*10 +
		// 1*5 = 25.
		return ((bm.getCrestLength()-(bm.getDirectHit()+bm.getIndirectHit()))*10+bm.getIndirectHit()*5);
	}

	public void resetResult() {
		for(int i=0;i<bldSprite.length;i++)
		{
			if(bm.getCurrentPlayer()==0)
			{
				bldSprite[i].setFrame(15);
			}
			else
			{
				bldSprite[i].setFrame(10);
			}
			bldSprite[i].setVisible(false);
		}
		bg.setVisible(false);
	}
	
}
