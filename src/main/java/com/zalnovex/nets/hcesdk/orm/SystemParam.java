/*
 * Stores named settings as rows of the system parameter table, reaching it through the shared DB
 * singleton. The typed accessors wrap getStringParameter and setStringParameter. These look up the
 * first row whose parameter column matches the name, and return null or insert a new row when none
 * exists. Dates are kept as fixed-pattern strings. setDefaultCard also reloads the in-memory card
 * cache: it decrypts the chosen card's stored data while holding two locks, so the cached IDs and
 * TLVs are swapped together.
 */
package com.zalnovex.nets.hcesdk.orm;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.SystemParamData;
import com.j256.ormlite.dao.Dao;
import com.quamera.nofsdk.core.KeyCache;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SecurityManager;
import com.quamera.nofsdk.core.CardTokenCache;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

public class SystemParam {

  public static final String LOGTAG = com.zalnovex.nets.hcesdk.orm.SystemParam.class.getName();
  /**
   * Each constant is the value matched against the parameter column by one getter and setter pair
   * below.
   */
  public static final String KEK = "KEK";
  public static final String SALT_FOR_KEK = "SALT_FOR_KEK";
  public static final String DEK1_ENCRYPT_BY_KEK = "DEK1_ENCRYPT_BY_KEK";
  public static final String DEK2_ENCRYPT_BY_KEK = "DEK2_ENCRYPT_BY_KEK";
  public static final String DEK1_BACKUP_ENCRYPT_BY_KEK = "DEK1_BACKUP_ENCRYPT_BY_KEK";
  public static final String DEK2_BACKUP_ENCRYPT_BY_KEK = "DEK2_BACKUP_ENCRYPT_BY_KEK";
  public static final String DEFAULT_CARD = "DEFAULT_CARD";
  public static final String DB_VERSION = "DB_VERSION";
  public static final String LAST_DB_ENCRYPT_DATE = "LAST_DB_ENCRYPT";

  public static final String KEY_LAST_DB_ENCRYPT_DATA = "LAST_DB_ENCRYPT_DATA";


  public static String getKEK() throws DBNotInitialisedException, SQLException {
    return getStringParameter(KEK);
  }

  public static void setKEK(String kek) throws DBNotInitialisedException, SQLException {
    setStringParameter(KEK, kek);
  }

  public static String getSalt() throws DBNotInitialisedException, SQLException {
    return getStringParameter(SALT_FOR_KEK);
  }

  public static String getEncryptedDEK1() throws DBNotInitialisedException, SQLException {
    return getStringParameter(DEK1_ENCRYPT_BY_KEK);
  }

  public static String getEncryptedDEK2() throws DBNotInitialisedException, SQLException {
    return getStringParameter(DEK2_ENCRYPT_BY_KEK);
  }

  public static String getEncryptedDEK1Backup() throws DBNotInitialisedException, SQLException {
    return getStringParameter(DEK1_BACKUP_ENCRYPT_BY_KEK);
  }

  public static String getEncryptedDEK2Backup() throws DBNotInitialisedException, SQLException {
    return getStringParameter(DEK2_BACKUP_ENCRYPT_BY_KEK);
  }

  public static void setSalt(String salt) throws DBNotInitialisedException, SQLException {
    setStringParameter(SALT_FOR_KEK, salt);
  }

  public static void setEncryptedDEK1(String encrypted_dek1) throws DBNotInitialisedException, SQLException {
    setStringParameter(DEK1_ENCRYPT_BY_KEK, encrypted_dek1);
  }

  public static void setEncryptedDEK2(String encrypted_dek2) throws DBNotInitialisedException, SQLException {
    setStringParameter(DEK2_ENCRYPT_BY_KEK, encrypted_dek2);
  }

  public static void setEncryptedDEK1Backup(String encrypted_dek1) throws DBNotInitialisedException, SQLException {
    setStringParameter(DEK1_BACKUP_ENCRYPT_BY_KEK, encrypted_dek1);
  }

  public static void setEncryptedDEK2Backup(String encrypted_dek2Backup) throws DBNotInitialisedException, SQLException {
    setStringParameter(DEK2_BACKUP_ENCRYPT_BY_KEK, encrypted_dek2Backup);
  }

