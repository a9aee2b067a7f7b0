/*
 * Runs one level of a grid-based game as a screen: a hint or level-number intro, an item shop
 * reel, the play field with sliding top and bottom panels, result and countdown screens and a
 * pause menu, all switched by the integer SceneState.screen. prepare loads icon images and calls
 * buildLevel, which loads the map, sizes the per-cell sprite lists and collision arrays, and
 * places four heroes on distinct random corners. handleInput reads keys and, during play, runs
 * Sprite.update; update keeps music in step with the screen; lateUpdate rebuilds the per-cell
 * lists and GridTable.map from the block layer and sprites, then advances timers and
 * Sprite.lateUpdate. paint draws the current screen and then any overlay, and SceneState.overlay,
 * when 0 or 1, takes input before the screen does.
 */
package unnamed;

import com.bf.midlet.BF_MIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Public fields such as coins, lives, objects, heroes and items are open to other classes; the
 * lists are emptied and refilled rather than replaced, except cells, which buildLevel reallocates
 * for each level.
 */
public final class GameScene extends BaseScreen {

    /**
     * Index of the level being played, set by prepare and shown on screen 2 as level + 1, so level
     * 0 displays as 1.
     */
    public int level = 0;
    /**
     * Coins held during the level: loaded from GameConfig in buildLevel, reduced by shop purchases
     * and saved back on screen 6.
     */
    public int coins = 0;
    /**
     * Working copy of the sound choice while the sound sub-screen of the pause menu is open.
     */
    private boolean soundEnabled;
    /**
     * Count of play-frame lateUpdate calls still left; lowered by one per call and held at 0.
     */
    public int revealTicks = 0;
    /**
     * Every sprite of the level in update order: buildLevel adds the four heroes first, then
     * addObjects appends Wanderers.
     */
    public Vector objects;
    /**
     * Per-cell sprite lists indexed [row][column], sized to the map by buildLevel and refilled on
     * every lateUpdate from each sprite's position.
     */
    public Vector[][] cells;
    /**
     * Heroes found in objects, collected afresh by every lateUpdate.
     */
    public Vector heroes;
    /**
     * Wanderers found in objects, collected afresh by every lateUpdate, so it only reflects
     * objects as of the last rebuild.
     */
    public Vector items;
    /**
     * Panel animation drawn on every screen except play; paint picks its animation index per
     * screen.
     */
    private Trigger mainAnim;
    /**
     * Highlight for the selected pause-menu row, using the row index as its animation.
     */
    private Trigger selectorAnim;
    /**
     * Marker on the sound sub-screen, placed on one of two rows according to soundEnabled.
     */
    private Trigger arrowAnim;
    /**
     * Lives for the level, taken from GamePreConfig in buildLevel and drawn in the top panel.
     */
    public int lives;
    /**
     * Vertical offsets added to the level number's y, one per frame of screen 2: it starts 160
     * pixels up, rises toward 0 by 20 per frame, swings around 0 and rests at 0 for the last
     * eleven entries.
     */
    private int[] bounceOffsets;
    /**
     * Position in bounceOffsets, reset by setState(2) and advanced by lateUpdate.
     */
    private int bounceIndex;
    //timer
    private long lastTick;
    /**
     * GameGlobals.frameTime units between countdown steps on screen 7; with 1000 and a start of 10
     * the count reaches 0 after ten steps.
     */
    private int timerInterval;
    /**
     * Value drawn on screen 7 and counted down to 0, where progress is reset and the menu opens.
     */
    private int countdown;
    //timer
    //freeze
    private int freezeTimer;
    /**
     * Number of play-frame lateUpdate calls a freeze lasts.
     */
    private int freezeDuration;
    /**
     * Set by freeze and cleared by lateUpdate once freezeTimer reaches freezeDuration.
     */
    public boolean frozen;
    //freeze
    private Vector iconIds;
    /**
     * Image ids that prepare always loads; iconIds is rebuilt from these.
     */
    private int[] defaultIds;
    /**
     * Three shop entries on screen, left, middle and right; each value is a row of Texts.shopItems
     * and a frame of the item image strip.
     */
    private int[] reel; //data reel
    private int phase;
    /**
     * Highest reel entry: moveReel wraps over 0..reelSize, so 6 gives seven entries.
     */
    private int reelSize;
    //scroller
    private int scrollDelay;
    private long lastScrollTime;
    private int scrollStep;
    /**
     * Top panel offset added to its y, kept between scrollMin and 0, where 0 shows it fully.
     */
    private int scrollOffset;
    /**
     * With a step of 10 the top panel goes from 0 to -70 in seven steps.
     */
    private int scrollMin;
    /**
     * Target for the top panel: paint slides scrollOffset toward 0 when true and toward scrollMin
     * when false.
     */
    public boolean topPanelVisible;
    //scroller
    //panel
    private int panelDelay;
    private long lastPanelTime;
    private int panelStep;
    /**
     * Bottom panel offset added to its y, kept between 0 and panelMax, where 0 shows it fully.
     */
    private int panelOffset;
    /**
     * With a step of 10 the bottom panel goes from 0 to 40 in four steps.
     */
    private int panelMax;
    /**
     * Target for the bottom panel: paint slides panelOffset toward 0 when true and toward panelMax
     * when false.
     */
    public boolean bottomPanelVisible;
    //panel
    private int hintIndex;

