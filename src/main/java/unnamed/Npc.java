/*
 * Moves a box entity across the tile map one tile per push. tryMove tests the box one tile away
 * against the map edges, solid tiles and the objects in the nearby grid cells, and on success
 * shifts posX or posY by a whole tile at once. updatePosition then eases the drawn position over
 * three calls while posX and posY already hold the destination. drawNpc draws the box only near
 * the view and removes it once its break sequence ends, leaving a Wanderer that carries dropId.
 * While the scene's revealTicks is positive, boxes with a drop also show a blinking marker.
 */
package unnamed;

import com.bf.midlet.BF_MIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * A box on the map that a hero pushes one tile at a time, blocked by tiles and other objects;
 * it may leave a drop behind when it breaks.
 */
public final class Npc extends Entity {

    /**
     * Collision box edge in pixels; boxes[0] is built from these and updateBounds centres it on posX,
     * posY.
     */
    private int boxWidth = 22;
    private int boxHeight = 22;
    /**
     * -1 means no drop: breaking spawns no Wanderer and no marker is shown.
     */
    public int dropId = -1;
    /**
     * Counts drawNpc calls; every animDelay calls the marker moves to the next of animFrameCount
     * frames, so with 5 and 2 each frame shows for 5 draws.
     */
    private int animTick = 0;
    private int animDelay = 5;
    private int animFrame = 0;
    private int animFrameCount = 2;
    private boolean moving = false;
    /**
     * Pixel lag behind the destination for each slide step; the final 0 lands the sprite on its
     * tile, and three entries make a three-call slide.
     */
    private int[] moveOffsets = {16, 8, 0};
    private int moveStep;
    private int moveDir;
    /**
     * Working values for tryMove: the tested box corner and the clamped window of tiles searched.
     */
    private int probeX;
    private int probeY;
    private int tileStartX;
    private int tileStartY;
    private int tileSpanX;
    private int tileSpanY;
    /**
     * Cells searched on each side of the box's own tile; 1 gives a 3 × 3 window, which reaches the
     * neighbouring tile the move goes into.
     */
    private int tileRadius = 1;

    public Npc(int type) {
        this.kind = type;
        this.width = 20;
        this.state = 0;
        this.flags = 0;
        // The fifth value 1 marks the box as solid, and tryMove on other boxes skips any box whose
        // fifth value is 0; updateBounds sets the corner.
        this.boxes = new int[][]{{0, 0, this.boxWidth, this.boxHeight, 1}};
        this.active = true;
    }

    public final void think() {
    }

    public final void updatePosition() {
        if (this.moving) {
            // Offsets point back toward the tile being left, because posX and posY already hold the new
            // tile: direction 0 moved up, so the sprite is drawn lower first.
            switch (this.moveDir) {
                case 0:
                    this.screenX = this.posX - MapView.instance.getScrollX();
                    this.screenY = (this.posY - MapView.instance.getScrollY()) + this.moveOffsets[this.moveStep];
                    break;
                case 1:
                    this.screenX = this.posX - MapView.instance.getScrollX();
                    this.screenY = (this.posY - MapView.instance.getScrollY()) - this.moveOffsets[this.moveStep];
                    break;
                case 2:
                    this.screenX = (this.posX - MapView.instance.getScrollX()) + this.moveOffsets[this.moveStep];
                    this.screenY = this.posY - MapView.instance.getScrollY();
                    break;
                case 3:
                    this.screenX = (this.posX - MapView.instance.getScrollX()) - this.moveOffsets[this.moveStep];
                    this.screenY = this.posY - MapView.instance.getScrollY();
                    break;
            }
            // Each call uses one offset, so a slide draws 16, 8 and then 0 pixels behind and stops
            // after the third call.
            this.moveStep++;
            if (this.moveStep >= this.moveOffsets.length) {
                this.moving = false;
            }
        } else {
            // At rest the sprite sits at its map position less the scroll.
            this.screenX = this.posX - MapView.instance.getScrollX();
            this.screenY = this.posY - MapView.instance.getScrollY();
        }
    }

