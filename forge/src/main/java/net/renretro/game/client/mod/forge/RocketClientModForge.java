/*
 * Forge entry point: when Forge constructs the mod it registers the common config spec, starts the
 * shared client mod for the Forge platform with an "rgp_client" folder inside the config
 * directory, and subscribes the title-screen handler to Forge's event bus.
 */
package net.renretro.game.client.mod.forge;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.config.RocketClientModConfig;
import net.renretro.game.client.mod.forge.ui.handler.TitleScreenHandler;
import net.renretro.game.client.mod.platform.ModPlatform;

@Mod("rgp_client")
public class RocketClientModForge {
    public RocketClientModForge() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, RocketClientModConfig.SPEC);

        RocketClientMod.load(ModPlatform.FORGE, FMLPaths.CONFIGDIR.get().resolve("rgp_client"));

        MinecraftForge.EVENT_BUS.addListener(TitleScreenHandler::onTitleScreenInit);
    }
}
