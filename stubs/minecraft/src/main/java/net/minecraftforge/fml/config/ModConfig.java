// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: the config types.
package net.minecraftforge.fml.config;

import java.util.Locale;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;
        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
