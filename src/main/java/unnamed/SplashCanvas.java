/*
 * Runs the startup splash: a logo screen, an optional yes/no question about music, then a scripted
 * logo animation, after which the menu opens. The constructor starts a GameLoopRunner thread that
 * drives timing by setting the static state and stage and clearing running. paint only reads those
 * values to decide what to draw. The key and touch handlers clear awaitingChoice to release the
 * runner, and they record musicOn. When the runner's loop ends by any path, releaseResources drops
 * the images, closes the player, opens the menu and passes the music choice to ResourceTable.
 */
package unnamed;

import com.bf.midlet.BF_MIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 开场动画类 
 */
public final class SplashCanvas extends BaseScreen 
{
	//音乐开关设置，default the sound is on
	private static boolean musicEnabled = true;
	//默认屏幕宽度240
	private int designWidth;
	//未使用的区域数据
	static int[][] softKeyRects = new int[][]{
		{0, 295, 48, 25},
		{192, 295, 48, 25}
	};
	
	/**
	 * Copies of displayWidth and displayHeight, taken at the start of each paint and used by the
	 * state 0 and 1 layout.
	 */
	private int canvasWidth; // 画布宽度
	private int canvasHeight; // 画布高度
	/**
	 * The player's music answer, false until a yes. updateMusic reads it to start or close the
	 * player, and releaseResources reads it to set ResourceTable.musicOn.
	 */
	private boolean musicOn;
	
	/**
	 * Loop flag for GameLoopRunner. paint clears it when the animation finishes or its images fail
	 * to load, and the runner clears it after the last scripted stage.
	 */
	public boolean running;
	/**
	 * When true, the runner shows the music question before animating; the constructor clears it
	 * when music is disabled.
	 */
	public boolean firstRun;
	/**
	 * The runner sets this once the question is up and polls it every 200 ms; handleInput or
	 * handleTouch clear it when an answer arrives.
	 */
	public boolean awaitingChoice;
	/**
	 * paint loads this lazily in state 1. handleTouch reacts only while it is non-null, so taps do
	 * nothing when the text fallback is shown.
	 */
	private Image soundAskImage;
	
	//开场动画状态
	private static int state = -1;
	
	private Image logoImage;
	private Image hXinImage;
	private Image rXinImage;
	private Image bImage;
	
	private Runnable loopTask;
	private Image mobileImage;
	private Image logoBImage;
	/**
	 * Volatile, so a reference cleared by stopThread is seen by other threads.
	 */
	private volatile Thread loopThread;
	
	/**
	 * Zero means no stage has been timed yet. The runner stores the time of each stage change here
	 * to enforce minFrameDelay.
	 */
	long lastFrameTime;
	/**
	 * Minimum gap in milliseconds between animation stages. It is also copied into most script
	 * rows as their duration when the table is built.
	 */
	public static int minFrameDelay = 50;
	
	//背景图
	private Image backgroundImage;
	//logo0 ~ logo5 图片
	private Image[] logoImages;
	private Image logo51Image;
	private Image logo52Image;
	//当前动画帧序号
	public static int stage = 0;
	
	//y偏移
	private int[] offsets;
	//第二组y偏移，图片为5时用来选择变体
	private int[] spacings;
	//每帧: 三个位置各一组{图片序号, y偏移}（-1表示不显示），然后是持续时间
	int[][] stageScripts;
	//结尾图片
	public static Image lastImage;
	/**
	 * Stays null if creation failed or music is disabled; updateMusic and releaseResources act on
	 * it.
	 */
	private Player midiPlayer;

