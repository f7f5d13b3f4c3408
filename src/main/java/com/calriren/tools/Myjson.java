/*
 * Turns JSON text into lists of string-keyed maps, one map per JSON object. Every key is copied
 * with its value as org.json returns it, so nested objects and arrays stay JSONObject and
 * JSONArray. On a parse error both methods print the error and return the list built so far rather
 * than throwing.
 */
package com.calriren.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myjson {
	public static List<List> course_home(String json) {
		List<List> list=new ArrayList<List>();

		JSONObject jsObject;
		try {
			jsObject = new JSONObject(json);
			int totalPage = jsObject.getInt("totalPage");
			
			// pages are stored under the keys data1 .. dataN
			for (int i = 0; i < totalPage; i++) {
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				// A missing page key throws JSONException. For example, with totalPage 2, if data2
				// fails after data1 is converted, the method returns a one-element list.
				JSONArray jsArray = (JSONArray) jsObject.get("data" + (i + 1));
				for (int j = 0; j < jsArray.length(); j++) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject js = (JSONObject) jsArray.get(j);
					Iterator<String> iterator = js.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						map.put(key, js.get(key));
					}
					data.add(map);

				}
				list.add(data);
			}

			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<Map<String, Object>> course_secondery(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		JSONArray jaArray;
		try {
			// The input must be a top-level array; an object or unparsable text gives an empty
			// list.
			jaArray = new JSONArray(json);
			for (int j = 0; j < jaArray.length(); j++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject js = (JSONObject) jaArray.get(j);
				Iterator<String> iterator = js.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					map.put(key, js.get(key));
				}
				list.add(map);
			}
			return list;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return list;
	}
}
