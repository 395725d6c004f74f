/*
 * Drives the game through the emulator the way a user would: each test launches the MIDlet
 * headless, waits for the registration form and takes the game controller from it. current polls
 * the display until a screen of the wanted type appears, and get reads private fields by
 * reflection. pick fires a screen's command taken from its named field, and press sends game
 * actions to the board and returns the lit indices.
 */
import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;
import org.junit.*;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in the emulator with an empty record store and uses its screens.
 */
public class GameTest
{
  RegistrationForm form;
  MidletController game;

  @Before
  public void start() throws Exception
  {
    Headless.main(new String[] {"--appclassloader", "system", "GameMidlet"});
    form = (RegistrationForm) current(RegistrationForm.class);
    game = form.controller;
  }

  Displayable current(Class<?> type) throws Exception
  {
    Displayable current = null;
    // Polls up to 99 times, sleeping 0, 1, 2 and so on milliseconds, so about 4.9 seconds at most
    // pass before the assertion fails.
    for (int i = 0; i < 99 && !type.isInstance(current); i++) {
      Thread.sleep(i);
      current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }
    assertTrue(type.isInstance(current));
    return current;
  }

  static Object get(Class<?> type, Object owner, String name) throws Exception
  {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  void pick(CommandListener screen, String command) throws Exception
  {
    // Hands the screen the very Command object stored in its field, because
    // MidletController.commandAction matches commands by identity.
    screen.commandAction((Command) get(screen.getClass(), screen, command), (Displayable) screen);
  }

  String press(int... actions) throws Exception
  {
    for (int action : actions) {
      game.keyPressed(game.getKeyCode(action));
    }
    String lit = "";
    for (int i = 0; i < 25; i++) {
      // Lists the lit indices in ascending order, each followed by a space, such as "0 1 5 " for
      // the first level's board.
      lit += ((boolean[]) get(MidletController.class, game, "lights"))[i] ? i + " " : "";
    }
    return lit;
  }

  TextField field(int index)
  {
    return (TextField) form.get(index);
  }

  @Test
  public void startShowsTheFormOfTheGame()
  {
    assertSame(Display.getDisplay(MIDletBridge.getCurrentMIDlet()), game.display);
  }

  @Test
  public void wrongKeysShowTheFailureAlertThenTheForm() throws Exception
  {
    for (String key : new String[] {"-1", ""}) {
      field(1).setString(key);
      pick(form, "unlockCommand");
      // The expected key is the decimal form of a nonnegative remainder, so neither "-1" nor ""
      // can match it.
      assertFalse(LicenseChecker.isLicenseValid());
      Alert alert = (Alert) current(Alert.class);
      assertTrue(alert.getString().startsWith("Datos incorrectos!"));
      ((CommandListener) get(Displayable.class, alert, "listener"))
        .commandAction(Alert.DISMISS_COMMAND, alert);
      assertSame(form, current(RegistrationForm.class));
    }
  }

  @Test
  public void resetShowsTheSamePublicKeyAndEmptiesTheLicense() throws Exception
  {
    String shown = field(0).getString();
    field(0).setString("1");
    field(1).setString("12");
    pick(form, "resetCommand");
    assertEquals(shown, field(0).getString());
    assertEquals("", field(1).getString());
  }

  @Test
  public void pressTogglesTheLightAndItsNeighboursOnTheBoard() throws Exception
  {
    game.onRegistered();
    // Level 0 starts with 0, 1 and 5 lit; the cursor moves from 0 to 12, and fire toggles 7, 11,
    // 12, 13 and 17.
    assertEquals("0 1 5 7 11 12 13 17 ", press(DOWN, DOWN, RIGHT, RIGHT, FIRE));
    // Fire at 12 undoes the last press. The cursor then goes to 7 and 2, the third UP is ignored
    // at row 0, and fire at 2 toggles 1, 2, 3 and 7.
    assertEquals("0 2 3 5 7 ", press(FIRE, UP, UP, UP, FIRE));
    assertEquals("1 2 3 7 ", press(LEFT, LEFT, LEFT, FIRE));
  }

  @Test
  public void solvingALevelStartsTheNextAndTheLastTheFirst() throws Exception
  {
    game.onRegistered();
    // Fire at cursor 0 turns 0, 1 and 5 off and empties the board, so level index 1 starts.
    press(FIRE);
    assertEquals("Level: 2", game.getTitle());
    game.onLevelSelected(9);
    java.util.Arrays.fill((boolean[]) get(MidletController.class, game, "lights"), false);
    // On the cleared board the first fire lights 0, 1 and 5 and the second turns them off again,
    // so level 9 wraps to level 0.
    press(FIRE, FIRE);
    assertEquals("Level: 1", game.getTitle());
  }

  @Test
  public void levelListStartsTheChosenOrTheCurrentLevel() throws Exception
  {
    game.onLevelSelected(2);
    pick(game, "levelsCommand");
    LevelSelectList list = (LevelSelectList) current(LevelSelectList.class);
    list.setSelectedIndex(5, true);
    pick(list, "resetCommand");
    assertEquals(2, list.getSelectedIndex());
    list.setSelectedIndex(7, true);
    pick(list, "resetAndSelectCommand");
    assertEquals("Level: 3", game.getTitle());
    list.setSelectedIndex(5, true);
    pick(list, "doneCommand");
    assertSame(game, current(MidletController.class));
    assertEquals("Level: 6", game.getTitle());
  }

  @Test
  public void exitOnTheFormOrTheGameEndsTheMidlet() throws Exception
  {
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    pick(form, "exitCommand");
    assertNull(MIDletBridge.getMIDletContext(midlet));
    start();
    midlet = MIDletBridge.getCurrentMIDlet();
    pick(game, "exitCommand");
    assertNull(MIDletBridge.getMIDletContext(midlet));
  }
}
