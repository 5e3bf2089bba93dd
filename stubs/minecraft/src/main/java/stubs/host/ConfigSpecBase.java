// Part of the stand-in host: what the stand-in ForgeConfigSpec and ModConfigSpec share — values with defaults,
// registered by dotted path, replaced by the values of a config file when it is loaded.
package stubs.host;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ConfigSpecBase {
    protected final Map<String, Value<?>> values = new LinkedHashMap<>();

    public void load(Path file) {
        Map<String, String> raw = Loaders.readToml(file);
        values.forEach((path, v) -> { if (raw.containsKey(path)) v.parse(raw.get(path)); });
    }

    public static class Value<T> {
        protected final String path;
        private final T defaultValue;
        private T value;

        protected Value(String path, T defaultValue) { this.path = path; this.defaultValue = defaultValue; this.value = defaultValue; }
        public T get() { return value; }
        public void set(T v) { value = v; }
        public T getDefault() { return defaultValue; }
        public String getPath() { return path; }
        @SuppressWarnings("unchecked")
        void parse(String s) {
            try {
                Object d = defaultValue;
                value = (T) (d instanceof Integer ? Integer.valueOf(s) : d instanceof Long ? Long.valueOf(s) : d instanceof Double ? Double.valueOf(s)
                        : d instanceof Boolean ? Boolean.valueOf(s) : d instanceof Enum<?> e ? Enum.valueOf(e.getDeclaringClass(), s) : s);
            } catch (RuntimeException e) { System.err.println("Config value " + path + " = " + s + " is not valid, keeping " + value); }
        }
    }
}
