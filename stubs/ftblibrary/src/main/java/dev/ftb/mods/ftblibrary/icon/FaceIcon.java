// Replacement for FTB Library's dev.ftb.mods.ftblibrary.icon.FaceIcon: a player's face, drawn from the skin texture
// named after the profile's UUID.
package dev.ftb.mods.ftblibrary.icon;

import com.mojang.authlib.GameProfile;
import net.minecraft.resources.ResourceLocation;

public class FaceIcon extends ImageIcon {
    public final GameProfile profile;

    private FaceIcon(GameProfile profile) {
        super(new ResourceLocation("minecraft", "skins/" + (profile.getId() == null ? "steve" : profile.getId().toString())));
        this.profile = profile;
    }

    public static FaceIcon getFace(GameProfile profile) { return new FaceIcon(profile); }
}
