/*
 * Keeps each value as a string under its slot number written as text, e.g. slot 13 uses the key
 * "13". PhoneUtils.activity must be set before any call.
 */
package app.phone.util;

import android.content.Context;
import android.content.SharedPreferences;

//按编号保存的设置项，保存在程序的SharedPreferences里
public class Settings {
	private static SharedPreferences preferences(){
		return PhoneUtils.activity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
	//没有设置过的编号返回""
	public static String get(int slot){
		return preferences().getString(String.valueOf(slot), "");
	}
	public static void put(String value,int slot){
		// apply writes to disk in the background, but get sees the new value at once.
		preferences().edit().putString(String.valueOf(slot), value).apply();
	}
}
