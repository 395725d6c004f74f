import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: the registration form while no valid license is registered,
 * else the game.
 */
public final class GameMidlet
  extends MIDlet
{
  private MidletController controller;

  protected void startApp()
  {
    if (controller == null) {
      controller
        = new MidletController(this);
      if (LicenseChecker.isLicenseValid()) {
        controller.onRegistered();
      }
      else {
        controller.display.setCurrent
          (new RegistrationForm("Registro", controller));
      }
    }
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
  }
}
