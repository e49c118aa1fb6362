import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Primary Midlet class responsible for creating and managing the game canvas
// and the thread that drives it.
public class StarWars extends MIDlet implements Runnable {

  private UniteCanvas M_canvas;
  private Display M_display;
  private boolean M_started = false;
  public boolean M_paused = false;
  private Thread M_prThread;

  static int M_DEBUG_NUM_HISTORY = 8;
  long [] M_debug_times = new long [M_DEBUG_NUM_HISTORY];
  int M_debug_times_idx = 0;

  //========================================================================
  // Constructor.
  //------------------------------------------------------------------------
  public StarWars(){
    M_display = Display.getDisplay(this);
    M_canvas = new UniteCanvas(this);

    // Create thread which will paint the canvas and process key input.
    M_prThread = new Thread(this);
  }

  //========================================================================
  // Called on startup of the MIDlet.
  //------------------------------------------------------------------------
  public void startApp() {
    M_display.setCurrent(M_canvas);
    M_paused = false;

    // If the thread has never been started, start it now.
    if (!M_started) {
      // A Thread can be started only once, so a resume after pause must not start it again.
      M_prThread.start();
      M_started = true;
    }
  }

  //========================================================================
  // Called on App pause of the MIDlet.
  //------------------------------------------------------------------------
  public void pauseApp() {
    // first, if we were in pause already, exit
    if (M_paused)
      return;

    // mark as paused
    M_paused = true;

    try {
      // On phones with an ID of 1 or lower, sleep for 3 seconds so the
      // rendering thread can notice the pause; otherwise wait on the thread.
      if (M_canvas.h_GetPhoneID() <= 1)
        M_prThread.sleep(3000);
      else
        M_prThread.wait();
    }
    catch (InterruptedException e) {
    }
    catch (Exception e) {
    }

    // let canvas know about this
    if(M_canvas != null)
      M_canvas.h_PauseCall();
  }

  //========================================================================
  // Called on termination of the MIDlet.
  //------------------------------------------------------------------------
  public void destroyApp(boolean unconditional) {
    // Let canvas do its thing.
    M_canvas.M_ClearResource();
    notifyDestroyed();
  }
  
  static int M_FPS_PARAM = 80; // target frame time in ms
  
//========================================================================
  // Responsible for repainting the canvas periodically and processing
  // key state while resources are loaded.
  //------------------------------------------------------------------------
  public void run() {
    long dbug_prev_time;
    long dbug_cur_time = System.currentTimeMillis();
    long dbug_delta_time = dbug_cur_time;
    
    // The thread ends for good once resources are no longer loaded, since it is never restarted.
    while (M_canvas.M_ResourcesAreLoaded()) {

      // draw the scene through canvas.
      if( !M_paused )
      	M_canvas.processPaint();

      // Yield to other thread.
      try {
        dbug_prev_time = dbug_cur_time; // get time spent since the previous frame.
        dbug_cur_time = System.currentTimeMillis();
        dbug_delta_time = dbug_cur_time - dbug_prev_time;

        // Sleep only the rest of the 80 ms frame budget; e.g. 30 ms since the last check sleeps 50
        // ms, and an overrun skips the sleep.
        if (dbug_delta_time < M_FPS_PARAM)
          M_prThread.sleep(M_FPS_PARAM - dbug_delta_time);
        dbug_cur_time = System.currentTimeMillis(); // the next frame is timed from here.
      }
      catch (InterruptedException ie) {
      }

      if( !M_paused )
    	  M_canvas.processKeyState();

      long cur_time = System.currentTimeMillis();
      // Only report once every slot has been filled by a real timestamp.
      if(M_debug_times_idx >= M_DEBUG_NUM_HISTORY){
        long old_time = M_debug_times[M_debug_times_idx % M_DEBUG_NUM_HISTORY];
        // Bumping the old time back by one ms keeps the divisor from being zero when eight frames
        // end within the same millisecond.
        if(old_time == cur_time)
          --old_time;
        // Slot idx % 8 still holds the time from eight frames ago, so 8000 / elapsed ms gives
        // frames per second; e.g. eight frames over 640 ms report 12.
        M_canvas.M_SetFPS((1000L * M_DEBUG_NUM_HISTORY) / (cur_time - old_time), dbug_delta_time);
      }
      M_debug_times[M_debug_times_idx % M_DEBUG_NUM_HISTORY] = cur_time;
      ++M_debug_times_idx;
    }
  }
}
