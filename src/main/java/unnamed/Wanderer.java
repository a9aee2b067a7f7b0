/*
 * Item sprite whose itemType picks its animation from UiConfig.pickupAnimIds on the first render.
 * In the two-argument form render starts at the last waypoint, the given point, and steps back one
 * per call to waypoint 0, the random free cell where posX and posY already are. updateState only
 * keeps hitBox centered.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite that either stands still (first constructor) or is thrown from a given point along nine
 * waypoints to a random free cell, where it stays (second constructor).
 */
public final class Wanderer extends Sprite {

	public int itemType = -1;

	private Fallback itemAnim;

	private int sizeW = 24;

	private int sizeH = 24;

	/**
	 * {left, top, width, height}
	 */
	public int[] hitBox;

	/**
	 * -1 means no waypoints remain and render uses posX and posY.
	 */
	private int waypointIndex = -1;

	private int[][] waypoints = new int[9][2];

	public Wanderer(int x, int y, int type) {
		posX = x;
		posY = y;
		itemType = type;
		hitBox = new int[] { 0, 0, this.sizeW, this.sizeH };
	}

	public Wanderer(int endX, int endY) {
		waypointIndex = waypoints.length - 1;
		int[] startPos = randomFreeCell();
		int[] delta = new int[2];
		// Steps are the distance divided by 9 with truncation, and the last waypoint is set
		// exactly, so the final step takes the rest: start 12 and end 120 give delta 12, waypoints
		// 12, 24, ..., 96, then 120.
		delta[0] = (endX - startPos[0]) / waypoints.length;
		delta[1] = (endY - startPos[1]) / waypoints.length;
		waypoints[0][0] = startPos[0];
		waypoints[0][1] = startPos[1];
		waypoints[waypoints.length - 1][0] = endX;
		waypoints[waypoints.length - 1][1] = endY;
		for (int i = 1; i < waypoints.length - 1; i++) {
			waypoints[i][0] = waypoints[0][0] + (i * delta[0]);
			waypoints[i][1] = waypoints[0][1] + (i * delta[1]);
		}
		// Results 0 to 3 become that itemType; every other result gives 6.
		switch (GameGlobals.randomInt(10)) {
		case 0:
			itemType = 0;
			break;
		case 1:
			itemType = 1;
			break;
		case 2:
			itemType = 2;
			break;
		case 3:
			itemType = 3;
			break;
		default:
			itemType = 6;
			break;
		}
		posX = startPos[0];
		posY = startPos[1];
		hitBox = new int[] { 0, 0, this.sizeW, this.sizeH };
	}

	/**
	 * Redraws random cells until one whose GridTable.map value is not 1, so such a cell must
	 * exist; returns that cell's center in pixels.
	 */
	private int[] randomFreeCell() {
		int startCol;
		int startRow;
		do {
			startCol = GameGlobals.randomInt(MapView.instance.mapCols);
			startRow = GameGlobals.randomInt(MapView.instance.mapRows);
		} while (GridTable.map[startRow][startCol] == 1);
		return new int[] {
				(startCol * MapView.instance.tileSize)
						+ (MapView.instance.tileSize / 2),
				(startRow * MapView.instance.tileSize)
						+ (MapView.instance.tileSize / 2) };
	}

	public final void updateIdle() {
	}

	public final void updateState() {
		hitBox[0] = posX - hitBox[2] / 2;
		hitBox[1] = posY - hitBox[3] / 2;
	}

	public final void render(Graphics g) {
		if (waypointIndex >= 0) {
			drawX = waypoints[waypointIndex][0]
					- MapView.instance.getScrollX();
			drawY = waypoints[waypointIndex][1]
					- MapView.instance.getScrollY();
			waypointIndex--;
		} else {
			drawX = posX - MapView.instance.getScrollX();
			drawY = posY - MapView.instance.getScrollY();
		}
		// The animated sprite is created on the first render, after itemType is known.
		if (itemAnim == null) {
			itemAnim = new Fallback(UiConfig.pickupAnimIds[itemType]);
			itemAnim.setAnimation(0, true);
			itemAnim.visible = true;
			itemAnim.frameDelay = 100;
		}
		itemAnim.setPosition(drawX, drawY);
		itemAnim.paint(g);
	}
}