  /**
   * Splits the stored value on commas, so "I1,C2,T3" gives three elements in issuer, card, token
   * order. Returns null when no default has been stored.
   */
  public static String[] getDefaultCard() throws DBNotInitialisedException, SQLException {
    String combinedSet = getStringParameter(DEFAULT_CARD);
    if (combinedSet == null)
      return null;
    return combinedSet.split(",");
  }

  /**
   * Reads the same DEFAULT_CARD value but returns it unsplit, with its commas.
   */
  public static String getDefaultNOFCard() throws DBNotInitialisedException, SQLException {
    String combinedSet = getStringParameter(DEFAULT_CARD);
    if (combinedSet == null) return null;
    return combinedSet;
  }

  public static void setDefaultCard(String issuerID,
                                    String cardID, String tokenID) throws DBNotInitialisedException, SQLException {
    // Joined in issuer, card, token order, the order getDefaultCard reads back.
    String combinedSet = issuerID + "," + cardID + "," + tokenID;

    // The default is saved before the cache work, so it stays stored even when the refresh below
    // fails.
    setStringParameter(DEFAULT_CARD, combinedSet);

    NOFCardData noFCardData = null;

    // Refresh the cached card data when the default card changes
    synchronized (CardTokenCache.class) {

      // Reloads only when one of the cached IDs differs from the new ones. Choosing the card that
      // is already cached keeps the existing TLVs untouched.
      if (!(com.quamera.nofsdk.core.CardTokenCache.cachedCardId.compareTo(cardID) == 0
          && com.quamera.nofsdk.core.CardTokenCache.cachedIssuerId.compareTo(issuerID) == 0
          && com.quamera.nofsdk.core.CardTokenCache.cachedTokenId.compareTo(tokenID) == 0)) {

        java.lang.String LOCK_NAME = KeyCache.lockName;
        SdkLogger.logDebug("com.quamera.nofsdk.o.p1", "before going to read card data from DB, going to get lock " + LOCK_NAME);
        // The cache class lock is taken first and the KeyCache lock second. The card read, the
        // decryption and the cache writes all happen while both are held.
        synchronized (LOCK_NAME) {
          SdkLogger.logDebug("com.quamera.nofsdk.o.p1", "going to read card data. Have gotten lock " + LOCK_NAME);
          try {
            noFCardData = DB.getInstance().getNOFCard(issuerID, cardID, tokenID);

            if (noFCardData != null) {
              // Decryption runs before any cache field changes, so if it throws, the cache still
              // holds the previous card.
              String cardDataCleartext = SecurityManager.decryptCardData(noFCardData);

              com.quamera.nofsdk.core.CardTokenCache.cachedCardId = cardID;
              com.quamera.nofsdk.core.CardTokenCache.cachedTokenId = tokenID;
              com.quamera.nofsdk.core.CardTokenCache.cachedIssuerId = issuerID;
              // Cleared before reloading so that no tags from the previous card remain. If
              // loadTlvs throws, the IDs already name the new card while its data may be only
              // partly loaded.
              com.quamera.nofsdk.core.CardTokenCache.cachedCardData.clear();
              com.quamera.nofsdk.core.CardTokenCache.loadTlvs(com.quamera.nofsdk.core.CardTokenCache.cachedCardData, cardDataCleartext);
            } else {
              SdkLogger.logError("com.quamera.nofsdk.o.p1", "Null card data in trying to set cache");
            }

          } catch (Exception e) {
            // The exception is logged and not rethrown. The caller sees success once the parameter
            // itself is stored.
            SdkLogger.logError("com.quamera.nofsdk.o.p1", "Failed to cache the card data");
          }

          SdkLogger.logDebug("com.quamera.nofsdk.o.p1", "done decrypting card data... going to exit " + KeyCache.lockName);
        }
      }
    }
  }

