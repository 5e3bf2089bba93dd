/*
 * Holds the fixed set of UI element template types and registers each one by name, class and
 * constructor reference. It also exposes a hook that passes a Gson builder to a reader built over
 * ElementTemplate and ElementType, so that JSON can be mapped to these template classes. Static
 * fields initialise in textual order, so the first use of this class creates all twelve built-in
 * types before the reader exists.
 */
package net.renretro.game.client.mod.ui.template.element;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.renretro.game.client.mod.ui.template.element.button.type.IconButtonTemplate;
import net.renretro.game.client.mod.ui.template.element.button.type.SimpleButtonTemplate;
import net.renretro.game.client.mod.ui.template.element.button.type.ToggleButtonTemplate;
import net.renretro.game.client.mod.ui.template.element.type.DividerTemplate;
import net.renretro.game.client.mod.ui.template.element.type.ImageTemplate;
import net.renretro.game.client.mod.ui.template.element.type.PanelListTemplate;
import net.renretro.game.client.mod.ui.template.element.type.PanelTemplate;
import net.renretro.game.client.mod.ui.template.element.type.PlayerFaceTemplate;
import net.renretro.game.client.mod.ui.template.element.type.ProgressBarTemplate;
import net.renretro.game.client.mod.ui.template.element.type.StatusLightsTemplate;
import net.renretro.game.client.mod.ui.template.element.type.TextBoxTemplate;
import net.renretro.game.client.mod.ui.template.element.type.TextElementTemplate;
import net.renretro.game.client.mod.util.gson.PolymorphicTypeReader;

public final class ElementTypes {

    /**
     * Must stay declared above the constants, because their initialisers call register, which
     * would otherwise add to a null list and fail class initialisation.
     */
    private static final List<ElementType<? extends ElementTemplate<?>>> VALUES = new ArrayList<>();

    public static final ElementType<SimpleButtonTemplate> SIMPLE_BUTTON =
            register("simple_button", SimpleButtonTemplate.class, SimpleButtonTemplate::new);
    public static final ElementType<IconButtonTemplate> ICON_BUTTON =
            register("icon_button", IconButtonTemplate.class, IconButtonTemplate::new);
    public static final ElementType<ToggleButtonTemplate> TOGGLE_BUTTON =
            register("toggle_button", ToggleButtonTemplate.class, ToggleButtonTemplate::new);
    public static final ElementType<TextElementTemplate> TEXT =
            register("text", TextElementTemplate.class, TextElementTemplate::new);
    public static final ElementType<ImageTemplate> IMAGE =
            register("image", ImageTemplate.class, ImageTemplate::new);
    public static final ElementType<DividerTemplate> DIVIDER =
            register("divider", DividerTemplate.class, DividerTemplate::new);
    public static final ElementType<TextBoxTemplate> TEXT_BOX =
            register("text_box", TextBoxTemplate.class, TextBoxTemplate::new);
    public static final ElementType<PanelTemplate> PANEL =
            register("panel", PanelTemplate.class, PanelTemplate::new);
    public static final ElementType<ProgressBarTemplate> PROGRESS_BAR =
            register("progress_bar", ProgressBarTemplate.class, ProgressBarTemplate::new);
    public static final ElementType<PanelListTemplate> PANEL_LIST =
            register("panel_list", PanelListTemplate.class, PanelListTemplate::new);
    public static final ElementType<PlayerFaceTemplate> PLAYER_FACE =
            register("player_face", PlayerFaceTemplate.class, PlayerFaceTemplate::new);
    public static final ElementType<StatusLightsTemplate> STATUS_LIGHTS =
            register("status_lights", StatusLightsTemplate.class, StatusLightsTemplate::new);

    /**
     * Each call creates a new ElementType and appends it to VALUES in call order. Names are not
     * checked for duplicates, so registering "text" a second time adds a second entry instead of
     * replacing the first. Because the method is public, types can also be added after the
     * built-in ones.
     */
    public static <T extends ElementTemplate<?>> ElementType<T> register(String type, Class<T> clazz,
                                                                         ElementType.Factory<T> factory) {
        var elementType = new ElementType<>(type, clazz, factory);
        VALUES.add(elementType);
        return elementType;
    }

    /**
     * Declared after the constants, so it is built only once every built-in type has been
     * registered.
     */
    private static final PolymorphicTypeReader<ElementTemplate> READER =
            new PolymorphicTypeReader<>(ElementTemplate.class, ElementType.class);

    /**
     * Call this while configuring a GsonBuilder, before create is called on it, so the resulting
     * Gson instance includes this reader's handling.
     */
    public static void registerTypeAdapter(GsonBuilder builder) {
        READER.applyTo(builder);
    }
}
