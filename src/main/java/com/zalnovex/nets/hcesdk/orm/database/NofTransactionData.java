package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.table.DatabaseTable;
import com.zalnovex.netspay.notification.NOFSalesNotification;

/**
 * A card-on-file payment, kept as the host's NOF sales notification reported it.
 */
@DatabaseTable(tableName = "noftransaction")
public class NofTransactionData extends TransactionData {

    public NofTransactionData() {
    }

    public NofTransactionData(NOFSalesNotification notification) {
        setCardID(notification.getCardID());
        setTokenID(notification.getTokenID());
        setAmount(notification.getAmount());
        setTransDate(notification.getTransDate());
        setTransTime(notification.getTransTime());
        setStatus(notification.getStatus());
        setAtc(notification.getATC());
        setApprovalCode(notification.getApprovalCode());
        setStan(notification.getStan());
        setTerminalId(notification.getTerminalID());
    }
}