	/**
	 * Every field the runner reads is set before the thread starts on the last line, and
	 * setState(0) puts the logo screen up before the runner's first two-second wait.
	 */
	public SplashCanvas()
	{
		designWidth = 240;
		musicOn = false;
		running = true;
		firstRun = true;
		awaitingChoice = false;
		soundAskImage = null;
		
		logoImage= null;
		hXinImage = null;
		rXinImage= null;
		bImage = null;
		
		loopTask = new GameLoopRunner(this);
		
		backgroundImage= null;
		logoImages = null;
		logo51Image = null;
		logo52Image = null;

		offsets = new int[]{
				16,14,5,1,-3,-2,0
		};
		spacings = new int[]{
				18,15,-2,0
		};
		
		// The offset values are copied into the rows when the table is built, so paint later tells
		// the image 5 variants apart by comparing a row's y value with spacings. Example: row 0
		// {2,0,0,0,1,0,1000} draws images 2, 0 and 1 with no y shift and holds for 1000 ms, while
		// most rows hold for minFrameDelay.
		stageScripts = new int[][]{
			new int[]{2,  offsets[6], 0,  offsets[6], 1,  offsets[6], 1000},
			new int[]{2,  offsets[2], 0,  offsets[2], 1,  offsets[2], minFrameDelay},
			new int[]{2,  offsets[1], 0,  offsets[1], 1,  offsets[1], minFrameDelay},
			new int[]{2,  offsets[0], 0,  offsets[0], 1,  offsets[0], minFrameDelay, 2},
			new int[]{-1, spacings[0], -1, spacings[0], -1, spacings[0], minFrameDelay},
			new int[]{-1, spacings[0], 5,  spacings[0], -1, spacings[0], minFrameDelay},
			new int[]{-1, spacings[0], 5,  spacings[1], -1, spacings[0], minFrameDelay},
			new int[]{-1, spacings[0], 5,  spacings[2], -1, spacings[0], minFrameDelay},
			new int[]{-1, spacings[0], 5,  spacings[3], -1, spacings[0], minFrameDelay},
			new int[]{-1, spacings[0], 5,  spacings[0], -1, spacings[0], minFrameDelay},
			new int[]{-1, spacings[0], 5,  spacings[1], 5,  spacings[0], minFrameDelay, 1},
			new int[]{-1, spacings[0], 5,  spacings[2], 5,  spacings[1], minFrameDelay},
			new int[]{5,  spacings[0], 5,  spacings[3], 5,  spacings[2], minFrameDelay},
			new int[]{5,  spacings[1], 5,  spacings[0], 5,  spacings[3], minFrameDelay},
			new int[]{5,  spacings[2], 5,  spacings[1], 5,  spacings[0], minFrameDelay},
			new int[]{5,  spacings[3], 5,  spacings[2], 5,  spacings[1], minFrameDelay},
			new int[]{5,  spacings[0], 5,  spacings[3], 5,  spacings[2], minFrameDelay},
			new int[]{5,  spacings[1], 5,  spacings[0], 5,  spacings[3], minFrameDelay},
			new int[]{5,  spacings[2], 2,  offsets[0],  5,  spacings[0], minFrameDelay},
			new int[]{5,  spacings[3], 2,  offsets[1],  5,  spacings[1], minFrameDelay},
			new int[]{5,  spacings[0], 2,  offsets[2],  5,  spacings[2], minFrameDelay},
			new int[]{5,  spacings[1], 2,  offsets[3],  5,  spacings[3], minFrameDelay},
			new int[]{5,  spacings[2], 2,  offsets[4],  5,  spacings[0], minFrameDelay},
			new int[]{5,  spacings[3], 2,  offsets[5],  5,  spacings[1], minFrameDelay},
			new int[]{2,  offsets[0],  2,  offsets[6],  5,  spacings[2], minFrameDelay},
			new int[]{2,  offsets[1],  2,  offsets[6],  5,  spacings[3], minFrameDelay},
			new int[]{2,  offsets[2],  2,  offsets[6],  5,  spacings[0], minFrameDelay},
			new int[]{2,  offsets[3],  2,  offsets[6],  5,  spacings[1], minFrameDelay},
			new int[]{2,  offsets[4],  2,  offsets[6],  5,  spacings[2], minFrameDelay},
			new int[]{2,  offsets[5],  2,  offsets[6],  5,  spacings[3], minFrameDelay},
			new int[]{3,  offsets[3],  2,  offsets[6],  4,  offsets[6],  minFrameDelay},
			new int[]{3,  offsets[4],  2,  offsets[6],  4,  offsets[6],  minFrameDelay},
			new int[]{3,  offsets[5],  2,  offsets[6],  4,  offsets[6],  minFrameDelay},
			new int[]{3,  offsets[6],  2,  offsets[6],  4,  offsets[6],  1000},
	};

		//音乐、播放
		if(musicEnabled)
		{
			try {
				// The player is realized up front, and setLoopCount(1) plays the tune once. Any
				// failure is swallowed and leaves midiPlayer null, which updateMusic checks before
				// start.
				midiPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/cm/sound1.mid"), "audio/midi");
				midiPlayer.realize();
				midiPlayer.setLoopCount(1);
			} catch(final Exception e) {}
		} else {
			// Without music there is no question: the runner shows the logo screen for two seconds
			// and then moves to state 2. awaitingChoice stays false, so the runner never waits.
			firstRun=false;
		}

		// 初始化画布状态
		setState(0);
		// 启动游戏循环线程
		loopThread = new Thread(loopTask);
		loopThread.start();
	}
	