    /**
     * Centres the box on posX, posY; for a 22-pixel box at posX = 100, left becomes 89.
     */
    public final void updateBounds() {
        this.boxes[0][0] = this.posX - this.boxes[0][2] / 2;
        this.boxes[0][1] = this.posY - this.boxes[0][3] / 2;
    }

    public final void drawNpc(Graphics g) {
        // A box more than the margin outside the view is neither drawn nor checked for removal, so
        // a broken box stays in the object list until it comes near the view again.
        if (MessageBox.instance.isOffScreenX(this.screenX) || MessageBox.instance.isOffScreenY(this.screenY)) {
            GameGlobals.log(this.screenX + " " + this.screenY);
            return;
        }
        super.drawNpc(g);
        // Removal waits until the hurt state has the entity dead and in phase 2, after the parent
        // has drawn it for this frame; the drop is placed at the box's position.
        if (this.state == 1 && this.dead && this.phase == 2) {
            BF_MIDlet.instance.gameScene.objects.removeElement(this);
            if (this.dropId != -1) {
                BF_MIDlet.instance.gameScene.objects.addElement(new Wanderer(this.posX, this.posY, this.dropId));
            }
        }
        // The marker is drawn 10 pixels above the box.
        if (BF_MIDlet.instance.gameScene.revealTicks > 0 && this.dropId != -1) {
            this.animTick++;
            if (this.animTick >= this.animDelay) {
                this.animTick = 0;
                this.animFrame++;
                if (this.animFrame >= this.animFrameCount) {
                    this.animFrame = 0;
                }
            }
            GameGlobals.painter.drawFrame(g, Assets.images[18], this.screenX, this.screenY - 10, this.animFrame, 2, 3);
        }
    }

    public final void onHurt() {
        GameGlobals.log("NpcObj hurt");
        // Only the first hit starts the break; a box already in state 1 keeps its phase, so
        // repeated hits do not restart it, though hurtFlag is set every time.
        if (this.state != 1) {
            this.state = 1;
            this.phase = 0;
        }
        this.hurtFlag = 1;
    }

