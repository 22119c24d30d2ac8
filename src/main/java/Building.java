/*
 * Draws one building on the battle map using three sprites at one position: the building, a crest
 * overlay and an explosion. The constructor appends the explosion, then the crest, then the
 * building, so the explosion draws above the crest and the crest above the building. A loop must
 * call explode repeatedly while animating is true; it plays a two-second explosion and then
 * reveals the crest.
 */
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class Building {

	private Sprite bld;
	private Sprite crest;
	private Sprite expld;
	private long ticker = 0;

	public boolean destroyed = false;
	public boolean animating = false;
	public int cr = -1;

	public int x = 0;
	public int y = 0;

	public Building(LayerManager lm) {
		expld = Resource.getExplosion();
		lm.append(expld);

		crest = Resource.getCrests();
		lm.append(crest);

		bld = Resource.getBuilding();
		lm.append(bld);
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		bld.setPosition(x, y);
		crest.setPosition(x, y);
		// The explosion sits 5 pixels left of the building.
		expld.setPosition(x - 5, y);
	}

	public void resetBuilding(int index, int player, boolean destroy) {
		destroyed = destroy;
		// Frame 20 is the ruined look. Otherwise the side mapping is the reverse of
		// resetInputBuilding: index 2 shows frame 7 here for side 0 but frame 2 there.
		bld.setFrame(destroyed ? 20 : (player == 0 ? index + 5 : index));
		bld.setVisible(true);
	}

	public void resetInputBuilding(int index, int player) {
		destroyed = false;
		bld.setFrame(player == 0 ? index : index + 5);
		bld.setVisible(true);
	}

	public void setVisible(boolean visible) {
		bld.setVisible(visible);
	}

	public void setCrest(int cr, boolean defmode) {
		this.cr = cr;
		if (cr == -1) {
			crest.setVisible(false);
		} else {
			// defmode selects the second crest set, so crest 3 shows frame 13.
			crest.setFrame(defmode ? cr + 10 : cr);
			crest.setVisible(true);
		}
	}

	public void hideCrest() {
		crest.setVisible(false);
	}

	public void explode() {
		// The first call stamps the start time, and later calls advance the explosion frame. After
		// 2000 ms it hides the explosion, shows the crest, ends the animation and applies the
		// ruined frame if the building is destroyed.
		if (animating) {
			if (ticker == 0)
				ticker = System.currentTimeMillis();

			if (System.currentTimeMillis() - ticker >= 2000L) {
				ticker = 0;
				expld.setVisible(false);
				crest.setVisible(true);
				animating = false;
				if (destroyed)
					bld.setFrame(20);
			} else {
				expld.setVisible(true);
				expld.nextFrame();
			}
		}
	}
}
