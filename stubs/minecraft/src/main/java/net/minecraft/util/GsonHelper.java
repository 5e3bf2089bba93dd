// Stand-in for Minecraft's net.minecraft.util.GsonHelper: JSON reading, lenient when asked.
package net.minecraft.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import java.io.Reader;
import java.io.StringReader;

public class GsonHelper {
    public static <T> T fromNullableJson(Gson gson, Reader reader, TypeToken<T> type, boolean lenient) {
        try {
            JsonReader json = new JsonReader(reader);
            json.setLenient(lenient);
            return gson.getAdapter(type).read(json);
        } catch (java.io.IOException e) { throw new JsonParseException(e); }
    }
    public static <T> T fromJson(Gson gson, Reader reader, TypeToken<T> type, boolean lenient) {
        T t = fromNullableJson(gson, reader, type, lenient);
        if (t == null) throw new JsonParseException("JSON data was null or empty");
        return t;
    }
    public static <T> T fromJson(Gson gson, Reader reader, Class<T> type, boolean lenient) { return fromJson(gson, reader, TypeToken.get(type), lenient); }
    public static <T> T fromJson(Gson gson, String json, Class<T> type, boolean lenient) { return fromJson(gson, new StringReader(json), type, lenient); }
    public static <T> T m_263457_(Gson gson, Reader reader, TypeToken<T> type, boolean lenient) { return fromJson(gson, reader, type, lenient); }
    public static <T> T m_263467_(Gson gson, String json, Class<T> type, boolean lenient) { return fromJson(gson, json, type, lenient); }
    public static <T> T m_263475_(Gson gson, Reader reader, Class<T> type, boolean lenient) { return fromJson(gson, reader, type, lenient); }
}
