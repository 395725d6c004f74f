/*
 * Shows an exclusive list of levels numbered from one and reports the chosen zero-based index to
 * the controller. The constructor builds maxLevel + 1 entries and preselects startLevel.
 * commandAction sends the three commands to resetSelection, which selects startLevel again, and to
 * confirmSelection, which reads the selected entry and calls onLevelSelected.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class LevelSelectList 
  extends List implements CommandListener 
{
  private static String doneLabel 
    = "Hecho";
  private static String resetLabel 
    = "Restablecer";
  private static String resetAndSelectLabel 
    = "Restablecer";
  private MidletController controller;
  private int startLevel;
  private int selectedLevel;
  private int maxLevel;
  private Command doneCommand 
    = new Command(doneLabel, Command.ITEM, 1);
  private Command resetCommand 
    = new Command(resetLabel, Command.OK, 2);
  private Command resetAndSelectCommand 
    = new Command(resetAndSelectLabel, 
    Command.OK, 3);
  
  public LevelSelectList(String listTitle, 
    MidletController controller, 
    int startLevel, int maxLevel) 
  {
    // EXCLUSIVE lets only one entry be selected at a time, so confirmSelection can take the first
    // selected index it finds.
    super(listTitle, Choice.EXCLUSIVE);
    this.controller = controller;
    this.maxLevel = maxLevel;
    this.startLevel = startLevel;
    addCommand(resetAndSelectCommand);
    addCommand(resetCommand);
    addCommand(doneCommand);
    // Making doneCommand the select command means choosing an entry confirms it, just as the Done
    // command does.
    setSelectCommand(doneCommand);
    
    // Indexes run from 0 to maxLevel inclusive, so maxLevel 4 gives five entries, labelled Level:
    // 1 to Level: 5.
    for (int i = 0; i <= maxLevel; i++) {
      append("Level: " + (i + 1) , null);
    }
    resetSelection();
    setCommandListener(this);
  }
  
  public final void commandAction(
    Command command, Displayable displayable) 
  {
    if (command == resetCommand) {
      resetSelection();
    }
    else if (command == resetAndSelectCommand) {
      resetSelection();
      // Because resetSelection runs first, this always reports startLevel.
      confirmSelection();
    }
    else if (command == doneCommand) {
      confirmSelection();
    }
  }
  
  private void confirmSelection() 
  {
    // If no entry were selected, selectedLevel would keep its earlier value.
    for (int i = 0; i <= maxLevel; i++) {
      if (isSelected(i)) {
        selectedLevel = i;
        break;
      }
    }
    controller.onLevelSelected(selectedLevel);
  }
  
  private void resetSelection()
  {
    selectedLevel = startLevel;
    // startLevel must lie within 0..maxLevel, or setSelectedIndex throws
    // IndexOutOfBoundsException.
    setSelectedIndex(selectedLevel, true);
    System.out.println(selectedLevel);
  }
}