	/**
	 * State is static, so every instance and the runner share it. 0 is the logo, 1 the logo plus
	 * the music question, 2 the animation, and any other value draws nothing beyond the cleared
	 * screen.
	 */
	public static void setState(final int newState) 
	{
		if (state != newState) {
			state = newState;
		}
	}
	
	/**
	 * Loads the four logo-screen images only while they are null, so repeated paints reuse them.
	 * On any failure all four are nulled, and false tells paint to skip the drawing.
	 */
	private boolean loadLogoImages() {
		try {
			if (logoImage == null) {
				logoImage = Image.createImage("/cm/logo.png");
			}
			if (hXinImage == null) {
				hXinImage = Image.createImage("/cm/h_xin.png");
			}
			if (rXinImage == null) {
				rXinImage = Image.createImage("/cm/r_xin.png");
			}
			if (bImage == null) {
				bImage = Image.createImage("/cm/b.png");
			}
			return true;
		} catch (Exception e) {
			logoImage = null;
			hXinImage = null;
			rXinImage = null;
			bImage = null;
			return false;
		}
	}
	
	@Override
	public final void onStop() {
	}
	
	@Override
	public final void onPause() {
	}
	
	@Override
	protected final void handleTouch(final int pointerX, final int pointerY) {
		if (soundAskImage != null) {
		boolean choiceChanged = false;
		// Each case puts a yes hot spot at the bottom-left and a no hot spot at the bottom-right,
		// sized for that design width. Example for 240 with displayWidth 240, given the strict
		// comparisons: yes covers x 1 to 21 within the last 23 pixel rows, and no covers x 219 to
		// 239.
		switch (designWidth) {
		case 128: 
        if ((pointerX > (displayWidth / 2 - 61)) && (pointerX < (displayWidth / 2 - 28)) 
        		&& (pointerY > (displayHeight - 13)) && (pointerY < displayHeight))
        {
			musicOn = true;
			running = true;
			awaitingChoice = false;
			choiceChanged = true;
		}
        if ((pointerX < (displayWidth / 2 + 61)) && (pointerX > (displayWidth / 2 + 28)) 
        		&& (pointerY > (displayHeight - 13)) && (pointerY < displayHeight))
        {
			musicOn = false;
			running = true;
			awaitingChoice = false;
			choiceChanged = true;
		} break;	
		case 176: 
			if ((pointerX > (displayWidth / 2 - 88)) && (pointerX < (displayWidth / 2 - 66)) && 
			        (pointerY > (displayHeight - 26)) && (pointerY < displayHeight)) {
				musicOn = true;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			}
			if ((pointerX < (displayWidth / 2 + 88)) && (pointerX > (displayWidth / 2 + 66)) && 
			        (pointerY > (displayHeight - 26)) && (pointerY < displayHeight)) {
				musicOn = false;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			} break;
		case 208: 
			if ((pointerX > (displayWidth / 2 - 104)) && (pointerX < (displayWidth / 2 - 82)) && 
			        (pointerY > (displayHeight - 26)) && (pointerY < displayHeight)) {
				musicOn = true;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			}
			if ((pointerX < (displayWidth / 2 + 104)) && (pointerX > (displayWidth / 2 + 82)) && 
			        (pointerY > (displayHeight - 26)) && (pointerY < displayHeight)) {
				musicOn = false;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			} break;	
		case 240: 
			if ((pointerX > (displayWidth / 2 - 120)) && (pointerX < (displayWidth / 2 - 98)) && 
			        (pointerY > (displayHeight - 24)) && (pointerY < displayHeight)) {
				musicOn = true;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			}
			if ((pointerX < (displayWidth / 2 + 120)) && (pointerX > (displayWidth / 2 + 98)) && 
			        (pointerY > (displayHeight - 24)) && (pointerY < displayHeight)) {
				musicOn = false;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			} break;	
		case 320: 
			if ((pointerX > (displayWidth / 2 - 160)) && (pointerX < (displayWidth / 2 - 136)) && 
			        (pointerY > (displayHeight - 23)) && (pointerY < displayHeight)) {
				musicOn = true;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			}
			if ((pointerX < (displayWidth / 2 + 160)) && (pointerX > (displayWidth / 2 + 136)) && 
			        (pointerY > (displayHeight - 23)) && (pointerY < displayHeight)) {
				musicOn = false;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			} break;
		case 360: 
			if ((pointerX > (displayWidth / 2 - 180)) && (pointerX < (displayWidth / 2 - 157)) && 
			        (pointerY > (displayHeight - 36)) && (pointerY < displayHeight)) {
				musicOn = true;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			}
			if ((pointerX < (displayWidth / 2 + 180)) && (pointerX > (displayWidth / 2 + 157)) && 
			        (pointerY > (displayHeight - 36)) && (pointerY < displayHeight)) {
				musicOn = false;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			} break;	
		}
			
		// This matches handleInput's ending: state 2 starts the animation at once. Nulling the
		// logo-screen images and soundAskImage releases them and makes further taps no-ops.
		if (choiceChanged) {
            setState(2);
            logoImage = null;
            hXinImage = null;
            rXinImage = null;
            bImage = null;
            soundAskImage = null;
        }
	}
	}

