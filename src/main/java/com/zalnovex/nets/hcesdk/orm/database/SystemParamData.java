package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One named setting of the SDK, such as the database version or a DEK under the KEK.
 */
@DatabaseTable(tableName = "systemparam")
public class SystemParamData {

    @DatabaseField(id = true)
    private String parameter;
    @DatabaseField
    private String value;

    public SystemParamData() {
    }

    public SystemParamData(String parameter, String value) {
        this.parameter = parameter;
        this.value = value;
    }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
