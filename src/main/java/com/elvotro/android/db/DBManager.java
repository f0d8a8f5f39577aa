/*
 * Wraps one writable SQLite database obtained through DBOperator in a lazily created singleton and
 * offers query, insert, update and delete helpers keyed by table name. Condition maps become WHERE
 * clauses joined with "and", each key followed directly by a "?" placeholder, so keys must carry
 * their own operator, such as "modelnumber=". Reflection turns rows into bean objects and beans
 * into ContentValues through set and get methods named after fields. init passes the database to
 * the static insert of fifteen model classes inside one transaction. The query, insert and update
 * paths catch and print exceptions, returning an empty list, a null cursor or zero instead of
 * throwing.
 */
package com.elvotro.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvotro.android.lib.Logger;
import com.elvotro.android.model.COOLPAD;
import com.elvotro.android.model.HTC;
import com.elvotro.android.model.HUAWEI;
import com.elvotro.android.model.LENOVO;
import com.elvotro.android.model.LG;
import com.elvotro.android.model.MEIZU;
import com.elvotro.android.model.MOTOROLA;
import com.elvotro.android.model.OPPO;
import com.elvotro.android.model.OtherModel;
import com.elvotro.android.model.SAMSUNG;
import com.elvotro.android.model.SONY;
import com.elvotro.android.model.TIANYU;
import com.elvotro.android.model.VIVO;
import com.elvotro.android.model.XIAOMI;
import com.elvotro.android.model.ZTE;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBManager
{
    Logger                 logger   = Logger.getInstance(DBManager.class);
    private DBOperator     operator;
    private SQLiteDatabase database;
    /**
     * Created on the first GetInstance call; later calls return it and ignore their context
     * argument.
     */
    private static DBManager instance;

    /**
     * If opening the writable database fails, the exception is logged and database stays null.
     */
    private DBManager(Context context)
    {
        logger.debug("DBManager --> Constructor");
        operator = DBOperator.GetInstance(context);

        try
        {
            database = operator.getWritableDatabase();

        }
        catch (Exception e)
        {
            logger.debug("getWritableDatabase 异常");
            e.printStackTrace();
        }

    }

    public static DBManager GetInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DBManager(context);
        }
        return instance;
    }

    /**
     * 根据条件从指定的数据库表中查询数据
     * tableName 表名
     * columns 查询的字段
     * conditions 查询的条件，如果要指定limit、groupBy、having、orderBy，键分别为LIMIT，GROUPBY，HAVING，ORDERBY
     */
    private Cursor queryWithConditions(String tableName, String[] columns, Map<String, String> conditions)
    {
        Cursor cursor = null;
        try
        {
            String where = null;
            String[] wherevalues = null;
            String limit = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;

            if (conditions != null && conditions.size() > 0)
            {
                StringBuffer conditionStr = new StringBuffer("");
                List<String> values = new ArrayList<String>();
                for (String key : conditions.keySet())
                {
                    if (key.equals("LIMIT"))
                    {
                        limit = conditions.get(key);
                        continue;
                    }
                    if (key.equals("GROUPBY"))
                    {
                        groupBy = conditions.get(key);
                        continue;
                    }
                    if (key.equals("HAVING"))
                    {
                        having = conditions.get(key);
                        continue;
                    }
                    if (key.equals("ORDERBY"))
                    {
                        orderBy = conditions.get(key);
                        continue;
                    }
                    // Example: {"modelnumber=": "A1", "OSname=": "x"} yields "modelnumber=? and
                    // OSname=?"; values are added in the same iteration order as the clause, so
                    // each placeholder stays matched to its value.
                    conditionStr.append(conditionStr.length() > 0 ? " and " : "").append(key).append("?");
                    values.add(conditions.get(key));
                }
                where = conditionStr.toString();
                if (values.size() > 0)
                {
                    wherevalues = new String[values.size()];
                    values.toArray(wherevalues);
                }
            }

            // Any exception yields a null cursor, which both callers check before reading.
            cursor = database.query(tableName, columns, where, wherevalues, groupBy, having, orderBy, limit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cursor = null;
        }

        return cursor;
    }

    /* 查询手机参数 */
    public List<DBParameter> queryDBParameterList(Map<String, String> conditions)
    {
        List<DBParameter> list = new ArrayList<DBParameter>();
        // The column list is one comma-separated string in a one-element array; the getString
        // indexes 0 to 15 below follow its order.
        Cursor cursor = queryWithConditions(DBBean.TB_PHONE_PARAMETER, new String[] { "OSname,decodeprm,headlength,inSampleF,isSoundeffect,lastreading,modelnumber,oldInSampleF,oldOutSampleF,oldSendspeed,outSampleF,pausestype,playtime,sendspeed,streamVolume,streamVolumeflags" }, conditions);
        if (cursor != null)
        {
            try
            {
                // On an empty cursor isAfterLast is true after moveToFirst, so no rows give an
                // empty list.
                cursor.moveToFirst();
                DBParameter DBParameter = null;
                while (!cursor.isAfterLast())
                {
                    DBParameter = new DBParameter();
                    DBParameter.setOSname(cursor.getString(0));
                    DBParameter.setDecodeprm(cursor.getString(1));
                    DBParameter.setHeadlength(cursor.getString(2));
                    DBParameter.setInSampleF(cursor.getString(3));
                    DBParameter.setIsSoundeffect(cursor.getString(4));
                    DBParameter.setLastreading(cursor.getString(5));
                    DBParameter.setModelnumber(cursor.getString(6));
                    DBParameter.setOldInSampleF(cursor.getString(7));
                    DBParameter.setOldOutSampleF(cursor.getString(8));
                    DBParameter.setOldSendspeed(cursor.getString(9));
                    DBParameter.setOutSampleF(cursor.getString(10));
                    DBParameter.setPausestype(cursor.getString(11));
                    DBParameter.setPlaytime(cursor.getString(12));
                    DBParameter.setSendspeed(cursor.getString(13));
                    DBParameter.setStreamVolume(cursor.getString(14));
                    DBParameter.setStreamVolumeflags(cursor.getString(15));
                    list.add(DBParameter);
                    cursor.moveToNext();
                }
            }
            catch (Exception e)
            {
                // A failure partway through keeps the rows already added and still closes the
                // cursor.
                e.printStackTrace();
            }
            finally
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 通过共用的通道形式，来获取数据，缺陷，从效率上来说，要比直接查询出的效率低一些
     */
    public List<Object> queryBeanList(String tableName, Map<String, String> conditions)
    {
        // 定义查询的对象列表
        List<Object> list = new ArrayList<Object>();

        Cursor cursor = queryWithConditions(tableName, new String[] { "*" }, conditions);
        if (cursor != null)
        {
            try
            {
                // A table missing from needInitTables passes null to Class.forName, which throws,
                // so the list comes back empty.
                Class<?> clazz = Class.forName(DBBean.needInitTables.get(tableName));
                // 获取对象的无参构造函数，否则会出现NoSuchMethod异常
                Constructor<?> constructor = clazz.getConstructor();

                // 获取相对应的类的配置信息
                Field[] fields = clazz.getDeclaredFields();
                // 设置值的时候需要用的数据
                String columnName = null;
                String columnValue = null;
                Field field = null;
                Method method = null;
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    // 创建对象
                    Object module = constructor.newInstance();
                    // Each column needs a public field of the same name, since getField sees only
                    // public ones, and a public setter named "set" plus the column name with its
                    // first letter uppercased; column playtime, for example, calls
                    // setPlaytime(String).
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                    {
                        StringBuffer sb = new StringBuffer("set");
                        columnName = cursor.getColumnName(i);
                        columnValue = cursor.getString(i);
                        // 获取指定的字段属性
                        field = clazz.getField(columnName);
                        sb.append(columnName.substring(0, 1).toUpperCase()).append(columnName.substring(1));
                        // 根据数据类型来判断需要调用的方法
                        if (field.getType().equals(Float.TYPE))
                        {
                            method = clazz.getMethod(sb.toString(), float.class);
                            method.invoke(module, Float.parseFloat(columnValue));
                        }
                        else if (field.getType().equals(Boolean.TYPE))
                        {
                            method = clazz.getMethod(sb.toString(), boolean.class);
                            // Boolean columns are false only for the text "0"; any other value,
                            // such as "1" or "true", sets true.
                            if (columnValue.equals("0"))
                            {
                                method.invoke(module, false);
                            }
                            else
                            {
                                method.invoke(module, true);
                            }
                        }
                        else if (field.getType().equals(Integer.TYPE))
                        {
                            method = clazz.getMethod(sb.toString(), int.class);
                            method.invoke(module, Integer.parseInt(columnValue));
                        }
                        else if (field.getType().equals(Long.TYPE))
                        {
                            method = clazz.getMethod(sb.toString(), long.class);
                            method.invoke(module, Long.parseLong(columnValue));
                        }
                        else
                        {
                            method = clazz.getMethod(sb.toString(), String.class);
                            method.invoke(module, columnValue);
                        }
                    }
                    // 将对象添加到list中
                    list.add(module);
                    cursor.moveToNext();
                }
            }
            catch (Exception e)
            {
                // Any reflection or parse failure ends the loop at that row, so only objects
                // completed before it are returned.
                e.printStackTrace();
            }
            finally
            {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 将对象插入到指定的数据库表中
     * 通过反射获取对象声明的变量，再通过get方法获取各变量的value值，然后插入到对应的表中
     */
    public long insert(String tableName, Object object)
    {
        logger.error("开始插入数据++++++++++++++++");
        long num = 0;
        try
        {
            // 1. 获取需要插入的数据
            Field[] fields = object.getClass().getDeclaredFields();
            // 创建插入值的容器
            ContentValues contentvalues = new ContentValues();
            StringBuffer sb = null;
            Method method = null;
            // 获取对象类，进行反射处理
            Class<?> clazz = object.getClass();
            // 2. 逐个变量取值，主键除外
            for (Field field : fields)
            {
                // Skips the field named as this table's key in DBBean.primaryKey; with no entry
                // for the table, every declared field is inserted.
                if (DBBean.primaryKey.containsKey(tableName) ? !DBBean.primaryKey.get(tableName).equals(field.getName()) : true)
                {
                    // 获取get方法名称
                    sb = new StringBuffer("get");
                    sb.append(field.getName().substring(0, 1).toUpperCase()).append(field.getName().substring(1));
                    // 生成get方法并且调用
                    method = clazz.getMethod(sb.toString());
                    // 判断变量的类型，以调用不同的方法
                    if (field.getType().equals(Float.TYPE))
                    {
                        contentvalues.put(field.getName(), (Float) method.invoke(object));
                    }
                    else if (field.getType().equals(Boolean.TYPE))
                    {
                        contentvalues.put(field.getName(), (Boolean) method.invoke(object));
                    }
                    else if (field.getType().equals(Integer.TYPE))
                    {
                        contentvalues.put(field.getName(), (Integer) method.invoke(object));
                    }
                    else if (field.getType().equals(Long.TYPE))
                    {
                        // Long values are stored as long, so the full long range is kept.
                        contentvalues.put(field.getName(), (Long) method.invoke(object));
                    }
                    else
                    {
                        contentvalues.put(field.getName(), (String) method.invoke(object));
                    }
                }
            }
            // 3. 执行插入数据的代码
            num = database.insert(tableName, null, contentvalues);
            logger.debug("数据插入成功---------------------------------------" + num);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return num;
    }

    public long update(String tableName, Map<String, String> values, Map<String, String> conditions)
    {
        ContentValues value = new ContentValues();
        for (Map.Entry<String, String> tmp : values.entrySet())
        {
            // Every value goes in as text, whatever the column's type.
            value.put(tmp.getKey(), tmp.getValue());
        }
        return update(tableName, value, conditions);
    }

    /**
     * 更新数据表中的特定数据
     */
    public long update(String tableName, ContentValues values, Map<String, String> conditions)
    {
        long num = 0;
        try
        {
            String where = null;
            String[] wherevalues = null;
            if (conditions != null && conditions.size() > 0)
            {
                StringBuffer conditionStr = new StringBuffer("");
                // Unlike the query path, no keys are reserved here, so every condition key becomes
                // a placeholder.
                wherevalues = new String[conditions.size()];
                int index = 0;
                for (String key : conditions.keySet())
                {
                    conditionStr.append(conditionStr.length() > 0 ? " and " : "").append(key).append("?");
                    wherevalues[index++] = conditions.get(key);
                }
                where = conditionStr.toString();
            }
            // Returns the number of rows changed; num stays 0 if anything above throws.
            num = database.update(tableName, values, where, wherevalues);
            logger.debug("更新数据成功" + num);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return num;
    }

    public void del(String tableName, Map<String, String> conditions)
    {
        String where = null;
        String[] wherevalues = null;
        if (conditions != null && conditions.size() > 0)
        {
            StringBuffer conditionStr = new StringBuffer("");
            wherevalues = new String[conditions.size()];
            int index = 0;
            for (String key : conditions.keySet())
            {
                // Builds the same "key?" clause as update, but exceptions from delete reach the
                // caller instead of being caught.
                conditionStr.append(conditionStr.length() > 0 ? " and " : "").append(key).append("?");
                wherevalues[index++] = conditions.get(key);
            }
            where = conditionStr.toString();
        }
        database.delete(tableName, where, wherevalues);
    }

    /**
     * 关闭数据库
     */
    public void closeDB()
    {
        logger.debug("DBManager --> closeDB");
        // GetInstance keeps returning this instance afterwards, now holding the closed database.
        database.close();
    }

    public void init()
    {
        logger.info("初始化的数据表完成 **********************");

        // All model inserts share one transaction, so their rows are committed together.
        database.beginTransaction();

        COOLPAD.insert(database);
        HTC.insert(database);
        HUAWEI.insert(database);
        LENOVO.insert(database);
        LG.insert(database);
        MEIZU.insert(database);
        MOTOROLA.insert(database);
        OPPO.insert(database);
        OtherModel.insert(database);
        SAMSUNG.insert(database);
        SONY.insert(database);
        TIANYU.insert(database);
        VIVO.insert(database);
        XIAOMI.insert(database);
        ZTE.insert(database);

        // Marking the transaction successful before endTransaction is what commits it; ending
        // without the mark rolls the inserts back.
        database.setTransactionSuccessful();
        database.endTransaction();

        logger.info("初始化的数据完成 **********************");

    }
}
