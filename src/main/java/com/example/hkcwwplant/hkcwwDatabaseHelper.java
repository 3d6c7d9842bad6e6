/*
 * Creates and upgrades the local SQLite table hkplant in the database hkcww, which holds plant
 * records. The constructor ignores its name, factory and version arguments and always opens hkcww
 * at version 2. SQLiteOpenHelper therefore calls onCreate for a new database and onUpgrade when
 * the stored version is older. An upgrade drops the table and builds it again empty, so stored
 * rows are lost.
 */
package com.example.hkcwwplant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//資料庫行動程式,做資料庫建置管理用

public class hkcwwDatabaseHelper extends SQLiteOpenHelper {

    // 資料庫版本
    private static final int DATABASEVERSION = 2;
    // 資料庫名稱
    private static final String DATABASENAME = "hkcww";
    // 資料表名稱
    private static final String TABLENAME = "hkplant";

    public hkcwwDatabaseHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        // A null factory makes SQLiteOpenHelper use the default cursor factory.
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {//建立新的Table
        // SQLite accepts the MySQL-style type names such as tinyint(1) and MEDIUMBLOB by type
        // affinity, and the quoted '0' defaults fill any column an insert leaves out. id_ as
        // integer primary key aliases the rowid, so it is assigned when omitted. The last six
        // columns, internalflag through science2, are NOT NULL with no default, so every insert
        // must supply them.
        String sql = "CREATE TABLE IF NOT EXISTS hkplant(id_  integer primary key  ,"//自動編號
                +"id integer  default '0',"//編號
                +"science varchar(60) NOT NULL default '0',"//學名
                +"eng varchar(40) NOT NULL default '0',"//英名
                +"eng2 varchar(40) NOT NULL default '0',"//eng2
                +"chi varchar(30) NOT NULL default '0',"//中名
                +"chi2 varchar(40) NOT NULL default '0',"//chi2
                +"gp varchar(30) NOT NULL default '0',"//科
                +"behavior varchar(20) NOT NULL default '0',"
                +"original tinyint(1)  NOT NULL default '0',"//original
                +"photo int(1)   default '0',"//photo
                +"flowercolor varchar(20) NOT NULL default '0',"//花顏色
                +"petal_no tinyint(4)  NOT NULL default '0',"//花瓣數目
                +"leaf_shape varchar(20) NOT NULL default '0',"//指覆型
                +"leaf_no varchar(30) NOT NULL default '0',"//葉數量
                +"crenature varchar(20) NOT NULL default '0',"//葉緣
                +"leaf_break varchar(20) NOT NULL default '0',"//葉裂
                +"leaf_grow varchar(10) NOT NULL default '0',"//葉生長s
                +"environment varchar(40) NOT NULL default '0',"//環境
                +"character varchar(40) NOT NULL default '0',"//醒目特徵
                +"description MEDIUMBLOB  NOT NULL default '0',"//說明
                +"seed varchar(20) NOT NULL default '0',"//seed
                +"commonlevel varchar(20) NOT NULL default '0',"//commonlevel
                +"seed_img varchar(20) NOT NULL default '0',"//種子圖片
                +"new1 varchar(20) NOT NULL default 'no',"//new1
                +"internalflag int(4) NOT NULL,"//internalflag
                +"location varchar(60) NOT NULL,"//location-位置
                +"backleaf_img varchar(20) NOT NULL,"//後葉圖片
                +"flowerperiod varchar(40) NOT NULL,"//flowerperiod
                +"morephoto varchar(20) NOT NULL,"//morephoto
                +"science2 varchar(60) NOT NULL)";//science2
        // 執行sql指令
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Built from TABLENAME, which has to match the table name written out in onCreate's CREATE
        // TABLE.
        String sql = "DROP TABLE IF EXISTS " + TABLENAME;
        db.execSQL(sql);
        System.out.println("****************** 更新：onUpgrade()。");
        // Rebuilds the table with the current columns; SQLiteOpenHelper runs onUpgrade inside a
        // transaction, so the drop and create are applied together.
        onCreate(db);//重建Table
        // 一般情況下這邊會使用ALERT TABLE來移動資料表結構，但是我們是重建所以不需要使用。
    }
}
