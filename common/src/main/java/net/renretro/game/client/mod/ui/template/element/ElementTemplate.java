/*
 * Base for element templates read from JSON layouts: each holds a type, id, position, callback and
 * options map, and produces its element through createElement, which checks
 * required_display_variable before calling the subclass's createElement0. Options are read through
 * typed getters, one of which converts numbers to the default's type. A static map of named
 * element lists, filled by loadStandalone, is shared by all templates, and Pivot turns a pivot and
 * two sizes into the element's origin inside its parent.
 */
package net.renretro.game.client.mod.ui.template.element;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.util.GsonHelper;
import net.renretro.game.client.mod.ui.repository.LayoutParser;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.ui.widget.UnrenderedWidget;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.function.IntBiConsumer;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector2i;

public abstract class ElementTemplate<T> implements CallbackHolder {

    // Standalone elements loaded from json, keyed by name
    private static Map<String, List<ElementTemplate<?>>> standaloneElements;
    private String type;
    private String id;
    private Position position;
    private ElementCallback callback;
    /**
     * May be null when the JSON gives no options; every getOption path checks for that and treats
     * it as no value.
     */
    protected Map<String, Object> options;

    @SerializedName("required_display_variable")
    protected String requiredDisplayVariable;  // element is only created if this variable should be processed

    public ElementTemplate(String type, String id, Position position, ElementCallback callback) {
        this.type = type;
        this.id = id;
        this.position = position;
        this.callback = callback;
    }

    public String getType() {
        return type;
    }

    public Position getPosition() {
        return position;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ElementCallback getCallback() {
        return callback;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    @Nullable
    public String getRequiredDisplayVariable() {
        return requiredDisplayVariable;
    }

    @Nullable
    public <V> V getOption(String key) {
        // The cast is unchecked, so a value of the wrong type is not caught here but where the
        // caller uses it.
        return options == null ? null : (V) options.get(key);
    }

    public <V> V getOptionOrThrow(String key) {
        V value = getOption(key);
        // A key present with a null value is treated the same as a missing key.
        if (value == null) {
            throw new IllegalArgumentException("Option " + key + " is required for " + getType() + " element");
        }
        return value;
    }

    public <V> V getOption(String key, @Nullable V defaultValue) {
        Object value = getOption(key);

        // Only a number with a Number default is converted: a parsed 150.0 with the Integer
        // default 150 returns 150, while a Boolean default skips this branch and gets the stored
        // value unchanged.
        if (value instanceof Number num && defaultValue instanceof Number) {
            // Convert the parsed number to the numeric type of the default value
            switch (defaultValue.getClass().getSimpleName()) {
                case "Byte" -> value = num.byteValue();
                case "Short" -> value = num.shortValue();
                case "Integer" -> value = num.intValue();
                case "Long" -> value = num.longValue();
                case "Float" -> value = num.floatValue();
                case "Double" -> value = num.doubleValue();
            }
            return (V) value;
        }
        // A missing option or a null options map yields the default, which may itself be null.
        return value == null ? defaultValue : (V) value;
    }

    public Pivot getPivot() {
        var pivot = getPosition().pivot();

        // No pivot means CENTER; other names match case-insensitively, so top_left gives TOP_LEFT,
        // while an unknown name makes valueOf throw IllegalArgumentException.
        if (pivot == null) {
            pivot = "center";
        }
        return Pivot.valueOf(pivot.toUpperCase(Locale.ROOT));
    }

    public final T createElement(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY,
                                 VariableStorage variableStorage) {
        // When the display variable is set and must not be processed, the subclass is never asked
        // for an element and the placeholder stands in for it.
        if (requiredDisplayVariable != null && !GuiUtils.shouldProcess(requiredDisplayVariable, variableStorage)) {
            // returns some empty widget which won't do anything
            return (T) new UnrenderedWidget(screen.getPanel());
        }
        return createElement0(screen, elementWidth, elementHeight, offsetX, offsetY, variableStorage);
    }

    public abstract T createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX,
                                     int offsetY, VariableStorage variableStorage);

    @Nullable
    public static List<ElementTemplate<?>> createStandalone(String key) {
        // Null both before any loadStandalone call and for a key that is not in the map.
        if (standaloneElements == null) {
            return null;
        }
        return standaloneElements.get(key);
    }

    public static void loadStandalone(String json) {
        // Each load replaces the whole map, so only the last JSON loaded is kept.
        standaloneElements = GsonHelper.m_263457_(LayoutParser.getGson(), new StringReader(json),
                new TypeToken<Map<String, List<ElementTemplate<?>>>>() {
                }, true);
    }

    public static void loadStandalone(InputStream stream) {
        standaloneElements = GsonHelper.m_263457_(LayoutParser.getGson(), new InputStreamReader(stream),
                new TypeToken<Map<String, List<ElementTemplate<?>>>>() {
                }, true);
    }

    /**
     * The button templates add x and y to the pivot's origin; pivot is a Pivot name, or null for
     * CENTER.
     */
    public record Position(int x, int y, String pivot) {
    }

    public enum Pivot {

        CENTER,
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        MIDDLE_LEFT,
        MIDDLE_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT;

        // Defines the 0,0 point for element placement within a given parent element
        public Vector2i apply(int elementWidth, int elementHeight, int width, int height) {
            final Vector2i pos = new Vector2i();
            apply(pos::set, elementWidth, elementHeight, width, height);
            return pos;
        }

        // Same as above, except this loads the position into an IntBiConsumer
        public void apply(IntBiConsumer consumer, int elementWidth, int elementHeight, int width, int height) {
            // elementWidth and elementHeight are the parent's size, width and height the
            // element's. For CENTER, a parent 201 wide and an element 151 wide give 100 - 75 = 25,
            // since each half is rounded down separately; the RIGHT and BOTTOM cases put the
            // element's far edge on the parent's.
            switch (this) {
                case CENTER -> consumer.accept((elementWidth) / 2 - (width / 2),
                        (elementHeight) / 2 - (height / 2));

                case TOP_LEFT -> consumer.accept(0, 0);

                case TOP_CENTER -> consumer.accept((elementWidth) / 2 - (width / 2), 0);

                case TOP_RIGHT -> consumer.accept((elementWidth) - width, 0);

                case MIDDLE_LEFT -> consumer.accept(0, (elementHeight) / 2 - (height / 2));

                case MIDDLE_RIGHT -> consumer.accept((elementWidth) - width,
                        (elementHeight) / 2 - (height / 2));

                case BOTTOM_LEFT -> consumer.accept(0, (elementHeight) - height);

                case BOTTOM_CENTER -> consumer.accept((elementWidth) / 2 - (width / 2),
                        (elementHeight) - height);

                case BOTTOM_RIGHT -> consumer.accept((elementWidth) - width,
                        (elementHeight) - height);
            }
        }
    }
}
