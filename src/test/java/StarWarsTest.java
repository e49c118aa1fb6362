/*
 * Launches the game once in MicroEmulator's headless host and drives it through the host's display
 * and lifecycle access, never by calling the game loop directly. All tests share the static
 * MIDlet, canvas and access objects, so name-ascending order is needed: later tests start from the
 * square position earlier ones left, and test4 destroys the MIDlet, so it must run last.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the MIDlet once in MicroEmulator's headless host and plays it through the host.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StarWarsTest {

  static StarWars M_midlet;
  static UniteCanvas M_canvas;
  static MIDletAccess M_access;
  static DisplayAccess M_display;

  @BeforeClass
  public static void h_Start() throws Exception {
    // Set before the host starts, so AWT runs without a screen.
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] {"--appclassloader", "system", "StarWars"});
    // Polls every 100 ms for up to about ten seconds, stopping once the current displayable is
    // available as the canvas.
    for (int i = 0; i < 100 && M_canvas == null; i++) {
      Thread.sleep(100);
      M_midlet = (StarWars) MIDletBridge.getCurrentMIDlet();
      if (M_midlet != null)
        M_canvas = (UniteCanvas) Display.getDisplay(M_midlet).getCurrent();
    }
    // These objects inject key events and pause, start and destroy calls the way the host would.
    M_access = MIDletBridge.getMIDletAccess(M_midlet);
    M_display = M_access.getDisplayAccess();
  }

  @Test
  public void test1FramesHoldTheirBudget() throws Exception {
    Thread.sleep(1500);
    // 80 ms a frame: eight frames over 640 ms report 12.
    assertTrue("fps " + M_canvas.M_fps, M_canvas.M_fps >= 6 && M_canvas.M_fps <= 13);
  }

  @Test
  public void test2HeldKeyMovesSquareToTheEdge() throws Exception {
    M_display.keyPressed(M_canvas.getKeyCode(Canvas.LEFT));
    // Holding LEFT long enough lets the clamp in processKeyState pin x at 0; for example, x = -4
    // becomes max(0, -4) = 0.
    Thread.sleep(2900);
    M_display.keyReleased(M_canvas.getKeyCode(Canvas.LEFT));
    assertEquals(0, M_canvas.M_x);
    Image image = Image.createImage(M_canvas.getWidth(), M_canvas.getHeight());
    M_canvas.paint(image.getGraphics());
    int [] rgb = new int [1];
    // Pixel (1, M_y+1) lies inside the 16-pixel square; the mask drops alpha.
    image.getRGB(rgb, 0, 1, 1, M_canvas.M_y + 1, 1, 1);
    assertEquals(0xFFCC00, rgb[0] & 0xFFFFFF);
    M_display.keyPressed(M_canvas.getKeyCode(Canvas.RIGHT));
    Thread.sleep(300);
    M_display.keyReleased(M_canvas.getKeyCode(Canvas.RIGHT));
    // The second read, after a further wait, checks that the release stopped the movement.
    int x = M_canvas.M_x;
    Thread.sleep(300);
    assertTrue(x > 0 && x == M_canvas.M_x);
  }

  @Test
  public void test3PauseForgetsKeysAndResumes() throws Exception {
    M_display.keyPressed(M_canvas.getKeyCode(Canvas.RIGHT));
    M_access.pauseApp();
    assertTrue(M_midlet.M_paused);
    int x = M_canvas.M_x;
    M_access.startApp();
    Thread.sleep(300);
    assertEquals(x, M_canvas.M_x);
    M_display.keyPressed(M_canvas.getKeyCode(Canvas.RIGHT));
    Thread.sleep(300);
    assertTrue(M_canvas.M_x > x);
  }

  @Test
  public void test4DestroyEndsTheLoop() throws Exception {
    // Reflection reaches the private loop thread so the test can wait for it to end.
    Field field = StarWars.class.getDeclaredField("M_prThread");
    field.setAccessible(true);
    Thread thread = (Thread) field.get(M_midlet);
    M_access.destroyApp(true);
    thread.join(2000);
    assertFalse(M_canvas.M_ResourcesAreLoaded() || thread.isAlive());
  }
}
