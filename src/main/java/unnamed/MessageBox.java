/*
 * Draws three screen effects from a shared instance: a short flash, an endlessly scrolling tiled
 * background and a timed message popup. The flash freezes the last frame and then alternates tiled
 * images with black. The popup's framed box widens over a few calls before its text slides in.
 * startFlash and showMessage arm the flash and the popup, and drawFlash, drawMessage and
 * drawScrollingBackground draw them and advance their timers against GameGlobals.frameTime once
 * per call. fillTiled and drawFrame are the tiling and border helpers these effects share.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * UI popup box for flash, scrolling bg, and message display.
 * Draws grid overlays, tiled image effects, and auto-closing dialog frames.
 */
public final class MessageBox {
    /**
     * The constructor replaces this, so the last MessageBox built is the one the rest of the game
     * reaches through instance.
     */
    public static MessageBox instance = new MessageBox();
    /**
     * Slack in pixels beyond the view on each side before a point counts as off-screen.
     */
    private int marginX = 32;
    private int marginY = 32;
    private boolean active = false;
    private int frameInterval = 20;
    private long lastFrameTime;
    private int frameIndex;
    /**
     * Per flash frame, how many times to tile the image, or -1 for a black fill; the array's
     * length sets how many frames a flash lasts.
     */
    private int[] flashPasses = {1, -1, 1};
    /**
     * Static, so one copy of the last frame is shared by every instance and reused across flashes
     * while the buffer size stays the same.
     */
    private static Image cachedBackground;
    private int tilesAcross;
    private int tilesDown;
    /**
     * Holds the caller's clip so fillTiled can narrow the clip and put it back afterwards.
     */
    private int[] savedClip = new int[4];
    private int imageWidth;
    private int imageHeight;
    /**
     * Milliseconds between one-pixel moves of the scrolling background.
     */
    private int scrollInterval = 25;
    private long lastScrollTime;
    private int scrollStepX = 1;
    private int scrollStepY = 1;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean messageVisible;
    /**
     * Display time in milliseconds; showMessage recomputes it from the message length.
     */
    private int messageDuration = 1500;
    private long messageStart;
    private String message = "";
    /**
     * Vertical shift added to the text; showMessage sets it to the screen height, which keeps the
     * text below view until the frame is fully open.
     */
    private int messageOffset = 0;
    private int messageSlide = 0;
    /**
     * Per opening step, the horizontal and vertical inset of the message frame; the insets shrink
     * so the frame grows, and the last all-zero row is full size.
     */
    private int[][] stepInsets = {{50, 6}, {30, 4}, {10, 2}, new int[2]};
    private int step;
    private long lastTypeTime;

    public MessageBox() {
        MessageBox.instance = this;
    }

    /**
     * With a 240-pixel view, x = 280 counts as off-screen (past 272) and x = 260 does not.
     */
    public final boolean isOffScreenX(int x) {
        return MapView.instance.viewWidth + this.marginX < x || x < -this.marginX;
    }

    public final boolean isOffScreenY(int y) {
        return MapView.instance.viewHeight + this.marginY < y || y < -this.marginY;
    }

