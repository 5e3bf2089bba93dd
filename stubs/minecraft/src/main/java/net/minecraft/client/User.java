// Stand-in for Minecraft's net.minecraft.client.User: the fixed offline player (name Player, a fixed profile id
// that the stand-in Rocket service's data uses too).
package net.minecraft.client;

import java.util.UUID;

public class User {
    public static final UUID PROFILE_ID = UUID.fromString("00000000-0000-4000-8000-000000000001");

    public String getName() { return "Player"; }
    public UUID getProfileId() { return PROFILE_ID; }
    public UUID m_240411_() { return PROFILE_ID; }
    public String getUuid() { return PROFILE_ID.toString(); }
    public String m_92545_() { return getUuid(); }
    public String getAccessToken() { return "0"; }
}
