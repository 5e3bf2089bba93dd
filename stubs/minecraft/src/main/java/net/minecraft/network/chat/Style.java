// Stand-in for Minecraft's net.minecraft.network.chat.Style: the style keys of a JSON text component (color, bold, ...), kept as given.
package net.minecraft.network.chat;

import com.google.gson.*;
import java.lang.reflect.Type;
import java.util.Set;

public final class Style {
    public static final Style EMPTY = new Style(new JsonObject());
    private static final Set<String> CONTENT_KEYS = Set.of("text", "translate", "with", "fallback", "extra", "type");
    private final JsonObject props;

    private Style(JsonObject props) { this.props = props; }
    public JsonObject toJson() { return props.deepCopy(); }
    public boolean isEmpty() { return props.size() == 0; }
    public Style withColor(int rgb) { JsonObject p = toJson(); p.addProperty("color", String.format("#%06X", rgb & 0xFFFFFF)); return new Style(p); }
    public Style withBold(Boolean bold) { JsonObject p = toJson(); p.addProperty("bold", bold); return new Style(p); }
    public boolean equals(Object o) { return o instanceof Style s && props.equals(s.props); }
    public int hashCode() { return props.hashCode(); }

    public static class Serializer implements JsonDeserializer<Style>, JsonSerializer<Style> {
        public Style deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) { return json.isJsonObject() ? read(json.getAsJsonObject()) : EMPTY; }
        public JsonElement serialize(Style s, Type type, JsonSerializationContext ctx) { return s.toJson(); }
        static Style read(JsonObject o) {
            JsonObject p = new JsonObject();
            // Keeps every non-content key with its value as given; Minecraft reads only the known
            // style keys and checks their values.
            o.entrySet().stream().filter(e -> !CONTENT_KEYS.contains(e.getKey())).forEach(e -> p.add(e.getKey(), e.getValue()));
            return p.size() == 0 ? EMPTY : new Style(p);
        }
    }
}
