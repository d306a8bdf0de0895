package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A card as last shown (card face and masked PAN), kept while the card list is offline.
 */
@DatabaseTable(tableName = "cachecard")
public class CacheCardData extends CardData {
}
