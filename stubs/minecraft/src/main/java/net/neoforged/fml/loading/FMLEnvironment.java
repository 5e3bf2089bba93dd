// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment: the side, always the client here.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
