/*
 * Drives one bomb-laying character on a tile map, steered by keys when its side equals
 * GameState.playerSide and by aiThink otherwise. handleInput turns keys and stored item slots into
 * direction, mode, bombs and power-ups. update counts down effects, lets the AI queue tile-centre
 * waypoints, and steers toward the first one. It then moves through canMove, which shrinks the
 * step around walls, boxes and bombs, collects items and stops at the next waypoint. paint uses
 * the screen position set by updateScreenPosition and plays the trap and death sequence for a
 * trapped hero. Shared state lives in GameState.bombsLeft, CollisionMap, GridTable.map and the
 * gameScene's cells, objects, items and heroes lists.
 */
package unnamed;

import com.bf.midlet.BF_MIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Actor {
	/**
	 * One finder is reused for every search; its path is read right after findPath, each entry
	 * taken as column then row, and entry 0 is skipped.
	 */
	private PathFinder pathFinder = new PathFinder();
	/**
	 * 1 is the walking state and 2 trapped, set by onHurt; kill moves 2 to 3. paint treats 0 and 1
	 * alike and 2 and 3 alike, and update freezes movement in 0.
	 */
	private int state;
	private int bombRange; // bomb blast range
	/**
	 * Sizes of the small feet box, row 0 of boxes, used for movement probes and box pushing.
	 */
	private int hitWidth = 12;
	private int hitHeight = 12;
	/**
	 * Sizes of the larger body box, row 1 of boxes, which other heroes test against in their
	 * canMove.
	 */
	private int bodyWidth = 24;
	private int bodyHeight = 24;
	private int speedLevel; // speed level, row index into UiConfig.speedTable
	private int stepPixels; // pixels moved per step
	private int stepDelay; // milliseconds between steps
	/**
	 * Compared with GameGlobals.frameTime so a step happens at most once per stepDelay
	 * milliseconds.
	 */
	private long lastStepTime;
	/**
	 * These four animations are created on first use. A non-null turtleAnim or flyerAnim means
	 * that power-up is active, and each one absorbs one hit in onHurt.
	 */
	private Fallback trapAnim;
	private Fallback shieldAnim;
	private Fallback turtleAnim;
	private Fallback flyerAnim;
	private int trapTicks = 100; // ticks spent trapped before dying
	/**
	 * Counts updates spent trapped; states 0 and 1 reset it, so a freed hero starts from zero next
	 * time.
	 */
	private int stateTimer = 0;
	private boolean shielded = false; // absorbs one hit
	private int slowTicks = 0; // ticks of slowed movement
	private int reversedTicks = 0; // ticks of reversed controls
	private int blinkTicks = 60; // ticks of blinking after respawn
	/**
	 * blinkCounter runs from 0 up to blinkTicks; setting it to 0 restarts the blink, as respawn,
	 * revive and rescue do.
	 */
	private int blinkCounter;
	private int blinkIndex;
	private int[] blinkPattern = { 0, 0, 1, 1 }; // blink pattern while respawning
	private int aiState; // AI mode: 0 = decide, 2 = chase item, 3 = chase trapped hero, 4 = chase player
	/**
	 * Set after each decision in AI state 0; while set, the hero wanders until searchTimeout
	 * passes with an empty queue on a tile not marked 1.
	 */
	private boolean searching;
	/**
	 * In milliseconds of GameGlobals.frameTime, like runInterval below.
	 */
	private int searchTimeout = 1000;
	private long lastSearchTime;
	private int runInterval = 100;
	private long lastRunTime;
	/**
	 * Set by dropBomb and by AI state 4, and cleared by the next wander, which then offers only
	 * candidates 0..7.
	 */
	private boolean justBombed;
	private Vector candidates = new Vector(); // random move choices not yet tried
	/**
	 * Ends true when no heading toward the next waypoint was found, which stops a computer hero
	 * for this update.
	 */
	private boolean moving;
	private Vector waypoints = new Vector(); // waypoints still to walk through
	/**
	 * The same 0..3 codes as direction: 0 up, 1 down, 2 left, 3 right, or -1 when already on the
	 * waypoint.
	 */
	private int heading;
	/**
	 * Probe and scan rectangles are recomputed on every pass of canMove's retry loop.
	 */
	private int probeX;
	private int probeY;
	private int scanX;
	private int scanY;
	private int scanW;
	private int scanH;
	private int scanRadius = 1; // collision scan radius in tiles
	/**
	 * The pickup message set in canMove and drawn by paint, for the player only, until
	 * messageTimer reaches messageDuration.
	 */
	private boolean messageShowing;
	private int messageTimer = 0;
	private int messageDuration = 20;
	private String message;

	/**
	 * A new hero starts in state 1 at speed level 0, with the default bomb value from UiConfig.
	 */
	public Hero(int side) {
		this.state = 1;
		this.side = side;
		this.direction = 1;
		this.mode = 0;
		this.moveMode = 0;
		// Each row of boxes holds x, y, width, height and an enabled flag at index 4; update
		// recomputes x and y from the position after every move.
		this.boxes = new int[2][5];
		this.boxes[0][2] = this.hitWidth;
		this.boxes[0][3] = this.hitHeight;
		this.boxes[0][4] = 1;
		this.boxes[1][2] = this.bodyWidth;
		this.boxes[1][3] = this.bodyHeight;
		this.boxes[1][4] = 1;
		this.visible = true;
		this.speedLevel = 0;
		// Bomb range starts from the shared default and grows through item type 1 in canMove and
		// item 6 in useItem.
		this.bombRange = UiConfig.defaultBombRange;
		this.aiState = 0;
		this.blinkCounter = 0;
	}

	/**
	 * Runs for every hero, but only the player's reads keys; a computer hero drops through state 1
	 * to break and is steered in update.
	 */
	public final void handleInput() {
		// The item keys are checked before the state switch, so they work while trapped. Item 0
		// sets state 1 again, which frees a trapped player.
		if (this.side == GameState.playerSide) {
			// Each of these keys fires a stored GamePreConfig value once and then resets it to -1. The
			// frame then ends without processing movement.
			if (GameGlobals.input.justPressed(2)) {
				if (GamePreConfig.getInstance().getItem1() != -1) {
					this.useItem(GamePreConfig.getInstance().getItem1());
					GamePreConfig.getInstance().setItem1(-1);
				}
				return;
			}
			if (GameGlobals.input.justPressed(8)) {
				if (GamePreConfig.getInstance().getItem2() != -1) {
					this.useItem(GamePreConfig.getInstance().getItem2());
					GamePreConfig.getInstance().setItem2(-1);
				}
				return;
			}
			if (GameGlobals.input.justPressed(128)) {
				if (GamePreConfig.getInstance().getItem3() != -1) {
					this.useItem(GamePreConfig.getInstance().getItem3());
					GamePreConfig.getInstance().setItem3(-1);
				}
				return;
			}
		}

		// State 0 ignores movement keys; states 2 and 3 reach the default and do nothing.
		switch (this.state) {
		case 0:
			return;
		case 1:
			if (this.side != GameState.playerSide) {
				break;
			}

			// The bomb key is handled before movement, so a bomb can drop and walking start in the
			// same call.
			if (GameGlobals.input.justPressed(InputHandler.FIRE) || GameGlobals.input.justPressed(32)) {
				this.dropBomb();
			}

			// reversed controls swap the directions while reversedTicks runs
			if (GameGlobals.input.isDown(InputHandler.UP) || GameGlobals.input.isDown(4)) {
				if (reversedTicks > 0) this.direction = 1;
				else this.direction = 0;
				this.setMode(1, 1);
				if (turtleAnim != null) turtleAnim.setAnimation(4, true);
				if (flyerAnim != null) flyerAnim.setAnimation(4, true);
			} else if (GameGlobals.input.isDown(InputHandler.DOWN) || GameGlobals.input.isDown(256)) {
				if (reversedTicks > 0) this.direction = 0;
				else this.direction = 1;
				this.setMode(1, 1);
				if (turtleAnim != null) turtleAnim.setAnimation(5, true);
				if (flyerAnim != null) flyerAnim.setAnimation(5, true);
			} else if (GameGlobals.input.isDown(InputHandler.LEFT) || GameGlobals.input.isDown(16)) {
				if (reversedTicks > 0) this.direction = 3;
				else this.direction = 2;
				this.setMode(1, 1);
				if (turtleAnim != null) turtleAnim.setAnimation(6, true);
				if (flyerAnim != null) flyerAnim.setAnimation(6, true);
			} else if (GameGlobals.input.isDown(InputHandler.RIGHT) || GameGlobals.input.isDown(64)) {
				if (reversedTicks > 0) this.direction = 2;
				else this.direction = 3;
				this.setMode(1, 1);
				if (turtleAnim != null) turtleAnim.setAnimation(7, true);
				if (flyerAnim != null) flyerAnim.setAnimation(7, true);
			} else if (this.mode == 1) {
				this.setMode(0, 1);
				if (turtleAnim != null) turtleAnim.setAnimation(0 + direction, true);
				if (flyerAnim != null) flyerAnim.setAnimation(0 + direction, true);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Applies one stored item code: 0 revive, 1 turtle, 2 flyer, 3 freeze the scene, 4 shield, 5
	 * reveal for 200 ticks, 6 bomb range. Turtle and flyer clear each other, so at most one is set
	 * from here.
	 */
	private void useItem(int item) {
		switch (item) {
		case 0:
			this.setMode(0, 1);
			this.state = 1;
			this.blinkCounter = 0;
			return;
		case 1:
			this.flyerAnim = null;
			if (this.turtleAnim == null) this.turtleAnim = new Fallback(9);
			this.turtleAnim.setAnimation(0, true);
			this.turtleAnim.loop = true;
			this.turtleAnim.frameDelay = 100;
			return;
		case 2:
			this.turtleAnim = null;
			if (this.flyerAnim == null) this.flyerAnim = new Fallback(10);
			this.flyerAnim.setAnimation(0, true);
			this.flyerAnim.loop = true;
			this.flyerAnim.frameDelay = 100;
			return;
		case 3:
			BF_MIDlet.instance.gameScene.freeze();
			return;
		case 4:
			this.activateShield();
			return;
		case 5:
			BF_MIDlet.instance.gameScene.revealTicks = 200;
			return;
		case 6:
			// A range below 5 jumps straight to 5, and each later use adds one: 2 becomes 5, and 5
			// becomes 6.
			if (this.bombRange < 5) {
				this.bombRange = 5;
				return;
			}
			++this.bombRange;
			break;
		default:
			break;
		}
	}

	// pushes a box in front of the hero, or else places a bomb on the hero's tile
	private void dropBomb() {
		// The tile in front is found from direction. The 2-pixel offset nudges the feet box
		// forward, so a box just ahead counts as touching.
		int col = this.posX / MapView.instance.tileSize;
		int row = this.posY / MapView.instance.tileSize;
		int offsetX = 0;
		int offsetY = 0;
		switch (this.direction) {
		case 0:
			row--;
			offsetY -= 2;
			break;
		case 1:
			row++;
			offsetY += 2;
			break;
		case 2:
			col--;
			offsetX -= 2;
			break;
		case 3:
			col++;
			offsetX += 2;
			break;
		default:
			break;
		}

		// Clamping keeps the cells lookup inside the map when the hero faces an edge.
		if (col >= MapView.instance.mapCols) col = MapView.instance.mapCols - 1;
		if (row >= MapView.instance.mapRows) row = MapView.instance.mapRows - 1;
		if (col < 0) col = 0;
		if (row < 0) row = 0;

		boolean placed = false;
		boolean pushed = false;
		// Only a box of the level's pushable kind with its enabled flag set, overlapping the
		// nudged feet box, is pushed. The first one whose tryMove succeeds ends the loop, and no
		// bomb is dropped.
		for (int i = 0; i < BF_MIDlet.instance.gameScene.cells[row][col].size(); ++i) {
			Object obj = BF_MIDlet.instance.gameScene.cells[row][col].elementAt(i);
			if (obj instanceof Npc) {
				Npc box = (Npc) obj;
				if (box.kind == UiConfig.pushableBoxKinds[BF_MIDlet.instance.gameScene.level]
						&& box.boxes[0][4] != 0
						&& Collider.intersects(this.boxes[0][0] + offsetX, this.boxes[0][1] + offsetY, this.boxes[0][2],
								this.boxes[0][3], box.boxes[0][0], box.boxes[0][1], box.boxes[0][2], box.boxes[0][3])) {
					GameGlobals.log("have box");
					if (box.tryMove(this.direction)) {
						pushed = true;
						break;
					}
				}
			}
		}

		// A bomb needs a spare bomb for this side and a free CollisionMap cell under the hero;
		// marking the cell 1 stops a second bomb on that tile.
		if (!pushed && GameState.bombsLeft[this.side] > 0
				&& CollisionMap.instance.cells[this.posY / MapView.instance.tileSize][this.posX / MapView.instance.tileSize] == 0) {
			CollisionMap.instance.cells[this.posY / MapView.instance.tileSize][this.posX / MapView.instance.tileSize] = 1;
			placed = true;
		}

		if (placed) {
			// Both coordinates are snapped to a tile centre. bombX for posX 37 and tileSize 16 is
			// 40, and bombY uses the row of posY, the cell marked occupied above.
			int bombX = this.posX / MapView.instance.tileSize * MapView.instance.tileSize + MapView.instance.tileSize / 2;
			int bombY = this.posY / MapView.instance.tileSize * MapView.instance.tileSize
					+ MapView.instance.tileSize / 2;
			// The Monster added to objects is the bomb, carrying the range and owner side; one
			// bomb is taken from this side's count.
			BF_MIDlet.instance.gameScene.objects.addElement(new Monster(bombX, bombY, this.bombRange, this.side));
			--GameState.bombsLeft[this.side];
			// The flag makes the next AI wander pick only the L-shaped moves 0..7.
			this.justBombed = true;
		}
	}

	/**
	 * Hits are absorbed in order by the shield, then turtleAnim, then flyerAnim, each taking one
	 * hit. Only an unprotected hero in state 1 becomes trapped, and later hits while trapped do
	 * nothing.
	 */
	public final void onHurt() {
		GameGlobals.log("PPMan hurt");
		if (this.shielded) {
			this.shielded = false;
			return;
		}

		if (this.turtleAnim != null) {
			this.turtleAnim = null;
			return;
		}
		if (this.flyerAnim != null) {
			this.flyerAnim = null;
			return;
		}

		if (this.state == 1) {
			// trapped: snap to the tile centre and wait for rescue or death
			this.state = 2;
			this.setPosition(this.posX / MapView.instance.tileSize * MapView.instance.tileSize + MapView.instance.tileSize / 2,
					this.posY / MapView.instance.tileSize * MapView.instance.tileSize + MapView.instance.tileSize / 2);
			// trapAnim is created once and reused; animation 0 loops while trapped until kill
			// switches to animation 1.
			if (this.trapAnim == null) this.trapAnim = new Fallback(1);
			this.trapAnim.setAnimation(0, true);
			this.trapAnim.loop = true;
			this.trapAnim.frameDelay = 100;
		}
	}

	/**
	 * Computer heroes freeze while the screen's frozen flag is set, but the player keeps going.
	 */
	public final void update() {
		// States 2 and 3 also count and move boxes here, so a trapped computer hero does not time
		// out while frozen.
		if (this.side == GameState.playerSide || !BF_MIDlet.instance.gameScene.frozen) {

			switch (this.state) {
			case 0:
				this.stateTimer = 0;
				break;
			case 1:
				// Slow and reversed effects count down only while walking, one tick per update.
				if (this.slowTicks > 0) this.slowTicks--;
				if (this.reversedTicks > 0) this.reversedTicks--;

				if (this.side != GameState.playerSide) {
					// aiThink may fill or clear the waypoint queue before steering reads it.
					this.aiThink();

					// steer toward the next waypoint
					this.moving = true;
					if (this.waypoints.size() > 0) {
						Waypoint next = (Waypoint) this.waypoints.elementAt(0);
						// Steering moves along x before y, giving L-shaped paths. From (40, 56) to
						// a waypoint at (24, 40) it heads left (2) until posX is 24, then up (0).
						this.heading = -1;
						if (this.heading == -1 && this.posX > next.position[0]) this.heading = 2;
						if (this.heading == -1 && this.posX < next.position[0]) this.heading = 3;
						if (this.heading == -1 && this.posY > next.position[1]) this.heading = 0;
						if (this.heading == -1 && this.posY < next.position[1]) this.heading = 1;
						switch (this.heading) {
						case 0: this.direction = 0; this.setMode(1, 1); break;
						case 1: this.direction = 1; this.setMode(1, 1); break;
						case 2: this.direction = 2; this.setMode(1, 1); break;
						case 3: this.direction = 3; this.setMode(1, 1); break;
						default:
						}
						// A heading means keep walking; with no heading the hero is on the
						// waypoint or has none queued, and the line below stops it.
						if (this.heading != -1) this.moving = false;
					}
					if (this.moving && this.mode == 1) this.setMode(0, 1);
				}
				this.stateTimer = 0;

				// Columns of UiConfig.speedTable are 0 for animDelay, 1 for stepDelay and 2 for pixels per
				// step. Computer heroes from level 3 read row speedLevel + 1, and speedLevel is capped at 3,
				// so the table needs at least five rows.
				this.stepDelay = UiConfig.speedTable[this.speedLevel][1];
				// Slowness overrides the speed table with a 1-pixel step and a 200 ms animation
				// delay, at any speed level.
				if (this.slowTicks > 0) {
					this.stepPixels = 1;
					this.animDelay = 200;
				} else {
					if (BF_MIDlet.instance.gameScene.level >= 3 && this.side != GameState.playerSide) {
						this.stepPixels = UiConfig.speedTable[this.speedLevel + 1][2];
					} else {
						this.stepPixels = UiConfig.speedTable[this.speedLevel][2];
					}
					this.animDelay = UiConfig.speedTable[this.speedLevel][0];
				}
				switch (this.mode) {
				case 1:
					// A new step needs stepDelay milliseconds since the last one, whatever the
					// frame rate.
					if (GameGlobals.frameTime - this.lastStepTime >= this.stepDelay) {
						this.lastStepTime = GameGlobals.frameTime;
						// canMove may reduce stepPixels, so the move below uses the reduced value.
						if (this.canMove()) {
							switch (this.direction) {
							case 0:
								this.posY -= this.stepPixels;
								break;
							case 1:
								this.posY += this.stepPixels;
								break;
							case 2:
								this.posX -= this.stepPixels;
								break;
							case 3:
								this.posX += this.stepPixels;
								break;
							default:
								break;
							}
						}
					}
					break;
				default:
					break;
				}

				// The player's camera target keeps the hero at the view centre.
				if (this.side == GameState.playerSide) {
					MapView.instance.setScrollTarget(this.posX - MapView.instance.viewWidth / 2,
							this.posY - MapView.instance.viewHeight / 2, true);
				} else {
					// A waypoint is removed only on an exact pixel match; canMove clamps the step
					// so the hero lands on it rather than past it.
					Waypoint reached;
					if (this.waypoints.size() > 0 && (reached = (Waypoint) this.waypoints.elementAt(0)).position[0] == this.posX
							&& reached.position[1] == this.posY) {
						this.waypoints.removeElement(reached);
					}
				}

				// The top panel hides while the player is within 70 pixels of the view top, the
				// bottom one within 40 pixels of the screen bottom.
				if (this.side == GameState.playerSide) {
					if (this.posY - MapView.instance.getScrollY() < 70) {
						BF_MIDlet.instance.gameScene.topPanelVisible = false;
					} else {
						BF_MIDlet.instance.gameScene.topPanelVisible = true;
					}
					if (this.posY - MapView.instance.getScrollY() > BaseScreen.height - 40) {
						BF_MIDlet.instance.gameScene.bottomPanelVisible = false;
					} else {
						BF_MIDlet.instance.gameScene.bottomPanelVisible = true;
					}
				}

				// After a reset of blinkCounter, the player blinks for blinkTicks ticks. blinkIndex
				// cycles through blinkPattern, and paint draws the player only on entries equal to
				// 1, which is two ticks in four.
				if (this.blinkCounter < this.blinkTicks) {
					this.blinkCounter++;
					this.blinkIndex++;
					if (this.blinkIndex >= this.blinkPattern.length) {
						this.blinkIndex = 0;
					}
				}
				break;
			case 2:
				// A trapped hero is killed after trapTicks updates unless it is freed first.
				this.stateTimer++;
				if (this.stateTimer >= this.trapTicks) {
					this.kill();
				}
				break;
			default:
				break;
			}

			// Boxes follow the position: the feet box is centred on posX with its bottom 2 pixels
			// below posY, the body box is centred on both. At (40, 56) the 12x12 feet box starts
			// at (34, 46) and the 24x24 body box at (28, 44).
			this.boxes[0][0] = this.posX - this.boxes[0][2] / 2;
			this.boxes[0][1] = this.posY - this.boxes[0][3] + 2;
			this.boxes[1][0] = this.posX - this.boxes[1][2] / 2;
			this.boxes[1][1] = this.posY - this.boxes[1][3] / 2;

		}
	}

	/**
	 * Computer decision logic. State 0 decides and then wanders; states 2, 3 and 4 follow a queued
	 * path and fall back to 0 when it ends or the hero's GridTable tile is 1.
	 */
	private void aiThink() {
		switch (this.aiState) {
		case 0: {
			if (!this.searching) {
				// first choice: rescue a trapped hero
				int[] targetTile = null;
				for (int i = 0; i < BF_MIDlet.instance.gameScene.heroes.size(); ++i) {
					Hero other = (Hero) BF_MIDlet.instance.gameScene.heroes.elementAt(i);
					if (other.state == 2) targetTile = new int[] { other.posX / MapView.instance.tileSize,
							other.posY / MapView.instance.tileSize };
				}
				boolean found;
				if (targetTile != null) {
					this.pathFinder.findPath(GridTable.map, this.posX / MapView.instance.tileSize,
							this.posY / MapView.instance.tileSize, targetTile[0], targetTile[1]);
					// A rescue needs a path of at least two entries; item and player chases below
					// need three.
					if (this.pathFinder.path != null && this.pathFinder.path.length > 1) {
						for (int i = 1; i < this.pathFinder.path.length; ++i) {
							this.waypoints.addElement(new Waypoint(toPixelPoint(this.pathFinder.path[i][1],
									this.pathFinder.path[i][0])));
						}
						found = true;
					} else {
						found = false;
					}
				} else {
					found = false;
				}
				if (found) {
					this.setAiState(3);
				} else {
					// second choice: sometimes go for an item on the field
					boolean chasing;
					// The item chase is tried only when randomInt(2) returns 0, and the last
					// eligible item in items becomes the target.
					if (GameGlobals.randomInt(2) == 0) {
						int[] itemTile = null;
						for (int i = 0; i < BF_MIDlet.instance.gameScene.items.size(); ++i) {
							Wanderer item = (Wanderer) BF_MIDlet.instance.gameScene.items.elementAt(i);
							// Types 4 and 5 are skipped. Collecting them sets slowTicks and
							// reversedTicks.
							if (item.itemType != 4 && item.itemType != 5) {
								itemTile = new int[] { item.posX / MapView.instance.tileSize,
										item.posY / MapView.instance.tileSize };
							}
						}
						if (itemTile != null) {
							this.pathFinder.findPath(GridTable.map, this.posX / MapView.instance.tileSize,
									this.posY / MapView.instance.tileSize, itemTile[0], itemTile[1]);
							if (this.pathFinder.path != null && this.pathFinder.path.length > 2) {
								for (int i = 1; i < this.pathFinder.path.length; ++i) {
									this.waypoints.addElement(new Waypoint(toPixelPoint(this.pathFinder.path[i][1],
											this.pathFinder.path[i][0])));
								}
								chasing = true;
							} else {
								chasing = false;
							}
						} else {
							chasing = false;
						}
					} else {
						chasing = false;
					}
					if (chasing) {
						this.setAiState(2);
					} else {
						// third choice: bomb a neighbouring box if there is a way out
						boolean placeBomb;
						// A bomb is considered only with a spare bomb and an Npc on one of the
						// four neighbouring tiles. One escape candidate 0..11 is then drawn at
						// random and checked against GridTable.map.
						if (GameState.bombsLeft[this.side] > 0) {
							int col = this.posX / MapView.instance.tileSize;
							int row = this.posY / MapView.instance.tileSize;
							boolean nearBox;
							if (!(nearBox = this.hasObjectAt(row - 1, col))) {
								nearBox = this.hasObjectAt(row + 1, col);
							}
							if (!nearBox) {
								nearBox = this.hasObjectAt(row, col - 1);
							}
							if (!nearBox) {
								nearBox = this.hasObjectAt(row, col + 1);
							}
							if (nearBox) {
								// An open first pick sets canEscape without queuing anything; the
								// move is left to the next wander. Otherwise buildPath tries the
								// remaining candidates and queues the first open one.
								this.candidates.removeAllElements();
								for (int i = 0; i < 12; ++i) {
									this.candidates.addElement(new Integer(i));
								}
								boolean canEscape;
								if (this.candidates.size() != 0) {
									int index = GameGlobals.randomInt(this.candidates.size());
									Integer choice = (Integer) this.candidates.elementAt(index);
									this.candidates.removeElement(choice);
									switch (choice.intValue()) {
									case 0:
										if (row - 1 >= 0 && GridTable.map[row - 1][col] != 1) {
											if (row - 1 >= 0 && col - 1 >= 0
													&& GridTable.map[row - 1][col - 1] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 1:
										if (row - 1 >= 0 && GridTable.map[row - 1][col] != 1) {
											if (row - 1 >= 0 && col + 1 < MapView.instance.mapCols
													&& GridTable.map[row - 1][col + 1] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 2:
										if (row + 1 < MapView.instance.mapRows && GridTable.map[row + 1][col] != 1) {
											if (row + 1 < MapView.instance.mapRows && col - 1 >= 0
													&& GridTable.map[row + 1][col - 1] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 3:
										if (row + 1 < MapView.instance.mapRows && GridTable.map[row + 1][col] != 1) {
											if (row + 1 < MapView.instance.mapRows && col + 1 < MapView.instance.mapCols
													&& GridTable.map[row + 1][col + 1] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 4:
										if (col - 1 >= 0 && GridTable.map[row][col - 1] != 1) {
											if (col - 1 >= 0 && row - 1 >= 0
													&& GridTable.map[row - 1][col - 1] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 5:
										if (col - 1 >= 0 && GridTable.map[row][col - 1] != 1) {
											if (col - 1 >= 0 && row + 1 < MapView.instance.mapRows
													&& GridTable.map[row + 1][col - 1] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 6:
										if (col + 1 < MapView.instance.mapCols && GridTable.map[row][col + 1] != 1) {
											if (col + 1 < MapView.instance.mapCols && row - 1 >= 0
													&& GridTable.map[row - 1][col + 1] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 7:
										if (col + 1 < MapView.instance.mapCols && GridTable.map[row][col + 1] != 1) {
											if (col + 1 < MapView.instance.mapCols && row + 1 < MapView.instance.mapRows
													&& GridTable.map[row + 1][col + 1] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 8:
										if (row - 1 >= 0 && GridTable.map[row - 1][col] != 1) {
											if (row - 2 >= 0 && GridTable.map[row - 2][col] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 9:
										if (row + 1 < MapView.instance.mapRows && GridTable.map[row + 1][col] != 1) {
											if (row + 2 < MapView.instance.mapRows && GridTable.map[row + 2][col] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 10:
										if (col - 1 >= 0 && GridTable.map[row][col - 1] != 1) {
											if (col - 2 >= 0 && GridTable.map[row][col - 2] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									case 11:
										if (col + 1 < MapView.instance.mapCols && GridTable.map[row][col + 1] != 1) {
											if (col + 2 < MapView.instance.mapCols && GridTable.map[row][col + 2] != 1) {
												canEscape = true;
												break;
											}
											canEscape = this.buildPath(row, col);
											break;
										}
										canEscape = this.buildPath(row, col);
										break;
									default:
										canEscape = true;
										break;
									}
								} else {
									canEscape = false;
								}
								placeBomb = canEscape;
							} else {
								placeBomb = false;
							}
						} else {
							placeBomb = false;
						}
						// With no bomb placed, planPath may start a chase toward the player; if it
						// fails, the state stays 0 and the hero wanders.
						if (placeBomb) {
							this.dropBomb();
						} else if (this.planPath()) {
							this.setAiState(4);
						}
					}
				}
				// lastSearchTime starts the searchTimeout window during which this hero wanders
				// before deciding again.
				this.searching = true;
				if (this.searching) {
					this.lastSearchTime = GameGlobals.frameTime;
				}
				break;
			}
			int col = this.posX / MapView.instance.tileSize;
			int row = this.posY / MapView.instance.tileSize;
			// Searching ends only with the hero off a tile marked 1, the timeout passed and the
			// queue empty; the next call then makes a new decision.
			if (GridTable.map[row][col] != 1 && GameGlobals.frameTime - this.lastSearchTime >= this.searchTimeout
					&& this.waypoints.size() == 0) {
				this.searching = false;
				break;
			}
			switch (this.waypoints.size()) {
			case 0:
				// wander randomly; after a bomb only the short single-step moves are tried
				if (GameGlobals.frameTime - this.lastRunTime >= this.runInterval) {
					this.lastRunTime = GameGlobals.frameTime;
					this.candidates.removeAllElements();
					// Candidates 0..7 are L-shaped moves of one step then a turn, 8..11 are
					// straight two-tile moves, and 12..15 are single steps. After a bomb,
					// justBombed limits the choice to 0..7.
					int count = 16;
					if (this.justBombed) {
						count = 8;
						this.justBombed = false;
					}
					for (int i = 0; i < count; i++) {
						this.candidates.addElement(new Integer(i));
					}
					if (!this.buildPath(row, col)) {
						GameGlobals.log("no runPath");
					}
				}
				break;
			default:
				break;
			}
			break;
		}
		case 2: {
			int col = this.posX / MapView.instance.tileSize;
			int row = this.posY / MapView.instance.tileSize;
			// States 2 and 3 give up when standing on a tile marked 1 or when the path is used up;
			// setAiState(0) also drops any waypoints left.
			if (GridTable.map[row][col] == 1) {
				this.setAiState(0);
			}
			if (this.waypoints.size() == 0) {
				this.setAiState(0);
			}
			break;
		}
		case 3: {
			int col = this.posX / MapView.instance.tileSize;
			int row = this.posY / MapView.instance.tileSize;
			if (GridTable.map[row][col] == 1) {
				this.setAiState(0);
			}
			if (this.waypoints.size() == 0) {
				this.setAiState(0);
			}
			break;
		}
		case 4: {
			int col = this.posX / MapView.instance.tileSize;
			int row = this.posY / MapView.instance.tileSize;
			// The chase toward the player is dropped on a tile marked 1, and justBombed makes the
			// next wander use the L-shaped moves.
			if (GridTable.map[row][col] == 1) {
				this.setAiState(0);
				this.justBombed = true;
			}
			// Reaching the end of the player path drops a bomb there.
			if (this.waypoints.size() == 0) {
				this.setAiState(0);
				this.dropBomb();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Returns the pixel centre {x, y} of a tile. With tileSize 16, row 2 and column 3 give {56,
	 * 40}.
	 */
	private static int[] toPixelPoint(int row, int col) {
		return new int[] { col * MapView.instance.tileSize + MapView.instance.tileSize / 2,
				row * MapView.instance.tileSize + MapView.instance.tileSize / 2 };
	}

	// tries random candidate moves until one is free and queues its waypoints
	private boolean buildPath(int row, int col) {
		// Each drawn candidate is removed, so each is tried at most once per fill. Both tiles of a
		// move must be in the map and not marked 1 in GridTable.map. An empty list returns false,
		// and a value outside 0..15 returns true with nothing queued.
		while (this.candidates.size() != 0) {
			int index = GameGlobals.randomInt(this.candidates.size());
			Integer choice = (Integer) this.candidates.elementAt(index);
			this.candidates.removeElement(choice);
			switch (choice.intValue()) {
			case 0:
				if (row - 1 >= 0 && GridTable.map[row - 1][col] != 1
						&& (row - 1 >= 0 && col - 1 >= 0 && GridTable.map[row - 1][col - 1] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row - 1, col)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row - 1, col - 1)));
					break;
				}
				continue;
			case 1:
				if (row - 1 >= 0 && GridTable.map[row - 1][col] != 1
						&& (row - 1 >= 0 && col + 1 < MapView.instance.mapCols && GridTable.map[row - 1][col + 1] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row - 1, col)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row - 1, col + 1)));
					break;
				}
				continue;
			case 2:
				if (row + 1 < MapView.instance.mapRows && GridTable.map[row + 1][col] != 1
						&& (row + 1 < MapView.instance.mapRows && col - 1 >= 0 && GridTable.map[row + 1][col - 1] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row + 1, col)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row + 1, col - 1)));
					break;
				}
				continue;
			case 3:
				if (row + 1 < MapView.instance.mapRows && GridTable.map[row + 1][col] != 1
						&& (row + 1 < MapView.instance.mapRows && col + 1 < MapView.instance.mapCols
								&& GridTable.map[row + 1][col + 1] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row + 1, col)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row + 1, col + 1)));
					break;
				}
				continue;
			case 4:
				if (col - 1 >= 0 && GridTable.map[row][col - 1] != 1
						&& (col - 1 >= 0 && row - 1 >= 0 && GridTable.map[row - 1][col - 1] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row, col - 1)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row - 1, col - 1)));
					break;
				}
				continue;
			case 5:
				if (col - 1 >= 0 && GridTable.map[row][col - 1] != 1
						&& (col - 1 >= 0 && row + 1 < MapView.instance.mapRows && GridTable.map[row + 1][col - 1] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row, col - 1)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row + 1, col - 1)));
					break;
				}
				continue;
			case 6:
				if (col + 1 < MapView.instance.mapCols && GridTable.map[row][col + 1] != 1
						&& (col + 1 < MapView.instance.mapCols && row - 1 >= 0 && GridTable.map[row - 1][col + 1] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row, col + 1)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row - 1, col + 1)));
					break;
				}
				continue;
			case 7:
				if (col + 1 < MapView.instance.mapCols && GridTable.map[row][col + 1] != 1
						&& (col + 1 < MapView.instance.mapCols && row + 1 < MapView.instance.mapRows
								&& GridTable.map[row + 1][col + 1] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row, col + 1)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row + 1, col + 1)));
					break;
				}
				continue;
			case 8:
				if (row - 1 >= 0 && GridTable.map[row - 1][col] != 1 && (row - 2 >= 0 && GridTable.map[row - 2][col] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row - 1, col)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row - 2, col)));
					break;
				}
				continue;
			case 9:
				if (row + 1 < MapView.instance.mapRows && GridTable.map[row + 1][col] != 1
						&& (row + 2 < MapView.instance.mapRows && GridTable.map[row + 2][col] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row + 1, col)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row + 2, col)));
					break;
				}
				continue;
			case 10:
				if (col - 1 >= 0 && GridTable.map[row][col - 1] != 1 && (col - 2 >= 0 && GridTable.map[row][col - 2] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row, col - 1)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row, col - 2)));
					break;
				}
				continue;
			case 11:
				if (col + 1 < MapView.instance.mapCols && GridTable.map[row][col + 1] != 1
						&& (col + 2 < MapView.instance.mapCols && GridTable.map[row][col + 2] != 1)) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row, col + 1)));
					this.waypoints.addElement(new Waypoint(toPixelPoint(row, col + 2)));
					break;
				}
				continue;
			case 12:
				if (row - 1 >= 0 && GridTable.map[row - 1][col] != 1) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row - 1, col)));
					break;
				}
				continue;
			case 13:
				if (row + 1 < MapView.instance.mapRows && GridTable.map[row + 1][col] != 1) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row + 1, col)));
					break;
				}
				continue;
			case 14:
				if (col - 1 >= 0 && GridTable.map[row][col - 1] != 1) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row, col - 1)));
					break;
				}
				continue;
			case 15:
				if (col + 1 < MapView.instance.mapCols && GridTable.map[row][col + 1] != 1) {
					this.waypoints.addElement(new Waypoint(toPixelPoint(row, col + 1)));
					break;
				}
				continue;
			default:
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * Reports whether the cell holds any Npc; coordinates outside the map give false, so edge
	 * tiles need no bounds checks from callers.
	 */
	private boolean hasObjectAt(int row, int col) {
		if (row >= 0 && col >= 0 && row < MapView.instance.mapRows && col < MapView.instance.mapCols) {
			for (int i = 0; i < BF_MIDlet.instance.gameScene.cells[row][col].size(); i++) {
				if (BF_MIDlet.instance.gameScene.cells[row][col].elementAt(i) instanceof Npc) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	// sometimes plans a path toward the player
	private boolean planPath() {
		// The player chase is tried on one draw in three; the target is the last hero in heroes on
		// the player's side.
		if (GameGlobals.randomInt(3) == 0) {
			int[] playerTile = null;
			for (int i = 0; i < BF_MIDlet.instance.gameScene.heroes.size(); i++) {
				Hero other = (Hero) BF_MIDlet.instance.gameScene.heroes.elementAt(i);
				if (other.side == GameState.playerSide) {
					playerTile = new int[] { other.posX / MapView.instance.tileSize, other.posY / MapView.instance.tileSize };
				}
			}
			if (playerTile != null) {
				this.pathFinder.findPath(GridTable.map, this.posX / MapView.instance.tileSize,
						this.posY / MapView.instance.tileSize, playerTile[0], playerTile[1]);
				if (this.pathFinder.path != null && this.pathFinder.path.length > 2) {
					for (int i = 1; i < this.pathFinder.path.length; i++) {
						this.waypoints.addElement(new Waypoint(toPixelPoint(this.pathFinder.path[i][1],
								this.pathFinder.path[i][0])));
					}
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Entering state 0 clears the waypoint queue so the next decision starts empty; other states
	 * keep the queue that was just built for them.
	 */
	private void setAiState(int newState) {
		switch (newState) {
		case 0:
			this.waypoints.removeAllElements();
			break;
		default:
			break;
		}
		this.aiState = newState;
	}

	// checks the next step for walls, boxes, bombs and other heroes, shrinking the step until it fits
	private boolean canMove() {
		// Each blocker found shrinks stepPixels by one and restarts the whole scan, so the step is
		// cut until it fits. For example, speed 3 with a wall overlapping at 3 and 2 pixels ends
		// up moving 1 pixel. It returns false only when the probe is still blocked at 0 pixels.
		retry: while (true) {
			// The probe is the feet box moved stepPixels in the current direction.
			this.probeX = this.boxes[0][0];
			this.probeY = this.boxes[0][1];
			switch (this.direction) {
			case 0:
				this.probeY -= this.stepPixels;
				break;
			case 1:
				this.probeY += this.stepPixels;
				break;
			case 2:
				this.probeX -= this.stepPixels;
				break;
			case 3:
				this.probeX += this.stepPixels;
				break;
			default:
				break;
			}
			// The scan covers the tiles within scanRadius of the hero, a 3x3 block, clipped to the
			// map. At column 0, scanX -1 becomes 0 and the width 2.
			this.scanW = (this.scanRadius << 1) + 1;
			this.scanH = (this.scanRadius << 1) + 1;
			this.scanX = this.posX / MapView.instance.tileSize - this.scanRadius;
			this.scanY = this.posY / MapView.instance.tileSize - this.scanRadius;
			if (this.scanX < 0) {
				this.scanW += this.scanX;
				this.scanX = 0;
			}
			if (this.scanY < 0) {
				this.scanH += this.scanY;
				this.scanY = 0;
			}
			// The right and bottom clip trims the overflow past the map. With 20 columns, scanX 18
			// and width 3, the width becomes 2.
			if (this.scanX + this.scanW >= MapView.instance.mapCols) {
				this.scanW -= this.scanX + this.scanW - MapView.instance.mapCols;
			}
			if (this.scanY + this.scanH >= MapView.instance.mapRows) {
				this.scanH -= this.scanY + this.scanH - MapView.instance.mapRows;
			}
			// The probe must stay fully inside the map's pixel area, or the step shrinks like any
			// other blocker.
			if (!Collider.contains(0, 0, MapView.instance.mapPixelWidth, MapView.instance.mapPixelHeight, this.probeX, this.probeY,
					this.boxes[0][2], this.boxes[0][3])) {
				if (this.stepPixels != 0) {
					this.stepPixels--;
					if (this.stepPixels == 0) {
						// Once the step reaches 0, the AI is reset to state 0, dropping its queue
						// so a blocked computer hero picks a new move.
						this.setAiState(0);
					}
					continue;
				}
				return false;
			}
			for (int row = this.scanY; row < this.scanY + this.scanH; row++) {
				for (int col = this.scanX; col < this.scanX + this.scanW; col++) {
					// Each tile entry holds x, y, width, height and a flag at index 4; only tiles
					// with a non-zero flag block.
					int[] tile = World.level.blockLayers[0][row][col];
					// While flyerAnim is set, walls and Npc boxes are ignored, as canPassWalls
					// reports. Bombs and heroes are still checked.
					if (this.flyerAnim == null && tile[4] != 0 && Collider.intersects(this.probeX, this.probeY,
							this.boxes[0][2], this.boxes[0][3], tile[0], tile[1], tile[2], tile[3])) {
						if (this.stepPixels != 0) {
							this.stepPixels--;
							if (this.stepPixels == 0) {
								this.setAiState(0);
							}
							continue retry;
						}
						return false;
					}
					for (int i = 0; i < BF_MIDlet.instance.gameScene.cells[row][col].size(); i++) {
						Object obj = BF_MIDlet.instance.gameScene.cells[row][col].elementAt(i);
						if (this.flyerAnim == null && obj instanceof Npc) {
							Npc box = (Npc) obj;
							if (box.boxes[0][4] != 0 && Collider.intersects(this.probeX, this.probeY, this.boxes[0][2],
									this.boxes[0][3], box.boxes[0][0], box.boxes[0][1], box.boxes[0][2], box.boxes[0][3])) {
								if (this.stepPixels != 0) {
									this.stepPixels--;
									if (this.stepPixels == 0) {
										this.setAiState(0);
									}
									continue retry;
								}
								return false;
							}
						} else if (obj instanceof Hero && this != obj) {
							Hero other = (Hero) obj;
							if (other.boxes[1][4] != 0 && Collider.intersects(this.probeX, this.probeY, this.boxes[0][2],
									this.boxes[0][3], other.boxes[1][0], other.boxes[1][1], other.boxes[1][2],
									other.boxes[1][3])) {
								// touching the player kills a trapped hero; allies free each other
								if (this.side == GameState.playerSide) {
									other.kill();
								} else if (other.side == GameState.playerSide) {
									other.kill();
								} else if (other.state == 2) {
									other.state = 1;
									other.blinkCounter = 0;
								}
							}
						} else {
							// A bomb blocks only while its hitBox flag is non-zero.
							Monster bomb;
							if (obj instanceof Monster && (bomb = (Monster) obj).hitBox[4] != 0
									&& Collider.intersects(this.probeX, this.probeY, this.boxes[0][2], this.boxes[0][3],
											bomb.hitBox[0], bomb.hitBox[1], bomb.hitBox[2], bomb.hitBox[3])) {
								if (this.stepPixels != 0) {
									this.stepPixels--;
									if (this.stepPixels == 0) {
										this.setAiState(0);
									}
									continue retry;
								}
								return false;
							}
						}
					}
				}
			}
				int index = 0;
				// Only the first overlapping item is collected per call. It is removed from both
				// objects and items even when its type is unknown.
				while (index < BF_MIDlet.instance.gameScene.items.size()) {
					Wanderer item = (Wanderer) BF_MIDlet.instance.gameScene.items.elementAt(index);
					if (!Collider.intersects(this.probeX, this.probeY, this.boxes[0][2], this.boxes[0][3], item.hitBox[0],
							item.hitBox[1], item.hitBox[2], item.hitBox[3])) {
						index++;
						continue;
					}
					int type = item.itemType;
					collect: {
						switch (type) {
						case 0:
							// The speed level is capped at 3, which keeps the speedLevel + 1 lookup in
							// update inside speedTable.
							this.speedLevel++;
							if (this.speedLevel > 3) {
								this.speedLevel = 3;
							}
							break;
						case 1:
							this.bombRange++;
							break;
						case 2:
							this.activateShield();
							break;
						case 3:
							GameState.bombsLeft[this.side]++;
							break;
						case 4:
							this.slowTicks = 60;
							break;
						case 5:
							this.reversedTicks = 60;
							break;
						case 6:
							if (this.side == GameState.playerSide) {
								BF_MIDlet.instance.gameScene.coins += 20;
							}
							break;
						default:
							// Unknown item types skip the message but the item is still removed
							// below.
							break collect;
						}
						this.messageShowing = true;
						// The message text is column 1 of the item's row in Texts.itemNames.
						this.message = Texts.itemNames[type][1];
						this.messageTimer = 0;
					}
					BF_MIDlet.instance.gameScene.objects.removeElement(item);
					BF_MIDlet.instance.gameScene.items.removeElement(item);
					break;
				}
				// do not step past the next waypoint
				if (this.waypoints.size() > 0) {
					Waypoint next = (Waypoint) this.waypoints.elementAt(0);
					switch (this.direction) {
					case 0:
						// The step is cut to land exactly on the waypoint. At posY 60, a waypoint
						// y of 56 and a step of 6, moving up takes 4 pixels.
						if (this.posY - this.stepPixels < next.position[1]) {
							this.stepPixels = this.posY - next.position[1];
						}
						break;
					case 1:
						if (this.posY + this.stepPixels > next.position[1]) {
							this.stepPixels = next.position[1] - this.posY;
						}
						break;
					case 2:
						if (this.posX - this.stepPixels < next.position[0]) {
							this.stepPixels = this.posX - next.position[0];
						}
						break;
					case 3:
						if (this.posX + this.stepPixels > next.position[0]) {
							this.stepPixels = next.position[0] - this.posX;
						}
						break;
					default:
						break;
					}
				}
			return true;
		}
	}

	/**
	 * A second shield while shielded neither stacks nor restarts the animation.
	 */
	private void activateShield() {
		if (!this.shielded) {
			this.shielded = true;
			if (this.shieldAnim == null) this.shieldAnim = new Fallback(11);
			this.shieldAnim.setAnimation(0, true);
			this.shieldAnim.loop = true;
			this.shieldAnim.frameDelay = 100;
		}
	}

	/**
	 * paint needs these screen coordinates, so this must run after the position changes and before
	 * drawing.
	 */
	public final void updateScreenPosition() {
		this.screenX = this.posX - MapView.instance.getScrollX();
		this.screenY = this.posY - MapView.instance.getScrollY();
	}

	@Override
	public final void paint(Graphics graphics) {
		switch (this.state) {
		case 0:
		case 1:
			// Computer heroes and a player past the blink period always draw; a blinking player
			// draws only on pattern entries equal to 1.
			if (this.side != GameState.playerSide || this.blinkCounter >= this.blinkTicks || this.blinkPattern[this.blinkIndex] == 1) {
				if (!MessageBox.instance.isOffScreenX(this.screenX) && !MessageBox.instance.isOffScreenY(this.screenY)) {
					if (this.turtleAnim != null) {
						this.turtleAnim.setPosition(this.screenX, this.screenY);
						this.turtleAnim.paint(graphics);
					}
					if (this.flyerAnim != null) {
						this.flyerAnim.setPosition(this.screenX, this.screenY);
						this.flyerAnim.paint(graphics);
					}
					// With a mount present, the hero sprite is clipped to a 50x25 band from 35 to
					// 10 pixels above screenY, so only its upper part shows over the mount. The
					// full-screen clip is restored afterwards.
					if (this.turtleAnim != null || this.flyerAnim != null) {
						graphics.setClip(this.screenX - 25, this.screenY - 35, 50, 25);
					}
					super.paint(graphics);
					if (this.turtleAnim != null || this.flyerAnim != null) {
						graphics.setClip(0, 0, BaseScreen.width, BaseScreen.height);
					}
					if (this.shielded) {
						this.shieldAnim.setPosition(this.screenX, this.screenY);
						this.shieldAnim.paint(graphics);
					}
				} else {
					GameGlobals.log(new StringBuffer(String.valueOf(this.screenX)).append(" ").append(this.screenY).toString());
				}
			}
			// The pickup message rises one pixel per paint and is drawn even on blink frames where
			// the hero is hidden.
			if (this.messageShowing && this.side == GameState.playerSide) {
				this.messageTimer++;
				GameGlobals.input.drawText(graphics, this.message, this.screenX, this.screenY - 25 - this.messageTimer, 33,
						UiConfig.colorHighlight, UiConfig.colorShadow);
				if (this.messageTimer >= this.messageDuration) {
					this.messageTimer = 0;
					this.messageShowing = false;
					return;
				}
			}
			break;
		case 2:
		case 3:
			this.trapAnim.setPosition(this.screenX, this.screenY);
			this.trapAnim.paint(graphics);
			// The finishing step runs when trapAnim reports status 1 at frame 2. It scatters
			// randomRange(3, 6) objects at the hero's tile centre through addObjects.
			if (this.trapAnim.status == 1 && this.trapAnim.frameIndex == 2) {
				int[] point = toPixelPoint(this.posY / MapView.instance.tileSize, this.posX / MapView.instance.tileSize);
				BF_MIDlet.instance.gameScene.addObjects(GameGlobals.randomRange(3, 6), point[0], point[1]);
				if (this.side == GameState.playerSide) {
					// The player respawns at a random corner with blinking while more than one
					// life is left; on the last life the hero is removed and the scene moves to
					// state 7.
					if (BF_MIDlet.instance.gameScene.lives > 1) {
						BF_MIDlet.instance.gameScene.lives--;
						int spawn = GameGlobals.randomInt(4);
						this.setPosition(UiConfig.cornerPositions[spawn][0], UiConfig.cornerPositions[spawn][1]);
						this.setMode(0, 1);
						this.state = 1;
						this.blinkCounter = 0;
						return;
					}
					BF_MIDlet.instance.gameScene.objects.removeElement(this);
					BF_MIDlet.instance.gameScene.setState(7);
					return;
				}
				// A computer hero leaves both objects and heroes for good.
				BF_MIDlet.instance.gameScene.objects.removeElement(this);
				BF_MIDlet.instance.gameScene.heroes.removeElement(this);
				// The level ends once only one hero is left in heroes. On level 14 it goes to
				// state 8 unless GameConfig reports unlocked.
				if (BF_MIDlet.instance.gameScene.heroes.size() == 1) {
					if (!GameConfig.getInstance().isUnlocked() && BF_MIDlet.instance.gameScene.level == 14) {
						BF_MIDlet.instance.gameScene.setState(8);
						return;
					}
					BF_MIDlet.instance.gameScene.setState(6);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only a trapped hero can die; the non-looping animation 1 then runs until paint finishes the
	 * death.
	 */
	private void kill() {
		if (this.state == 2) {
			this.state = 3;
			this.trapAnim.setAnimation(1, false);
		}
	}

	/**
	 * Reports whether walls and boxes are ignored, which holds while the flyer power-up is active.
	 */
	public final boolean canPassWalls() {
		if (this.flyerAnim != null) {
			return true;
		}
		return false;
	}
}
