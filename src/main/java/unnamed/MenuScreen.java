/*
 * Runs the game's main menu: a seven-entry list, a page for each entry, a music toggle, a rotating
 * ring for picking a hero, and confirmation dialogs. Two shared fields hold the screen state.
 * GameState.state says which page is showing, and GameState.dialog says which overlay is up, with
 * -1 meaning none. handleInput checks the dialog before the page, so an open dialog takes all
 * soft-key input. Apart from the constructor, changeState is the only place here that writes
 * GameState.state, and it may redirect a request to a dialog instead. onEnter creates the two
 * Trigger animations that paint uses, so it must run before painting.
 */
package unnamed;

import com.bf.midlet.BF_MIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends BaseScreen {
    /**
     * Twelve (x, y) offsets from BaseScreen.offsetX/offsetY, one per ring position. Index 0 is the
     * front slot at the bottom and index 6 the back slot at the top. Index k and index 12-k sit
     * roughly mirrored, e.g. 1 at (97,279) and 11 at (139,277).
     */
    private int[][] menuPositions;
    /**
     * Hero index held at each ring position, or -1 for an empty position. The four heroes sit
     * three positions apart, so a full shift of 3 brings the next hero to slots[0], which is the
     * one dialog 2 confirms.
     */
    private int[] slots;
    /**
     * Boxed copies of menuItemIds, handed to Assets.loadImages in onEnter and Assets.unloadImages
     * in clearItems.
     */
    private Vector items;
    private Trigger frameAnim;
    /**
     * After the increment it is always at least 0, so it resets at once and the ring moves one
     * position per update call.
     */
    private int tickCounter = 0;
    private int[] menuItemIds;
    /**
     * frameCounter counts updates up to frameStep; frameIndex then advances through frameSequence
     * and wraps to 0 at its end.
     */
    private int frameCounter;
    private int frameIndex;
    /**
     * Marker on the music page; paint gives it a new animation and position every frame, depending
     * on musicOn.
     */
    private Trigger arrowAnim;
    /**
     * Pending ring steps. Positive values move entries toward higher slot indices and negative
     * values toward lower ones. Input only sets it when it is 0, so a move cannot start
     * mid-rotation.
     */
    private int shift;
    private int[] frameSequence;
    private int frameStep;
    private int phase = 0;
    /**
     * Working copy of the music setting on page 3, loaded from ResourceTable.musicOn in
     * changeState(3).
     */
    private boolean musicOn;

    /**
     * Sets the shared state and dialog to -1, so the menu starts on the main list with no overlay.
     */
    public MenuScreen() {
        this.menuPositions = new int[][] { new int[] { 118, 288 }, new int[] { 97, 279 }, new int[] { 81, 264 },
                new int[] { 62, 243 }, new int[] { 82, 226 }, new int[] { 100, 213 }, new int[] { 122, 204 },
                new int[] { 142, 213 }, new int[] { 160, 226 }, new int[] { 180, 241 }, new int[] { 158, 263 },
                new int[] { 139, 277 } };
        this.slots = new int[] { 0, -1, -1, 1, -1, -1, 2, -1, -1, 3, -1, -1 };
        this.frameStep = 1;
        // A triangle wave 0..6..1 used as the front slot's downward offset in pixels. With
        // frameStep 1, one full cycle takes 12 updates.
        this.frameSequence = new int[] { 0, 1, 2, 3, 4, 5, 6, 5, 4, 3, 2, 1 };
        this.items = new Vector();
        // Image ids loaded on entry. Every fixed Assets.images index that paint reads (5, 13, 15,
        // 16, 26, 27, 28, 30) is in this list.
        this.menuItemIds = new int[] { 4, 5, 13, 15, 16, 26, 27, 28, 30, 31, 32, 33, 34, 35, 36 };
        GameState.state = -1;
        GameState.dialog = -1;
    }

    public final void onEnter() {
        // Compares only the size, so a repeat onEnter does not append the ids a second time.
        if (this.items.size() != this.menuItemIds.length) {
            this.items.removeAllElements();
            for (int i = 0; i < this.menuItemIds.length; ++i) {
                this.items.addElement(new Integer(this.menuItemIds[i]));
            }
        }
        Assets.loadImages(this.items);
        // Loads the sets numbered 0 and 3, the same numbers the two Trigger objects below are
        // built with.
        GameGlobals.sprites.loadSets(new int[] { 0, 3 }, 4);
        this.frameAnim = new Trigger(0);
        this.arrowAnim = new Trigger(3);
        this.frameAnim.visible = true;
        this.frameAnim.frameDelay = 100;
        this.arrowAnim.visible = true;
        this.arrowAnim.frameDelay = 100;
        // Only frameAnim gets a fixed position here; arrowAnim is placed in paint.
        this.frameAnim.setPosition(BaseScreen.offsetX, BaseScreen.offsetY);
        // The default highlight is entry 1 once a saved game exists, since moveSelection keeps
        // that entry unreachable before then.
        if (GameConfig.getInstance().hasSavedGame()) {
            GameState.selection = 1;
        }
        else {
            GameState.selection = 0;
        }
    }

    public final void handleInput() {
        // For every dialog, SOFT_LEFT confirms and SOFT_RIGHT dismisses. A frame with neither key
        // falls to break, which leaves the method, so page keys do nothing while a dialog is open.
        switch (GameState.dialog) {
            case 3: {
                // Dialog 3 is opened from the ring page with the right soft key; confirming goes
                // back to the main list.
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                    this.changeState(-1);
                    GameState.dialog = -1;
                    return;
                }
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                    GameState.dialog = -1;
                    return;
                }
                break;
            }
            case 1: {
                // Dialog 1 is opened by menu entry 6. Confirming does not exit yet: it moves on to
                // dialog 4.
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                    GameState.dialog = 4;
                    return;
                }
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                    GameState.dialog = -1;
                    return;
                }
                break;
            }
            case 0: {
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                    // The config is reset before changeState(0), so the saved game check there
                    // sees the reset state rather than the old one.
                    GameConfig.getInstance().reset();
                    this.changeState(0);
                    GameState.dialog = -1;
                    return;
                }
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                    GameState.dialog = -1;
                    return;
                }
                break;
            }
            case 2: {
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                    // Uses whichever hero is in the front slot. During a rotation that slot can be
                    // empty. For example, one step of shift -3 on {0,-1,-1,1,...} leaves slots[0]
                    // at -1, and confirming then returns with the dialog still open.
                    final int hero = this.slots[0];
                    if (hero != -1) {
                        GamePreConfig.getInstance().setHero(hero);
                        GamePreConfig.getInstance().save();
                        MessageBox.instance.startFlash();
                        BF_MIDlet.instance.openGame();
                        BF_MIDlet.instance.gameScene.start(0);
                        GameState.dialog = -1;
                        // Recording the saved game makes later visits default to entry 1 and makes
                        // New Game ask first.
                        GameConfig.getInstance().markSavedGame();
                    }
                    return;
                }
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                    GameState.dialog = -1;
                    return;
                }
                break;
            }
            case 4: {
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                    // Both choices in dialog 4 leave the application, through two different
                    // BF_MIDlet calls.
                    BF_MIDlet.instance.launchPromoAndExit(true);
                    return;
                }
                if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                    BF_MIDlet.instance.exitApp();
                    return;
                }
                break;
            }
            default: {
                // States 0, 1, 2 and 6 take no menu input here.
                switch (GameState.state) {
                    case 2: {
                        return;
                    }
                    case 1: {
                        return;
                    }
                    case 6: {
                        return;
                    }
                    case 4:
                    case 5: {
                        // help and about pages: scroll the text or go back
                        if (BaseScreen.isKeyPressed(InputHandler.UP) || BaseScreen.isKeyPressed(4)) {
                            GameGlobals.textRenderer.moveCursor(0, -1);
                            return;
                        }
                        if (BaseScreen.isKeyPressed(InputHandler.DOWN) || BaseScreen.isKeyPressed(256)) {
                            GameGlobals.textRenderer.moveCursor(0, 1);
                            return;
                        }
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                            this.changeState(-1);
                            return;
                        }
                        return;
                    }
                    case 0: {
                        return;
                    }
                    case 7: {
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                            GameState.dialog = 2;
                            return;
                        }
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                            GameState.dialog = 3;
                            return;
                        }
                        // Right sets shift to -3, which moves entries toward lower indices, so the
                        // hero at slots[3] ends up at slots[0].
                        if (BaseScreen.isKeyPressed(InputHandler.RIGHT) || BaseScreen.isKeyPressed(64)) {
                            if (this.shift == 0) {
                                this.shift -= 3;
                            }
                            return;
                        }
                        if (BaseScreen.isKeyPressed(InputHandler.LEFT) || BaseScreen.isKeyPressed(16)) {
                            if (this.shift == 0) {
                                this.shift += 3;
                            }
                            return;
                        }
                        return;
                    }
                    case 3: {
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) {
                            // The toggle edits only the local copy. It is written to
                            // ResourceTable.musicOn on confirm, and going back throws it away.
                            if (this.musicOn) {
                                ResourceTable.musicOn = true;
                            }
                            else {
                                ResourceTable.musicOn = false;
                            }
                            this.changeState(-1);
                            return;
                        }
                        if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) {
                            this.changeState(-1);
                            return;
                        }
                        // There are only two options, so any vertical key just flips the local
                        // choice.
                        if (BaseScreen.isKeyPressed(InputHandler.UP) || BaseScreen.isKeyPressed(4) || BaseScreen.isKeyPressed(InputHandler.DOWN) || BaseScreen.isKeyPressed(256)) {
                            this.musicOn = !this.musicOn;
                            return;
                        }
                        return;
                    }
                    default: {
                        // Covers the main list (state -1) and any other unhandled state.
                        if (BaseScreen.isKeyPressed(InputHandler.UP) || BaseScreen.isKeyPressed(4)) {
                            this.moveSelection(-1);
                            return;
                        }
                        if (BaseScreen.isKeyPressed(InputHandler.DOWN) || BaseScreen.isKeyPressed(256)) {
                            this.moveSelection(1);
                            return;
                        }
                        if (BaseScreen.isKeyPressed(InputHandler.FIRE) || BaseScreen.isKeyPressed(32)) {
                            // Each selection index 0..6 maps straight to the matching case in
                            // changeState.
                            this.changeState(GameState.selection);
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    public final void update() {
        // Only the ring page (state 7) animates. Every other state leaves update with no effect.
        switch (GameState.state) {
            case 7: {
                // rotate the slot ring one step per tick until the pending shift is used up
                if (this.shift > 0) {
                    ++this.tickCounter;
                    if (this.tickCounter >= 0) {
                        this.tickCounter = 0;
                        --this.shift;
                        // One step toward higher indices: the last entry wraps to index 0. For
                        // example, {0,-1,-1,1,...,3,-1,-1} becomes {-1,0,-1,-1,1,...,3,-1}.
                        final int last = this.slots[this.slots.length - 1];
                        for (int i = this.slots.length - 1; i > 0; --i) {
                            this.slots[i] = this.slots[i - 1];
                        }
                        this.slots[0] = last;
                    }
                }
                else if (this.shift < 0) {
                    ++this.tickCounter;
                    if (this.tickCounter >= 0) {
                        this.tickCounter = 0;
                        ++this.shift;
                        // The mirror step: the first entry wraps to the last index.
                        final int first = this.slots[0];
                        for (int i = 0; i < this.slots.length - 1; ++i) {
                            this.slots[i] = this.slots[i + 1];
                        }
                        this.slots[this.slots.length - 1] = first;
                    }
                }
                // Advances the bob frame on every update in state 7, even while the ring is still.
                ++this.frameCounter;
                if (this.frameCounter >= this.frameStep) {
                    this.frameCounter = 0;
                    ++this.frameIndex;
                    if (this.frameIndex >= this.frameSequence.length) {
                        this.frameIndex = 0;
                    }
                    break;
                }
                break;
            }
        }
    }

    public final void hide() {
    }

    /**
     * Layers the scrolling background, then the page for GameState.state, then a dim or clear for
     * the dialog, then the dialog image and its soft keys, and last the flash effect.
     */
    public final void paint(final Graphics graphics) {
        graphics.setColor(255, 255, 255);
        MessageBox.instance.drawScrollingBackground(graphics, Assets.images[13]);
        switch (GameState.state) {
            case 7: {
                this.frameAnim.setAnimation(4, true);
                this.frameAnim.paint(graphics);
                if (this.slots != null) {
                    // draw mirrored slot pairs from the back towards the front slot, which bobs
                    final int half = this.menuPositions.length / 2;
                    for (int pos = half; pos >= 0; --pos) {
                        if (pos != half && pos != 0) {
                            if (this.slots[pos] != -1) {
                                Painter.draw(graphics, Assets.images[UiConfig.heroIconIds[this.slots[pos]]], BaseScreen.offsetX + this.menuPositions[pos][0], BaseScreen.offsetY + this.menuPositions[pos][1], 33);
                            }
                            if (this.slots[this.menuPositions.length - pos] != -1) {
                                Painter.draw(graphics, Assets.images[UiConfig.heroIconIds[this.slots[this.menuPositions.length - pos]]], BaseScreen.offsetX + this.menuPositions[this.menuPositions.length - pos][0], BaseScreen.offsetY + this.menuPositions[this.menuPositions.length - pos][1], 33);
                            }
                        }
                        else {
                            int bob = 0;
                            if (pos == 0) {
                                // Only the front slot (pos 0) bobs, by frameSequence[frameIndex]
                                // pixels downward.
                                bob = this.frameSequence[this.frameIndex];
                            }
                            if (this.slots[pos] != -1) {
                                Painter.draw(graphics, Assets.images[UiConfig.heroIconIds[this.slots[pos]]], BaseScreen.offsetX + this.menuPositions[pos][0], BaseScreen.offsetY + this.menuPositions[pos][1] + bob, 33);
                            }
                        }
                    }
                    break;
                }
                break;
            }
            // These states show only the background and any dialog.
            case 2:
            case 1:
            case 6:
            case 0: {
                break;
            }
            case 5: {
                this.frameAnim.setAnimation(3, true);
                this.frameAnim.paint(graphics);
                // The text is scrolled by the moveCursor calls in handleInput for states 4 and 5.
                GameGlobals.textRenderer.drawText(graphics, "\u5f00\u53d1\u5546:\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4*\u5ba2\u670d\u7535\u8bdd:4000000000*\u5ba2\u670d\u90ae\u7bb1:service@studio.example**\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4\u4e3a<<\u6781\u4e50\u6ce1\u6ce1\u5927\u4f5c\u6218>>\u6e38\u620f\u7684\u8f6f\u4ef6\u8457\u4f5c\u6743\u4eba,\u5728\u4e2d\u56fd\u5927\u9646\u4ece\u4e8b\u672c\u6e38\u620f\u7684\u5546\u4e1a\u8fd0\u8425,\u540c\u65f6\u8d1f\u8d23\u5904\u7406\u672c\u6e38\u620f\u8fd0\u8425\u7684\u76f8\u5173\u5ba2\u6237\u670d\u52a1\u53ca\u6280\u672f\u652f\u6301.", BaseScreen.offsetX + 37, BaseScreen.offsetY + 95, 165, 130, UiConfig.colorHighlight, UiConfig.colorShadow, 2, 0);
                break;
            }
            case 4: {
                this.frameAnim.setAnimation(2, true);
                this.frameAnim.paint(graphics);
                GameGlobals.textRenderer.drawText(graphics, "\u5bfc\u822a\u952e\u4e0a/\u6570\u5b57\u952e2\u4e3a\u4e0a\u65b9\u5411,\u5bfc\u822a\u952e\u5de6/\u6570\u5b57\u952e4\u4e3a\u5de6\u65b9\u5411,\u5bfc\u822a\u952e\u53f3/\u6570\u5b57\u952e6\u4e3a\u53f3\u65b9\u5411,\u5bfc\u822a\u952e\u4e0b/\u6570\u5b57\u952e8\u4e3a\u4e0b\u65b9\u5411,\u5bfc\u822a\u952e\u4e2d/\u6570\u5b57\u952e5\u4e3a\u91ca\u653e\u6ce1\u6ce1.\u6e38\u620f\u4e2d:\u53f3\u8f6f\u952e\u4e3a\u83dc\u5355,\u6570\u5b57\u952e1,3,7\u4e3a\u9053\u5177\u5feb\u6377\u952e.", BaseScreen.offsetX + 37, BaseScreen.offsetY + 95, 165, 130, UiConfig.colorHighlight, UiConfig.colorShadow, 2, 0);
                break;
            }
            case 3: {
                // Each page picks its own frameAnim animation index: 0 for the main list, 1 music,
                // 2 and 3 the text pages, 4 the ring.
                this.frameAnim.setAnimation(1, true);
                this.frameAnim.paint(graphics);
                // The marker sits 19 pixels above centre when music is on, and 23 below centre,
                // shifted one pixel right, when it is off.
                if (this.musicOn) {
                    this.arrowAnim.setAnimation(0, true);
                    this.arrowAnim.setPosition(BaseScreen.width / 2, BaseScreen.height / 2 - 19);
                }
                else {
                    this.arrowAnim.setAnimation(1, true);
                    this.arrowAnim.setPosition(BaseScreen.width / 2 + 1, BaseScreen.height / 2 + 23);
                }
                this.arrowAnim.paint(graphics);
                break;
            }
            default: {
                this.frameAnim.setAnimation(0, true);
                this.frameAnim.paint(graphics);
                // GameState.selection is passed as the frame to draw, so this image changes with
                // the highlighted entry.
                GameGlobals.painter.drawFrame(graphics, Assets.images[15], BaseScreen.width / 2 + 15, BaseScreen.height / 2 + 105, GameState.selection, 7, 3);
                // When the config reports isUnlocked, a one-line banner is drawn at the top edge
                // with a 1-pixel margin.
                if (GameConfig.getInstance().isUnlocked()) {
                    GameGlobals.textRenderer.drawText(graphics, "\u6e38\u620f\u5df2\u7ecf\u6210\u529f\u901a\u5173,\u5c06\u968f\u673a\u8fdb\u5165\u5173\u5361\u6e38\u620f!", 1, 1, BaseScreen.width - 2, UiConfig.colorHighlight, UiConfig.colorShadow, 0, 0);
                    break;
                }
                break;
            }
        }
        // Three dialog passes run in order so that each image sits above the dimming behind it.
        // Dialogs 0 to 3 tile image 5 over the page, while dialog 4 clears the screen fully.
        switch (GameState.dialog) {
            case 3:
            case 0:
            case 1:
            case 2: {
                MessageBox.instance.fillTiled(graphics, Assets.images[5], 0, 0, BaseScreen.width, BaseScreen.height);
                break;
            }
            case 4: {
                GameGlobals.clearScreen(graphics);
                break;
            }
        }
        switch (GameState.dialog) {
            case 3: {
                Painter.draw(graphics, Assets.images[26], BaseScreen.width / 2, BaseScreen.height / 2, 3);
                break;
            }
            case 1: {
                Painter.draw(graphics, Assets.images[27], BaseScreen.width / 2, BaseScreen.height / 2, 3);
                break;
            }
            case 0: {
                Painter.draw(graphics, Assets.images[30], BaseScreen.width / 2, BaseScreen.height / 2, 3);
                break;
            }
            case 2: {
                Painter.draw(graphics, Assets.images[28], BaseScreen.width / 2, BaseScreen.height / 2, 3);
                break;
            }
            case 4: {
                // Dialog 4 shows SplashCanvas.lastImage and draws its two soft-key buttons through
                // GameGlobals.input instead of image 16.
                Painter.draw(graphics, SplashCanvas.lastImage, BaseScreen.width / 2, BaseScreen.height / 2, 3);
                GameGlobals.input.drawButton(graphics, ButtonIcons.icons[0], 5, BaseScreen.height - 5, 36, UiConfig.colorButtonText, UiConfig.colorButtonBack);
                GameGlobals.input.drawButton(graphics, ButtonIcons.icons[1], BaseScreen.width - 5, BaseScreen.height - 5, 40, UiConfig.colorButtonText, UiConfig.colorButtonBack);
                break;
            }
        }
        switch (GameState.dialog) {
            case 3:
            case 0:
            case 1:
            case 2: {
                // Frames 0 and 1 of image 16 go in the bottom corners; 36 is Graphics.LEFT |
                // Graphics.BOTTOM and 40 is Graphics.RIGHT | Graphics.BOTTOM.
                GameGlobals.painter.drawFrame(graphics, Assets.images[16], 5, BaseScreen.height - 5, 0, 2, 36);
                GameGlobals.painter.drawFrame(graphics, Assets.images[16], BaseScreen.width - 5, BaseScreen.height - 5, 1, 2, 40);
                break;
            }
        }
        // The flash started by startFlash in changeState and handleInput is drawn last, above
        // everything else.
        MessageBox.instance.drawFlash(graphics, Assets.images[5]);
    }

    private void moveSelection(final int delta) {
        // Keeps wrapping within 0..6 and skips entry 1 until a saved game exists. The loop ends
        // because the other six entries are always allowed. For example, moving up from 0 gives 6,
        // and moving down from 0 lands on 2 while 1 is locked.
        do {
            GameState.selection += delta;
            if (GameState.selection > 6) {
                GameState.selection = 0;
            }
            if (GameState.selection < 0) {
                GameState.selection = 6;
            }
        } while (GameState.selection == 1 && !GameConfig.getInstance().hasSavedGame());
    }

    /**
     * Stops the sound worker on every call, then may rewrite state before storing it. The stored
     * value can therefore differ from the argument: 0 becomes -1 or 7, 1 becomes 0, and 6 becomes
     * -1.
     */
    public final void changeState(int state) {
        SoundManager.getInstance().getWorker().stop();
        switch (state) {
            case -1: {
                MessageBox.instance.startFlash();
                break;
            }
            case 7: {
                MessageBox.instance.startFlash();
                break;
            }
            case 0: {
                // Once a saved game exists, starting a new game asks first: the menu stays
                // (state -1) with dialog 0 shown. Otherwise it goes to slot selection with the
                // ring rebuilt at rest.
                if (GameConfig.getInstance().hasSavedGame()) {
                    state = -1;
                    GameState.dialog = 0;
                    break;
                }
                state = 7;
                // Uses a fresh array at rest, so a rotation left over from an earlier visit does
                // not carry over.
                this.slots = new int[] { 0, -1, -1, 1, -1, -1, 2, -1, -1, 3, -1, -1 };
                break;
            }
            case 1: {
                // The game is opened and its scene is started, while this screen records
                // state 0.
                state = 0;
                MessageBox.instance.startFlash();
                BF_MIDlet.instance.openGame();
                BF_MIDlet.instance.gameScene.start(0);
                break;
            }
            // State 2 is stored after the launch call. That state has no input handling and paints
            // only the background.
            case 2: {
                BF_MIDlet.instance.launchPromoAndExit(true);
                break;
            }
            case 3: {
                // Loads the working copy from the global flag. Confirming on page 3 writes it
                // back, and backing out discards it.
                this.musicOn = ResourceTable.musicOn;
                MessageBox.instance.startFlash();
                break;
            }
            case 4: {
                MessageBox.instance.startFlash();
                break;
            }
            case 5: {
                MessageBox.instance.startFlash();
                break;
            }
            case 6: {
                // The exit entry keeps the main list underneath and raises dialog 1.
                state = -1;
                GameState.dialog = 1;
                break;
            }
        }
        GameState.state = state;
    }

    /**
     * Releases the images that onEnter loaded through the same items vector.
     */
    public final void clearItems() {
        Assets.unloadImages(this.items);
    }

    /**
     * Adds nothing to BaseScreen.reset.
     */
    public final void reset() {
        super.reset();
    }
}
