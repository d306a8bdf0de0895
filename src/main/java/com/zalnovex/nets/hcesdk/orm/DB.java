package com.zalnovex.nets.hcesdk.orm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.Transaction;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.NofTransactionData;
import com.zalnovex.nets.hcesdk.orm.database.PublicKeyData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.nets.hcesdk.orm.database.TransactionData;
import com.zalnovex.netspay.notification.NOFSalesNotification;
import com.zalnovex.netspay.notification.SalesNotification;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The card database (hce.db) behind one DBHelper. initialise must run before getInstance.
 */
public final class DB {

    private static DB instance;
    private final DBHelper dbHelper;

    private DB(Context context) {
        dbHelper = new DBHelper(context.getApplicationContext());
    }

    /**
     * Builds the instance on the first call only; later calls keep the first context.
     */
    public static synchronized void initialise(Context context) {
        if (instance == null) {
            instance = new DB(context);
        }
    }

    public static synchronized DB getInstance() throws DBNotInitialisedException {
        if (instance == null) {
            throw new DBNotInitialisedException("DB.initialise was not called");
        }
        return instance;
    }

    /**
     * Closes and deletes hce.db, then opens an empty one for the same context.
     */
    public static synchronized void purgeAllData(Context context) throws DBNotInitialisedException, SQLException {
        getInstance().dbHelper.close();
        context.deleteDatabase("hce.db");
        instance = null;
        initialise(context);
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    @SuppressWarnings("unchecked")
    private static <T> Dao<T, Object> dao(Dao raw) {
        return (Dao<T, Object>) raw;
    }

    private Dao<CardData, Object> cards() throws SQLException {
        return dao(dbHelper.getCardDao());
    }

    private Dao<NOFCardData, Object> nofCards() throws SQLException {
        return dao(dbHelper.getNOFCardDao());
    }

    private Dao<TokenData, Object> tokens() throws SQLException {
        return dao(dbHelper.getTokenDao());
    }

    private Dao<TransactionData, Object> transactions() throws SQLException {
        return dao(dbHelper.getTransactionDao());
    }

    // Cards

    public CardData getCard(String issuerID, String cardID, String tokenID) throws SQLException {
        return cards().queryBuilder().where().eq("issuerID", issuerID).and().eq("cardID", cardID)
                .and().eq("tokenID", tokenID).queryForFirst();
    }

    public ArrayList<CardData> getAllCards() throws SQLException {
        return new ArrayList<>(cards().queryForAll());
    }

    public List<CardData> getAllCardData() throws SQLException {
        List<CardData> all = new ArrayList<CardData>(cards().queryForAll());
        all.addAll(nofCards().queryForAll());
        return all;
    }

    /**
     * Writes the row to the table of its own class, so NOF cards stay in nofcard.
     */
    public void updateCardData(CardData card) throws SQLException {
        if (card instanceof NOFCardData) {
            nofCards().update((NOFCardData) card);
        } else {
            cards().update(card);
        }
    }

    public void updateCardStatus(CardAction action, String issuerID, String cardID) throws SQLException {
        String state = action == CardAction.resume ? "active" : action == CardAction.suspend ? "suspended" : "deleted";
        for (CardData card : cards().queryBuilder().where().eq("issuerID", issuerID).and().eq("cardID", cardID).query()) {
            card.setCardState(state);
            cards().update(card);
        }
    }

    public void deleteAllCard(String issuerID, String cardID) throws SQLException {
        DeleteBuilder<CardData, Object> delete = cards().deleteBuilder();
        delete.where().eq("issuerID", issuerID).and().eq("cardID", cardID);
        delete.delete();
    }

    // Card-on-file cards

    /**
     * Registration stores new cards as active.
     */
    public void createNOFCard(NOFCardData card) throws SQLException {
        if (card.getCardState() == null) {
            card.setCardState("active");
        }
        nofCards().create(card);
    }

    public NOFCardData getFirstNOFCard() throws SQLException {
        return nofCards().queryBuilder().orderBy("id", true).queryForFirst();
    }

    public NOFCardData getActiveNOFCard() throws SQLException {
        return nofCards().queryBuilder().orderBy("id", true).where().eq("cardState", "active").queryForFirst();
    }

    public NOFCardData getNOFCard(String nofCardID) throws SQLException {
        return nofCards().queryBuilder().where().eq("cardID", nofCardID).queryForFirst();
    }

    public NOFCardData getNOFCard(String issuerID, String nofCardID) throws SQLException {
        return nofCards().queryBuilder().where().eq("issuerID", issuerID).and().eq("cardID", nofCardID).queryForFirst();
    }

    public NOFCardData getNOFCard(String issuerID, String nofCardID, String tokenID) throws SQLException {
        return nofCards().queryBuilder().where().eq("issuerID", issuerID).and().eq("cardID", nofCardID)
                .and().eq("tokenID", tokenID).queryForFirst();
    }

    public void updateNOFCardData(NOFCardData card) throws SQLException {
        nofCards().update(card);
    }

    public void deleteAllNOFCard(String issuerID, String nofCardID) throws SQLException {
        DeleteBuilder<NOFCardData, Object> delete = nofCards().deleteBuilder();
        delete.where().eq("issuerID", issuerID).and().eq("cardID", nofCardID);
        delete.delete();
    }

    // Tokens

    public void createToken(TokenData token) throws SQLException {
        tokens().create(token);
    }

    public void updateTokenData(TokenData token) throws SQLException {
        tokens().update(token);
    }

    /**
     * The card's next unused token: the one with the lowest token id.
     */
    public TokenData getTokenData(String issuerID, String cardID) throws SQLException {
        QueryBuilder<TokenData, Object> query = tokens().queryBuilder();
        query.where().eq("issuerID", issuerID).and().eq("cardID", cardID);
        TokenData next = null;
        for (TokenData token : query.query()) {
            if (next == null || Integer.parseInt(token.getTokenID()) < Integer.parseInt(next.getTokenID())) {
                next = token;
            }
        }
        return next;
    }

    public List<TokenData> getAllTokenData() throws SQLException {
        return tokens().queryForAll();
    }

    public long getTokenCount(String issuerID, String cardID) throws SQLException {
        return tokens().queryBuilder().where().eq("issuerID", issuerID).and().eq("cardID", cardID).countOf();
    }

    /**
     * Keys are counted per card; the token id only names the one in use.
     */
    public int getNoOfKeys(String issuerID, String cardID, String tokenID) throws SQLException {
        return (int) getTokenCount(issuerID, cardID);
    }

    /**
     * Removes one used token.
     */
    public void deleteToken(TokenData token) throws SQLException {
        tokens().delete(token);
    }

    public void deleteAllTokens(String issuerID, String cardID) throws SQLException {
        DeleteBuilder<TokenData, Object> delete = tokens().deleteBuilder();
        delete.where().eq("issuerID", issuerID).and().eq("cardID", cardID);
        delete.delete();
    }

    // Transactions

    /**
     * The newest noOfTxns payments of the card, newest first.
     */
    public ArrayList<Transaction> getAllTransactions(String cardID, int noOfTxns) throws SQLException {
        QueryBuilder<TransactionData, Object> query = transactions().queryBuilder().orderBy("id", false).limit((long) noOfTxns);
        query.where().eq("cardID", cardID);
        return toTransactions(query.query());
    }

    public ArrayList<Transaction> getAllTransactions(int noOfTxns) throws SQLException {
        return toTransactions(transactions().queryBuilder().orderBy("id", false).limit((long) noOfTxns).query());
    }

    private static ArrayList<Transaction> toTransactions(List<TransactionData> rows) {
        ArrayList<Transaction> list = new ArrayList<>();
        for (TransactionData row : rows) {
            list.add(new Transaction(row));
        }
        return list;
    }

    public void deleteAllTransactions(String cardID, String messageToken) throws SQLException {
        DeleteBuilder<TransactionData, Object> delete = transactions().deleteBuilder();
        delete.where().eq("cardID", cardID).and().eq("messageToken", messageToken);
        delete.delete();
    }

    /**
     * Keeps only the newest maxLogsToKeep payments.
     */
    public void truncateTransactionTable(int maxLogsToKeep) throws SQLException {
        List<TransactionData> rows = transactions().queryBuilder().orderBy("id", false).query();
        for (int i = maxLogsToKeep; i < rows.size(); i++) {
            transactions().delete(rows.get(i));
        }
    }

    /**
     * Records the payment the host reported; false when it could not be stored.
     */
    public boolean updateSalesNotification(SalesNotification notification) {
        try {
            TransactionData row = new TransactionData();
            row.setCardID(notification.getCardID());
            row.setTokenID(notification.getTokenID());
            row.setAmount(notification.getAmount());
            row.setTransDate(notification.getTransDate());
            row.setTransTime(notification.getTransTime());
            row.setStatus(notification.getStatus());
            row.setAtc(notification.getATC());
            row.setApprovalCode(notification.getApprovalCode());
            row.setStan(notification.getStan());
            row.setTerminalId(notification.getTerminalID());
            return transactions().create(row) == 1;
        } catch (SQLException e) {
            return false;
        }
    }

    public void saveNOFTransactionData(NofTransactionData data) throws SQLException {
        dao(dbHelper.getNOFTransactionDao()).create(data);
    }

    /**
     * A NOF payment also counts as the card's payment, so it is recorded with the others.
     */
    public boolean updateNOFSalesNotification(NOFSalesNotification notification) {
        return updateSalesNotification(notification);
    }

    // Issuer keys

    public boolean savePublicKey(String keyID, String modulus, String exponent) {
        try {
            dao(dbHelper.getPublicKeyDao()).createOrUpdate(new PublicKeyData(keyID, modulus, exponent));
            return true;
        } catch (SQLException e) {
            return false;
        }
    }
}
