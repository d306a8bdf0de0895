/*
 * Opens the on-device SQLite database through ORMLite. It creates ten tables on first use and
 * alters older schemas in place when the stored version is below DATABASE_VERSION. Each getter
 * builds its DAO on the first call and keeps it in a field, so later callers get the same instance
 * for that table. Android's open-helper calls onCreate for a new database and onUpgrade for an
 * older one. The upgrade path only adds columns and never drops or copies data.
 */
package com.zalnovex.nets.hcesdk.orm;


import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.quamera.nofsdk.core.SdkLogger;

import java.sql.SQLException;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DBHelper extends OrmLiteSqliteOpenHelper {

  private static final String LOGTAG = DBHelper.class.getName();

  /**
   * Raising this makes existing installs run onUpgrade. Any new column needs a matching oldVersion
   * block there, because onCreate only runs for a fresh database.
   */
  public static final int DATABASE_VERSION = 6;

  private static final String DATABASE_NAME = "hce.db";

  /**
   * The DAOs are raw types, so callers must cast what queries return, as SystemParam does with
   * SystemParamData.
   */
  private Dao cardDao = null;
  private Dao tokenDao = null;
  private Dao systemParamDao = null;
  private Dao transactionDao = null;
  private Dao publicKeyDao = null;
  private Dao cacheCardDataDao = null;
  private Dao nofCacheCardDataDao = null;
  private Dao nofCardDataDao = null;
  private Dao nofTokenDataDao = null;
  private Dao nofTransactionDao = null;

  public DBHelper(Context context){
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Lazy: the first call asks ORMLite for the DAO and stores it, and later calls return the stored
   * one. The other getters below follow the same pattern for their tables. Any of them throws
   * SQLException when the DAO cannot be built.
   */
  public Dao getCacheCardDao() throws SQLException {
    if (cacheCardDataDao == null){
      cacheCardDataDao = getDao(com.zalnovex.nets.hcesdk.orm.database.CacheCardData.class);
    }
    return cacheCardDataDao;
  }

  public Dao getCardDao() throws SQLException {
    if (cardDao == null){
      cardDao = getDao(com.zalnovex.nets.hcesdk.orm.database.CardData.class);
    }
    return cardDao;
  }

  public Dao getNOFCacheCardDao() throws SQLException {
    if (nofCacheCardDataDao == null){
      nofCacheCardDataDao = getDao(com.zalnovex.nets.hcesdk.orm.database.NOFCacheCardData.class);
    }
    return nofCacheCardDataDao;
  }

  public Dao getNOFCardDao() throws SQLException {
    if (nofCardDataDao == null){
      nofCardDataDao = getDao(com.zalnovex.nets.hcesdk.orm.database.NOFCardData.class);
    }
    return nofCardDataDao;
  }

  public Dao getNOFTokenDao() throws SQLException {
    if (nofTokenDataDao == null){
      nofTokenDataDao = getDao(com.zalnovex.nets.hcesdk.orm.database.NOFTokenData.class);
    }
    return nofTokenDataDao;
  }

  public Dao getNOFTransactionDao() throws SQLException {
    if (nofTransactionDao == null){
      nofTransactionDao = getDao(com.zalnovex.nets.hcesdk.orm.database.NofTransactionData.class);
    }
    return nofTransactionDao;
  }

  public Dao getPublicKeyDao() throws SQLException {
    if (publicKeyDao == null){
      publicKeyDao = getDao(com.zalnovex.nets.hcesdk.orm.database.PublicKeyData.class);
    }
    return publicKeyDao;
  }

  public Dao getSystemParamDao() throws SQLException {
    if (systemParamDao == null){
      systemParamDao = getDao(com.zalnovex.nets.hcesdk.orm.database.SystemParamData.class);
    }
    return systemParamDao;
  }

  public Dao getTokenDao() throws SQLException {
    if (tokenDao == null){
      tokenDao = getDao(com.zalnovex.nets.hcesdk.orm.database.TokenData.class);
    }
    return tokenDao;
  }

  public Dao getTransactionDao() throws SQLException {
    if (transactionDao == null){
      transactionDao = getDao(com.zalnovex.nets.hcesdk.orm.database.TransactionData.class);
    }
    return transactionDao;
  }

  /**
   * Creates every table from its current entity class, so a fresh database already has the columns
   * that onUpgrade adds to older ones. A SQLException is logged and rethrown unchecked, which
   * aborts opening the database.
   */
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    SdkLogger.logDebug(LOGTAG, "onCreate");
    try {
      SdkLogger.logDebug(LOGTAG, "onCreate");
      SdkLogger.logDebug(LOGTAG, "Create table CardData");
      TableUtils.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.CardData.class);

      SdkLogger.logDebug(LOGTAG, "Create table TokenData");
      TableUtils.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.TokenData.class);

      SdkLogger.logDebug(LOGTAG, "Create table TransactionData");
      TableUtils.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.TransactionData.class);

      SdkLogger.logDebug(LOGTAG, "Create table SystemParamData");
      TableUtils.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.SystemParamData.class);

      SdkLogger.logDebug(LOGTAG, "Create table PublicKeyData");
      TableUtils.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.PublicKeyData.class);

      SdkLogger.logDebug(LOGTAG, "Create table CacheCardData");
      TableUtils.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.CacheCardData.class);

      SdkLogger.logDebug(LOGTAG, "Create table NOFCacheCardData");
      TableUtils.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.NOFCacheCardData.class);

      SdkLogger.logDebug(LOGTAG, "Create table NOFCardData");
      TableUtils.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.NOFCardData.class);

      SdkLogger.logDebug(LOGTAG, "Create table NOFTokenData");
      TableUtils.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.NOFTokenData.class);

      SdkLogger.logDebug(LOGTAG, "Create table NofTransactionData");
      TableUtils.createTable(connectionSource, com.zalnovex.nets.hcesdk.orm.database.NofTransactionData.class);
    } catch (SQLException e) {
      SdkLogger.logError(DBHelper.LOGTAG, "Can't create database");
      throw new RuntimeException(e);
    }

  }

  /**
   * Each block runs when the old version is below its threshold, so the blocks apply cumulatively
   * and in order. From version 1 all three run; from version 2 the version-3 and version-6 blocks
   * run; from version 4 or 5 only the version-6 block runs. Each block logs and swallows its own
   * failure, so the later blocks still run.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    SdkLogger.logDebug(getClass().getName(), "onUpgrade");
    if (oldVersion < 2) {
      try {
        Dao dao = getTransactionDao();
        // The table name is quoted with backticks because transaction is an SQL keyword.
        dao.executeRaw("ALTER TABLE `transaction` ADD COLUMN stan clob;");
        dao.executeRaw("ALTER TABLE `transaction` ADD COLUMN terminalId clob;");
      } catch (SQLException e) {
        SdkLogger.logException(LOGTAG, e);
      }
    }

    if (oldVersion < 3) {
      try {
        Dao cardDao = getCardDao();
        cardDao.executeRaw("ALTER TABLE `card` ADD COLUMN salt clob;");
        cardDao.executeRaw("ALTER TABLE `card` ADD COLUMN hash clob;");

        // The token ALTERs below go through the card DAO's executeRaw, which runs the SQL text as
        // given, whatever table the DAO is bound to.
        getTokenDao();
        cardDao.executeRaw("ALTER TABLE `token` ADD COLUMN salt clob;");
        cardDao.executeRaw("ALTER TABLE `token` ADD COLUMN hash clob;");
      } catch (Exception e) {
        SdkLogger.logException(LOGTAG, e);
      }
    }

    if (oldVersion < 6) {
      try {
        Dao dao = getTransactionDao();
        dao.executeRaw("ALTER TABLE `transaction` ADD COLUMN redemptionAmt int;");
        dao.executeRaw("ALTER TABLE `transaction` ADD COLUMN loyaltyProvider clob;");
      } catch (SQLException e) {
        SdkLogger.logException(LOGTAG, e);
      }
    }

  }
}
