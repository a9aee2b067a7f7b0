package unnamed;

//被SplashCanvas使用
final class GameLoopRunner implements Runnable {
    private SplashCanvas owner;

    GameLoopRunner(final SplashCanvas owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            // The first run waits two seconds on the logo, then shows the music question and
            // blocks until handleInput or handleTouch clears awaitingChoice.
            if (owner.firstRun) {
                Thread.sleep(2000);
                SplashCanvas.setState(1);
                owner.firstRun = false;
                owner.awaitingChoice = true;
            }else{
        		Thread.sleep(2000);
        		SplashCanvas.setState(2);
            }
            
            // 等待用户选择是否开启音乐
            while (owner.awaitingChoice) {
                Thread.sleep(200);
            }
            
            while (owner.running) {
                //播放开场音乐，只在第一帧时开启。
                if(SplashCanvas.isMusicEnabled() && SplashCanvas.stage == 0)
                	owner.updateMusic();
				//128宽屏幕：每张图间隔1秒
				if(SplashCanvas.getDesignWidth(owner)==128){
					// The first 128-wide pass advances with no delay. After that, stages advance
					// one second apart, and the loop only stops once paint clears running at
					// stage 2 or 3.
					if(owner.lastFrameTime == 0){
						owner.lastFrameTime = System.currentTimeMillis();
					}else{
						Thread.sleep(1000);				
					}
					
					SplashCanvas.stage ++;
					
				}else{
		            //按脚本中的时长等待
		            Thread.sleep(owner.stageScripts[SplashCanvas.stage][6]);
		            
		            //开场下一动画
		            SplashCanvas.stage ++;
		            long now;
					long thisSleep;
					//确保帧间隔最小值
		            if (owner.lastFrameTime != 0
		                    && (thisSleep = (now = System.currentTimeMillis()) 
		                    - owner.lastFrameTime) < SplashCanvas.minFrameDelay) {
		                Thread.sleep(SplashCanvas.minFrameDelay - thisSleep);
		            }
		            owner.lastFrameTime = System.currentTimeMillis();
		            if(SplashCanvas.stage >= owner.stageScripts.length)
		            	owner.running = false;
				}      
            }
        } catch (final Exception e) {
        } finally {
            // finally runs on exit and on any exception, so resources are released and the menu
            // opens either way.
            owner.stopThread();
            owner.releaseResources(); 
        }
    }
}