	public final void paint(Graphics g) {
		canvasHeight = displayHeight;
		canvasWidth = displayWidth;
		GameGlobals.clearScreen(g);

		switch (state) {
		case 0:
		case 1: {
			// 加载并绘制logo和按钮
			if (loadLogoImages()) {
				int bottomMargin;
				if(designWidth == 128){
					bottomMargin = 32;
				}else if(designWidth == 360){
					bottomMargin = 66;
				}else{
					bottomMargin = 59;
				}
				// Example with designWidth 240 and a 320-pixel-high canvas: contentBottom is 261.
				// A 100-pixel logo and a 40-pixel b image leave 121 spare, so the logo top sits at
				// 40 and b at 145.
				int contentBottom = canvasHeight-bottomMargin;
				int spareHeight = contentBottom-(this.logoImage.getHeight()+this.bImage.getHeight());
				int logoTop = 0;
				if (spareHeight > 0) {
					logoTop = spareHeight/3;
				}

				// Anchor 17 is HCENTER|TOP and 33 is HCENTER|BOTTOM. b is pinned to contentBottom
				// when the 5-pixel gap below the logo would push it past that line.
				g.drawImage(logoImage, canvasWidth / 2, logoTop, 17);
				if ((logoTop+this.logoImage.getHeight()+5+this.bImage.getHeight()) > contentBottom) {
					g.drawImage(bImage, canvasWidth / 2, contentBottom, 33);
				} else {
					g.drawImage(bImage, canvasWidth / 2, logoTop+this.logoImage.getHeight()+5, 17);
				}
			} else {
				// On failure the state jumps straight to 1, so the music question below can still
				// draw, with the text fallback if its image is missing too.
				setState(1);
			}

			//音乐选项
			if (!musicEnabled || state != 1)
				break;

			if (loadSoundAskImage()) {
				g.drawImage(soundAskImage, canvasWidth / 2, canvasHeight, 33);
			} else {
		        g.setColor(255, 255, 255);
		        String text = "是否开启音乐";
		        Font font = g.getFont();
		        g.drawString(text, (canvasWidth - font.stringWidth(text)) / 2, canvasHeight - 25, Graphics.BOTTOM | Graphics.LEFT);
		         
		        // The corner labels pair with handleInput: the left soft key answers yes and the
		        // right one no.
		        g.drawString("是", 1, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
		        g.drawString("否", canvasWidth - 1, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
			}
			break;
		}
		case 2: {
			// 128宽屏幕只显示静态图片
			if(designWidth == 128){
				// The runner's first 128-wide pass raises stage to 1 at once, so the mobile image
				// shows first. Stages 2 and 3 both stop the runner because it may step once more
				// before a paint clears running, and stage 4 covers a further step.
				if(SplashCanvas.stage == 1){
					if(mobileImage == null){
						try{
							mobileImage = Image.createImage("/cm/mobile.png");
						}catch(Exception e){
							// State 3 falls to the default branch, so later paints only clear the
							// screen.
							SplashCanvas.setState(3);
						}
					}

					g.drawImage(mobileImage, g.getClipWidth()>>1, g.getClipHeight()>>1, Graphics.VCENTER|Graphics.HCENTER);
				}else if(SplashCanvas.stage == 2){
					if(logoBImage == null){
						try{
							logoBImage = Image.createImage("/cm/logob.png");
						}catch(Exception e){
						}
					}

					g.setColor(255, 255, 255);          
					g.fillRect(0, 0, displayWidth, displayHeight);
					g.drawImage(logoBImage, g.getClipWidth()>>1, g.getClipHeight()>>1, Graphics.VCENTER|Graphics.HCENTER);
					this.running = false;
				}else if(SplashCanvas.stage == 3){
					if(logoBImage == null){
						try{
							logoBImage = Image.createImage("/cm/logob.png");
						}catch(Exception e){
						}
					}
					g.drawImage(logoBImage, g.getClipWidth()>>1, g.getClipHeight()>>1, Graphics.VCENTER|Graphics.HCENTER);
					this.running = false;
				}else if(SplashCanvas.stage == 4){
					logoBImage = null;
					g.setColor(16777215);
					String str = "载入游戏...";
					g.drawString(str, (g.getClipWidth()-g.getFont().stringWidth(str))/2, (g.getClipHeight()-g.getFont().getHeight())/2, Graphics.TOP|Graphics.LEFT);
				}

				return;
			}
        
			// Game images are loaded lazily and kept. If any fails, clearing running abandons the
			// animation, so the runner ends and releaseResources runs.
			if (!loadGameImages()) {
				running = false;
				return;
			}

			// The runner may raise stage to the table length just before it stops, so this check
			// keeps the row lookup below in range.
			if (!running || stage >= stageScripts.length)
				break;

			g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
			g.setColor(0);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
			g.drawImage(backgroundImage, g.getClipWidth()>>1, g.getClipHeight()>>1, Graphics.VCENTER|Graphics.HCENTER);
			int logoBaseY;
			//根据屏幕宽度确定图片的基准Y位置
			if(designWidth == 360){
				logoBaseY = (g.getClipHeight() >> 1)+31;
			}else if(designWidth == 176){
				logoBaseY = (g.getClipHeight() >> 1)+10;
			}else if(designWidth == 240){
				logoBaseY = g.getClipHeight() >> 1;
			}else if(designWidth == 208){
				logoBaseY = (g.getClipHeight() >> 1)+15;
			}else{
				logoBaseY = (g.getClipHeight() >> 1)+20;
			}
			int logoI = 0;

			while(logoI < 3){
				// Slot n reads its image number from column 2n and its y shift from column 2n+1;
				// -1 leaves that slot empty for this stage.
				if(stageScripts[stage][logoI<<1] != -1){
					int logoX = 0;
					// Horizontal positions for the left, middle and right slots relative to the
					// clip centre, e.g. 120 minus 72 gives 48 for the left slot on a 240-wide
					// clip. For other widths the left and right slots keep x 0.
					switch(logoI){
					case 0: 
						if(designWidth == 176 || designWidth == 208){
							logoX = (g.getClipWidth()>>1)-53;
						}else if(designWidth == 240 || designWidth == 320){
							logoX = (g.getClipWidth()>>1)-72;
						}else if(designWidth == 360){
							logoX = (g.getClipWidth()>>1)-112;
						}
						break;
					case 1:
						if(designWidth == 360){
							logoX = (g.getClipWidth()>>1)-2;
						}else{
							logoX = g.getClipWidth()>>1;
						}
						break;
					case 2:
						if(designWidth == 176 || designWidth == 208){
							logoX = (g.getClipWidth()>>1)+52;
						}else if(designWidth == 240 || designWidth == 320){
							logoX = (g.getClipWidth()>>1)+72;
						}else if(designWidth == 360){
							logoX = (g.getClipWidth()>>1)+106;
						}
						break;
					default:
						break;
					}

					int[] xShifts = new int[]{
						0,-1,-1
					};
					// Image 5 is drawn in a variant picked by the row's y value: spacings[0] gives
					// logo51, spacings[1] the plain logo5, spacings[2] logo52, and spacings[3]
					// draws nothing.
					if(stageScripts[stage][logoI<<1] == 5){
						if(stageScripts[stage][(logoI<<1)+1] == spacings[0]){
							g.drawImage(logo51Image, logoX+xShifts[logoI], logoBaseY-20, Graphics.VCENTER|Graphics.HCENTER);
						}else if(stageScripts[stage][(logoI<<1)+1] == spacings[1]){
							g.drawImage(logoImages[stageScripts[stage][logoI<<1]], logoX, logoBaseY-20, Graphics.VCENTER|Graphics.HCENTER);
						}else if(stageScripts[stage][(logoI<<1)+1] == spacings[2]){
							g.drawImage(logo52Image, logoX+xShifts[logoI], logoBaseY-20, Graphics.VCENTER|Graphics.HCENTER);
						}
					}else{
						int imageIndex = stageScripts[stage][logoI<<1];
						// Other images are shifted left by 2 and moved down by the row's y value.
						// For example, row 3 puts image 2 in the left slot 16 pixels lower than
						// row 0 does.
						g.drawImage(logoImages[imageIndex], logoX-2, stageScripts[stage][(logoI<<1)+1]+(logoBaseY-20), Graphics.VCENTER|Graphics.HCENTER);
					}
				}

				++logoI;
			}
			
			return;
		}
		default: 
			return;
		}
	}
	
	/**
	 * Only drops the reference. It is called from the runner's own finally block, so the thread is
	 * already finishing.
	 */
	public final synchronized void stopThread()
	{
		if (loopThread != null) 
		{
            loopThread = null;
        }
	}
	
	private boolean loadGameImages() {
		try {
			if (backgroundImage == null) {
				backgroundImage = Image.createImage("/cm/bg.png");
			}
			if (logoImages == null) {
				logoImages = new Image[6];
				for (int i = 0; i < 6; i++) {
					logoImages[i] = Image.createImage("/cm/logo" + i + ".png");
				}
			}
			if (logo51Image == null) {
				logo51Image = Image.createImage("/cm/logo51.png");
			}
			if (logo52Image == null) {
				logo52Image = Image.createImage("/cm/logo52.png");
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 播放或关闭开场音乐
	 */
	public final void updateMusic() 
	{
			/* operating the sound */
		try{			
			// The runner calls this only while stage is 0, which holds for its first loop pass
			// only, so the tune starts once. A no answer closes and drops the player instead.
			if(musicOn){
				if(midiPlayer != null){
					midiPlayer.start();
				}
			}else{
				midiPlayer.close();
				midiPlayer=null;
			}
		}catch (Exception e){}
	}

	/**
	 * release resources
	 */
	public final void releaseResources() 
	{
		// Runs from the runner's finally block, so it also runs after an exception or a failed
		// image load ends the loop.
		soundAskImage = null; 
		logoImage=null;
		hXinImage = null;
		rXinImage=null;
		bImage = null;
		backgroundImage=null;
		if(logoImages != null)
	    for(byte i=0;i<logoImages.length;i++)
	    {
	       	logoImages[i]=null;
	    }
		logo51Image = null;
		logo52Image = null;
		if(midiPlayer != null){
			midiPlayer.close();
		}
		midiPlayer = null;
		
		// The menu opens before musicOn is set, so anything the menu reads from that flag at
		// open time sees the old value.
		BF_MIDlet.instance.openMenu();
		if(musicOn){
			ResourceTable.musicOn=true;
		}else{
			ResourceTable.musicOn=false;
		}
	}
	
	private boolean loadSoundAskImage() {
		try {
			if (soundAskImage == null) {
				soundAskImage = Image.createImage("/cm/soundAsk.png");
			}
			return true;
		} catch (Exception e) {
			soundAskImage = null;
			return false;
		}
	}

	
	/**
	 * Acts only while awaitingChoice is set, so keys pressed during the first two seconds are
	 * ignored. If both soft keys read as pressed, the left one wins.
	 */
	public final void handleInput() {
		if (awaitingChoice) {
			boolean choiceChanged = false;
		
			if (BaseScreen.isKeyPressed(InputHandler.SOFT_LEFT)) { // 是按钮
				musicOn = true;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			} else if (BaseScreen.isKeyPressed(InputHandler.SOFT_RIGHT)) { // 否按钮
				musicOn = false;
				running = true;
				awaitingChoice = false;
				choiceChanged = true;
			}
			
			if (choiceChanged) {
                setState(2);
                logoImage = null;
                hXinImage = null;
                rXinImage = null;
                bImage = null;
                soundAskImage = null;
            }
		}
	}

	/**
	 * Loads the static end image once. An IOException is printed and leaves the image null, so a
	 * later call retries.
	 */
	public final void loadLastImage(){
		if(lastImage == null){
			try {
				lastImage = Image.createImage("/cm/last.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}
	
	public static void  releaseLastImage(){
		lastImage = null;
	}

	static boolean isMusicEnabled() {
		return musicEnabled;
	}

	/**
	 * A static accessor, because the runner must read the private designWidth.
	 */
	static int getDesignWidth(SplashCanvas splash) {
		return splash.designWidth;
	}
}
