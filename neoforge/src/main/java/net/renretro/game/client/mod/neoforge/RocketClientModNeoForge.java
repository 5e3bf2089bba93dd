/*
 * Entry point for the NeoForge loader. On the client it registers the config, starts the shared
 * mod core and hooks title screen initialisation.
 */
package net.renretro.game.client.mod.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.config.RocketClientModConfig;
import net.renretro.game.client.mod.neoforge.ui.handler.TitleScreenHandler;
import net.renretro.game.client.mod.platform.ModPlatform;

@Mod("rgp_client")
public class RocketClientModNeoForge {
    public RocketClientModNeoForge(ModContainer modContainer, IEventBus bus) {
        // On a dedicated server the constructor returns before any of the setup below.
        if (FMLEnvironment.dist != Dist.CLIENT) return;

        modContainer.registerConfig(ModConfig.Type.COMMON, RocketClientModConfig.SPEC);

        // The core is given an rgp_client folder inside the game's config directory.
        RocketClientMod.load(ModPlatform.FORGE, FMLPaths.CONFIGDIR.get().resolve("rgp_client"));

        // This listener goes on the game event bus, not on the mod bus passed in.
        NeoForge.EVENT_BUS.addListener(TitleScreenHandler::onTitleScreenInit);
    }
}
