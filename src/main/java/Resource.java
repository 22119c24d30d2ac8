/*
 * Loads every game image once, in the static initializer that runs when the class is first used,
 * and hands the images out as Sprite or TiledLayer objects cut into fixed frame sizes. Most
 * getters build a new Sprite on each call, so each caller owns and positions its own copy. The
 * background, texts, footer and header getters instead create one object on the first call and
 * return that same instance afterwards, so its position and visibility are shared by every caller.
 * Several getters return sprites already hidden, and some place them at fixed coordinates.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class Resource {
	private static Image explosion; 
	private static Image building;
	private static Image crests;
	private static Image rocket;
	private static Image cursor;
	private static Image map;
	private static Image untitle;
	private static Image resultbg;
	private static Image background;
	private static Image opttext;
	private static Image hand;
	private static Image briefmap;
	private static Image briefgeneral;
	private static Image texts;
	private static Image briefbg;
	private static Image footerbg;
	private static Image headerbg;

	private static Image turn;
	private static Image general;
	private static Image entrance;
	private static Image tutorial;
	
	private static Image liliafull;
	private static Image liliaface;
	private static Image quitbutton;
	private static Image splash;
	private static TiledLayer tl=null;
	private static Sprite txt=null;
	private static Sprite footer=null;
	private static Sprite header=null;

	/**
	 * The loads run in order inside one try block. If any createImage call throws, the images
	 * after it are never loaded and stay null, and the exception is only printed.
	 */
	static
	{
		try{
		explosion=Image.createImage("/img/res/explosion.png");
		building=Image.createImage("/img/res/buildings.png");
		crests=Image.createImage("/img/res/crest.png");
		rocket=Image.createImage("/img/res/rocket.png");
		cursor=Image.createImage("/img/res/cursor.png");
		map=Image.createImage("/img/res/map.png");
		untitle=Image.createImage("/img/res/untext.png");
		resultbg=Image.createImage("/img/res/bgresult.png");
		background=Image.createImage("/img/res/background.png");
		opttext=Image.createImage("/img/res/opttext.png");
		hand=Image.createImage("/img/res/hand.png");
		briefmap=Image.createImage("/img/res/briefmap.png");
		briefgeneral=Image.createImage("/img/res/briefgen.png");
		texts=Image.createImage("/img/res/texts.png");
		briefbg=Image.createImage("/img/res/bgbriefing.png");
		footerbg=Image.createImage("/img/res/footer.png");
		general=Image.createImage("/img/res/general.png");
		entrance=Image.createImage("/img/res/entrance.png");
		turn=Image.createImage("/img/res/turn.png");

		headerbg=Image.createImage("/img/res/header.png");
		tutorial=Image.createImage("/img/res/tutorial.png");
		
		liliafull=Image.createImage("/img/res/lilia_full.png");
		liliaface=Image.createImage("/img/res/lilia_face.png");
		quitbutton=Image.createImage("/img/res/quit.png");
		splash=Image.createImage("/img/res/splash.png");
		
		}
		catch(IOException e){e.printStackTrace();}
	}
	
	public static Sprite getExplosion()
	{
		// Sprite splits the image into 35x35 frames. The image width and height must be whole
		// multiples of the frame size, or the constructor throws IllegalArgumentException. The
		// same rule holds for every frame size below.
		Sprite spr = new Sprite(explosion,35,35);
		spr.setVisible(false);
		return spr;
	}
	
	public static Sprite getBuilding()
	{
		return new Sprite(building,25,35);
	}
	public static Sprite getCrests()
	{
		Sprite spr = new Sprite(crests,25,35);
		spr.setVisible(false);
		return spr;
	}
	public static Sprite getRocket()
	{
		Sprite spr = new Sprite(rocket,25,25);
		spr.setVisible(false);
		return spr;
	}
	public static Sprite getCursor()
	{
		return new Sprite(cursor,7,7);
	}
	public static Sprite getMap()
	{
		return new Sprite(map,176,208);
	}
	public static Sprite getUNTitle()
	{
		return new Sprite(untitle,30,15);
	}
	public static Sprite getResultBg()
	{
		return new Sprite(resultbg,109,145);
	}
	public static TiledLayer getBackground()
	{
		// Built once, on the first call. Later calls return the same layer, so any move made on it
		// is seen by all callers.
		if(tl==null)
		{
			// Two columns by three rows of 122x92 tiles, covering 244x276 pixels.
			tl=new TiledLayer(2,3,background,122,92);
			// Tile index 1 is the first tile of the image, so filling all six cells with it
			// repeats that one tile.
			tl.fillCells(0,0,2,3,1);
		}
		return tl;
	}
	public static Sprite getOptionText()
	{
		Sprite spr = new Sprite(opttext,68,14);
		spr.setVisible(false);
		return spr;
	}
	public static Sprite getHand()
	{
		return new Sprite(hand,16,14);
	}
	public static Sprite getBriefMap()
	{
		Sprite spr = new Sprite(briefmap,45,45);
		spr.setVisible(false);
		return spr;
	}
	public static Sprite getBriefGeneral()
	{
		Sprite spr = new Sprite(briefgeneral,45,25);
		spr.setVisible(false);
		return spr;
	}
	public static Sprite getGeneral()
	{
		return new Sprite(general,140,100);
	}
	public static Sprite getEntrance()
	{
		return new Sprite(entrance,176,80);
	}
	public static Sprite getTexts()
	{
		if(txt==null)
		{
			txt = new Sprite(texts,101,25);
			// Fixed spot (3,175), which lies inside the band from y 168 that the footer covers.
			txt.setPosition(3,175);
			txt.setVisible(false);
		}
		return txt;
	}
	
	public static Sprite getFooter()
	{
		if(footer==null)
		{
			// A 40-pixel-high strip set at y 168, so its bottom edge falls at 208, the height of
			// the map and splash frames.
			footer = new Sprite(footerbg,176,40);
			footer.setPosition(0,168);
			footer.setVisible(false);
		}
		return footer;
	}
	public static Sprite getBriefingBg()
	{
		return new Sprite(briefbg,109,144);
	}
	
	public static Sprite getTurn()
	{
		Sprite spr = new Sprite(turn,100,40);
		// With a 100-pixel width, x 38 leaves 38 pixels on each side of a 176-pixel-wide area,
		// which centres it horizontally.
		spr.setPosition(38,84);		
		spr.setVisible(false);
		return spr;
	}
	
	public static Sprite getTutorial() {
		Sprite spr=new Sprite(tutorial,124,133);
		spr.setPosition(24,43);
		spr.setVisible(false);
		return spr;
	}
	public static Sprite getLiliaFace()
	{
		Sprite spr = new Sprite(liliaface,70,40);
		spr.setPosition(106,168);
		spr.setVisible(false);
		return spr;
	}
	public static Sprite getLiliaFull() {
		Sprite spr=new Sprite(liliafull,90,150);
		spr.setPosition(96,58);
		spr.setVisible(false);
		return spr;
	}
	public static Sprite getQuitButton() {
		Sprite spr=new Sprite(quitbutton,101,40);
		spr.setPosition(33,84);
		spr.setVisible(false);
		return spr;
	}
	public static Sprite getSplash()
	{
		return new Sprite(splash,176,208);
	}
	
	public static Sprite getHeader()
	{
		if(header==null){
			// Cached like the footer: a 20-pixel-high strip at the top-left corner.
			header = new Sprite(headerbg,176,20);
			header.setPosition(0,0);
			header.setVisible(false);
			}
		return header;
	}
}
