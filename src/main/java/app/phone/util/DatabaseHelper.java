/*
 * Wraps one static SQLite connection to oldmanphone.db under dbPath, shared by every instance.
 * Each query first runs a create statement so that its table exists.
 */
package app.phone.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//程序数据库，所有实例共用一个打开的连接
public class DatabaseHelper {
	public static String dbPath;
	public static SQLiteDatabase database;
	public void open(){
		String file = dbPath + "/oldmanphone.db";
		// Reopens when the connection is missing or closed, or when dbPath now points somewhere
		// else, so a changed dbPath gets its own file.
		if(database==null||!database.isOpen()||!database.getPath().equals(file))
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
	}
	public Cursor query(String createSql,String sql){
		return query(createSql, sql, null);
	}
	//返回的游标已在第一行，执行的修改语句也已生效
	public Cursor query(String createSql,String sql,String[] args){
		open();
		// createSql runs before the select, so a table that does not exist yet is made before it
		// is read.
		database.execSQL(createSql);
		Cursor cursor = database.rawQuery(sql, args);
		cursor.moveToFirst();
		return cursor;
	}
	public void close(){
		// The connection is static, so closing it here closes it for every other instance too.
		if(database!=null) database.close();
	}
}