    /**
     * Shows the saved screen for the first half of the frames, then tiles bgImage once per count
     * in flashPasses; -1 paints black. After a full pass through the frames it switches itself
     * off.
     */
    public final void drawFlash(Graphics g, Image bgImage) {
        if (!this.active) {
            return;
        }
        // With three entries, length / 2 is 1, so the saved frame shows only on frame 0, under the
        // first tiling.
        if (this.frameIndex < this.flashPasses.length / 2) {
            Painter.draw(g, cachedBackground, BaseScreen.screenWidth / 2, BaseScreen.screenHeight / 2, 3);
        }
        // Opens the clip to the whole screen so the tiling and the black fill are not cut by
        // whatever clip the caller left.
        g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        if (this.flashPasses[this.frameIndex] != -1) {
            int passes = this.flashPasses[this.frameIndex];
            for (int p = 0; p < passes; p++) {
                this.fillTiled(g, bgImage, 0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
            }
        } else {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        }
        // Frames step every frameInterval ms, so a three-entry flash lasts at least 60 ms; after
        // the last entry the index wraps to 0 and the flash turns itself off, ready for the next
        // startFlash.
        if (GameGlobals.frameTime - this.lastFrameTime >= this.frameInterval) {
            this.lastFrameTime = GameGlobals.frameTime;
            this.frameIndex++;
            if (this.frameIndex >= this.flashPasses.length) {
                this.frameIndex = 0;
                this.active = false;
            }
        }
    }

    /**
     * Saves the current back buffer so the flash can show it. The image is recreated when its width
     * or height differs from the buffer's.
     */
    public final void startFlash() {
        this.active = true;
        // The copy is rebuilt only when its size no longer matches the buffer, so repeated flashes
        // reuse one image.
        if (cachedBackground == null || Engine.instance.getBuffer().getWidth() != cachedBackground.getWidth()
                || Engine.instance.getBuffer().getHeight() != cachedBackground.getHeight()) {
            cachedBackground = Image.createImage(Engine.instance.getBuffer().getWidth(),
                    Engine.instance.getBuffer().getHeight());
        }
        // Anchor 20 is the MIDP TOP|LEFT value, so the copy lines up pixel for pixel with the
        // buffer.
        cachedBackground.getGraphics().drawImage(Engine.instance.getBuffer(), 0, 0, 20);
        // lastFrameTime keeps its old value, so if more than frameInterval ms have passed, the
        // first drawFlash call draws frame 0 and steps past it at once.
        this.frameIndex = 0;
        GameGlobals.input.clear();
    }

    public final void fillTiled(Graphics g, Image tileImage, int x, int y, int w, int h) {
        this.savedClip[0] = g.getClipX();
        this.savedClip[1] = g.getClipY();
        this.savedClip[2] = g.getClipWidth();
        this.savedClip[3] = g.getClipHeight();
        g.setClip(x, y, w, h);
        this.imageWidth = tileImage.getWidth();
        this.imageHeight = tileImage.getHeight();
        // Counts are rounded up so a partial tile covers the remainder and the clip trims it: w =
        // 240 with a 64-pixel tile gives 3 whole tiles plus 48 pixels, so 4 across. A zero image
        // width or height makes the division throw.
        this.tilesAcross = w / this.imageWidth;
        this.tilesDown = h / this.imageHeight;
        if (w % this.imageWidth != 0) {
            this.tilesAcross++;
        }
        if (h % this.imageHeight != 0) {
            this.tilesDown++;
        }
        for (int gridY = 0; gridY < this.tilesDown; gridY++) {
            for (int gridX = 0; gridX < this.tilesAcross; gridX++) {
                Painter.draw(g, tileImage, x + gridX * this.imageWidth, y + gridY * this.imageHeight, 20);
            }
        }
        // Leaves the clip as the caller had it.
        g.setClip(this.savedClip[0], this.savedClip[1], this.savedClip[2], this.savedClip[3]);
    }

    public final void drawScrollingBackground(Graphics g, Image bgImg) {
        // Two extra columns and rows cover partial tiles at both edges, since the offset stays
        // between minus one tile and 0; no clip is set, so tiles may spill past the screen.
        for (int col = 0; col < BaseScreen.screenWidth / bgImg.getWidth() + 2; col++) {
            for (int row = 0; row < BaseScreen.screenHeight / bgImg.getHeight() + 2; row++) {
                Painter.draw(g, bgImg, this.offsetX + col * bgImg.getWidth(),
                        this.offsetY + row * bgImg.getHeight(), 20);
            }
        }
        // Every scrollInterval ms the tiles shift one pixel up and left; once a whole tile has
        // passed, the offset wraps by a tile, so with a 32-pixel tile -32 becomes 0 and the
        // pattern looks unbroken.
        if (GameGlobals.frameTime - this.lastScrollTime >= this.scrollInterval) {
            this.lastScrollTime = GameGlobals.frameTime;
            this.offsetX -= this.scrollStepX;
            this.offsetY -= this.scrollStepY;
            if (bgImg.getWidth() + this.offsetX <= 0) {
                this.offsetX = bgImg.getWidth() + this.offsetX;
            }
            if (bgImg.getHeight() + this.offsetY <= 0) {
                this.offsetY = bgImg.getHeight() + this.offsetY;
            }
        }
    }

    public final void drawMessage(Graphics g, Image bgImage, Image leftImg, int[] fillColor) {
        if (!this.messageVisible) {
            return;
        }
        // Step 0 draws no frame; later steps inset it by stepInsets[step], so a 200-pixel panel
        // gives widths 120, 160 and 180 at steps 1, 2 and 3. The height is the text height times
        // one more than the fourth value of text slot 4, less twice the vertical inset. One edge
        // image and a one-element zero array select drawFrame's single-image branch, with the
        // edges flush to the frame.
        if (this.step != 0) {
            this.drawFrame(g, bgImage, new Image[]{leftImg},
                    BaseScreen.panelX + 10 + this.stepInsets[this.step][0],
                    BaseScreen.panelY + BaseScreen.panelHeight / 3 + this.stepInsets[this.step][1],
                    BaseScreen.panelWidth - 20 - (this.stepInsets[this.step][0] << 1),
                    GameGlobals.input.getTextHeight(g) * (GameGlobals.textRenderer.getSlotRect(4)[3] + 1)
                            - (this.stepInsets[this.step][1] << 1),
                    new int[1], fillColor);
        }
        int imgWidth = leftImg.getWidth();
        // The text starts right of the left image and is drawn on every call, but while
        // messageOffset holds the screen height it lands below the view.
        GameGlobals.textRenderer.drawText(g, this.message,
                BaseScreen.panelX + 10 + imgWidth,
                BaseScreen.panelY + BaseScreen.panelHeight / 3
                        + GameGlobals.input.getTextHeight(g) / 2 + this.messageOffset,
                BaseScreen.panelWidth - 20 - (imgWidth << 1),
                GameGlobals.input.getTextHeight(g) * 10,
                UiConfig.colorBorder, UiConfig.colorBorderShadow, 1, 4);
        // frameTime minus the previous frameTime is never negative while time runs forward, so the
        // step advances on every call and the frame opens over three calls. At the last step the
        // offset is zeroed, and the text shows from the following call.
        if (this.step < this.stepInsets.length - 1) {
            if (GameGlobals.frameTime - this.lastTypeTime >= 0L) {
                this.lastTypeTime = GameGlobals.frameTime;
                this.step++;
            }
        } else {
            this.messageOffset = 0;
        }
        // The popup closes by elapsed time alone, counted from showMessage, whatever step it has
        // reached.
        if (GameGlobals.frameTime - this.messageStart >= this.messageDuration) {
            this.messageVisible = false;
            this.message = "";
        }
    }

    public final void showMessage(String msg) {
        // An empty message is ignored and leaves any popup already showing untouched; a null one
        // throws from equals.
        if (msg.equals("")) {
            return;
        }
        this.messageVisible = true;
        this.message = msg;
        this.messageStart = GameGlobals.frameTime;
        // Longer messages stay up 25 ms longer per character past 10: a 30-character message lasts
        // 1500 + 20 × 25 = 2000 ms.
        if (this.message.length() < 10) {
            this.messageDuration = 1500;
        } else {
            this.messageDuration = 1500 + (this.message.length() - 10) * 25;
        }
        this.step = 0;
        // Restarts the opening animation and hides the text below the screen until the frame
        // reaches full size.
        this.messageOffset = BaseScreen.screenHeight;
    }

    public final void drawFrame(Graphics g, Image cornerImage, Image[] edgeImages,
            int x, int y, int w, int h, int[] edgeWidths, int[] fillColor) {
        // The corner image size sets how far the fill and the edge runs are kept in from each
        // side.
        int cornerW = cornerImage.getWidth();
        int cornerH = cornerImage.getHeight();
        // A null fillColor leaves the interior unpainted.
        if (fillColor != null) {
            g.setColor(fillColor[0], fillColor[1], fillColor[2]);
            g.fillRect(x + cornerW, y + cornerH,
                    w - (cornerW << 1), h - (cornerH << 1));
        }
        // The anchors 20, 24, 36 and 40 are the MIDP top-left, top-right, bottom-left and
        // bottom-right values, each matching the corner point its copy is placed at, and each copy
        // uses its own transform code.
        Painter.draw(g, cornerImage, x, y, 20);
        Painter.drawTransformed(g, cornerImage, x + w, y, 24, 2);
        Painter.drawTransformed(g, cornerImage, x, y + h, 36, 1);
        Painter.drawTransformed(g, cornerImage, x + w, y + h, 40, 3);
        // With one edge image, the same image serves all four sides and is stepped by its height
        // in both directions; edgeWidths[0] sets how far each edge sits from the outer line.
        if (edgeImages.length == 1) {
            g.setClip(x + cornerW, y, w - (cornerW << 1), h);
            // One extra tile covers the remainder and the clip cuts the overflow: an inner width
            // of 100 with a 16-pixel step gives 6 + 1 = 7 tiles.
            int across = (w - (cornerW << 1)) / edgeImages[0].getHeight() + 1;
            for (int i = 0; i < across; i++) {
                Painter.drawTransformed(g, edgeImages[0],
                        x + cornerW + i * edgeImages[0].getHeight(),
                        y + edgeWidths[0], 20, 5);
                Painter.drawTransformed(g, edgeImages[0],
                        x + cornerW + i * edgeImages[0].getHeight(),
                        y + h - edgeWidths[0], 36, 6);
            }
            g.setClip(x, y + cornerH, w, h - (cornerH << 1));
            int down = (h - (cornerH << 1)) / edgeImages[0].getHeight() + 1;
            for (int i = 0; i < down; i++) {
                Painter.draw(g, edgeImages[0], x + edgeWidths[0],
                        y + cornerH + i * edgeImages[0].getHeight(), 20);
                Painter.drawTransformed(g, edgeImages[0], x + w - edgeWidths[0],
                        y + cornerH + i * edgeImages[0].getHeight(), 24, 2);
            }
        } else if (edgeImages.length == 2) {
            // With two edge images, the first runs along the top and bottom, stepped by its width,
            // and the second down the sides, stepped by its height, each with its own edgeWidths
            // entry; any other count draws only the corners and the fill.
            g.setClip(x + cornerW, y, w - (cornerW << 1), h);
            int across = (w - (cornerW << 1)) / edgeImages[0].getWidth() + 1;
            for (int i = 0; i < across; i++) {
                Painter.draw(g, edgeImages[0],
                        x + cornerW + i * edgeImages[0].getWidth(),
                        y + edgeWidths[0], 20);
                Painter.drawTransformed(g, edgeImages[0],
                        x + cornerW + i * edgeImages[0].getWidth(),
                        y + h - edgeWidths[0], 36, 1);
            }
            g.setClip(x, y + cornerH, w, h - (cornerH << 1));
            int down = (h - (cornerH << 1)) / edgeImages[1].getHeight() + 1;
            for (int i = 0; i < down; i++) {
                Painter.draw(g, edgeImages[1], x + edgeWidths[1],
                        y + cornerH + i * edgeImages[1].getHeight(), 20);
                Painter.drawTransformed(g, edgeImages[1], x + w - edgeWidths[1],
                        y + cornerH + i * edgeImages[1].getHeight(), 24, 2);
            }
        }
        // The clip ends at the full screen, not at the one the caller had before.
        g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
    }
}
