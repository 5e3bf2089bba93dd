// Stand-in for NeoForge's net.neoforged.fml.loading.FMLPaths: the game and config directories.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import stubs.host.Loaders;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config"), MODSDIR("mods");

    private final String relative;
    FMLPaths(String relative) { this.relative = relative; }
    public Path get() { return Loaders.gameDir().resolve(relative); }
}