  /**
   * Returns the value of the first row whose parameter column equals the name. It returns null
   * when no row matches, and also when the matching row's value is null.
   */
  private static String getStringParameter(String parameter) throws DBNotInitialisedException, SQLException {
    Dao dao = DB.getInstance().getDbHelper().getSystemParamDao();
    Where statementBuilder = DB.getInstance().getDbHelper().getSystemParamDao().queryBuilder().where();
    statementBuilder.eq("parameter", parameter);

    SystemParamData data = (SystemParamData) dao.queryForFirst(statementBuilder.prepare());

    if (data == null) {
      return null;
    }
    else
      return data.getValue();
  }

  /**
   * Changes the value on the existing row, or builds a new row when none matches. createOrUpdate
   * then writes it, so a name that already has a row is updated rather than inserted again.
   */
  private static void setStringParameter(String parameter, String value) throws DBNotInitialisedException, SQLException {
    Dao dao = DB.getInstance().getDbHelper().getSystemParamDao();
    Where statementBuilder = DB.getInstance().getDbHelper().getSystemParamDao().queryBuilder().where();
    statementBuilder.eq("parameter", parameter);

    SystemParamData data = (SystemParamData) dao.queryForFirst(statementBuilder.prepare());

    if (data == null) {
      data = new SystemParamData(parameter, value);
    }
    else {
      data.setValue(value);
    }

    DB.getInstance().getDbHelper().getSystemParamDao().createOrUpdate(data);
  }

  /**
   * Null or empty names are ignored. Every exception is logged and swallowed, so a failed delete
   * is not reported to the caller.
   */
  public static void removeParameter(String parameter) {
    if (parameter == null || parameter.isEmpty())
      return;

    try {
      DeleteBuilder queryDeleteBuilder = DB.getInstance().getDbHelper().getSystemParamDao().deleteBuilder();
      Where statementBuilder = queryDeleteBuilder.where();
      statementBuilder.eq("parameter", parameter);

      queryDeleteBuilder.delete();
    } catch (Exception e) {
      SdkLogger.logError(LOGTAG, "failed to remove parameter " + parameter);
    }
  }

  public static String getDBVersion() throws DBNotInitialisedException, SQLException {
    return getStringParameter(DB_VERSION);
  }

  public static void setDBVersion(String version) throws DBNotInitialisedException, SQLException {
    setStringParameter(DB_VERSION, version);
  }

  /**
   * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
   * callers. Locale.US keeps the digits ASCII whatever the device locale is. The pattern yields 14
   * digits, running from year down to second.
   */
  private static SimpleDateFormat getDateFormatter() {
    return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
  }

  /**
   * Saves the date as its 14-digit formatted string. Any earlier value for the same name is
   * overwritten on the existing row.
   */
  public static void setDateParameter(String parameter, Date value) throws DBNotInitialisedException, SQLException {
    Dao systemParamDao = DB.getInstance().getDbHelper().getSystemParamDao();
    Where statementBuilder = DB.getInstance().getDbHelper().getSystemParamDao().queryBuilder().where();
    statementBuilder.eq("parameter", parameter);

    SystemParamData data = (SystemParamData) systemParamDao.queryForFirst(statementBuilder.prepare());
    DateFormat dateFormatter = getDateFormatter();

    if (data == null) {
      data = new SystemParamData(parameter, dateFormatter.format(value));
    }
    else
      data.setValue(dateFormatter.format(value));

    DB.getInstance().getDbHelper().getSystemParamDao().createOrUpdate(data);
  }

  /**
   * Returns null both when the parameter is absent and when its stored text does not parse with
   * the pattern, so callers cannot tell these cases apart. Anything finer than a second is lost on
   * the round trip.
   */
  public static Date getDateParameter(String parameter) throws DBNotInitialisedException, SQLException {

    Dao systemParamDao = DB.getInstance().getDbHelper().getSystemParamDao();
    Where statementBuilder = DB.getInstance().getDbHelper()
      .getSystemParamDao().queryBuilder().where();
    statementBuilder.eq("parameter", parameter);

    SystemParamData data = (SystemParamData) systemParamDao.queryForFirst(statementBuilder.prepare());

    if (data == null) {
      Date result = null;
      return result;
    }

    DateFormat dateFormatter = getDateFormatter();

    try {
      Date result = dateFormatter.parse(data.getValue());
      return result;
    } catch (ParseException e) {
      SdkLogger.logError(LOGTAG, "failed to parse last record date");
    }

    return null;
  }
}
