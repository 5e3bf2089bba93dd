/*
 * Keeps a registry of layout template types, each pairing a string id with a template class and a
 * constructor reference, and offers a hook that installs a polymorphic Gson reader for layout
 * templates. The static fields initialize top to bottom: the list is created first, then each
 * constant registers itself into it, and the reader is built last, after all four types exist.
 */
package net.renretro.game.client.mod.ui.template.layout;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.renretro.game.client.mod.ui.template.layout.type.ListLayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.LoadingLayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.PendingLayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.SimpleLayoutTemplate;
import net.renretro.game.client.mod.util.gson.PolymorphicTypeReader;

public final class LayoutTypes {
    /**
     * Must stay declared above the constants, because each constant's initializer calls register,
     * which would add to a null list if this field were not yet assigned.
     */
    private static final List<LayoutType<? extends LayoutTemplate>> VALUES = new ArrayList<LayoutType<? extends LayoutTemplate>>();
    public static final LayoutType<SimpleLayoutTemplate> SIMPLE = LayoutTypes.register("simple", SimpleLayoutTemplate.class, SimpleLayoutTemplate::new);
    public static final LayoutType<LoadingLayoutTemplate> LOADING = LayoutTypes.register("loading", LoadingLayoutTemplate.class, LoadingLayoutTemplate::new);
    public static final LayoutType<PendingLayoutTemplate> PENDING = LayoutTypes.register("pending", PendingLayoutTemplate.class, PendingLayoutTemplate::new);
    public static final LayoutType<ListLayoutTemplate> LIST = LayoutTypes.register("list", ListLayoutTemplate.class, ListLayoutTemplate::new);
    private static final PolymorphicTypeReader<LayoutTemplate> READER = new PolymorphicTypeReader<>(LayoutTemplate.class, LayoutType.class);

    /**
     * Builds the type, appends it to VALUES and returns it; ids are not checked, so registering
     * the same id twice leaves two entries.
     */
    public static <T extends LayoutTemplate> LayoutType<T> register(String id, Class<T> typeClass, LayoutType.Factory<T> factory) {
        LayoutType<T> type = new LayoutType<>(id, typeClass, factory);
        VALUES.add(type);
        return type;
    }

    /**
     * Lets a caller's GsonBuilder pick up the reader built from the LayoutTemplate and LayoutType
     * classes.
     */
    public static void registerTypeAdapter(GsonBuilder builder) {
        READER.applyTo(builder);
    }
}
