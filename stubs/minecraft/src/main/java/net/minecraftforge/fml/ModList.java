// Stand-in for Forge's net.minecraftforge.fml.ModList: which mod ids are loaded.
package net.minecraftforge.fml;

import stubs.host.Loaders;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return Loaders.MODS.contains(modId); }
}
