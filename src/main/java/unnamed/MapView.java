/*
 * Scrolls and draws a tile map together with the scene's sprites, and fills a level with Npcs when
 * it loads. loadLevel must run first: it resets every field, loads World.level, sizes the per-cell
 * animation counters and per-row sprite buckets, and spawns Npcs from spawn tiles. setScrollTarget
 * clamps a target, updateScroll moves the scroll position toward it and recomputes the window of
 * tiles to draw, and updateAnimation raises a one-update tick that render uses to advance animated
 * tiles. render draws static tiles first, then, row by row, the animated tiles and that row's
 * sprites sorted by position, and the focused Hero last on top.
 */
package unnamed;

import com.bf.midlet.BF_MIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MapView {

	private int frameCount = 0;

	private int initialOffset = 0;
    
    private int viewLeft = 0;

    private int viewTop = 0;
    
    /**
     * Width of the viewport in pixels
     */
    public int viewWidth;

    /**
     * Height of the viewport in pixels
     */
    public int viewHeight;

    /**
     * Copied into tileSize on each loadLevel.
     */
    private int defaultTileSize = 24;

    /**
     * Set by every setScrollTarget call; the next updateScroll then jumps scrollX and scrollY
     * straight to the target and marks both axes dirty.
     */
    private boolean scrollPending;

    private int scrollX;

    /**
     * Clamped target from setScrollTarget; updateScroll moves scrollX toward targetX and scrollY
     * toward targetY.
     */
    private int targetX;

    private int scrollY;

    private int targetY;

    /**
     * Number of map columns
     */
    public int mapCols;

    /**
     * Number of map rows
     */
    public int mapRows;

    /**
     * Total map width in pixels
     */
    public int mapPixelWidth;

    /**
     * Total map height in pixels
     */
    public int mapPixelHeight;

    /**
     * Tile size in pixels
     */
    public int tileSize;
    /**
     * Half a tile, added to a cell's corner so each tile is placed by the middle of its cell; set
     * from tileSize in loadLevel.
     */
    private int tileHalfOffset;
    private int tileIndex;
    private int[][] animFrames;
    private int animFrame;
    /**
     * One frame counter per map cell, indexed [row][col]; render advances it only for animated
     * cells inside the drawn window, so cells out of view keep their frame.
     */
    private int[][] animCounters;
    private boolean animEnabled;
    private int animPeriod;
    private long lastAnimTime;
    /**
     * True only for an update in which updateAnimation found animPeriod elapsed; render reads it
     * to step the animated tiles.
     */
    private boolean animTick;
    /**
     * Step sizes, largest first, for moving the scroll; loadLevel sets them to {50, 5, 3, 1}.
     */
    private int[] scrollSteps;
    /**
     * Extra tiles drawn beyond each side of the viewport, clamped at the map edges.
     */
    private int visibleMargin;
    private int visibleCols;
    private int visibleRows;
    /**
     * First column of the drawn window; updateScroll keeps firstCol + colSpan within mapCols, and
     * firstRow with rowSpan within mapRows.
     */
    private int firstCol;
    private int colSpan;
    private int firstRow;
    private int rowSpan;
    private boolean scrollXDirty;
    private boolean scrollYDirty;
    /**
     * One sprite list per map row, cleared and refilled on every render call.
     */
    private Vector[] rowBuckets;
    /**
     * Focused Hero found during render; drawn after everything else, then cleared.
     */
    private Hero focusSprite;
    
    /**
     * The constructor reassigns this field, so any later new MapView replaces it.
     */
    public static MapView instance = new MapView();
    
    /**
     * Each axis that differs from its target moves one step toward it: the largest of 50, 5 or 3
     * that is still smaller than the remaining distance, else 1. For example a distance of 60
     * takes a step of 50, then 10 takes 5, 5 takes 3, and 2 and 1 take 1 each, so with these
     * values the scroll never passes its target.
     */
    public final void updateScroll() {
        int delta;
        if (scrollPending) {
            scrollPending = false;
            scrollX = targetX;
            scrollY = targetY;
            scrollXDirty = true;
            scrollYDirty = true;
        }
        
        if(targetX > scrollX) {
        	if ((delta = targetX - scrollX) > scrollSteps[0]) {
                scrollX += scrollSteps[0];
            } else if (delta > scrollSteps[1]) {
                scrollX += scrollSteps[1];
            } else {
                if (delta > scrollSteps[2]) {
                    scrollX += scrollSteps[2];
                } else {
                    scrollX += scrollSteps[3];
                }
            }
        	scrollXDirty = true;
        } else if(targetX < scrollX) {
        	if ((delta = scrollX - targetX) > scrollSteps[0]) {
                scrollX -= scrollSteps[0];
            } else if (delta > scrollSteps[1]) {
                scrollX -= scrollSteps[1];
            } else {
                if (delta > scrollSteps[2]) {
                    scrollX -= scrollSteps[2];
                } else {
                    scrollX -= scrollSteps[3];
                }
            }
        	scrollXDirty = true;
        }
        if(targetY > scrollY) {
            if ((delta = targetY - scrollY) > scrollSteps[0]) {
                scrollY += scrollSteps[0];
            } else if (delta > scrollSteps[1]) {
                scrollY += scrollSteps[1];
            } else {
                if (delta > scrollSteps[2]) {
                    scrollY += scrollSteps[2];
                } else {
                    scrollY += scrollSteps[3];
                }
            }
            scrollYDirty = true;
        } else if(targetY < scrollY) {
            if ((delta = scrollY - targetY) > scrollSteps[0]) {
                scrollY -= scrollSteps[0];
            } else if (delta > scrollSteps[1]) {
                scrollY -= scrollSteps[1];
            } else {
                if (delta > scrollSteps[2]) {
                    scrollY -= scrollSteps[2];
                } else {
                    scrollY -= scrollSteps[3];
                }
            }
            scrollYDirty = true;
        }
        
        // Widen the column window by visibleMargin on both sides. With tileSize 24, scrollX 100,
        // visibleCols 10, margin 3 and mapCols 30, firstCol 4 becomes 1 with span 13, and since 1
        // + 13 + 3 < 30 the span grows to 16, covering columns 1 to 16.
        if (scrollXDirty) {
            scrollXDirty = false;
            firstCol = scrollX / tileSize;
            colSpan = visibleCols;
            // Near the left edge the window starts at column 0 and keeps only the columns between
            // 0 and the old firstCol instead of a full margin.
            if (firstCol - visibleMargin >= 0) {
                colSpan += visibleMargin;
                firstCol -= visibleMargin;
            } else {
                colSpan += firstCol;
                firstCol = 0;
            }
            // Otherwise the span is cut to mapCols - firstCol, so the window ends exactly at the
            // last column.
            if (firstCol + colSpan + visibleMargin < mapCols) {
                colSpan += visibleMargin;
            } else {
                colSpan += visibleMargin - (firstCol + colSpan + visibleMargin - mapCols);
            }
        }
        // Same computation for rows, against mapRows.
        if (scrollYDirty) {
            scrollYDirty = false;
            firstRow = scrollY / tileSize;
            rowSpan = visibleRows;
            if (firstRow - visibleMargin >= 0) {
                rowSpan += visibleMargin;
                firstRow -= visibleMargin;
            } else {
                rowSpan += firstRow;
                firstRow = 0;
            }
            if (firstRow + rowSpan + visibleMargin < mapRows) {
            	rowSpan += visibleMargin;
            } else {
            	rowSpan += visibleMargin - (firstRow + rowSpan + visibleMargin - mapRows);
            }
        }
    }

    /**
     * animTick is cleared on every call and set only when at least animPeriod has passed on
     * GameGlobals.frameTime since the last tick.
     */
    public final void updateAnimation() {
        animTick = false;
        if (animEnabled && GameGlobals.frameTime - lastAnimTime >= animPeriod) {
            lastAnimTime = GameGlobals.frameTime;
            animTick = true;
        }
    }

    /**
     * Each axis is clamped so the view stays inside the map; when the map is no wider than the
     * view the target becomes negative to center it, for example view 240 and map 192 give targetX
     * -24.
     */
    public final void setScrollTarget(int x, int y, boolean snap) {
    	scrollPending = true;
        if (viewWidth >= mapPixelWidth) {
            targetX = -(viewWidth - mapPixelWidth) / 2;
        } else if (x < 0) {
            targetX = 0;
        } else if (x > mapPixelWidth - viewWidth) {
            targetX = mapPixelWidth - viewWidth;
        } else {
        	targetX = x;
        }
        if (viewHeight >= mapPixelHeight) {
            targetY = -(viewHeight - mapPixelHeight) / 2;
        } else if (y < 0) {
            targetY = 0;
        } else if (y > mapPixelHeight - viewHeight) {
            targetY = mapPixelHeight - viewHeight;
        } else {
        	targetY = y;
        }
    }

    public final int getScrollX() {
        return scrollX;
    }

    public final int getScrollY() {
        return scrollY;
    }
    
    /**
     * Map positions are turned into screen positions by subtracting scrollX and scrollY.
     */
    public final void render(Graphics g) {
        int i2, j2;
        int i3;
        // First pass: static tiles of the window; a negative index from World.staticTileIndex
        // means the cell has no static tile.
        for (i2 = firstRow; i2 < firstRow + rowSpan; i2++) {
            for (j2 = firstCol; j2 < firstCol + colSpan; j2++) {
                tileIndex = World.staticTileIndex(World.level.tiles[i2][j2]);
                if (tileIndex >= 0) {
                	Painter.drawFrame(g, World.level.images[World.level.frameRects[World.level.tileFrameSet[tileIndex]][0]], 
                    		(tileHalfOffset + j2 * tileSize) - scrollX,
                    		(tileHalfOffset + i2 * tileSize) - scrollY, 3,
                    		World.level.frameRects[World.level.tileFrameSet[tileIndex]][1]);
                }
            }
        }
        for (i2 = 0; i2 < rowBuckets.length; i2++) {
            rowBuckets[i2].removeAllElements();
        }
        // A focused Hero is kept out of the buckets so it can be drawn last.
        for (i3 = 0; i3 < BF_MIDlet.instance.gameScene.objects.size(); i3++) {
        	Sprite sprite;
            if ((sprite = (Sprite)BF_MIDlet.instance.gameScene.objects.elementAt(i3)) instanceof Hero && ((Hero)sprite).isFocused()) {
                focusSprite = (Hero)sprite;
            } else {
            	int bucket;
                // Bucketed by the row of posY - 1, so a sprite exactly on a row's bottom edge,
                // such as posY 48 with tileSize 24, falls in row 1; sprites outside the map's rows
                // are never drawn.
                if ((bucket = (sprite.posY - 1) / tileSize) >= 0 && bucket < rowBuckets.length) {
                    rowBuckets[bucket].addElement(sprite);
                }
            }
        }
        
        // Second pass, row by row: animated tiles, then that row's sprites, so sprites overlap the
        // tiles of their own and earlier rows; sprites in rows outside the window are not drawn.
        for (i2 = firstRow; i2 < firstRow + rowSpan; i2++) {
            for (j2 = firstCol; j2 < firstCol + colSpan; j2++) {
                tileIndex = World.animTileIndex(World.level.tiles[i2][j2]);
                if (tileIndex >= 0) {
                    animFrames = World.level.animSets[tileIndex];
                    animFrame = animCounters[i2][j2];
                    // Each animation frame is a flat list of triples: frame rect index, then x and
                    // y offsets from the cell's center.
                    for (i3 = 0; i3 < animFrames[animFrame].length; i3 += 3) {
                    	Painter.drawFrame(g, World.level.images[World.level.frameRects[animFrames[animFrame][i3]][0]],
                        		(animFrames[animFrame][i3+1] + tileHalfOffset + j2 * tileSize) - scrollX,
                        		(animFrames[animFrame][i3+2] + tileHalfOffset + i2 * tileSize) - scrollY, 3, 
                        		World.level.frameRects[animFrames[animFrame][i3]][1]);
                    }
                    // On a tick the cell's counter wraps to 0 after the last frame.
                    if (animTick) {
                        animCounters[i2][j2]++;
                        if (animCounters[i2][j2] >= animFrames.length) {
                            animCounters[i2][j2] = 0;
                        }
                    }
                }
            }

            i3 = i2;
            
            // The row's sprites are sorted in place by posY * tileSize + posX before they are
            // drawn.
            Vector vector = rowBuckets[i3];
            Vector sorted;
            if ((sorted = vector).size() > 0) {
                sortBySortKey(sorted, 0, sorted.size() - 1);
            }
            for (j2 = 0; j2 < vector.size(); j2++) {
            	Sprite sprite;
                (sprite = (Sprite)vector.elementAt(j2)).render(g);
            }
        }
        if (focusSprite != null) {
            focusSprite.render(g);
            focusSprite = null;
        }
    }

    /**
     * Quicksort of v between indices xl and xr inclusive, ascending by posY * tileSize + posX.
     * With tileSize 24, a sprite at (30, 30) has key 750 and one at (0, 31) has key 744, so a
     * sprite one pixel lower can still be drawn first when it is far enough to the left. It
     * recurses on the right part and loops on the left part by moving xr down to j.
     */
    private void sortBySortKey(Vector v, int xl, int xr) {
        while (true) {
        	int i = xl;
            int j = xr;
            // The pivot key comes from the middle element.
            int p = ((Sprite)v.elementAt((xl + xr) / 2)).posY * tileSize + ((Sprite)v.elementAt((xl + xr) / 2)).posX;
            while(true) {
                // Advance i past keys below the pivot and j past keys above it, each held inside
                // the range, then swap the pair and step both inward until they cross.
                if (((Sprite)v.elementAt(i)).posY * tileSize + ((Sprite)v.elementAt(i)).posX - p < 0 && i < xr) {
                    i++;
                    continue;
                }
                while (((Sprite)v.elementAt(j)).posY * tileSize + ((Sprite)v.elementAt(j)).posX - p > 0 && j > xl) {
                    j--;
                }
                if (i <= j) {
                    Object temp = v.elementAt(i);
                    v.setElementAt(v.elementAt(j), i);
                    v.setElementAt(temp, j);
                    i++;
                    j--;
                }
                if (i > j) {
                    break;
                }
            }
            if (i < xr) {
                sortBySortKey(v, i, xr);
            }
            if (j <= xl) {
                return;
            }
            xr = j;
        }
    }
    
    /**
     * Resets every field, then builds the level in this order: viewport size from BaseScreen,
     * World.level loaded, then sizes taken from its tile grid, which needs at least one row.
     */
    public final void loadLevel(int index) {
        scrollPending = false;
        scrollX = 0;
        scrollY = 0;
        targetX = 0;
        targetY = 0;
        viewWidth = 0;
        viewHeight = 0;
        mapCols = 0;
        mapRows = 0;
        tileSize = defaultTileSize;
        tileHalfOffset = tileSize / 2;
        mapPixelWidth = 0;
        mapPixelHeight = 0;
        tileIndex = 0;
        animFrames = null;
        animFrame = 0;
        animCounters = null;
        animEnabled = true;
        animPeriod = 200;
        lastAnimTime = 0;
        animTick = false;
        scrollSteps = new int[] {50, 5, 3, 1};
        visibleMargin = 3;
        visibleCols = 0;
        visibleRows = 0;
        firstCol = 0;
        colSpan = 0;
        firstRow = 0;
        rowSpan = 0;
        scrollXDirty = true;
        scrollYDirty = true;
        viewWidth = BaseScreen.screenWidth;
        viewHeight = BaseScreen.screenHeight;
        int i2, j2;
        World.level.load(index);
        mapCols = World.level.tiles[0].length;
        mapRows = World.level.tiles.length;
        mapPixelWidth = mapCols * tileSize;
        mapPixelHeight = mapRows * tileSize;
        animCounters = new int[mapRows][mapCols];
        // Tiles needed to cover the viewport, rounded up: 176 pixels at tileSize 24 give 7 with a
        // remainder, so 8.
        visibleCols = viewWidth / tileSize;
        if (viewWidth % tileSize != 0) {
            visibleCols++;
        }
        visibleRows = viewHeight / tileSize;
        if (viewHeight % tileSize != 0) {
            visibleRows++;
        }
        rowBuckets = new Vector[mapRows];
        for (i2 = 0; i2 < mapRows; i2++) {
            rowBuckets[i2] = new Vector();
        }
        // A fresh zero-filled grid with the map's size.
        GridTable.map = new int[mapRows][mapCols];
        for (i2 = 0; i2 < mapRows; i2++) {
            for (j2 = 0; j2 < mapCols; j2++) {
                // Each cell whose tile World.spawnType maps to a non-negative type gets an Npc of
                // that type.
                tileIndex = World.spawnType(World.level.tiles[i2][j2]);
                if (tileIndex >= 0) {
                	Npc npc = new Npc(tileIndex);
                    // When randomInt(2) returns 0 the Npc gets a drop picked from randomRange(0,
                    // 38): 0 to 19 give 6, 20 to 24 give 1, 25 to 29 give 3, and the pairs 30-31,
                    // 32-33, 34-35 and 36-37 give 0, 4, 5 and 2; any other value leaves dropId as
                    // the Npc already has it.
                    if (GameGlobals.randomInt(2) == 0) {
                        int drop;
                        if ((drop = GameGlobals.randomRange(0, 38)) >= 0 && drop < 20) {
                            npc.dropId = 6;
                        } else if (20 <= drop && drop < 25) {
                            npc.dropId = 1;
                        } else if (25 <= drop && drop < 30) {
                            npc.dropId = 3;
                        } else if (30 <= drop && drop < 32) {
                            npc.dropId = 0;
                        } else if (32 <= drop && drop < 34) {
                            npc.dropId = 4;
                        } else if (34 <= drop && drop < 36) {
                            npc.dropId = 5;
                        } else if (36 <= drop && drop < 38) {
                            npc.dropId = 2;
                        }
                    }
                    // Centered in its cell: column 3 with tileSize 24 gives posX 84.
                    npc.posX = (j2 * instance.tileSize) + (instance.tileSize / 2);
                    npc.posY = (i2 * instance.tileSize) + (instance.tileSize / 2);
                    BF_MIDlet.instance.gameScene.objects.addElement(npc);
                }
            }
        }
    }
    
    public MapView() {
    	instance = this;
    }
}
