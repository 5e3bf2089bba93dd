// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig: the config types.
package net.neoforged.fml.config;

import java.util.Locale;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;
        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
