// Stand-in for Minecraft's net.minecraft.network.chat.Component: text with contents, style and siblings; getString() resolves translations through the language files.
package net.minecraft.network.chat;

import com.google.gson.*;
import java.lang.reflect.Type;
import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    ComponentContents getContents();
    Style getStyle();
    List<Component> getSiblings();
    default ComponentContents m_214077_() { return getContents(); }
    default Style m_7383_() { return getStyle(); }
    default List<Component> m_7360_() { return getSiblings(); }
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().resolve());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }
    default MutableComponent copy() { MutableComponent m = new MutableComponent(getContents()).setStyle(getStyle()); getSiblings().forEach(m::append); return m; }
    default MutableComponent plainCopy() { return new MutableComponent(getContents()); }
    /**
     * Sibling styles are lost here: the whole string carries this component's style, while
     * Minecraft keeps each part in its own style.
     */
    default FormattedCharSequence getVisualOrderText() { return FormattedCharSequence.forward(getString(), getStyle()); }
    default FormattedCharSequence m_7532_() { return getVisualOrderText(); }

    static MutableComponent literal(String text) { return new MutableComponent(new LiteralContents(text)); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, null, args)); }
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) { return new MutableComponent(new TranslatableContents(key, fallback, args)); }
    static MutableComponent empty() { return literal(""); }
    static Component nullToEmpty(String s) { return s == null ? empty() : literal(s); }
    static MutableComponent m_237113_(String text) { return literal(text); }
    static MutableComponent m_237115_(String key) { return translatable(key); }
    static MutableComponent m_237110_(String key, Object... args) { return translatable(key, args); }
    static MutableComponent m_237119_() { return empty(); }

    /** JSON text components: a string, an array (first plus siblings) or an object with text/translate/with/extra and style keys. */
    class Serializer implements JsonDeserializer<MutableComponent>, JsonSerializer<Component> {
        public MutableComponent deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) { return fromJson(json); }
        public JsonElement serialize(Component c, Type type, JsonSerializationContext ctx) { return toJson(c); }

        public static MutableComponent fromJson(JsonElement json) {
            if (json == null || json.isJsonNull()) return null;
            if (json.isJsonPrimitive()) return literal(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement e : json.getAsJsonArray()) { if (first == null) first = fromJson(e); else first.append(fromJson(e)); }
                if (first == null) throw new JsonParseException("Empty component array");
                return first;
            }
            JsonObject o = json.getAsJsonObject();
            MutableComponent c;
            if (o.has("text")) c = literal(o.get("text").getAsString());
            else if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray w = o.getAsJsonArray("with");
                    args = new Object[w.size()];
                    for (int i = 0; i < args.length; i++) args[i] = w.get(i).isJsonPrimitive() ? w.get(i).getAsString() : fromJson(w.get(i));
                }
                c = new MutableComponent(new TranslatableContents(o.get("translate").getAsString(), o.has("fallback") ? o.get("fallback").getAsString() : null, args));
            } else throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            c.setStyle(Style.Serializer.read(o));
            if (o.has("extra")) for (JsonElement e : o.getAsJsonArray("extra")) c.append(fromJson(e));
            return c;
        }

        public static JsonElement toJson(Component c) {
            JsonObject o = c.getStyle().toJson();
            if (c.getContents() instanceof TranslatableContents t) {
                o.addProperty("translate", t.getKey());
                if (t.getFallback() != null) o.addProperty("fallback", t.getFallback());
                if (t.getArgs().length > 0) {
                    JsonArray w = new JsonArray();
                    for (Object a : t.getArgs()) w.add(a instanceof Component ac ? toJson(ac) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", w);
                }
            } else o.addProperty("text", c.getContents().resolve());
            if (!c.getSiblings().isEmpty()) { JsonArray e = new JsonArray(); c.getSiblings().forEach(s -> e.add(toJson(s))); o.add("extra", e); }
            return o;
        }
    }
}
