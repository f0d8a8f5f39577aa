/*
 * Maps table names to the class names that DBManager.queryBeanList loads by reflection; primaryKey
 * names a table's key column that DBManager.insert leaves out, and this class adds no entries to
 * it.
 */
package com.elvotro.android.db;

import java.util.HashMap;
import java.util.Map;

public final class DBBean
{
    public static final  String  TB_PHONE_PARAMETER   = "TB_PHONE_PARAMETER";
    public static final  String  TB_AISHUAVERSION     = "TB_AISHUAVERSION";
    public static Map<String, String> needInitTables = new HashMap<String, String>(1);
    public static Map<String, String> primaryKey      = new HashMap<String, String>(1);

    static
    {
        needInitTables.put(TB_PHONE_PARAMETER, "com.elvotro.android.db.DBParameter");
        needInitTables.put(TB_AISHUAVERSION, "com.elvotro.android.db.AISHUAVersion");
    }
}
