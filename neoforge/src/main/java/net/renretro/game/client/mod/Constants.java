package net.renretro.game.client.mod;

public class Constants {

    /**
     * The identifier used for the mod loader.
     */
    public static final String MOD_ID = "rgp_client";

    /**
     * The version of the client menu.
     */
    public static final int MENU_VERSION = 3;
}
