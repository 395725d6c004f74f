/*
 * Plays a 5 by 5 board of lights on a Canvas. Game actions move a cursor, and fire toggles the
 * cursor's light and its four neighbours. A press that leaves nothing lit starts the next level,
 * wrapping from the last level to the first. onLevelSelected builds every board and shows this
 * screen, so it has to run before paint reads lights.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Game screen: a board of lights; when every light is off the next level starts.
 */
public final class MidletController
  extends Canvas implements CommandListener
{
  /**
   * Rows and columns of the board; lights holds size * size entries, row by row.
   */
  private static int size
    = 5;
  private static int maxLevel
    = 9;
  public Display display;
  private MIDlet midlet;
  private boolean[] lights;
  private int level;
  private int cursor;
  private Command levelsCommand
    = new Command("Niveles", Command.SCREEN, 1);
  private Command exitCommand
    = new Command("Salir", Command.EXIT, 2);

  public MidletController(MIDlet midlet)
  {
    this.midlet = midlet;
    display = Display.getDisplay(midlet);
    addCommand(levelsCommand);
    addCommand(exitCommand);
    setCommandListener(this);
  }

  public void onLevelSelected(int level)
  {
    this.level = level;
    lights = new boolean[size * size];
    // Level n presses n + 1 distinct lights of the dark board, so it can be solved.
    for (int i = 0; i <= level; i++) {
      // With 25 lights the pressed indices run 0, 7, 14, 21, 3, 10 and so on, so level 1 presses 0
      // and 7.
      press(i * 7 % lights.length);
    }
    setTitle("Level: " + (level + 1));
    display.setCurrent(this);
  }

  public void onRegistered()
  {
    onLevelSelected(0);
  }

  public void onExit()
  {
    midlet.notifyDestroyed();
  }

  public void commandAction(
    Command command, Displayable displayable)
  {
    if (command == levelsCommand) {
      display.setCurrent(new LevelSelectList(
        "Niveles", this, level, maxLevel));
    }
    else if (command == exitCommand) {
      onExit();
    }
  }

  protected void keyPressed(int keyCode)
  {
    int action = getGameAction(keyCode);
    // cursor is row * size + column, so cursor 12 is row 2, column 2; each move is ignored at the
    // board's edge.
    int row = cursor / size;
    int column = cursor % size;
    if (action == UP && row > 0) {
      cursor -= size;
    }
    else if (action == DOWN && row < size - 1) {
      cursor += size;
    }
    else if (action == LEFT && column > 0) {
      cursor--;
    }
    else if (action == RIGHT && column < size - 1) {
      cursor++;
    }
    else if (action == FIRE && press(cursor) == 0) {
      // Only reached when fire leaves no light lit; from the last level, (9 + 1) % 10 sends play
      // back to level 0.
      onLevelSelected((level + 1) % (maxLevel + 1));
    }
    repaint();
  }

  protected void paint(Graphics graphics)
  {
    // Cells are square and sized from the shorter side, so a 176 by 208 pixel screen gives
    // 35-pixel cells.
    int cell = Math.min(getWidth(), getHeight()) / size;
    graphics.setColor(0x000000);
    graphics.fillRect(0, 0, getWidth(), getHeight());
    for (int i = 0; i < lights.length; i++) {
      int x = i % size * cell;
      int y = i / size * cell;
      graphics.setColor(lights[i] ? 0xFFFF00 : 0x404040);
      graphics.fillRect(x + 2, y + 2, cell - 4, cell - 4);
      if (i == cursor) {
        graphics.setColor(0xFF0000);
        graphics.drawRect(x, y, cell - 1, cell - 1);
      }
    }
  }

  /**
   * Toggles the light and its neighbours up, down, left and right; returns how many are lit.
   */
  private int press(int light)
  {
    int lit = 0;
    for (int i = 0; i < lights.length; i++) {
      // A row distance plus column distance of at most 1 picks the light and its direct
      // neighbours. Comparing rows and columns separately keeps presses from wrapping across
      // edges: lights 4 and 5 are 5 apart.
      if (Math.abs(i / size - light / size)
        + Math.abs(i % size - light % size) <= 1)
      {
        lights[i] = !lights[i];
      }
      lit += lights[i] ? 1 : 0;
    }
    return lit;
  }
}
