/*
 * Registry of the list entry loader kinds that UI definitions can name. Each constant registers a
 * type key, its class and a constructor reference into VALUES as the class initializes. READER, a
 * polymorphic Gson reader over ListEntryLoader and ListEntryLoaderType, is attached to a
 * GsonBuilder by registerTypeAdapter.
 */
package net.renretro.game.client.mod.ui.loader;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.renretro.game.client.mod.util.gson.PolymorphicTypeReader;

public class ListEntryLoaderTypes {
    /**
     * Static fields initialize in textual order, so this list must stay above the constants; if it
     * were declared after them, the register calls would find it still null.
     */
    private final static List<ListEntryLoaderType<?>> VALUES = new ArrayList<>();

    public final static ListEntryLoaderType<BackupEntryLoader> BACKUP_ENTRY = register("backup_entry", BackupEntryLoader.class, BackupEntryLoader::new);
    public final static ListEntryLoaderType<InviteListEntryLoader> INVITE_LIST_ENTRY = register("invite_list_entry", InviteListEntryLoader.class, InviteListEntryLoader::new);
    public final static ListEntryLoaderType<ModpackLoadoutEntryLoader> MODPACK_LOADOUT_ENTRY = register("modpack_loadout_entry", ModpackLoadoutEntryLoader.class, ModpackLoadoutEntryLoader::new);
    public final static ListEntryLoaderType<ModpackRegionEntryLoader> MODPACK_REGION_ENTRY = register("modpack_region_entry", ModpackRegionEntryLoader.class, ModpackRegionEntryLoader::new);
    public final static ListEntryLoaderType<ModpackTierEntryLoader> MODPACK_TIER_ENTRY = register("modpack_tier_entry", ModpackTierEntryLoader.class, ModpackTierEntryLoader::new);
    public final static ListEntryLoaderType<PlayerListEntryLoader> PLAYER_LIST_ENTRY = register("player_list_entry", PlayerListEntryLoader.class, PlayerListEntryLoader::new);
    public final static ListEntryLoaderType<ServerEntryLoader> SERVER_ENTRY = register("server_entry", ServerEntryLoader.class, ServerEntryLoader::new);
    public final static ListEntryLoaderType<SingleplayerWorldEntryLoader> SINGLEPLAYER_WORLD_ENTRY = register("singleplayer_world_entry", SingleplayerWorldEntryLoader.class, SingleplayerWorldEntryLoader::new);
    public final static ListEntryLoaderType<WorldEntryLoader> WORLD_ENTRY = register("world_entry", WorldEntryLoader.class, WorldEntryLoader::new);

    /**
     * READER is created after every constant above, so all nine types are already in VALUES when
     * it is built.
     */
    private static final PolymorphicTypeReader<ListEntryLoader> READER = new PolymorphicTypeReader<>(ListEntryLoader.class, ListEntryLoaderType.class);

    /**
     * Registration only appends and does not check keys, so registering a key twice leaves two
     * entries with that key.
     */
    public static <T extends ListEntryLoader> ListEntryLoaderType<T> register(String type, Class<T> clazz, ListEntryLoaderType.Factory<T> factory) {
        ListEntryLoaderType<T> loaderType = new ListEntryLoaderType<>(type, clazz, factory);
        VALUES.add(loaderType);
        return loaderType;
    }

    /**
     * Calling this static method initializes the class first, so every constant is registered
     * before the reader is applied to the builder.
     */
    public static void registerTypeAdapter(GsonBuilder builder) {
        READER.applyTo(builder);
    }
}
