// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: the mod being constructed; registerConfig loads
// the spec at once from config/<modid>-<type>.toml in the game directory when that file exists.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId = "minecraft";

    public static ModLoadingContext get() { return INSTANCE; }
    public String getActiveNamespace() { return activeModId; }
    public void setActiveModId(String id) { activeModId = id; }
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) { registerConfig(type, spec, activeModId + "-" + type.extension() + ".toml"); }
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) { spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName)); }
}
