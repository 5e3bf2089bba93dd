// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: a config built with a Builder; values hold
// their defaults until the spec is loaded from a file (see stubs.host.ConfigSpecBase).
package net.neoforged.neoforge.common;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.neoforged.fml.config.IConfigSpec;
import stubs.host.ConfigSpecBase;

public class ModConfigSpec extends ConfigSpecBase implements IConfigSpec {
    public static class ConfigValue<T> extends ConfigSpecBase.Value<T> {
        ConfigValue(String path, T def) { super(path, def); }
    }
    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;
        IntValue(String path, int def, int min, int max) { super(path, def); this.min = min; this.max = max; }
        public Integer get() { int v = super.get(); return v < min || v > max ? getDefault() : v; }
    }
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) { super(path, def); }
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> path = new ArrayList<>();

        /**
         * Comments here, and translation keys on the next line, are dropped; NeoForge keeps
         * comments for the written file and keys for its config screen.
         */
        public Builder comment(String... lines) { return this; }
        public Builder translation(String key) { return this; }
        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        private <V extends ConfigValue<?>> V add(V v) { spec.values.put(v.getPath(), v); return v; }
        private String at(String name) { return path.isEmpty() ? name : String.join(".", path) + "." + name; }
        public <T> ConfigValue<T> define(String name, T def) { return add(new ConfigValue<>(at(name), def)); }
        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(at(name), def)); }
        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(at(name), def, min, max)); }
        public ModConfigSpec build() { return spec; }
        public <T> Map.Entry<T, ModConfigSpec> configure(Function<Builder, T> consumer) { T t = consumer.apply(this); return new AbstractMap.SimpleImmutableEntry<>(t, build()); }
    }
}
