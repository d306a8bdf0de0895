package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A card-on-file card as last shown, kept while the card list is offline.
 */
@DatabaseTable(tableName = "nofcachecard")
public class NOFCacheCardData extends NOFCardData {
}
