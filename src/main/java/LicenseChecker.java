import java.util.Random;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Public key of this installation and the registered license key, kept in a record store:
 * record 1 holds the public key, record 2 the license key.
 */
public final class LicenseChecker
{
  public static String getPublicKey()
  {
    String publicKey
      = record(1, null);
    if (publicKey == null) {
      publicKey
        = String.valueOf(new Random().nextInt(1000000000));
      record(1, publicKey);
    }
    return publicKey;
  }

  public static void registerLicense(String licenseKey)
  {
    record(2, licenseKey);
  }

  public static boolean isLicenseValid()
  {
    long publicKey
      = Long.parseLong(getPublicKey());
    return String.valueOf((publicKey * 7919 + 104729) % 999999937)
      .equals(record(2, null));
  }

  /**
   * Writes a value that is not null into the record, else reads it: null when it is empty.
   */
  private static String record(int recordId, String value)
  {
    try {
      RecordStore store
        = RecordStore.openRecordStore("license", true);
      if (value != null) {
        byte[] data = value.getBytes();
        if (store.getNumRecords() < recordId) {
          store.addRecord(data, 0, data.length);
        }
        else {
          store.setRecord(recordId, data, 0, data.length);
        }
      }
      else if (store.getNumRecords() >= recordId) {
        byte[] data = store.getRecord(recordId);
        if (data != null) {
          value = new String(data);
        }
      }
      store.closeRecordStore();
      return value;
    }
    catch (RecordStoreException e) {
      return null;
    }
  }
}
