/*
 * A placed sprite that waits a fixed number of updates, then bursts in four directions and removes
 * itself. In state 0 updateState counts tick up to tickLimit, keeps hitBox centered on the
 * position and tracks passable from overlap with nearby Heroes; reaching the limit runs
 * scanArms(true), and detonate on other Monsters in reach makes them burst on their own next
 * update. State 1 lasts stateLimit updates while render draws the arms and center; then the
 * Monster zeroes its CollisionMap cell, adds one to GameState.bombsLeft[side] and leaves
 * gameScene.objects. Tile size and map bounds come from MapView.instance, and the objects in each
 * cell from gameScene.cells.
 */
package unnamed;

import com.bf.midlet.BF_MIDlet;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Sprite {

	private int sizeW = 24;

	private int sizeH = 24;

	private int state = 0;

	private Fallback bombAnim = new Fallback(0);

	/**
	 * Updates spent in state 0; the burst happens when it reaches tickLimit.
	 */
	private int tick;

	/**
	 * detonate sets tick to this value so the next state-0 update bursts.
	 */
	private int tickLimit = 50;

	private int stateTimer = 0;

	/**
	 * Number of state-1 updates before the Monster removes itself; render passes stateTimer and
	 * stateLimit to the frame drawing.
	 */
	private int stateLimit = 4;

	/**
	 * Number of tiles
	 */
	public int range;

	/**
	 * Arm lengths in cells, in the order up, down, left, right; set by scanArms and read by
	 * render.
	 */
	public int[] armLengths;

	/**
	 * Index into GameState.bombsLeft, which gains one when this Monster is removed.
	 */
	private int side;

	/**
	 * {left, top, width, height, active}
	 */
	public int[] hitBox;

	/**
	 * Starts true; once updateState sets it false it is never set true again.
	 */
	public boolean passable;

	/**
	 * Scratch window of cells around the Monster, with cellRow, scanCols and scanRows, recomputed
	 * on each state-0 update while passable.
	 */
	private int cellCol;

	private int cellRow;

	private int scanCols;

	private int scanRows;

	/**
	 * Cells checked on each side; 1 gives a 3x3 window.
	 */
	private int scanRadius = 1;

	/**
	 * The constructor runs a scan without side effects so armLengths is set before the first
	 * render.
	 */
	public Monster(int x, int y, int range, int side) {
		this.side = side;
		posX = x;
		posY = y;
		this.range = range;
		bombAnim.setAnimation(0, true);
		bombAnim.visible = true;
		bombAnim.frameDelay = 100;
		state = 0;
		tick = 0;
		// The fifth entry starts at 0 and becomes 1 in updateState once passable is false.
		hitBox = new int[] { 0, 0, this.sizeW, this.sizeH, 0 };
		passable = true;
		scanArms(false);
	}

	public final void updateIdle() {
	}

	/**
	 * Has an effect only while this Monster is in state 0, where tick is compared with tickLimit.
	 */
	private void detonate() {
		tick = tickLimit;
	}

	public final void updateState() {
		boolean overlap;
		switch (state) {
		case 0:
			// Keep the hitbox centered: posX 60 with width 24 gives left 48.
			hitBox[0] = posX - hitBox[2] / 2;
			hitBox[1] = posY - hitBox[3] / 2;
			this.tick++;
			// The burst runs in the same update that reaches the limit, before the passable check
			// below.
			if (tick >= tickLimit) {
				scanArms(true);
				state = 1;
			}
			// While passable, it stays passable only as long as an active Hero hitbox in the 3x3
			// cells around it overlaps its own. Once that overlap ends, hitBox[4] is set to 1 and
			// stays set.
			if (passable) {
				overlap = false;
				scanCols = (scanRadius << 1) + 1;
				scanRows = (scanRadius << 1) + 1;
				cellCol = (posX / MapView.instance.tileSize) - scanRadius;
				cellRow = (posY / MapView.instance.tileSize) - scanRadius;
				// Clip the window to the map: at posX 10 with tileSize 24, cellCol is -1, so it
				// becomes 0 with 2 columns.
				if (cellCol < 0) {
					scanCols += cellCol;
					cellCol = 0;
				}
				if (cellRow < 0) {
					scanRows += cellRow;
					cellRow = 0;
				}
				// With mapCols 10 and cellCol 8, 8 + 3 exceeds 10 by 1, leaving columns 8 and 9.
				if (cellCol + scanCols >= MapView.instance.mapCols) {
					scanCols -= (cellCol + scanCols) - MapView.instance.mapCols;
				}
				if (cellRow + scanRows >= MapView.instance.mapRows) {
					scanRows -= (cellRow + scanRows) - MapView.instance.mapRows;
				}

				for (int row = cellRow; row < cellRow + scanRows; row++) {
					for (int col = cellCol; col < cellCol + scanCols; col++) {
						for (int i = 0; i < BF_MIDlet.instance.gameScene.cells[row][col].size(); i++) {
							Object obj;
							Actor hero;
							if (((obj = BF_MIDlet.instance.gameScene.cells[row][col]
									.elementAt(i)) instanceof Hero)
									&& (hero = (Hero) obj).boxes[0][4] != 0) {
								if (Collider.intersects(hitBox[0], hitBox[1],
										hitBox[2], hitBox[3], hero.boxes[0][0],
										hero.boxes[0][1], hero.boxes[0][2],
										hero.boxes[0][3]))
									overlap = true;
							}
						}
					}
				}
				passable = overlap;
			} else {
				hitBox[4] = 1;
			}
			break;
		case 1:
			stateTimer++;
			// On the last state-1 update the Monster frees its collision cell and returns one to
			// its side's count before leaving the object list.
			if (stateTimer >= stateLimit) {
				CollisionMap.instance.cells[posY / MapView.instance.tileSize][posX
						/ MapView.instance.tileSize] = 0;
				GameState.bombsLeft[side]++;
				BF_MIDlet.instance.gameScene.objects.removeElement(this);
			}
			break;
		}
	}

	/**
	 * For each direction, sets armLengths to the number of free cells before an Npc or a blocking
	 * tile, up to range; a map edge keeps the full range. With burst true, also damages Heroes and
	 * Npcs, triggers Monsters and removes Wanderers along the way, including in its own cell.
	 */
	private void scanArms(boolean burst) {
		boolean upBlocked = false;
		boolean downBlocked = false;
		boolean leftBlocked = false;
		boolean rightBlocked = false;
		// Every call starts each arm at full range; only an Npc or a blocking tile shortens it.
		armLengths = (new int[] { range, range, range, range });
		int cellCol = (posX / MapView.instance.tileSize);
		int cellRow = (posY / MapView.instance.tileSize);
		
		// Objects in the Monster's own cell are hit but never shorten an arm.
		if (burst && BF_MIDlet.instance.gameScene.cells[cellRow][cellCol].size() != 0) {
			for (int i = 0; i < BF_MIDlet.instance.gameScene.cells[cellRow][cellCol]
					.size(); i++) {
				Object obj = BF_MIDlet.instance.gameScene.cells[cellRow][cellCol].elementAt(i);
				if (obj instanceof Hero) {
					((Hero) obj).onHurt();
				} else if (obj instanceof Npc) {
					((Npc) obj).onHurt();
				} else if (obj instanceof Wanderer) {
					BF_MIDlet.instance.gameScene.objects.removeElement(obj);
				}
			}
		}
		
		// scan up
		for (int i = 1; i <= range; i++) {
			if (cellRow - i >= 0) {
				if (BF_MIDlet.instance.gameScene.cells[cellRow - i][cellCol].size() != 0) {
					for (int y = 0; y < BF_MIDlet.instance.gameScene.cells[cellRow - i][cellCol]
							.size(); y++) {
						Object obj = BF_MIDlet.instance.gameScene.cells[cellRow - i][cellCol]
								.elementAt(y);
						// Within a cell, Heroes are hurt and scanning goes on; the first Npc ends
						// the arm one cell short of it and stops the loop over that cell, so
						// objects after it are not reached; Monsters and Wanderers never shorten
						// the arm.
						if (burst && obj instanceof Hero) {
							((Hero) obj).onHurt();
						} else if (obj instanceof Npc) {
							if (burst) {
								((Npc) obj).onHurt();
							}
							armLengths[0] = i - 1;
							upBlocked = true;
							break;
						} else {
							if (burst && obj instanceof Monster) {
								((Monster) obj).detonate();
							} else if (burst && obj instanceof Wanderer) {
								BF_MIDlet.instance.gameScene.objects
										.removeElement(obj);
							}
						}
					}
				}
				// The tile check comes after the objects, so objects standing on a blocking tile
				// are still hit: with range 3 and a blocking tile two cells up, Heroes in that
				// cell are hurt and armLengths[0] is 1.
				if (World.level.blockLayers[0][cellRow - i][cellCol][4] != 0) {
					armLengths[0] = i - 1;
					upBlocked = true;
				}
			}
			if (upBlocked) {
				break;
			}
		}
		// scan down
		for (int i = 1; i <= range; i++) {
			// Down, left and right repeat the up scan with their own bounds: mapRows, 0 and
			// mapCols.
			if (cellRow + i < MapView.instance.mapRows) {
				if (BF_MIDlet.instance.gameScene.cells[cellRow + i][cellCol].size() != 0) {
					for (int y = 0; y < BF_MIDlet.instance.gameScene.cells[cellRow + i][cellCol]
							.size(); y++) {
						Object obj = BF_MIDlet.instance.gameScene.cells[cellRow + i][cellCol]
								.elementAt(y);
						if (burst && obj instanceof Hero) {
							((Hero) obj).onHurt();
						} else if (obj instanceof Npc) {
							if (burst) {
								((Npc) obj).onHurt();
							}
							armLengths[1] = i - 1;
							downBlocked = true;
							break;
						} else {
							if (burst && obj instanceof Monster) {
								((Monster) obj).detonate();
							} else if (burst && obj instanceof Wanderer) {
								BF_MIDlet.instance.gameScene.objects
										.removeElement(obj);
							}
						}
					}
				}
				if (World.level.blockLayers[0][cellRow + i][cellCol][4] != 0) {
					armLengths[1] = i - 1;
					downBlocked = true;
				}
			}
			if (downBlocked) {
				break;
			}
		}
		// scan left
		for (int i = 1; i <= range; i++) {
			if (cellCol - i >= 0) {
				if (BF_MIDlet.instance.gameScene.cells[cellRow][cellCol - i].size() != 0) {
					for (int y = 0; y < BF_MIDlet.instance.gameScene.cells[cellRow][cellCol - i]
							.size(); y++) {
						Object obj = BF_MIDlet.instance.gameScene.cells[cellRow][cellCol - i]
								.elementAt(y);
						if (burst && obj instanceof Hero) {
							((Hero) obj).onHurt();
						} else if (obj instanceof Npc) {
							if (burst) {
								((Npc) obj).onHurt();
							}
							armLengths[2] = i - 1;
							leftBlocked = true;
							break;
						} else {
							if (burst && obj instanceof Monster) {
								((Monster) obj).detonate();
							} else if (burst && obj instanceof Wanderer) {
								BF_MIDlet.instance.gameScene.objects
										.removeElement(obj);
							}
						}
					}
				}
				if (World.level.blockLayers[0][cellRow][cellCol - i][4] != 0) {
					armLengths[2] = i - 1;
					leftBlocked = true;
				}
			}
			if (leftBlocked) {
				break;
			}
		}
		// scan right
		for (int i = 1; i <= range; i++) {
			if (cellCol + i < MapView.instance.mapCols) {
				if (BF_MIDlet.instance.gameScene.cells[cellRow][cellCol + i].size() != 0) {
					for (int y = 0; y < BF_MIDlet.instance.gameScene.cells[cellRow][cellCol + i]
							.size(); y++) {
						Object obj = BF_MIDlet.instance.gameScene.cells[cellRow][cellCol + i]
								.elementAt(y);
						if (burst && obj instanceof Hero) {
							((Hero) obj).onHurt();
						} else if (obj instanceof Npc) {
							if (burst) {
								((Npc) obj).onHurt();
							}
							armLengths[3] = i - 1;
							rightBlocked = true;
							break;
						} else {
							if (burst && obj instanceof Monster) {
								((Monster) obj).detonate();
							} else if (burst && obj instanceof Wanderer) {
								BF_MIDlet.instance.gameScene.objects
										.removeElement(obj);
							}
						}
					}
				}
				if (World.level.blockLayers[0][cellRow][cellCol + i][4] != 0) {
					armLengths[3] = i - 1;
					rightBlocked = true;
				}
			}
			if (rightBlocked) {
				break;
			}
		}
		// Logs the range and the four arm lengths on each scan.
		GameGlobals.log(new StringBuffer(String.valueOf(range)).append(" ")
				.append(armLengths[0]).append(" ").append(armLengths[1])
				.append(" ").append(armLengths[2]).append(" ")
				.append(armLengths[3]).toString());
	}

	public final void render(Graphics g) {
		drawX = posX - MapView.instance.getScrollX();
		drawY = posY - MapView.instance.getScrollY();
		int pass;
		int i;
		switch (state) {
		case 0:
			// In state 0 nothing is drawn when MessageBox reports either coordinate off screen.
			if (MessageBox.instance.isOffScreenX(drawX)
					|| MessageBox.instance.isOffScreenY(drawY)) {
				break;
			}
			bombAnim.setPosition(drawX, drawY);
			bombAnim.paint(g);
			break;
		case 1:
			// The outer loop repeats the full set of arms as many times as the longest arm;
			// segment i of each arm sits (i + 1) tiles from the center, so with tileSize 24 the
			// first is 24 pixels out and the third 72.
			for (pass = 0; pass < armLengths[0] || pass < armLengths[1]
					|| pass < armLengths[2] || pass < armLengths[3]; pass++) {
				for (i = 0; i < armLengths[0]; i++) {
					Painter.drawFrame(
							g,
							Assets.images[6],
							drawX,
							drawY - MapView.instance.tileSize - i
									* MapView.instance.tileSize, stateTimer,
							stateLimit, 3, 6);
				}
				for (i = 0; i < armLengths[1]; i++) {
					Painter.drawFrame(
							g,
							Assets.images[6],
							drawX,
							drawY + MapView.instance.tileSize + i
									* MapView.instance.tileSize, stateTimer,
							stateLimit, 3, 5);
				}
				for (i = 0; i < armLengths[2]; i++) {
					Painter.drawFrame(
							g,
							Assets.images[6],
							drawX - MapView.instance.tileSize - i
									* MapView.instance.tileSize, drawY,
							stateTimer, stateLimit, 3, 3);
				}
				for (i = 0; i < armLengths[3]; i++) {
					GameGlobals.painter.drawFrame(g, 
							Assets.images[6],
							drawX + MapView.instance.tileSize + i
									* MapView.instance.tileSize, drawY,
							stateTimer, stateLimit, 3);
				}
			}
			// The center frame is drawn after the arms, over them.
			GameGlobals.painter.drawFrame(g, Assets.images[7], drawX, drawY,
					stateTimer, stateLimit, 3);
			break;
		}
	}
}
