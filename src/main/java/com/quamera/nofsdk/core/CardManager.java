/*
 * Keeps one process-wide manager that reads stored cards, keys and transactions through DB and
 * tracks the default card through SystemParam. initialize must run before getInstance, which
 * otherwise throws ServiceNotInitializedException. Most lookups catch database exceptions and
 * return null, 0, -1 or false instead of throwing. setActiveCard and updateCardState let database
 * exceptions through. setActiveCard stores the default only when keys remain, and otherwise queues
 * housekeeping and throws. updateCardState reports through a StatusCallback and, when a
 * notification callback is registered, sends the change asynchronously with LifecycleUpdateTask.
 */
package com.quamera.nofsdk.core;

import android.content.Context;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.InvalidTokenException;
import com.zalnovex.nets.hcesdk.exception.NoActiveCardException;
import com.zalnovex.nets.hcesdk.exception.NoMoreTokenException;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.Card;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.NofCard;
import com.zalnovex.nets.hcesdk.model.Token;
import com.zalnovex.nets.hcesdk.model.Transaction;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.SystemParam;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CardManager {

    /**
     * Set once by initialize and never cleared here, so getInstance keeps throwing until
     * initialize has run.
     */
    public static CardManager SINGLETON;

    /**
     * Only needed for the preference-backed card-to-issuer map.
     */
    public Context context;

    /**
     * updateCardState passes these codes to StatusCallback.failure: STATE_UNCHANGED when the
     * action matches the current state, and NO_CARD_FOUND when the lookup returns no card.
     */
    public static final int STATE_UNCHANGED = 3;

    public static final int NO_CARD_FOUND = 2;

    public static final int GENERAL_ERROR = 1;

    /**
     * Preference group under which card IDs map to issuer IDs.
     */
    private static String CARD_ISSUER_MAP = "CARD_ISSUER_MAP";

    static String LOGTAG = "com.quamera.nofsdk.o.m";

    public CardManager(Context context) {
        this.context = context;
	}

    /**
     * Passes the stored default card's entries 0, 1 and 2 to getCard as issuer, card and token
     * IDs, so the array needs at least three entries. Returns null when no default is stored, the
     * DB is not initialised, or the query fails.
     */
    private CardData getDefaultCardFromParam() {
        try {
            String cardid[] = SystemParam.getDefaultCard();
            if (cardid != null)
                return DB.getInstance().getCard(cardid[0], cardid[1], cardid[2]);
            else
                return null;
        } catch (DBNotInitialisedException | SQLException e) {
            return null;
        }

	}

	public static CardManager getInstance() throws ServiceNotInitializedException {

		if (SINGLETON == null)
            throw new ServiceNotInitializedException();

		return SINGLETON;
	}
	
	/**
	 * Idempotent: a second call keeps the first instance and its Context and ignores the new
	 * argument.
	 */
	public static CardManager initialize(Context context) {
		if (SINGLETON == null)
            SINGLETON = new CardManager(context);

		return SINGLETON;
	}

    /**
     * Returns true only when a default card exists, its state equals "active" ignoring case, and
     * its issuer, card and token have at least one key. A missing card, a null state or any DB
     * failure gives false.
     */
    public boolean activeCardValidForProcessing() {

        CardData cd = getDefaultCardFromParam();
        int count = 0;
        if (cd == null) {
            SdkLogger.logError(LOGTAG, "card data is null");
            return false;
        }
        if (cd.getCardState() == null){
            SdkLogger.logError(LOGTAG, "No card state");
            return false;
        }
        // Only an active card with keys left is valid for processing
        if (!cd.getCardState().equalsIgnoreCase("active")) {
            SdkLogger.logError(LOGTAG, "card data is not active");
            return false;
        }
        try {
            count = DB.getInstance().getNoOfKeys(cd.getIssuerID(), cd.getCardID(), cd.getTokenID());
            // Example: 0 keys returns false and 1 key returns true.
            if (count < 1) {
                return false;

            } else {
                return true;
            }
        } catch (DBNotInitialisedException | SQLException e) {
            return false;
        }
    }

    /**
     * Returns only the default card's identifiers and checks neither state nor key count, unlike
     * activeCardValidForProcessing.
     */
    public Token getActiveCard() throws NoActiveCardException {
        CardData cd = getDefaultCardFromParam();
        if (cd == null) {
            throw new NoActiveCardException();
        }
        Token token = new Token();
        token.setIssuerID(cd.getIssuerID());
        token.setCardID(cd.getCardID());
        token.setTokenID(cd.getTokenID());
        return token;
    }

    /**
     * Wraps each CardData in a Card in the same order. Returns null rather than an empty list when
     * the DB returns null or fails, so callers must check for null.
     */
    public List<Card> getAllCards() {
		try {
			ArrayList<CardData> cardDataList = DB.getInstance().getAllCards();
			if (cardDataList != null) {
                ArrayList<Card> cardList = new ArrayList<>();
                for (CardData cardData : cardDataList)
                    cardList.add(new Card(cardData));

				return cardList;
			}
		} catch (SQLException e) {
			SdkLogger.logError(LOGTAG, "SQL Exception " + e.getMessage());
		} catch (DBNotInitialisedException e) {
			SdkLogger.logError(LOGTAG, "DB Not initialised exception");
		}
		return null;
	}
	
	public ArrayList<Transaction> getAllTransactions(String cardID, int noOfTxns) {
        // A null or empty cardID returns null without querying the DB.
        if (cardID == null || cardID.isEmpty())
            return null;

        try {
            return DB.getInstance().getAllTransactions(cardID, noOfTxns);
        } catch (DBNotInitialisedException e) {
            SdkLogger.logError(LOGTAG, "DB not initialised");
            return null;
		} catch (SQLException e) {
            SdkLogger.logError(LOGTAG, "SQL Exception");
            return null;
		}
	}

	/**
	 * A null token throws. A missing card and a DB error both return null, so callers cannot tell
	 * them apart.
	 */
	public Card getCard(Token token) throws InvalidTokenException {
		if (token == null) {
			throw new InvalidTokenException();
		} else {
			try {
                CardData c = DB.getInstance().getCard(token.getIssuerID(),
                        token.getCardID(),
                        token.getTokenID());
				if (c != null)
					return new Card(c);
			} catch (SQLException e) {
            } catch (DBNotInitialisedException e) {
            }
		}
		return null;
	}

	/**
	 * Returns the card's stored per-download count only when it is positive. For example, a stored
	 * 5 gives 5, while a stored 0 or -1 gives 0, and so do a missing card or a DB error.
	 */
	public int getDefaultNumTokensPerDownload(Token token) throws InvalidTokenException {
		if (token == null) {
			throw new InvalidTokenException();
		} else {
			try {
				CardData c = DB.getInstance().getCard(token.getIssuerID(),
                        token.getCardID(),
                        token.getTokenID());
				if (c != null) {
					int numDynamicKeys = c.getNumberOfTokenPerDownload();
					if (numDynamicKeys > 0) {
						return numDynamicKeys;
					}
				} else { // card could not be found!
					return 0;
				}
			} catch (SQLException e) {
            } catch (DBNotInitialisedException e) {
            }
		}
		return 0;
	}

	/**
	 * Reads the issuer that setCardIssuerMap stored for this card ID, looked up by card ID alone.
	 */
	public String getIssuerOfCard(String cardID) {
        return PreferenceReader.getString(context, CARD_ISSUER_MAP, cardID);
    }

	public NofCard getNofCard(String issuerID, String cardID) {
		if (issuerID == null || cardID == null)
            return null;

		try {
            NOFCardData c = DB.getInstance().getNOFCard(issuerID, cardID);
            return new NofCard(c);
		} catch (SQLException e) {
		} catch (DBNotInitialisedException e) {
		}
        return null;
	}

    /**
     * Returns -1 for a DB error so it differs from a real count of 0 keys.
     */
    public int getTokenKeysCount(String issuerId, String cardId, String tokenId) {
        try {
            return DB.getInstance().getNoOfKeys(issuerId, cardId, tokenId);
        } catch (DBNotInitialisedException dbnie) {
            SdkLogger.logError(LOGTAG, "DB not initialised");
        } catch (SQLException sqle) {
            SdkLogger.logError(LOGTAG, "SQL Excepion");
        }
        return -1;
    }

    /**
     * Both lookups run before the state check, so a DB failure throws even for an inactive card. A
     * card that is missing or not "active" (ignoring case) throws NoActiveCardException.
     */
    public void setActiveCard(Token token) throws NoActiveCardException, DBNotInitialisedException, NoMoreTokenException, SQLException {
        if (token == null)
            throw new NoActiveCardException();

        CardData cd = DB.getInstance().getCard(token.getIssuerID(),
                token.getCardID(),
                token.getTokenID());

        int count = DB.getInstance().getNoOfKeys(token.getIssuerID(),
                token.getCardID(),
                token.getTokenID());

        if (cd == null || !"active".equalsIgnoreCase(cd.getCardState())) {
            throw new NoActiveCardException();
        }
        if (count > 0) {
            SystemParam.setDefaultCard(token.getIssuerID(), token.getCardID(), token.getTokenID());
        }
        else {
            // No keys left for this card: queue a housekeeping task for it before failing
            String taskName = CacheCleanupTask.class.getName();
            CacheCleanupTask task = new CacheCleanupTask(cd, null);
            synchronized (HousekeepScheduler.class) {
                HousekeepScheduler.pendingTasks.put(taskName, task);
            }
            HousekeepScheduler.housekeep(new NoOpListener());
            throw new NoMoreTokenException();
        }
    }
			
	public void setCardIssuerMap(String cardID, String issuerID) {
		PreferenceReader.setString(context, CARD_ISSUER_MAP, cardID, issuerID);
	}

	/**
	 * The card is fetched with SVC_NO as its token ID, but the status update uses only issuer and
	 * card. A null issuer or card reports failure with an empty string.
	 */
	public void updateCardState(String issuerID, String cardID, String SVC_NO
            , String loginID, CardAction action, StatusCallback cb)
            throws DBNotInitialisedException, SQLException {

        if (issuerID == null || cardID == null) {
            SdkLogger.logDebug(LOGTAG, "issuer or cardID is null");
            cb.failure("");
            return;
        }

        CardData cd = DB.getInstance().getCard(issuerID, cardID, SVC_NO);

        if (cd == null) {
            SdkLogger.logDebug(LOGTAG, "cardData is null");
            cb.failure(NO_CARD_FOUND);
            return;
        }
        SdkLogger.logDebug(LOGTAG, "card state: " + cd.getCardState());

        // Example: resume on an "Active" card, or suspend on a "SUSPENDED" one, reports
        // STATE_UNCHANGED and writes nothing. Every other combination goes on to the update.
        if ("active".equalsIgnoreCase(cd.getCardState()) && action == CardAction.resume) {
            cb.failure(STATE_UNCHANGED);
            return;
        }

        if ("suspended".equalsIgnoreCase(cd.getCardState()) && action == CardAction.suspend) {
            cb.failure(STATE_UNCHANGED);
            return;
        }
        // The status is written before the notification. The notification only starts when a
        // callback is registered and runs asynchronously, so "00" is reported without waiting for
        // it.
        DB.getInstance().updateCardStatus(action, issuerID, cardID);
        if (NetsSdk.instance.callback != null) {
            LifecycleUpdateTask lut = new LifecycleUpdateTask(issuerID, cardID, loginID, action);
            lut.execute();
        }

        cb.success("00");
        return;
    }

	public NofCard getNofCard(String cardID) {
		if (cardID == null)
            return null;
		try {
			NOFCardData c = DB.getInstance().getNOFCard(cardID);
            return new NofCard(c);
		} catch (SQLException e) {
		} catch (DBNotInitialisedException e) {
		}
		return null;
	}

    /**
     * Fetches transactions across all cards, up to the limit passed to DB, and returns null on any
     * DB failure.
     */
    public ArrayList<Transaction> getAllTransactions(int noofTxns) {
        try {
            return DB.getInstance().getAllTransactions(noofTxns);
        } catch (DBNotInitialisedException e) {
            SdkLogger.logError(LOGTAG, "DB not initialised");
        } catch (SQLException e) {
            SdkLogger.logError(LOGTAG, "SQL Exception");
        }
        return null;

    }
}
