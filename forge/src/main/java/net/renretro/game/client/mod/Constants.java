package net.renretro.game.client.mod;

public class Constants {
    /**
     * The mod id for the mod.
     */
    public static final String MOD_ID = "rgp_client";
    /**
     * The supported menu layout version.
     */
    public static final int MENU_VERSION = 2;
}
