// Stand-in for authlib's com.mojang.authlib.GameProfile: a player's id and name.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

/**
 * Holds only an id and a name, without authlib's property map.
 */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) { this.id = id; this.name = name; }
    public UUID getId() { return id; }
    public String getName() { return name; }
    public UUID id() { return id; }
    public String name() { return name; }
    public boolean equals(Object o) { return o instanceof GameProfile p && Objects.equals(id, p.id) && Objects.equals(name, p.name); }
    public int hashCode() { return Objects.hash(id, name); }
    public String toString() { return "GameProfile[id=" + id + ", name=" + name + "]"; }
}
