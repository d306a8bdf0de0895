package com.zalnovex.nets.hcesdk.orm;

import connection.DatabaseConnectionSource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.b_2;
import com.j256.ormlite.dao.d;
import com.quamera.nofsdk.core.SdkLogger;

import java.sql.SQLException;

import table.TableCreator;

/**
 * Owns the "hce.db" schema: creates every table on first open and patches columns on upgrade.
 */
public class DBHelper extends b_2 {

  private static final String LOGTAG = DBHelper.class.getName();

  /**
   * Raising this needs a matching step in onUpgrade. Steps exist only for versions below 2, 3 and
   * 6, so moving to 4 or 5 changed no columns.
   */
  public static final int DATABASE_VERSION = 6;

  private static final String DATABASE_NAME = "hce.db";

  /**
   * Each DAO is created on first request and reused on every later call.
   */
  private d cardDao = null;
  private d tokenDao = null;
  private d systemParamDao = null;
  private d transactionDao = null;
  private d publicKeyDao = null;
  private d cacheCardDataDao = null;
  private d nofCacheCardDataDao = null;
  private d nofCardDataDao = null;
  private d nofTokenDataDao = null;
  private d nofTransactionDao = null;

  public DBHelper(Context context){
    super(context);
  }

  public d getCacheCardDao() throws SQLException {
    if (cacheCardDataDao == null){
      cacheCardDataDao = getDao(com.zalnovex.nets.hcesdk.orm.database.CacheCardData.class);
    }
    return cacheCardDataDao;
  }

  public d getCardDao() throws SQLException {
    if (cardDao == null){
      cardDao = getDao(com.zalnovex.nets.hcesdk.orm.database.CardData.class);
    }
    return cardDao;
  }

  public d getNOFCacheCardDao() throws SQLException {
    if (nofCacheCardDataDao == null){
      nofCacheCardDataDao = getDao(com.zalnovex.nets.hcesdk.orm.database.NOFCacheCardData.class);
    }
    return nofCacheCardDataDao;
  }

  public d getNOFCardDao() throws SQLException {
    if (nofCardDataDao == null){
      nofCardDataDao = getDao(com.zalnovex.nets.hcesdk.orm.database.NOFCardData.class);
    }
    return nofCardDataDao;
  }

  public d getNOFTokenDao() throws SQLException {
    if (nofTokenDataDao == null){
      nofTokenDataDao = getDao(com.zalnovex.nets.hcesdk.orm.database.NOFTokenData.class);
    }
    return nofTokenDataDao;
  }

  public d getNOFTransactionDao() throws SQLException {
    if (nofTransactionDao == null){
      nofTransactionDao = getDao(com.zalnovex.nets.hcesdk.orm.database.NofTransactionData.class);
    }
    return nofTransactionDao;
  }

  public d getPublicKeyDao() throws SQLException {
    if (publicKeyDao == null){
      publicKeyDao = getDao(com.zalnovex.nets.hcesdk.orm.database.PublicKeyData.class);
    }
    return publicKeyDao;
  }

  public d getSystemParamDao() throws SQLException {
    if (systemParamDao == null){
      systemParamDao = getDao(com.zalnovex.nets.hcesdk.orm.database.SystemParamData.class);
    }
    return systemParamDao;
  }

  public d getTokenDao() throws SQLException {
    if (tokenDao == null){
      tokenDao = getDao(com.zalnovex.nets.hcesdk.orm.database.TokenData.class);
    }
    return tokenDao;
  }

  public d getTransactionDao() throws SQLException {
    if (transactionDao == null){
      transactionDao = getDao(com.zalnovex.nets.hcesdk.orm.database.TransactionData.class);
    }
    return transactionDao;
  }

  @Override
  public void onCreate(SQLiteDatabase database, DatabaseConnectionSource connectionSource) {
    SdkLogger.logDebug(LOGTAG, "onCreate");
    // Any failure is rethrown unchecked, so a partial schema is not left looking like a successful
    // create. Tables created before the failure remain.
    try {
      SdkLogger.logDebug(LOGTAG, "onCreate");
      SdkLogger.logDebug(LOGTAG, "Create table CardData");
      TableCreator.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.CardData.class);

      SdkLogger.logDebug(LOGTAG, "Create table TokenData");
      TableCreator.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.TokenData.class);

      SdkLogger.logDebug(LOGTAG, "Create table TransactionData");
      TableCreator.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.TransactionData.class);

      SdkLogger.logDebug(LOGTAG, "Create table SystemParamData");
      TableCreator.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.SystemParamData.class);

      SdkLogger.logDebug(LOGTAG, "Create table PublicKeyData");
      TableCreator.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.PublicKeyData.class);

      SdkLogger.logDebug(LOGTAG, "Create table CacheCardData");
      TableCreator.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.CacheCardData.class);

      SdkLogger.logDebug(LOGTAG, "Create table NOFCacheCardData");
      TableCreator.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.NOFCacheCardData.class);

      SdkLogger.logDebug(LOGTAG, "Create table NOFCardData");
      TableCreator.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.NOFCardData.class);

      SdkLogger.logDebug(LOGTAG, "Create table NOFTokenData");
      TableCreator.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.NOFTokenData.class);

      SdkLogger.logDebug(LOGTAG, "Create table NofTransactionData");
      TableCreator.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.NofTransactionData.class);
    } catch (SQLException e) {
      SdkLogger.logError(DBHelper.LOGTAG, "Can't create database");
      throw new RuntimeException(e);
    }

  }

  @Override
  public void onUpgrade(SQLiteDatabase database, DatabaseConnectionSource connectionSource, int oldVersion, int newVersion) {
    SdkLogger.logDebug(getClass().getName(), "onUpgrade");
    // Steps are cumulative: a database at version 1 runs all three blocks in order. Each block
    // logs and swallows its own error, so a failed ALTER, such as a column that already exists,
    // does not stop later blocks.
    if (oldVersion < 2) {
      try {
        d dao = getTransactionDao();
        dao.l0("ALTER TABLE `transaction` ADD COLUMN stan clob;");
        dao.l0("ALTER TABLE `transaction` ADD COLUMN terminalId clob;");
      } catch (SQLException e) {
        SdkLogger.logException(LOGTAG, e);
      }
    }

    if (oldVersion < 3) {
      try {
        d cardDao = getCardDao();
        cardDao.l0("ALTER TABLE `card` ADD COLUMN salt clob;");
        cardDao.l0("ALTER TABLE `card` ADD COLUMN hash clob;");

        // The `token` statements go through the card DAO. The table is named in the SQL text, so
        // the DAO they run through does not decide the target table.
        getTokenDao();
        cardDao.l0("ALTER TABLE `token` ADD COLUMN salt clob;");
        cardDao.l0("ALTER TABLE `token` ADD COLUMN hash clob;");
      } catch (Exception e) {
        SdkLogger.logException(LOGTAG, e);
      }
    }

    if (oldVersion < 6) {
      try {
        d dao = getTransactionDao();
        dao.l0("ALTER TABLE `transaction` ADD COLUMN redemptionAmt int;");
        dao.l0("ALTER TABLE `transaction` ADD COLUMN loyaltyProvider clob;");
      } catch (SQLException e) {
        SdkLogger.logException(LOGTAG, e);
      }
    }

  }
}
