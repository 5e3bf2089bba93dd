// Stand-in for Minecraft's net.minecraft.locale.Language: en_us only, read from assets/<namespace>/lang/en_us.json on the
// classpath (minecraft's first, then the file of the namespace named by a key's first segment).
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> strings = new ConcurrentHashMap<>();
    private final Set<String> loaded = Collections.synchronizedSet(new HashSet<>());

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key, String fallback) {
        load("minecraft");
        int dot = key.indexOf('.');
        // The game loads every namespace's file up front; here only minecraft and the key's first
        // segment are read, so a key defined only under another namespace gives the fallback.
        if (dot > 0) load(key.substring(0, dot));
        return strings.getOrDefault(key, fallback);
    }
    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public boolean has(String key) { return getOrDefault(key, null) != null; }

    private void load(String namespace) {
        if (!loaded.add(namespace)) return;
        try {
            var urls = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(reader).getAsJsonObject();
                    o.entrySet().forEach(e -> strings.putIfAbsent(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) { System.err.println("Language file of " + namespace + ": " + e); }
    }
}