    /**
     * Only allocates lists and sets constants; cells and the three animations stay null until
     * buildLevel runs, so prepare has to come before lateUpdate or paint.
     */
    public GameScene() {
        objects = new Vector();
        heroes = new Vector();
        items = new Vector();
        bounceOffsets = new int[]{-160, -160, -160, -160, -160, -140, -120, -100, -80, -60,
            -40, -20, 17, -16, 12, -8, 3, -2, 1, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        lastTick = 0;
        timerInterval = 1000;
        countdown = 10;
        freezeDuration = 60;
        iconIds = new Vector();
        defaultIds = new int[]{4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 16, 18, 19, 20, 21, 22, 23, 24, 25, 26, 35, 36, 37};
        phase = 0;
        reelSize = 6;
        scrollDelay = 20;
        scrollStep = 10;
        scrollOffset = 0;
        scrollMin = -70;
        topPanelVisible = true;
        panelDelay = 20;
        panelStep = 10;
        panelOffset = 0;
        panelMax = 40;
        bottomPanelVisible = true;
        hintIndex = 0;
    }

    /**
     * Clears any overlay, the menu selection and the sub-screen, then opens the hint screen when
     * the saved level is 0 and the level-number intro otherwise.
     */
    public final void start(int mode) {
        SceneState.overlay = -1;
        SceneState.selection = 0;
        setSubState(-1);
        if (GameConfig.getInstance().getLevel() == 0) {
            setState(1);
            return;
        }
        setState(2);
    }

    /**
     * Every state change first stops the sound worker, and screen is written last, so the cases
     * run while SceneState.screen still holds the old value; states 1, 2 and 4 to 9 also start the
     * MessageBox flash.
     */
    public final void setState(int state) {
        SoundManager.getInstance().getWorker().stop();
        switch (state) {
            case 1:
                hintIndex = 0;
                MessageBox.instance.startFlash();
                break;
            case 2:
                // Restarts the level-number bounce from its first offset.
                bounceIndex = 0;
                MessageBox.instance.startFlash();
                break;
            case 4:
                MessageBox.instance.startFlash();
                break;
            case 5:
                // Starts the reel with entry 0 in the middle slot and its wrapped neighbours on
                // either side. reel[1] is the entry whose shopItems row is shown and bought.
                reel = new int[]{reelSize, 0, 1};
                MessageBox.instance.startFlash();
                break;
            case 6:
                MessageBox.instance.startFlash();
                break;
            case 7: {
                // Each entry to screen 7 restarts the countdown at 10.
                countdown = 10;
                MessageBox.instance.startFlash();
            }
            break;
            case 8: {
                MessageBox.instance.startFlash();
            }
            break;
            case 9: {
                MessageBox.instance.startFlash();
            }
            break;
            default:
                break;
        }
        SceneState.screen = state;
    }

    /**
     * Pause-menu sub-screens: 0 returns to play through screen 4 and leaves subScreen at -1, 3
     * opens overlay 0 without changing subScreen, and any other value is stored as given.
     */
    private void setSubState(int state) {
        switch (state) {
            case 0: {
                setState(4);
                state = -1;
            }
            break;
            case 1: {
                // Takes a working copy of the sound setting. It is written back to
                // ResourceTable.musicOn only when the choice is confirmed, so backing out
                // discards the change.
                soundEnabled = ResourceTable.musicOn;
            }
            break;
            case 3: {
                // Overlay 0 is handled at the top of handleInput, where its left soft key leaves
                // for the menu.
                SceneState.overlay = 0;
                return;
            }
            default:
                break;
        }
        SceneState.subScreen = state;
    }

    /**
     * Wraps the pause-menu row over 0..3: from 0 an offset of -1 gives 3, and from 3 an offset of
     * 1 gives 0; only offsets of -1 and 1 are passed, so one wrap check per side is enough.
     */
    private static void moveSelection(int offset) {
        SceneState.selection += offset;
        if (SceneState.selection < 0) {
            SceneState.selection = 3;
        }
        if (SceneState.selection > 3) {
            SceneState.selection = 0;
        }
    }

    /**
     * The pending value and counter are cleared after opening the menu, then the menu screen is
     * moved to state -1.
     */
    private static void exitToMenu() {
        BF_MIDlet.instance.openMenu();
        SceneState.pending = -1;
        SceneState.counter = 0;
        BF_MIDlet.instance.menuScreen.changeState(-1);
    }

    /**
     * An open overlay takes all input first; otherwise keys are handled by screen and, on screen
     * 9, by sub-screen, and each branch returns after acting on one key, so at most one key action
     * happens per call.
     */
    public final void handleInput() {
        switch (SceneState.overlay) {
            case 0: {
                // Left soft key on overlay 0 closes it and goes to the menu; right soft key only
                // closes it.
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                    SceneState.overlay = -1;
                    exitToMenu();
                    return;
                }
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                    SceneState.overlay = -1;
                    return;
                }
            }
            break;
            case 1: {
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                    // The overlay is cleared first, so it closes whatever the outcome of the
                    // purchase.
                    SceneState.overlay = -1;
                    // Throws NumberFormatException if the second column of the selected shopItems
                    // row is not a whole number.
                    int cost = Integer.parseInt(Texts.shopItems[reel[1]][1].trim());
                    // Example: a cost of 30 with 20 coins shows messages[0] and buys nothing.
                    if (cost > coins) {
                        MessageBox.instance.showMessage(Texts.messages[0]);
                        return;
                    }
                    // When all three slots are filled, messages[1] is shown and no coins are
                    // spent.
                    if (GamePreConfig.getInstance().getItem1() != -1
                            && GamePreConfig.getInstance().getItem2() != -1
                            && GamePreConfig.getInstance().getItem3() != -1) {
                        MessageBox.instance.showMessage(Texts.messages[1]);
                        return;
                    }
                    // The item goes into the first empty slot, checked 1, then 2, then 3, and only
                    // then are coins deducted; since cost > coins was refused, coins cannot drop
                    // below 0 here.
                    if (GamePreConfig.getInstance().getItem1() == -1) {
                        GamePreConfig.getInstance().setItem1(reel[1]);
                    } else if (GamePreConfig.getInstance().getItem2() == -1) {
                        GamePreConfig.getInstance().setItem2(reel[1]);
                    } else if (GamePreConfig.getInstance().getItem3() == -1) {
                        GamePreConfig.getInstance().setItem3(reel[1]);
                    }
                    MessageBox.instance.showMessage(Texts.messages[2]);
                    coins -= cost;
                    return;
                }
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                    SceneState.overlay = -1;
                    return;
                }
            }
            break;
            default: {
                switch (SceneState.screen) {
                    case 1: {
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                            // Left soft key pages through a hint: when the first cursor value plus
                            // one reaches the second, the next hint is chosen, and after the last
                            // hint the level-number intro opens; the cursor is moved on by one in
                            // either case.
                            int[] cursor = GameGlobals.textRenderer.getCursor(0);
                            if (cursor[0] + 1 >= cursor[1]) {
                                hintIndex++;
                                if (hintIndex >= Texts.hints.length) {
                                    hintIndex = 0;
                                    setState(2);
                                }
                            }
                            GameGlobals.textRenderer.moveCursor(0, 1);
                            return;
                        }
                        // Right soft key skips the remaining hints.
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                            setState(2);
                            return;
                        }
                    }
                    break;
                    // The level-number intro takes no input; lateUpdate moves on when the bounce
                    // ends.
                    case 2:
                        return;
                    case 4: {
                        // Sprites get update in handleInput and lateUpdate in lateUpdate, both
                        // in list order.
                        for (int i = 0; i < objects.size(); i++) {
                            Sprite a = (Sprite) objects.elementAt(i);
                            a.update();
                        }
                        // Right soft key during play opens the pause menu.
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                            setState(9);
                            return;
                        }
                    }
                    break;
                    case 5: {
                        // Left soft key opens the purchase overlay for the middle entry; right
                        // soft key starts play without buying.
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                            SceneState.overlay = 1;
                            return;
                        }
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                            setState(4);
                            return;
                        }
                        // Left and right move the reel by one entry, with a raw key code checked
                        // beside each named key.
                        if (BaseScreen.isKeyPressed(InputHandler.LEFT) || BaseScreen.isKeyPressed(16)) {
                            moveReel(-1);
                            return;
                        }
                        if (BaseScreen.isKeyPressed(InputHandler.RIGHT) || BaseScreen.isKeyPressed(64)) {
                            moveReel(1);
                            return;
                        }
                    }
                    break;
                    case 6: {
                        // Saves the coins. Level progress advances only while the game is not
                        // unlocked, then the next level loads and the scene restarts.
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                            GameConfig.getInstance().setCoins(coins);
                            if (!GameConfig.getInstance().isUnlocked()) {
                                GameConfig.getInstance().setLevel(level + 1);
                            }
                            GamePreConfig.getInstance().save();
                            // openGame and start(0) restart this scene, and start reads the level
                            // just saved to choose between the hint screen and the intro.
                            BF_MIDlet.instance.openGame();
                            start(0);
                            return;
                        }
                    }
                    break;
                    case 7: {
                        // Both keys reset progress unless unlocked. Only the left soft key also
                        // changes the menu state to 7, after exitToMenu, whose changeState(-1) would
                        // otherwise undo it.
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                            exitToMenu();
                            if (!GameConfig.getInstance().isUnlocked()) {
                                GameConfig.getInstance().reset();
                                BF_MIDlet.instance.menuScreen.changeState(7);
                            }
                            return;
                        }
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                            if (!GameConfig.getInstance().isUnlocked()) {
                                GameConfig.getInstance().reset();
                            }
                            exitToMenu();
                            return;
                        }
                    }
                    break;
                    case 8: {
                        // Right soft key unlocks the game before leaving; once unlocked, prepare
                        // picks a random level and screens 6 and 7 stop changing saved progress.
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                            GameConfig.getInstance().unlock(true);
                            exitToMenu();
                            return;
                        }
                    }
                    break;
                    case 9: {
                        switch (SceneState.subScreen) {
                            case 0:
                                return;
                            case 1: {
                                if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                                    // Left soft key stores the working copy in
                                    // ResourceTable.musicOn; update only applies it on screen 4,
                                    // so the change is heard when play resumes.
                                    if (soundEnabled) {
                                        ResourceTable.musicOn = true;
                                    } else {
                                        ResourceTable.musicOn = false;
                                    }
                                    setSubState(-1);
                                    return;
                                }
                                if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                                    setSubState(-1);
                                    return;
                                }
                                // Up or down flip the choice, since there are only two rows.
                                if (BaseScreen.isKeyPressed(InputHandler.UP) || BaseScreen.isKeyPressed(4)
                                        || BaseScreen.isKeyPressed(InputHandler.DOWN) || BaseScreen.isKeyPressed(256)) {
                                    soundEnabled = !soundEnabled;
                                    return;
                                }
                            }
                            break;
                            case 2: {
                                //show help
                                if (BaseScreen.isKeyPressed(InputHandler.UP) || BaseScreen.isKeyPressed(4)) {
                                    GameGlobals.textRenderer.moveCursor(0, -1);
                                    return;
                                }
                                if (BaseScreen.isKeyPressed(InputHandler.DOWN) || BaseScreen.isKeyPressed(256)) {
                                    GameGlobals.textRenderer.moveCursor(0, 1);
                                    return;
                                }
                                if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                                    setSubState(-1);
                                    return;
                                }
                            }
                            break;
                            case 3:
                                return;
                            default: {
                                // The menu list: up and down move the row, and fire opens the
                                // sub-screen numbered as the row, so row 0 resumes play and row 3
                                // opens overlay 0.
                                if (BaseScreen.isKeyPressed(InputHandler.UP) || BaseScreen.isKeyPressed(4)) {
                                    moveSelection(-1);
                                    return;
                                }
                                if (BaseScreen.isKeyPressed(InputHandler.DOWN) || BaseScreen.isKeyPressed(256)) {
                                    moveSelection(1);
                                    return;
                                }
                                if (BaseScreen.isKeyPressed(InputHandler.FIRE) || BaseScreen.isKeyPressed(32)) {
                                    setSubState(SceneState.selection);
                                    return;
                                }
                            }
                            break;
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
        }
    }

    /**
     * The musicPlaying flag on the midlet holds whether music is currently meant to be on. It is
     * only turned on on screen 4, and only while ResourceTable.musicOn is set.
     */
    public final void update() {
        BF_MIDlet midlet = BF_MIDlet.instance;
        boolean play;
        // music only plays while the game is running
        switch (SceneState.screen) {
            case 4: {
                play = true;
            }
            break;
            default:
                play = false;
                break;
        }

        if (play) {
            // Music changes only when the flag differs from the setting, so requestPlay is not
            // repeated every frame while they agree.
            if (midlet.musicPlaying != ResourceTable.musicOn) {
                midlet.musicPlaying = ResourceTable.musicOn;
                if (midlet.musicPlaying) {
                    SoundManager.getInstance().getWorker().requestPlay(0, 100);
                } else {
                    SoundManager.getInstance().getWorker().stop();
                }
            }
            // While music should be on and the worker reports state 300, play is requested again.
            if (midlet.musicPlaying && SoundManager.getInstance().getWorker().getState() == 300) {
                SoundManager.getInstance().getWorker().requestPlay(0, 100);
            }
        } else {
            // Leaving play stops music once and clears the flag, so returning to screen 4 starts
            // it again if musicOn is set.
            if (midlet.musicPlaying) {
                midlet.musicPlaying = false;
                SoundManager.getInstance().getWorker().stop();
            }
        }

        MapView.instance.updateAnimation();
    }

    /**
     * Rebuilds the collision data on every call, even while an overlay is open, then advances the
     * current screen; cells must already be sized by buildLevel.
     */
    public final void lateUpdate() {
        MapView.instance.updateScroll();

        // rebuild collision map
        int[][][] layer = World.level.blockLayers[0];
        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < cells[row].length; col++) {
                cells[row][col].removeAllElements();
                // A nonzero fifth value of a block marks its cell blocked, and every other cell is
                // reset to open, so blocks set by sprites on the last call do not linger.
                if (layer[row][col][4] != 0) {
                    GridTable.map[row][col] = 1;
                } else {
                    GridTable.map[row][col] = 0;
                }
            }
        }

        heroes.removeAllElements();
        items.removeAllElements();

        for (int i = 0; i < objects.size(); i++) {
            Sprite a = (Sprite) objects.elementAt(i);
            // Example: with a tile size of 16, a sprite at posX 40 and posY 70 lands in row 4,
            // column 2.
            int cellX = a.posX / MapView.instance.tileSize;
            int cellY = a.posY / MapView.instance.tileSize;
            // cells and GridTable.map are [row][col]: row from posY, column from posX.
            cells[cellY][cellX].addElement(a);

            if (a instanceof Hero) {
                heroes.addElement(a);
            }
            if (a instanceof Wanderer) {
                items.addElement(a);
            }
            // Npcs always block their own cell. A Monster blocks its cell and a cross of up to
            // range cells only while it is not passable.
            if (a instanceof Npc) {
                GridTable.map[cellY][cellX] = 1;
            } else if (a instanceof Monster) {
                Monster monster = (Monster) a;
                // Example: range 3 with armLengths {1, 3, 0, 2} blocks one cell up, three down,
                // none left and two right, besides the Monster's own cell.
                if (!monster.passable) {
                    GridTable.map[cellY][cellX] = 1;
                    //block path in all directions
                    for (int i2 = 1; i2 <= monster.range; i2++) {
                        // Each arm of the cross is cut short by the matching armLengths entry and
                        // by the map edge. Index 0 goes up, 1 down, 2 left and 3 right, as the
                        // Monster scans them; rows are checked against mapRows and columns
                        // against mapCols.
                        if (i2 <= monster.armLengths[0] && cellY - i2 >= 0) {
                            GridTable.map[cellY - i2][cellX] = 1;
                        }
                        if (i2 <= monster.armLengths[1] && cellY + i2 < MapView.instance.mapRows) {
                            GridTable.map[cellY + i2][cellX] = 1;
                        }
                        if (i2 <= monster.armLengths[2] && cellX - i2 >= 0) {
                            GridTable.map[cellY][cellX - i2] = 1;
                        }
                        if (i2 <= monster.armLengths[3] && cellX + i2 < MapView.instance.mapCols) {
                            GridTable.map[cellY][cellX + i2] = 1;
                        }
                    }
                }
            }
        }

        // Screens only advance while no overlay is open, so the purchase and exit overlays hold
        // timers and sprite lateUpdate still.
        switch (SceneState.overlay) {
            case 0:
                return;
            case 1:
                return;
            default:
                switch (SceneState.screen) {
                    case 1:
                        return;
                    case 2: {
                        // The bounce runs one offset entry per frame over all 30 entries.
                        // Afterwards the shop reel opens for levels above 0, while level 0
                        // goes straight into play.
                        bounceIndex++;
                        if (bounceIndex >= bounceOffsets.length) {
                            bounceIndex = 0;
                            if (level > 0) {
                                setState(5);
                                return;
                            }
                            setState(4);
                            return;
                        }
                    }
                    break;
                    case 4: {
                        if (revealTicks > 0) {
                            revealTicks--;
                        }
                        // handle freeze effect
                        if (frozen) {
                            // Example: with freezeDuration 60, frozen is cleared on the 60th
                            // play-frame call after freeze.
                            freezeTimer++;
                            if (freezeTimer >= freezeDuration) {
                                frozen = false;
                            }
                        }
                        for (int i = 0; i < objects.size(); i++) {
                            Sprite a = (Sprite) objects.elementAt(i);
                            a.lateUpdate();
                        }
                    }
                    return;
                    case 5:
                        return;
                    case 6:
                    case 8:
                        return;
                    case 7: {
                        // Each step lowers countdown by one once timerInterval has passed since
                        // the last step; at 0 progress is reset and the menu opens, whatever the
                        // unlocked flag.
                        if (GameGlobals.frameTime - lastTick >= timerInterval) {
                            lastTick = GameGlobals.frameTime;
                            countdown--;
                            if (countdown <= 0) {
                                GameConfig.getInstance().reset();
                                exitToMenu();
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
                return;
        }
    }

    /**
     * Chooses the level, the hero side and the images to load, then builds the level; releaseIcons
     * unloads whatever iconIds holds when it is called.
     */
    public final void prepare() {
        if (GameConfig.getInstance().isUnlocked()) {
            // An unlocked game plays a level from GameGlobals.randomInt(15) instead of the saved
            // one.
            level = GameGlobals.randomInt(15);
        } else {
            level = GameConfig.getInstance().getLevel();
        }
        //hero 0 | 1 | 2 | 3
        GameState.playerSide = GamePreConfig.getInstance().getHero();
        // A hero setting outside 0..3 is replaced by a random index, since playerSide
        // indexes four-entry tables such as UiConfig.heroIconIds.
        if (GameState.playerSide < 0 || GameState.playerSide > 3) {
            GameState.playerSide = GameGlobals.randomInt(4);
        }
        // iconIds is refilled from defaultIds whenever its size differs. An entry appended for
        // level 0 on an earlier call makes the size differ, so the list is rebuilt without it
        // before the current hero icon is added again.
        if (iconIds.size() != defaultIds.length) {
            iconIds.removeAllElements();
            for (int i = 0; i < defaultIds.length; i++) {
                iconIds.addElement(new Integer(defaultIds[i]));
            }
        }
        // The hero icon is loaded only when the saved level is 0, which is also when start opens
        // screen 1, the screen that draws it.
        if (GameConfig.getInstance().getLevel() == 0) {
            iconIds.addElement(new Integer(UiConfig.heroIconIds[GameState.playerSide]));
        }
        Assets.loadImages(iconIds);
        buildLevel();
    }

    public final void releaseIcons() {
        //unload old resources
        Assets.unloadImages(iconIds);
    }

    /**
     * Clears the previous level's objects and rebuilds everything for the current level. The
     * collision arrays are reallocated at the map's size, so this must run before lateUpdate
     * indexes them.
     */
    private void buildLevel() {
        // objects is cleared before the map loads, so sprites from the last level are dropped.
        objects.removeAllElements();
        // loadLevel has to run first because the collision arrays below are sized from its mapRows
        // and mapCols.
        MapView.instance.loadLevel(level);

        Fallback.sprites.loadSets(new int[]{
                    0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11
                }, 12);
        Actor.sprites.loadSets(new int[]{
                    0, 1, 2, 3
                }, 4);

        // rebuild entire grid
        CollisionMap.instance.cells = new int[MapView.instance.mapRows][MapView.instance.mapCols];
        cells = new Vector[MapView.instance.mapRows][MapView.instance.mapCols];
        for (int i = 0; i < cells.length; i++) {
            for (int i2 = 0; i2 < cells[i].length; i2++) {
                cells[i][i2] = new Vector();
            }
        }
        // Coins carry over from the saved progress, and lives come from the stored choices.
        coins = GameConfig.getInstance().getCoins();
        lives = GamePreConfig.getInstance().getLives();

        // each hero gets a different random corner
        Vector positions = new Vector();
        positions.addElement(new Integer(0));
        positions.addElement(new Integer(1));
        positions.addElement(new Integer(2));
        positions.addElement(new Integer(3));

        Hero h = new Hero(0);
        // Each draw picks from the corners still left and removes that Integer, so the four heroes
        // get four different corners: picking index 2 from [0, 1, 2, 3] gives corner 2 and leaves
        // [0, 1, 3].
        Integer cor = (Integer) positions.elementAt(GameGlobals.randomInt(positions.size()));
        h.setPosition(UiConfig.cornerPositions[cor.intValue()][0], UiConfig.cornerPositions[cor.intValue()][1]);
        objects.addElement(h);
        positions.removeElement(cor);

        h = new Hero(1);
        cor = (Integer) positions.elementAt(GameGlobals.randomInt(positions.size()));
        h.setPosition(UiConfig.cornerPositions[cor.intValue()][0], UiConfig.cornerPositions[cor.intValue()][1]);
        objects.addElement(h);
        positions.removeElement(cor);

        h = new Hero(2);
        cor = (Integer) positions.elementAt(GameGlobals.randomInt(positions.size()));
        h.setPosition(UiConfig.cornerPositions[cor.intValue()][0], UiConfig.cornerPositions[cor.intValue()][1]);
        objects.addElement(h);
        positions.removeElement(cor);

        h = new Hero(3);
        cor = (Integer) positions.elementAt(GameGlobals.randomInt(positions.size()));
        h.setPosition(UiConfig.cornerPositions[cor.intValue()][0], UiConfig.cornerPositions[cor.intValue()][1]);
        objects.addElement(h);
        positions.removeElement(cor);

        // Every side starts the level with UiConfig.defaultBombCount bombs.
        GameState.bombsLeft = new int[]{
            UiConfig.defaultBombCount, UiConfig.defaultBombCount, UiConfig.defaultBombCount, UiConfig.defaultBombCount
        };
        GameGlobals.sprites.loadSets(new int[]{
            1, 2, 3
        }, 4);
        // The three animations are rebuilt per level, all looping with a frame delay of 100; only
        // mainAnim gets a fixed position here, the others are placed in paint.
        mainAnim = new Trigger(1);
        selectorAnim = new Trigger(2);
        arrowAnim = new Trigger(3);
        mainAnim.loop = true;
        mainAnim.frameDelay = 100;
        selectorAnim.loop = true;
        selectorAnim.frameDelay = 100;
        arrowAnim.loop = true;
        arrowAnim.frameDelay = 100;
        mainAnim.setPosition(panelX, panelY);
    }

    /**
     * Adds amount Wanderers at one position; they join items and the cell lists at the next
     * lateUpdate, and zero or a negative amount adds none.
     */
    public final void addObjects(int amount, int posX, int posY) {
        for (int i = 0; i < amount; i++) {
            objects.addElement(new Wanderer(posX, posY));
        }
    }

    /**
     * Draws the map, then the current screen, then any overlay, then the flash and message box
     * last so they stay on top.
     */
    public final void paint(Graphics g) {
        MapView.instance.render(g);

        switch (SceneState.screen) {
            case 1: {
                MessageBox.instance.fillTiled(g, Assets.images[5],
                        0, 0, screenWidth, screenHeight);
                Painter.draw(g, Assets.images[UiConfig.heroIconIds[GameState.playerSide]],
                        screenWidth / 2 - 80, screenHeight / 2, 3);
                MessageBox.instance.drawFrame(g, Assets.images[23], new Image[]{Assets.images[24]},
                        panelX + 20, panelY + 190, panelWidth - 40, 60, new int[1], new int[]{0, 246, 255});
                GameGlobals.textRenderer.drawText(g, Texts.hints[hintIndex], panelX + 30, panelY + 200,
                        panelWidth - 60, 40, UiConfig.colorHighlight, UiConfig.colorShadow, 0, 0);
                mainAnim.setAnimation(8, false);
                mainAnim.paint(g);
            }
            break;
            case 2: {
                MessageBox.instance.fillTiled(g, Assets.images[5],
                        0, 0, screenWidth, screenHeight);
                mainAnim.setAnimation(0, false);
                mainAnim.paint(g);
                // level number bouncing in
                GameGlobals.painter.drawNumber(g, Assets.images[14], level + 1, screenWidth / 2 + 5,
                        screenHeight / 2 + bounceOffsets[bounceIndex], -10, 3);
            }
            break;
            case 4: {
                // scroller up
                if (topPanelVisible) {
                    // The top panel slides in paint, one scrollStep per scrollDelay of frame time:
                    // hiding from 0 reaches -70 after seven steps, and showing climbs back and
                    // clamps at 0.
                    if (scrollOffset != 0 && GameGlobals.frameTime - lastScrollTime >= scrollDelay) {
                        lastScrollTime = GameGlobals.frameTime;
                        scrollOffset += scrollStep;
                        if (scrollOffset > 0) {
                            scrollOffset = 0;
                        }
                    }
                } // scroller down
                else if (scrollOffset != scrollMin && GameGlobals.frameTime - lastScrollTime >= scrollDelay) {
                    lastScrollTime = GameGlobals.frameTime;
                    scrollOffset -= scrollStep;
                    if (scrollOffset < scrollMin) {
                        scrollOffset = scrollMin;
                    }
                }
                GameGlobals.painter.drawFrame(g, Assets.images[19], 0, 60 + scrollOffset, GameState.playerSide, 4, 36);
                //show coins
                GameGlobals.painter.drawNumber(g, Assets.images[8], coins, 3, 57 + scrollOffset, 3, 4, 36);
                //show lives
                Painter.draw(g, Assets.images[10], 65, 13 + scrollOffset, 10);
                GameGlobals.painter.drawNumber(g, Assets.images[9], lives, 65, 13 + scrollOffset, 0, 6);

                // panel up
                if (bottomPanelVisible) {
                    // The bottom panel slides the other way, down by panelStep to panelMax when
                    // hidden and up to 0 when shown.
                    if (panelOffset != 0 && GameGlobals.frameTime - lastPanelTime >= panelDelay) {
                        lastPanelTime = GameGlobals.frameTime;
                        panelOffset -= panelStep;
                        if (panelOffset < 0) {
                            panelOffset = 0;
                        }
                    }
                } // panel down
                else if (panelOffset != panelMax && GameGlobals.frameTime - lastPanelTime >= panelDelay) {
                    lastPanelTime = GameGlobals.frameTime;
                    panelOffset += panelStep;
                    if (panelOffset > panelMax) {
                        panelOffset = panelMax;
                    }
                }
                GameGlobals.painter.drawFrame(g, Assets.images[20], 0, screenHeight + panelOffset, GameState.playerSide, 4, 36);
                // Each filled item slot draws the bought reel entry as its frame, at x 4, 33 or
                // 62.
                if (GamePreConfig.getInstance().getItem1() != -1) {
                    GameGlobals.painter.drawFrame(g, Assets.images[35], 4, screenHeight - 5 + panelOffset, GamePreConfig.getInstance().getItem1(), 7, 36);
                }
                if (GamePreConfig.getInstance().getItem2() != -1) {
                    GameGlobals.painter.drawFrame(g, Assets.images[35], 33, screenHeight - 5 + panelOffset, GamePreConfig.getInstance().getItem2(), 7, 36);
                }
                if (GamePreConfig.getInstance().getItem3() != -1) {
                    GameGlobals.painter.drawFrame(g, Assets.images[35], 62, screenHeight - 5 + panelOffset, GamePreConfig.getInstance().getItem3(), 7, 36);
                }
                for (int i = 0; i < 3; i++) {
                    GameGlobals.painter.drawFrame(g, Assets.images[37],
                            25 + (i * 30), screenHeight - 35 + panelOffset, i, 3, 3);
                }
                Painter.draw(g, Assets.images[21], screenWidth - 3, screenHeight - 3 + panelOffset, 40);
            }
            break;
            case 5: {
                mainAnim.setAnimation(3, false);
                mainAnim.paint(g);
                // show reel
                for (int i = 0; i < reel.length; i++) {
                    if (i == 1) {
                        GameGlobals.painter.drawFrame(g, Assets.images[36], panelX + 65 + (i * 58), panelY + 165, reel[i], 7, 33);
                    } else {
                        GameGlobals.painter.drawFrame(g, Assets.images[35], panelX + 65 + (i * 58), panelY + 165, reel[i], 7, 33);
                    }
                }
                // render cost
                GameGlobals.painter.drawNumber(g, Assets.images[12], Integer.parseInt(Texts.shopItems[reel[1]][1].trim()), screenWidth / 2, screenHeight / 2 + 20, 0, 3);
                // render coins
                GameGlobals.painter.drawNumber(g, Assets.images[11], coins, panelX + 100, panelY + 228, 0, 20);
                // render info
                GameGlobals.input.drawText(g, Texts.shopItems[reel[1]][0], screenWidth / 2, screenHeight / 2 - 50 + GameGlobals.input.getTextHeight(g) / 2,
                        33, UiConfig.colorBorder, UiConfig.colorBorderShadow);
                GameGlobals.textRenderer.drawText(g, Texts.shopItems[reel[1]][2], screenWidth / 2 - 80, screenHeight / 2 + 35,
                        160, UiConfig.colorHighlight, UiConfig.colorShadow, 0, 0);
            }
            break;
            case 6: {
                mainAnim.setAnimation(5, false);
                mainAnim.paint(g);
                GameGlobals.painter.drawNumber(g, Assets.images[8], coins, screenWidth / 2, screenHeight / 2, 3, 3);
            }
            break;
            case 7: {
                mainAnim.setAnimation(7, false);
                mainAnim.paint(g);
                GameGlobals.painter.drawFrame(g, Assets.images[22], screenWidth / 2 - 20, screenHeight / 2, GameState.playerSide, 4, 3);
                GameGlobals.painter.drawNumber(g, Assets.images[14], countdown, screenWidth / 2 + 20, screenHeight / 2, 0, 3);
            }
            break;
            case 8: {
                mainAnim.setAnimation(6, false);
                mainAnim.paint(g);
                // The title line shown is the Texts.titles entry for the player's side.
                GameGlobals.input.drawText(g, Texts.titles[GameState.playerSide], screenWidth / 2, screenHeight / 2 - GameGlobals.input.getTextHeight(g) / 2 - 25,
                        17, UiConfig.colorHighlight, UiConfig.colorShadow);
            }
            break;
            case 9: {
                switch (SceneState.subScreen) {
                    case 0:
                    case 3:
                        break;
                    case 1: {
                        mainAnim.setAnimation(1, true);
                        mainAnim.paint(g);
                        // The marker sits on the upper row when sound is on and on the lower row
                        // when it is off.
                        if (soundEnabled) {
                            arrowAnim.setAnimation(0, true);
                            arrowAnim.setPosition(screenWidth / 2, screenHeight / 2 - 19);
                        } else {
                            arrowAnim.setAnimation(1, true);
                            arrowAnim.setPosition(screenWidth / 2 + 1, screenHeight / 2 + 23);
                        }
                        arrowAnim.paint(g);
                    }
                    break;
                    case 2: {
                        mainAnim.setAnimation(2, true);
                        mainAnim.paint(g);
                        // Fixed help text drawn through textRenderer, whose cursor the up and down
                        // keys move in handleInput.
                        GameGlobals.textRenderer.drawText(g, "导航键上/数字键2为上方向,导航键左/数字键4为左方向,导航键右/数字键6为右方向," +
                                "导航键下/数字键8为下方向,导航键中/数字键5为释放泡泡.游戏中:右软键为菜单," +
                                "数字键1,3,7为道具快捷键.", panelX + 37, panelY + 95, 165, 130, UiConfig.colorHighlight, UiConfig.colorShadow, 2, 0);
                    }
                    break;
                    default: {
                        //menu
                        mainAnim.setAnimation(4, false);
                        mainAnim.paint(g);
                        // Only the selected row draws a highlight; rows are 32 pixels apart (i <<
                        // 5), starting 42 above the centre.
                        for (int i = 0; i < 4; i++) {
                            if (i == SceneState.selection) {
                                selectorAnim.setAnimation(i, true);
                                selectorAnim.setPosition(screenWidth / 2 + 2, screenHeight / 2 - 42 + (i << 5));
                                selectorAnim.paint(g);
                            }
                        }
                    }
                    break;
                }
            }
            break;
            default:
                break;
        }

        // dim the screen behind dialogs
        switch (SceneState.overlay) {
            case 0:
            case 1: {
                MessageBox.instance.fillTiled(g, Assets.images[5],
                        0, 0, screenWidth, screenHeight);
                GameGlobals.painter.drawFrame(g, Assets.images[16], 5, screenHeight - 5, 0, 2, 36);
                GameGlobals.painter.drawFrame(g, Assets.images[16], screenWidth - 5, screenHeight - 5, 1, 2, 40);
            }
            break;
            default:
                break;
        }
        // Overlays 0 and 1 then each draw their own centred dialog image.
        switch (SceneState.overlay) {
            case 0: {
                Painter.draw(g, Assets.images[26], screenWidth / 2, screenHeight / 2, 3);
            }
            break;
            case 1: {
                Painter.draw(g, Assets.images[25], screenWidth / 2, screenHeight / 2, 3);
            }
            break;
            default:
                break;
        }
        MessageBox.instance.drawFlash(g, Assets.images[5]);
        MessageBox.instance.drawMessage(g, Assets.images[23], Assets.images[24],
                new int[]{0, 246, 255});
    }

    /**
     * Restarting is ignored while a freeze is running, so repeated calls do not extend it.
     */
    public final void freeze() {
        if (!frozen) {
            frozen = true;
            freezeTimer = 0;
        }
    }

    /**
     * Shifts the three slots one entry per step and recurses until direction is 0, wrapping over
     * 0..reelSize; from {6, 0, 1}, a step of 1 gives {0, 1, 2} and a step of -1 gives {5, 6, 0}.
     */
    private void moveReel(int direction) {
        if (direction > 0) {
            reel[0] = reel[1];
            reel[1] = reel[2];
            if (reel[2] + 1 > reelSize) {
                reel[2] = 0;
            } else {
                reel[2]++;
            }
            moveReel(direction - 1);
        } else if (direction < 0) {
            reel[2] = reel[1];
            reel[1] = reel[0];
            if (reel[0] - 1 < 0) {
                reel[0] = reelSize;
            } else {
                reel[0]--;
            }
            moveReel(direction + 1);
        }
    }

    /**
     * Only play is affected: resuming during screen 4 opens the pause menu, and other screens stay
     * as they are.
     */
    public final void resume() {
        switch (SceneState.screen) {
            case 4: {
                // open the pause menu
                setState(9);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Showing the scene again passes through resume, so a return during play lands in the pause
     * menu.
     */
    public final void show() {
        super.show();
        resume();
    }
}
