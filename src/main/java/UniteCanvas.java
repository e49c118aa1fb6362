import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Game canvas: draws the scene and moves the player's square by the keys held.
public class UniteCanvas extends Canvas {

  static int M_SQUARE_SIZE = 16;
  static int M_SQUARE_STEP = 4; // pixels moved per frame

  boolean M_loaded;
  int M_x, M_y;
  int M_keys; // one bit per game action held
  long M_fps, M_frameTime;

  //========================================================================
  // Constructor: sets up the scene.
  //------------------------------------------------------------------------
  public UniteCanvas(StarWars midlet) {
    M_x = (getWidth() - M_SQUARE_SIZE) / 2;
    M_y = (getHeight() - M_SQUARE_SIZE) / 2;
    M_loaded = true;
  }

  //========================================================================
  // Resources are loaded from construction until cleared, which ends the
  // MIDlet's thread.
  //------------------------------------------------------------------------
  public boolean M_ResourcesAreLoaded() {
    return M_loaded;
  }

  public void M_ClearResource() {
    M_loaded = false;
  }

  //========================================================================
  // Draws the frame now.
  //------------------------------------------------------------------------
  public void processPaint() {
    repaint();
    serviceRepaints();
  }

  //========================================================================
  // Moves the square by the directions held, keeping it on the screen.
  //------------------------------------------------------------------------
  public void processKeyState() {
    if ((M_keys & (1 << LEFT)) != 0)
      M_x -= M_SQUARE_STEP;
    if ((M_keys & (1 << RIGHT)) != 0)
      M_x += M_SQUARE_STEP;
    if ((M_keys & (1 << UP)) != 0)
      M_y -= M_SQUARE_STEP;
    if ((M_keys & (1 << DOWN)) != 0)
      M_y += M_SQUARE_STEP;
    M_x = Math.max(0, Math.min(getWidth() - M_SQUARE_SIZE, M_x));
    M_y = Math.max(0, Math.min(getHeight() - M_SQUARE_SIZE, M_y));
  }

  //========================================================================
  // Keeps the frame rate and last frame time for display.
  //------------------------------------------------------------------------
  public void M_SetFPS(long fps, long frameTime) {
    M_fps = fps;
    M_frameTime = frameTime;
  }

  //========================================================================
  // Called when the MIDlet is paused: forget the keys held.
  //------------------------------------------------------------------------
  public void h_PauseCall() {
    M_keys = 0;
  }

  //========================================================================
  // This build's handset ID.
  //------------------------------------------------------------------------
  public int h_GetPhoneID() {
    return 0;
  }

  //========================================================================
  // Draws the background, the square and the frame rate.
  //------------------------------------------------------------------------
  protected void paint(Graphics g) {
    g.setColor(0x000030);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0xFFCC00);
    g.fillRect(M_x, M_y, M_SQUARE_SIZE, M_SQUARE_SIZE);
    g.setColor(0xFFFFFF);
    g.drawString(M_fps + " fps " + M_frameTime + " ms", 2, 2, Graphics.TOP | Graphics.LEFT);
  }

  //========================================================================
  // Key input: holds and releases game actions.
  //------------------------------------------------------------------------
  protected void keyPressed(int keyCode) {
    M_keys |= 1 << getGameAction(keyCode);
  }

  protected void keyReleased(int keyCode) {
    M_keys &= ~(1 << getGameAction(keyCode));
  }
}
