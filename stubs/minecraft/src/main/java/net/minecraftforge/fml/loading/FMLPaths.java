// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths: the game and config directories.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import stubs.host.Loaders;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config"), MODSDIR("mods");

    private final String relative;
    FMLPaths(String relative) { this.relative = relative; }
    public Path get() { return Loaders.gameDir().resolve(relative); }
}
