/*
 * Converts JSON trees and text to and from objects through one shared Gson and JsonParser, turning
 * failures into null, 0 or partly filled lists instead of exceptions, except in jsonStrToObject.
 * Many entry points first pass the target type to JsonInterfaceCheck.assetType, then convert
 * inside a try. Many catch blocks hand the raw JSON and exception to jsonErrorHandle. It acts only
 * when the PREF_SHOW_JSON_TOAST preference is true: it pulls the expected type, actual type,
 * column and nearest preceding key out of the Gson message and passes them to the hook set through
 * setmJsonErrorhook.
 */
package com.dy.njyp.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dy.njyp.application.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtil {

    /**
     * Preference key read by jsonErrorHandle; when it is absent or false, errors are only printed
     * and the hook is never called.
     */
    public static final String PREF_SHOW_JSON_TOAST = "pref_show_json_toast";

    /**
     * Filled by jsonErrorHandle: rawString is the exception message, expectedType and actualType
     * are the two type words in it, position is its column number, and keyName is the last quoted
     * key found before that column; anything the message lacks stays at its default.
     */
    public static class JsonTypeError {
        public String rawString = "";
        public String expectedType;
        public String actualType;
        public int position;
        public String keyName;//每个结构定义的json键值
    }

    public interface JsonErrorhook{
        void track(JsonTypeError jsonTypeError);
    }

    private JsonUtil() {
    }

    private static final Gson GSON = new Gson();

    /*初始化一个字段解析器*/
    private static final JsonParser PARSER = new JsonParser();

    /**
     * On any Gson failure the element's text goes to jsonErrorHandle and null is returned, so
     * callers must null-check.
     */
    public static <T extends JsonInterface> T jsonToObject(JsonElement jsonElement, Class<T> cls) {
        JsonInterfaceCheck.assetType(cls);
        try {
            return GSON.fromJson(jsonElement, cls);
        } catch (Exception e) {
            jsonErrorHandle(jsonElement.toString(), e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A Type instead of a Class allows generic targets such as a TypeToken list type; the result
     * is cast unchecked to the caller's T.
     */
    public static <T> T jsonToObject(JsonElement jsonElement, Type type) {
        JsonInterfaceCheck.assetType(type);
        try {
            return GSON.fromJson(jsonElement, type);
        } catch (Exception e) {
            jsonErrorHandle(jsonElement.toString(), e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 处理json返回字符类型无法解析的脏数据
     */
    public static <T> String jsonObjectToString(JsonElement jsonElement){
        try {
            // Gson's String adapter returns the text of numbers and booleans, so mixed-type fields
            // still come back as strings; an object or array throws and gives null.
            Type type = new TypeToken<String>(){}.getType();
            return GSON.fromJson(jsonElement, type);
        } catch (Exception e) {
            jsonErrorHandle(jsonElement.toString(), e);
            e.printStackTrace();
        }
        return null;
    }

    public static <T> int jsonObjectToInt(JsonElement jsonElement){
        try {
            // Failure returns 0, which looks the same as a real 0. A JSON null gives a null
            // Integer, and its unboxing throws inside the try, so that case also returns 0.
            Type type = new TypeToken<Integer>(){}.getType();
            return GSON.fromJson(jsonElement, type);
        } catch (Exception e) {
            jsonErrorHandle(jsonElement.toString(), e);
            e.printStackTrace();
        }
        return 0;
    }

    public static <T extends Serializable> T jsonToSerializableObject(JsonElement jsonElement, Type type) {
        // Failures here are only printed and never reach jsonErrorHandle, as in the String and
        // Type overload further down.
        JsonInterfaceCheck.assetType(type);
        try {
            return GSON.fromJson(jsonElement, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends JsonInterface> T jsonStringToObject(String str, Class<T> cls) {
        JsonInterfaceCheck.assetType(cls);
        try {
            return GSON.fromJson(str, cls);
        } catch (Exception e) {
            jsonErrorHandle(str, e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only one hook is kept; each call replaces the previous one, and null stops tracking while
     * the message parsing still runs.
     */
    private static JsonErrorhook mJsonErrorhook;
    public static void setmJsonErrorhook(JsonErrorhook jsonErrorhook) {
        mJsonErrorhook = jsonErrorhook;
    }

    public static void jsonErrorHandle(String json, Exception e) {
        //仅在开启json错误提示时分析
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getMcontext());
        boolean show = sharedPreferences.getBoolean(PREF_SHOW_JSON_TOAST, false);
        if (!show) {
            return;
        }

        //日志分析
        String message = e.getMessage();
        String format = "java.lang.IllegalStateException: Expected (a )*(\\w+) but was (\\w+)(?: at line (\\d+) column (\\d+))*";
        Pattern compile = Pattern.compile(format);
        Matcher matcher = compile.matcher(message);

        JsonTypeError jsonTypeError = new JsonTypeError();
        jsonTypeError.rawString = message;

        if (matcher.find()) {
            String[] arrays = new String[matcher.groupCount()];
            for (int i = 0; i < matcher.groupCount(); i++) {
                arrays[i] = matcher.group(i + 1);
            }
            jsonTypeError.expectedType = arrays[1];
            jsonTypeError.actualType = arrays[2];
            // groupCount comes from the pattern, not the match, so it is 5 and this branch always
            // runs; without a position part arrays[4] is null, parseInt throws, and the catch
            // leaves position 0 and keyName null.
            if (matcher.groupCount() > 4){
                String pos = arrays[4];
                try {
                    jsonTypeError.position = Integer.parseInt(pos);
                    // The column is used as a character offset into the whole string, so it marks
                    // the error spot when the JSON is on one line; an offset past the end throws
                    // and is caught below.
                    String rawMessage = json.substring(0, jsonTypeError.position);
                    // For the prefix {"id":5,"user":{"name": the loop finds id, user, then name,
                    // and keyName ends as "name".
                    Pattern filtPattern = Pattern.compile("\"(\\w+)\":");
                    Matcher filtPatternMatcher = filtPattern.matcher(rawMessage);
                    // 取出错位置之前最后出现的键名
                    while (filtPatternMatcher.find()) {
                        jsonTypeError.keyName = filtPatternMatcher.group(filtPatternMatcher.groupCount());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Also called when the message did not match, with only rawString set.
        if (mJsonErrorhook != null) {
            mJsonErrorhook.track(jsonTypeError);
        }

    }

    public static <T extends JsonInterface> T jsonStringToObject(String str, Type type) {
        JsonInterfaceCheck.assetType(type);
        try {
            return GSON.fromJson(str, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends Serializable> T jsonStringToSerializableObject(String str, Type type) {
        // This Serializable variant reports failures, unlike jsonToSerializableObject.
        JsonInterfaceCheck.assetType(type);
        try {
            return GSON.fromJson(str, type);
        } catch (Exception e) {
            jsonErrorHandle(str, e);
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends JsonInterface> List<T> jsonArrayStringToList(String str, Class<T> cls) {
        // Unparseable text or a non-array root gives an empty list. One try wraps the whole loop,
        // so a failure keeps the elements already added: a three-element array failing at the
        // second returns one item.
        JsonInterfaceCheck.assetType(cls);
        List<T> list = new ArrayList<>();
        JsonArray jsonArray = stringToJsonArray(str);
        if (jsonArray == null) {
            return list;
        }
        try {
            for (JsonElement jsonElement : jsonArray) {
                list.add(GSON.fromJson(jsonElement, cls));
            }
        } catch (Exception e) {
            jsonErrorHandle(str, e);
            e.printStackTrace();
        }
        return list;
    }

    public static <T> ArrayList<T> jsonArrayStringToList2(String str, Class<T> cls) {
        JsonInterfaceCheck.assetType(cls);
        ArrayList<T> listAll = new ArrayList<>();
        JsonArray jsonArray = stringToJsonArray(str);
        if (jsonArray == null) {
            return listAll;
        }
        try {
            for (JsonElement jsonElement : jsonArray) {
                listAll.add(GSON.fromJson(jsonElement, cls));
            }
        } catch (Exception e) {
            jsonErrorHandle(str, e);
            e.printStackTrace();
        }
        return listAll;
    }

    public static List<String> jsonArrayStringToList(String str) {
        List<String> list = new ArrayList<>();
        JsonArray jsonArray = stringToJsonArray(str);
        if (jsonArray == null) {
            return list;
        }
        try {
            for (JsonElement jsonElement : jsonArray) {
                list.add(GSON.fromJson(jsonElement, String.class));
            }
        } catch (Exception e) {
            jsonErrorHandle(str, e);
            e.printStackTrace();
        }
        return list;
    }

    public static <T extends JsonInterface> List<T> jsonArrayStringToList(String str, Type type) {
        // Each element is read with the same type, so type describes one element, not the list.
        JsonInterfaceCheck.assetType(type);
        List<T> list = new ArrayList<>();
        JsonArray jsonArray = stringToJsonArray(str);
        if (jsonArray == null) {
            return list;
        }
        try {
            for (JsonElement jsonElement : jsonArray) {
                list.add(GSON.fromJson(jsonElement, type));
            }
        } catch (Exception e) {
            jsonErrorHandle(str, e);
            e.printStackTrace();
        }
        return list;
    }

    public static String objectToJsonString(Object obj, Type type) {
        // type only goes to the check; toJson serializes obj by its runtime class.
        JsonInterfaceCheck.assetType(type);
        try {
            return GSON.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for invalid or null text and for valid JSON whose root is not an object,
     * because getAsJsonObject then throws.
     */
    public static JsonObject stringToJson(String str) {
        try {
            return PARSER.parse(str).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonObject objectToJson(Object obj, Type type) {
        try {
            // If serialization fails, the null string makes stringToJson fail inside its own try,
            // so null comes back.
            return stringToJson(objectToJsonString(obj, type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonArray stringToJsonArray(String str) {
        try {
            return PARSER.parse(str).getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object jsonStrToObject(String message, Type type){
        // Has no check and no catch, so any Gson exception reaches the caller.
        return GSON.fromJson(message,type);
    }
}
