/*
 * Lets the user unlock the game by entering a license key next to a public key taken from
 * LicenseChecker. commandAction handles three commands: reset restores both fields, exit hands
 * control to the controller, and unlock passes the typed key to LicenseChecker and then asks
 * whether the license is valid. showAlert shows the result in an alert that stays until it is
 * dismissed. On success it notifies the controller first.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class RegistrationForm 
  extends Form implements CommandListener
{
  
  /**
   * Used as the alert title in showAlert. The constructor's title parameter shadows it and titles
   * the form instead.
   */
  private static String title
    = "IQ Lights Off Game";
  private Command resetCommand;
  private Command unlockCommand;
  private Command exitCommand;
  private TextField publicKeyField;
  private TextField licenseKeyField;
  public MidletController controller;
   
  public RegistrationForm(String title, 
    MidletController controller) 
  {
    super(title);
    this.controller
      = controller;
    this.resetCommand 
      = new Command("Restablecer", 
      Command.OK, 2);
    this.unlockCommand 
      = new Command("Desbloqueo", 
      Command.OK, 1);
    this.exitCommand 
      = new Command("Salir", 
      Command.OK, 3);
      
    // The limit is 10 characters, so the public key must fit in it. Otherwise this constructor,
    // and setString on reset, throw IllegalArgumentException.
    this.publicKeyField 
      = new TextField
      ("La llave pública:", 
      LicenseChecker.getPublicKey(), 
      10, 
      TextField.ANY);
      
    // DECIMAL limits input to numeric characters, again at most 10.
    this.licenseKeyField 
      = new TextField
      ("La llave de la licencia:", 
      "", 
      10, 
      TextField.DECIMAL);
      
    addCommand(resetCommand);
    addCommand(unlockCommand);
    addCommand(exitCommand);
    append(publicKeyField);
    append(licenseKeyField); 
    setCommandListener(this);
  }
  
  public final void commandAction
    (Command command, Displayable displayable) 
  {
    if (command == resetCommand) {
      publicKeyField.setString 
        (LicenseChecker.getPublicKey());
      licenseKeyField.setString("");
    }
    else if (command == exitCommand) 
    {
      controller.onExit();
    }
    else if (command == unlockCommand) {
      // The typed key is registered before validity is checked, so the check that follows concerns
      // this entry.
      LicenseChecker.registerLicense
        (licenseKeyField.getString());
      if (LicenseChecker.isLicenseValid()) 
      {
        showAlert("Gracias por el registro de esta "
          + "solicitud! Esperamos que las guste!", 
          true);
      }
      else {
        showAlert("Datos incorrectos! Por favor, "
          +"ve a www.vendor-shop.example y compra el código "
          +"de registro!", false);
      }
    }
  }
   
  private void showAlert(String message, 
    boolean registered)
  {
    Alert alert = new Alert(title, message, 
      null, AlertType.INFO);
      // FOREVER keeps the alert up until the user dismisses it, rather than timing out.
      alert.setTimeout(Alert.FOREVER);
      if (registered) {
        // The controller is notified before the display switches. The controller then serves as
        // the Displayable shown after the alert, which leaves this form.
        controller.onRegistered();
        controller.display.setCurrent
          (alert, controller);
      }
      else {
        // On failure, dismissing the alert returns to this form, with the entered key still in
        // place for another try.
        controller.display.setCurrent
          (alert, this);
      }
    }
}
