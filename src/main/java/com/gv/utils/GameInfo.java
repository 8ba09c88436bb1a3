package com.gv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.gv.db.utilities.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's stored values: the private "data" preferences (mode 0), the same file that
 * GameViewSDK.getInstance(Context) reads. Strings are stored as they are. A value never stored
 * reads as "", 0 or false.
 */
public class GameInfo {
    private static final String FILE = "data";
    private SharedPreferences sp;

    public GameInfo(Context context) {
        sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        // commit() writes to disk before returning, so another GameInfo on this file reads the
        // value at once; it blocks the calling thread meanwhile.
        sp.edit().putString(key, value).commit();
    }

    public String loadString(String key) {
        return sp.getString(key, "");
    }

    public void saveInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public int loadInt(String key) {
        return sp.getInt(key, 0);
    }

    public void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public boolean loadBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void removeKey(String key) {
        sp.edit().remove(key).commit();
    }

    /**
     * A Serializable object stored under the key as the Base64 text of its serialized bytes, or
     * null when there is none.
     */
    public Object getBean(String key) {
        String text = loadString(key);
        // An empty stored string counts as no bean.
        if (text.isEmpty()) {
            return null;
        }
        // Text that is not valid Base64 makes decode throw IllegalArgumentException, which is not
        // caught here.
        return SerializeUtil.deserialize(Base64.decode(text, Base64.DEFAULT));
    }

    /**
     * The list of maps stored under the key by saveInfo (a JSON array of objects); an empty list
     * when there is none or it can't be read.
     */
    public static List<Map<String, String>> getInfo(Context context, String key) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String text = new GameInfo(context).loadString(key);
        if (text.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                Iterator<String> names = object.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    // Values come back as strings: a stored number 5 reads as "5".
                    map.put(name, object.getString(name));
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Stores a list of maps under the key, read back by getInfo.
     */
    public static void saveInfo(Context context, String key, List<Map<String, String>> list) {
        // An empty list is stored as "[]", which getInfo reads back as an empty list.
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            array.put(new JSONObject(map));
        }
        new GameInfo(context).saveString(key, array.toString());
    }
}
