package net.renretro.game.client.mod.ui.template.element;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.util.GsonHelper;
import net.renretro.game.client.mod.ui.repository.LayoutParser;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.ui.widget.UnrenderedWidget;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.Vector2i;
import net.renretro.game.client.mod.util.function.IntBiConsumer;

import org.jetbrains.annotations.Nullable;

public abstract class ElementTemplate<T> implements CallbackHolder {

    private static Map<String, List<ElementTemplate<?>>> standaloneElements;

    private String type;
    private String id;
    private Position position;
    private ElementCallback callback;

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
        return options == null ? null : (V) options.get(key);
    }

    public <V> V getOptionOrThrow(String key) {
        V value = getOption(key);
        if (value == null) {
            throw new IllegalArgumentException("Option " + key + " is required for " + getType() + " element");
        }
        return value;
    }

    public <V> V getOption(String key, @Nullable V defaultValue) {
        Object value = getOption(key);
        if (value instanceof Number number && defaultValue instanceof Number) {
            // convert the number to the boxed type of the default value
            switch (defaultValue.getClass().getSimpleName()) {
                case "Byte" -> value = number.byteValue();
                case "Short" -> value = number.shortValue();
                case "Integer" -> value = number.intValue();
                case "Long" -> value = number.longValue();
                case "Float" -> value = number.floatValue();
                case "Double" -> value = number.doubleValue();
            }
            return (V) value;
        }
        return value == null ? defaultValue : (V) value;
    }

    public Pivot getPivot() {
        var pivot = getPosition().pivot();
        if (pivot == null) {
            pivot = "center";
        }
        return Pivot.valueOf(pivot.toUpperCase(Locale.ROOT));
    }

    public final T createElement(TemplateScreen screen, int width, int height, int offsetX, int offsetY, VariableStorage tracker) {
        if (requiredDisplayVariable == null || GuiUtils.shouldProcess(requiredDisplayVariable, tracker)) {
            return createElement0(screen, width, height, offsetX, offsetY, tracker);
        }

        // returns some empty widget which won't do anything
        return (T) new UnrenderedWidget(screen.getPanel());
    }

    public abstract T createElement0(TemplateScreen screen, int width, int height, int offsetX, int offsetY, VariableStorage storage);

    @Nullable
    public static List<ElementTemplate<?>> createStandalone(String id) {
        if (standaloneElements == null) {
            return null;
        }
        return standaloneElements.get(id);
    }

    public static void loadStandalone(String file) {
        standaloneElements = GsonHelper.m_13771_(LayoutParser.getGson(), new StringReader(file), new TypeToken<Map<String, List<ElementTemplate<?>>>>() {
        }, true);
    }

    public static void loadStandalone(InputStream stream) {
        standaloneElements = GsonHelper.m_13771_(LayoutParser.getGson(), new InputStreamReader(stream), new TypeToken<Map<String, List<ElementTemplate<?>>>>() {
        }, true);
    }

    public static final class Position {
        private final int x, y;
        private final String pivot;

        public Position(int x, int y, String pivot) {
            this.x = x;
            this.y = y;
            this.pivot = pivot;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }

        public String pivot() {
            return pivot;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || obj.getClass() != this.getClass()) return false;
            var that = (Position) obj;
            return this.x == that.x &&
                    this.y == that.y &&
                    Objects.equals(this.pivot, that.pivot);
        }

        @Override
        public int hashCode() {
            return Objects.hash(x, y, pivot);
        }

        @Override
        public String toString() {
            return "Position[" +
                    "x=" + x + ", " +
                    "y=" + y + ", " +
                    "pivot=" + pivot + ']';
        }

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

        public Vector2i apply(int screenWidth, int screenHeight, int elementWidth, int elementHeight) {
            Vector2i pos = new Vector2i();
            apply(pos::set, screenWidth, screenHeight, elementWidth, elementHeight);
            return pos;
        }

        public void apply(IntBiConsumer consumer, int screenWidth, int screenHeight, int elementWidth, int elementHeight) {
            switch (this) {
                case CENTER -> consumer.accept(screenWidth / 2 - elementWidth / 2, screenHeight / 2 - elementHeight / 2);
                case TOP_LEFT -> consumer.accept(0, 0);
                case TOP_CENTER -> consumer.accept(screenWidth / 2 - elementWidth / 2, 0);
                case TOP_RIGHT -> consumer.accept(screenWidth - elementWidth, 0);
                case MIDDLE_LEFT -> consumer.accept(0, screenHeight / 2 - elementHeight / 2);
                case MIDDLE_RIGHT -> consumer.accept(screenWidth - elementWidth, screenHeight / 2 - elementHeight / 2);
                case BOTTOM_LEFT -> consumer.accept(0, screenHeight - elementHeight);
                case BOTTOM_CENTER -> consumer.accept(screenWidth / 2 - elementWidth / 2, screenHeight - elementHeight);
                case BOTTOM_RIGHT -> consumer.accept(screenWidth - elementWidth, screenHeight - elementHeight);
            }
        }
    }
}
