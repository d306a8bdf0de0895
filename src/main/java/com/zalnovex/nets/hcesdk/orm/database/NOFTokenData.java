package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A token of a card-on-file card.
 */
@DatabaseTable(tableName = "noftoken")
public class NOFTokenData extends TokenData {
}