    public final boolean tryMove(int direction) {
        // The probe is the current box shifted by one tile; updateBounds must have run since posX or
        // posY last changed, or the probe starts from a stale place.
        this.probeX = this.boxes[0][0];
        this.probeY = this.boxes[0][1];
        // Directions are 0 up, 1 down, 2 left and 3 right, one full tileSize each; any other value
        // tests the box where it stands.
        switch (direction) {
            case 0:
                this.probeY -= MapView.instance.tileSize;
                break;
            case 1:
                this.probeY += MapView.instance.tileSize;
                break;
            case 2:
                this.probeX -= MapView.instance.tileSize;
                break;
            case 3:
                this.probeX += MapView.instance.tileSize;
                break;
        }
        // The window is centred on the tile holding posX and posY, not on the tested box.
        this.tileSpanX = (this.tileRadius << 1) + 1;
        this.tileSpanY = (this.tileRadius << 1) + 1;
        this.tileStartX = this.posX / MapView.instance.tileSize - this.tileRadius;
        this.tileStartY = this.posY / MapView.instance.tileSize - this.tileRadius;
        // Clamping at the top or left shrinks the span: a box in column 0 gets start -1, so the
        // span becomes 2 and the start 0.
        if (this.tileStartX < 0) {
            this.tileSpanX += this.tileStartX;
            this.tileStartX = 0;
        }
        if (this.tileStartY < 0) {
            this.tileSpanY += this.tileStartY;
            this.tileStartY = 0;
        }
        // At the right or bottom edge the span is cut so the window ends at the last column: with
        // 15 columns and start 13, 13 + 3 = 16, so the span drops to 2 and covers columns 13 and
        // 14.
        if (this.tileStartX + this.tileSpanX >= MapView.instance.mapCols) {
            this.tileSpanX -= (this.tileStartX + this.tileSpanX) - MapView.instance.mapCols;
        }
        if (this.tileStartY + this.tileSpanY >= MapView.instance.mapRows) {
            this.tileSpanY -= (this.tileStartY + this.tileSpanY) - MapView.instance.mapRows;
        }
        boolean reachable = true;
        // A move whose box Collider.contains does not place within the map's pixel area is refused
        // without scanning.
        if (Collider.contains(0, 0, MapView.instance.mapPixelWidth, MapView.instance.mapPixelHeight,
                this.probeX, this.probeY, this.boxes[0][2], this.boxes[0][3])) {
            scan:
            for (int row = this.tileStartY; row < this.tileStartY + this.tileSpanY; row++) {
                for (int col = this.tileStartX; col < this.tileStartX + this.tileSpanX; col++) {
                    // Layer 0 holds the blocking tiles; a non-zero fifth value makes a tile solid,
                    // and its first four values are its rectangle.
                    int[] tile = World.level.blockLayers[0][row][col];
                    if (tile[4] != 0 && Collider.intersects(this.probeX, this.probeY, this.boxes[0][2], this.boxes[0][3],
                            tile[0], tile[1], tile[2], tile[3])) {
                        reachable = false;
                        break scan;
                    }
                    // cells holds the objects in each tile; the search stops at the first one
                    // whose rectangle overlaps the tested box.
                    for (int j = 0; j < BF_MIDlet.instance.gameScene.cells[row][col].size(); j++) {
                        Object obj = BF_MIDlet.instance.gameScene.cells[row][col].elementAt(j);
                        // Other boxes block only while solid, and the box never blocks itself.
                        if (obj instanceof Npc && this != obj) {
                            Npc other = (Npc) obj;
                            if (other.boxes[0][4] == 0) {
                                continue;
                            }
                            if (Collider.intersects(this.probeX, this.probeY, this.boxes[0][2], this.boxes[0][3],
                                    other.boxes[0][0], other.boxes[0][1], other.boxes[0][2], other.boxes[0][3])) {
                                reachable = false;
                                break scan;
                            }
                            continue;
                        }
                        if (obj instanceof Hero) {
                            Hero hero = (Hero) obj;
                            // A hero is switched on by the flag of its second box but collides
                            // through the rectangle of its first.
                            if (hero.boxes[1][4] == 0) {
                                continue;
                            }
                            if (Collider.intersects(this.probeX, this.probeY, this.boxes[0][2], this.boxes[0][3],
                                    hero.boxes[0][0], hero.boxes[0][1], hero.boxes[0][2], hero.boxes[0][3])) {
                                reachable = false;
                                break scan;
                            }
                            continue;
                        }
                        if (obj instanceof Monster) {
                            Monster mon = (Monster) obj;
                            if (mon.hitBox[4] == 0) {
                                continue;
                            }
                            if (Collider.intersects(this.probeX, this.probeY, this.boxes[0][2], this.boxes[0][3],
                                    mon.hitBox[0], mon.hitBox[1], mon.hitBox[2], mon.hitBox[3])) {
                                reachable = false;
                                break scan;
                            }
                            continue;
                        }
                        // Wanderers have no on/off flag and always block.
                        if (obj instanceof Wanderer) {
                            Wanderer wander = (Wanderer) obj;
                            if (Collider.intersects(this.probeX, this.probeY, this.boxes[0][2], this.boxes[0][3],
                                    wander.hitBox[0], wander.hitBox[1], wander.hitBox[2], wander.hitBox[3])) {
                                reachable = false;
                                break scan;
                            }
                        }
                    }
                }
            }
        } else {
            reachable = false;
        }
        // A blocked move changes nothing, and a clear path found during a slide returns true
        // without moving. A move that goes ahead shifts posX or posY by a whole tile, while
        // boxes[0] stays where it was until updateBounds runs.
        if (reachable && !this.moving) {
            this.moveDir = direction;
            this.moving = true;
            this.moveStep = 0;
            switch (direction) {
                case 0:
                    this.posY -= MapView.instance.tileSize;
                    break;
                case 1:
                    this.posY += MapView.instance.tileSize;
                    break;
                case 2:
                    this.posX -= MapView.instance.tileSize;
                    break;
                case 3:
                    this.posX += MapView.instance.tileSize;
                    break;
            }
        }
        return reachable;
    }
}
