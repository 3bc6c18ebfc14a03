/*
 * Thin wrappers over one private SharedPreferences file named "Cst.PREFS_NAME_NEW" for strings,
 * ints, longs and string lists kept as JSON arrays. Every write uses commit(), so it finishes
 * before the method returns. Missing keys read as "" or 0. getInfo returns an empty list when
 * nothing valid is stored.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefsUtil {

	public static final String TAG = "PrefsUtil";

	/**
	 * 设置值
	 * @param context
	 * @param name
	 * @param value
	 */
	public static void set(Context context,String name,String value){
		SharedPreferences sp = context.getSharedPreferences("Cst.PREFS_NAME_NEW",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putString(name, value);
		
		// commit() writes synchronously on the calling thread and returns whether it succeeded;
		// the result is ignored here.
		editor.commit();
	}
	
	
	/**
	 * 设置值
	 * @param context
	 * @param name
	 * @param value
	 */
	public static void set(Context context,String name,int value){
		SharedPreferences sp = context.getSharedPreferences("Cst.PREFS_NAME_NEW",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt(name, value);
		
		editor.commit();
	}
	

	/**
	 * 设置值
	 * @param context
	 * @param name
	 * @param value
	 */
	public static void set(Context context,String name,long value){
		SharedPreferences sp = context.getSharedPreferences("Cst.PREFS_NAME_NEW",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putLong(name, value);
		
		editor.commit();
	}
	
	/**
	 * 获取值
	 * @param context
	 * @param name
	 * @return
	 */
	public static String get(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences("Cst.PREFS_NAME_NEW",
				Context.MODE_PRIVATE);
		return sp.getString(name, "");
	}
	
	
	/**
	 * 获取值
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getInteger(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences("Cst.PREFS_NAME_NEW",
				Context.MODE_PRIVATE);
		return sp.getInt(name, 0);
	}
	
	/**
	 * 获取值
	 * @param context
	 * @param name
	 * @return
	 */
	public static long getLong(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences("Cst.PREFS_NAME_NEW",
				Context.MODE_PRIVATE);
		return sp.getLong(name, 0);
	}
	

	public static boolean debug_mode(Context context){
    	String debug = PrefsUtil.get(context,"Cst.PREFS_NAME_DEBUG");
    	// Debug mode is on whenever the stored debug string is non-empty, whatever its content.
    	if(0==debug.length())
    		return false;
    	else
    		return true;
	}

	public static void setShareInfoClear(Context context, final String Key_name) {

		SharedPreferences sp = context.getSharedPreferences("Cst.PREFS_NAME_NEW",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The key keeps an empty string rather than being removed, so get() returns "" and
		// getInfo() returns an empty list for it.
		editor.putString(Key_name, "");
		editor.commit();
		
		
	}
	

	

	public static void saveInfo(Context context, final String Key_name, List<String> datas) {
		SharedPreferences sp = context.getSharedPreferences("Cst.PREFS_NAME_NEW",
				Context.MODE_PRIVATE);
		// Merges rather than replaces. The stored items are appended to the caller's list, which
		// changes in place, and the combined list is written back. Example: stored ["a"] and datas
		// ["b"] leave datas as ["b","a"] and store the same; duplicates are kept.
		String result = sp.getString(Key_name, "");
		try {
			// An empty or non-JSON stored value makes the JSONArray constructor throw; the
			// exception is caught, and only the caller's items are stored.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				String itemString = array.getString(i);
				datas.add(itemString);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		JSONArray mJsonArray = new JSONArray();
		
		for (int i = 0; i < datas.size(); i++) {
			String dataItem = datas.get(i);
			mJsonArray.put(dataItem);
		}
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Key_name, mJsonArray.toString());
		editor.commit();
	}


	public static List<String> getInfo(Context context, String Key_name) {

		List<String> datas = new ArrayList<String>();
		
		SharedPreferences sp = context.getSharedPreferences("Cst.PREFS_NAME_NEW",
				Context.MODE_PRIVATE);
		String result = sp.getString(Key_name, "");
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				String itemString = array.getString(i);
				datas.add(itemString);
			}
		} catch (JSONException e) {

			// A missing key reads as "", which is not valid JSON, so the list comes back empty.
			return datas;
		}
		
		return datas;
	}
	

}
