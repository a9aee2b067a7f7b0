/*
 * Shows the loading screen that BF_MIDlet drives. While the worker thread is busy, update raises a
 * target percentage. Paint eases a displayed percentage toward that target and draws the bar and
 * the bouncing glyphs. Once loading has ended and the bar is full, update resets the screen chosen
 * by the static state. BF_MIDlet sets state before calling reset, and loadForState reads it too.
 */
package unnamed;

import com.bf.midlet.BF_MIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ProgressScreen extends BaseScreen
{
	private int targetProgress, shownProgress, fullProgress, stepDelay;
    private long lastStepTime, now;
    private int[] glyphFrames = {0, 1, 2 , 3, 3, 3};
    private int[] glyphOffsets = {0, 1, 2, 3, 4, 5};
    /**
     * Per-glyph bounce direction, 0 while the offset falls and 1 while it climbs back; every entry
     * starts at 0.
     */
    private int[] direction = new int[6];
    private long lastBlinkTime;
    private int bounceRange = -4;
    private int blinkDelay = 50;
    private Vector items;
    private int[] itemIds = {0, 1, 2, 3};
    public static int state;
	
	public ProgressScreen() 
	{
        targetProgress = 0;
        shownProgress = 0;
        fullProgress = 100;
        stepDelay = 1500;
        items = new Vector(); 
        loadItems();
        state = 0;
	}

	@Override
	public final void reset() 
	{
        // Empties the bar for each new load; lastStepTime is kept, so the first target step may
        // wait up to stepDelay.
        targetProgress = 0;
        shownProgress = 0;
        super.reset();
    }

	public final void show() 
	{
        
	}

	public final void paint(Graphics g) 
	{
	    if(shownProgress < targetProgress)
        {
            // Catches up faster only once loading is done: from 43 toward 100 it steps through 53,
            // 63 up to 93, then 98, 99 and 100.
            if((targetProgress - shownProgress) >= 10 && targetProgress == fullProgress) shownProgress += 10;
            else if((targetProgress - shownProgress) >= 5 && targetProgress == fullProgress) shownProgress += 5;
            else shownProgress++; 
        }
        MessageBox.instance.fillTiled(g, Assets.images[0], 0, 0, width, height);        
        Painter.draw(g, Assets.images[2], width/2, originY + 150, 3);
        // One bar segment for each full ten percent, 20 pixels apart, starting 30 pixels right of
        // originX.
        for(int i=0; i<(shownProgress/10); i++)    
        {
            Painter.draw(g, Assets.images[3], 30+(originX+(i*20)), originY + 150, 3);
        }       
        boolean blink = false;
        // Glyph offsets move at most once per blinkDelay of GameGlobals.frameTime, however often
        // paint runs.
        if((GameGlobals.frameTime - lastBlinkTime) >= blinkDelay)
        {
            lastBlinkTime = GameGlobals.frameTime;
            blink = true;
        }
        for(int i=0; i<glyphFrames.length; i++)
        {
            // The first three glyphs sit 18 pixels apart (0, 18, 36), the last three 10 apart
            // starting at 54 (54, 64, 74).
            int spacing = i < 3 ? (i * 18) : 54 + (((i-3) * 10));
            GameGlobals.painter.drawFrame(g, Assets.images[1], 85 + (originX+(spacing)), originY + 190 + glyphOffsets[i], glyphFrames[i], 4, 3);
            if(blink)
            {
                // Each offset falls to bounceRange (-4), then climbs back to 0; the starting
                // offsets 0 to 5 keep the glyphs out of step.
                if(direction[i] == 1)
                {
                    glyphOffsets[i]++;
                    if(glyphOffsets[i] >= 0) direction[i] = 0;
                }
                else if(direction[i] == 0)
                {
                    glyphOffsets[i]--;
                    if(glyphOffsets[i] <= bounceRange) direction[i] = 1;
                }
            }
        }
        g.setColor(0, 255, 0);
        switch(state)
        {
            case 1:
                break;
            case 2:
            case 3:                
                // States 2 and 3 draw text in green through the shared text renderer; state 1
                // draws nothing more.
                GameGlobals.textRenderer.drawText(g, "", 5, height/2, width-10, height/2-5, 1, 0);
                break;
        }
	}

	public final void hide() 
	{

	}

	public final void update() 
	{
        // Wait for minimum progress bar completion
        if(!BF_MIDlet.instance.busy && shownProgress == fullProgress)
        {
            // This switch runs before the busy branch, so the next screen is reset only after
            // paint has carried shownProgress up to fullProgress.
            switch(state)
            {
                case 1:
                    BF_MIDlet.instance.splashScreen.reset();
                    break;
                case 2:
                    BF_MIDlet.instance.menuScreen.reset();
                    break;
                case 3:
                    BF_MIDlet.instance.gameScene.reset();
                    break;
            }
        }
        if(!BF_MIDlet.instance.busy) 
        {
            // Once loading ends, the target jumps to full, and paint then speeds the bar there in
            // steps of 10 and 5.
            targetProgress = fullProgress;
            return;
        }
        // While loading, the target grows by 9 or 10 every stepDelay ms and stops once it is past
        // 90, so it never exceeds 100; the first step after construction comes at once because
        // lastStepTime starts at 0.
        if(targetProgress <= (fullProgress-10))
        {
            now = System.currentTimeMillis();
            if ((now - lastStepTime) >= stepDelay) 
            {
                lastStepTime = now;
                targetProgress += GameGlobals.randomInt(2) + 9;    
            }
        }
	}
    
    private void loadItems()
    {
        // Rebuilds the id list only when its size differs from itemIds, then hands ids 0 to 3 to
        // Assets.loadImages.
        if (items.size() != itemIds.length) 
        {
            items.removeAllElements();
            for (int i = 0; i < itemIds.length; i++) 
            {
                items.addElement(new Integer(itemIds[i]));
            }
        }
        Assets.loadImages(items);
    }
}
