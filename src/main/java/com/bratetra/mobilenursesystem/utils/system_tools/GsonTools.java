/*
 * Turns JSON text into Java objects with Gson, and reads a single string value with org.json.
 * Parse failures never propagate: the object methods return null, the list method returns whatever
 * it collected before the failure, and getJsonStr returns null. The instance Gson is created on
 * the first getDataFromGson call and reused, while the other methods build a new Gson on each
 * call.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Gson工具类
 */
public class GsonTools<T> {

	private Gson gson;
	/**
	 * Gson解析普通对象实体类(注意：json的key值必须与类中的字段名称相同方可解析)
	 */
	public T getDataFromGson(String result, Class<T> classOfT) {
		if (this.gson == null) {
			this.gson = new Gson();
		}
		T t = null;
		try {
			// Gson returns null for null or empty input, and a malformed string is caught
			// silently, so callers must null-check the result.
			t = this.gson.fromJson(result, classOfT);
		} catch (Exception e) {

		}
		return t;
	}

	public T getDataFromGson_user(String result, Class<T> classOfT){
		// Date fields must arrive in this exact pattern, with the hour in 24-hour form, or parsing
		// fails and null is returned.
		Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		T t = null;
		try {
			t = gson.fromJson(result, classOfT);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return t;

	}
	/**
	 * Gson解析List<Object>实体类(注意：JSON字符串中key的值需被""包含，否则解析不了)
	 */
	public static <T> ArrayList<T> jsonToArrayList(String jsonData,Class<T> clazz){
		ArrayList<T> list = new ArrayList<>();

		//把json字符串转换成集合
		try {
			// The anonymous subclass keeps the generic ArrayList<JsonObject> type, which a plain
			// Class cannot express.
			Type type = new TypeToken<ArrayList<JsonObject>>()
			{}.getType();
			ArrayList<JsonObject> jsonObjs = new Gson().fromJson(jsonData, type);

			// A null or empty jsonData gives a null list here, so the loop throws, and the catch
			// returns an empty list.
			for(JsonObject jsonObj : jsonObjs){
				T t = new Gson().fromJson(jsonObj, clazz);
				list.add(t);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取json中的某一个key值
	 * @param jsonStr json数据
	 * @param Key key下标
	 * @return 返回json中的某一个key值
	 */
	public static String getJsonStr(String jsonStr,String Key){
		if(jsonStr==null || "".equals(jsonStr)) return null;
		if(Key==null || "".equals(Key)) return null;
		String result=null;
		//将json数据转化为JSONObject对象
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(jsonStr);
			// Checking has() first makes an absent key return null instead of throwing.
			if(jsonObject.has(Key)){
				result = jsonObject.getString(Key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
}
