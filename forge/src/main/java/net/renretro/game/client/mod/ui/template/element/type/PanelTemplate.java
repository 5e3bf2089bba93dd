/*
 * Builds an FTB Library panel from template data and fills it with widgets built from its child
 * element templates. Width and height come from the options when set; otherwise they are derived
 * from the screen size minus the start position and the end position. When scrolling is on, a
 * scroll bar is created as a sibling in the screen's root panel. The panel reaches that bar
 * through a shared AtomicReference to place it, route wheel events to it and size its range. Each
 * child gets its own wrapped screen whose variable storage inherits from the parent screen's
 * storage and from the storage passed in.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.PanelScrollBar;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.gui.GuiGraphics;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

public class PanelTemplate extends WidgetElementTemplate {
    /**
     * Half-transparent gray (alpha 127 of 255) filled behind the panel when render_type is "list".
     */
    private static final Color4I LIST_COLOR = Color4I.rgba(74, 74, 74, 127);
    /**
     * Theme that the scroll bar's draw override always uses in place of the theme it is given. The
     * track is black. The thumb is drawn in the primary color and then covered by the secondary
     * color one pixel smaller, which leaves a one-pixel darker edge on the right and bottom; a
     * 6x20 thumb gets a 5x19 lighter fill.
     */
    public static Theme SCROLLBAR_THEME = new Theme() {
        private static final Color4I SCROLLBAR_PRIMARY = Color4I.rgb(0xFF_80_80_80);

        private static final Color4I SCROLLBAR_SECONDARY = Color4I.rgb(0xFF_C0_C0_C0);

        @Override
        public void drawScrollBarBackground(GuiGraphics graphics, int x, int y, int w, int h, WidgetType type) {
            Color4I.BLACK.draw(graphics, x, y, w, h);
        }

        @Override
        public void drawScrollBar(GuiGraphics graphics, int x, int y, int w, int h, WidgetType type, boolean isVertical) {
            SCROLLBAR_PRIMARY.draw(graphics, x, y, w, h);
            SCROLLBAR_SECONDARY.draw(graphics, x, y, w - 1, h - 1);
        }
    };

    /**
     * Option keys read through getOption from the template's options.
     */
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final String WIDTH_PADDING_KEY = "width_padding";
    private static final String HEIGHT_PADDING_KEY = "height_padding";
    private static final String WIDTH_OFFSET_KEY = "width_offset";
    private static final String HEIGHT_OFFSET_KEY = "height_offset";
    private static final int DEFAULT_WIDTH = 128;
    private static final int DEFAULT_HEIGHT = 128;

    /**
     * Child templates; only the five-argument constructor sets them, and addWidgets iterates them.
     */
    private List<ElementTemplate<?>> elements;

    private boolean scroll;

    @SerializedName("render_background")
    private boolean renderBackground;

    /**
     * Parsed on every background draw by upper-casing it against RenderType. A name with no
     * matching constant makes valueOf throw IllegalArgumentException while drawing.
     */
    @SerializedName("render_type")
    private String renderType; // default is gray background, widget, slot, list, button

    /**
     * Read only when the width or height option is absent; createElement0 then subtracts it,
     * together with the start position, from the screen size.
     */
    @SerializedName("end_position")
    private ElementTemplate.Position endPosition;

    @SerializedName("hover_border")
    private boolean hoverBorder;


    public PanelTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public PanelTemplate(String type, String id, ElementTemplate.Position position, ElementCallback elementCallback, List<ElementTemplate<?>> elements) {
        super(type, id, position, elementCallback);
        this.elements = elements;
    }

    /**
     * Returns null rather than a default when the option is absent, so that createElement0 falls
     * back to the end position. Fractional values are truncated by intValue.
     */
    public Integer getWidth() {
        Number width = getOption(WIDTH_KEY);
        return width == null ? null : width.intValue();
    }

    public Integer getHeight() {
        Number height = getOption(HEIGHT_KEY);
        return height == null ? null : height.intValue();
    }

    /**
     * Added to the content width, so it enlarges the horizontal scroll range without changing the
     * panel's own width.
     */
    public int getWidthPadding() {
        return getOption(WIDTH_PADDING_KEY, 0);
    }

    public int getHeightPadding() {
        return getOption(HEIGHT_PADDING_KEY, 0);
    }

    /**
     * Shifts only the background drawn in drawBackground; the panel's bounds and children stay
     * where they are.
     */
    public int getWidthOffset() {
        return getOption(WIDTH_OFFSET_KEY, 0);
    }

    public int getHeightOffset() {
        return getOption(HEIGHT_OFFSET_KEY, 0);
    }

    /**
     * Throws when no end position was given; createElement0 calls it only when the width option is
     * missing.
     */
    public Integer getEndX() {
        if (endPosition == null) {
            throw new IllegalArgumentException("End position is required for DividerTemplate if width is not specified");
        }
        return endPosition.x();
    }

    public Integer getEndY() {
        if (endPosition == null) {
            throw new IllegalArgumentException("End position is required for DividerTemplate if height is not specified");
        }
        return endPosition.y();
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        // The fallback lambda runs only when getWidth is null. For example, a screen 320 wide,
        // start x 10 and end x 20 give a width of 320 - 20 - 10 = 290.
        int widgetWidth = Objects.requireNonNullElseGet(getWidth(), () -> screen.getWidth() - this.getEndX() - this.getPosition().x());
        int widgetHeight = Objects.requireNonNullElseGet(getHeight(), () -> screen.getHeight() - this.getEndY() - this.getPosition().y());

        // The pivot maps the container size and the widget size to a base position, which is then
        // moved by the caller's offset plus this element's position.
        var pos = getPivot().apply(elementWidth, elementHeight, widgetWidth, widgetHeight);
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        // Only set when scrolling is enabled; the panel reads it lazily
        AtomicReference<PanelScrollBar> scrollBarRef = new AtomicReference<>();
        // Read once here, so the content-size overrides below keep these values for the panel's
        // lifetime.
        var widthPadding = getWidthPadding();
        var heightPadding = getHeightPadding();

        Panel panel = new Panel(screen.getPanel()) {
            @Override
            public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                // The hover outline is four one-pixel white strips just outside the panel's
                // bounds. It is drawn before super.draw, so the panel's own content paints over
                // the inside.
                if (hoverBorder && getWidgetType() == WidgetType.MOUSE_OVER) {
                    GuiHelper.setupDrawing();
                    // draw a box around with a white border
                    Color4I.WHITE.draw(graphics, x - 1, y - 1, w + 2, 1);
                    Color4I.WHITE.draw(graphics, x - 1, y - 1, 1, h + 2);
                    Color4I.WHITE.draw(graphics, x + w, y - 1, 1, h + 2);
                    Color4I.WHITE.draw(graphics, x - 1, y + h, w + 2, 1);
                }
                super.draw(graphics, theme, x, y, w, h);
            }

            @Override
            public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                if (renderBackground) {
                    var widthOffset = getWidthOffset();
                    var heightOffset = getHeightOffset();

                    var renderType = PanelTemplate.this.renderType == null ? null : RenderType.valueOf(PanelTemplate.this.renderType.toUpperCase(Locale.ROOT));
                    if (renderType == null) {
                        theme.drawGui(graphics, x + widthOffset, y + heightOffset, w, h, WidgetType.NORMAL);
                    } else {
                        // WIDGET falls to the default branch, which draws the theme's widget
                        // background; a null type uses the theme's GUI background instead.
                        switch (renderType) {
                            case SLOT -> theme.drawSlot(graphics, x + widthOffset, y + heightOffset, w, h, WidgetType.NORMAL);
                            case LIST -> LIST_COLOR.draw(graphics, x + widthOffset, y + heightOffset, w, h);
                            case BUTTON -> theme.drawButton(graphics, x + widthOffset, y + heightOffset, w, h, WidgetType.NORMAL);
                            default -> theme.drawWidget(graphics, x + widthOffset, y + heightOffset, w, h, WidgetType.NORMAL);
                        }
                    }
                }

                super.drawBackground(graphics, theme, x, y, w, h);
            }

            @Override
            public void addWidgets() {
                // Children are laid out against the panel's computed size rather than the
                // screen's, so their pivots are relative to this panel.
                PanelTemplate.this.addWidgets(screen, this, variableStorage, widgetWidth, widgetHeight);
            }

            @Override
            public void alignWidgets() {
                // The bar lives in the root panel, so it is moved here to a 6-pixel-wide strip
                // along the panel's right edge, matching the panel's height.
                var scrollBar = scrollBarRef.get();
                if (scrollBar != null) {
                    scrollBar.setPosAndSize(posX + width, posY, 6, height);
                }
            }

            @Override
            public boolean mouseScrolled(double scroll) {
                // With a scroll bar, wheel input goes only to the bar; super.mouseScrolled is
                // skipped.
                return scrollBarRef.get() != null ? scrollBarRef.get().mouseScrolled(scroll) : super.mouseScrolled(scroll);
            }

            @Override
            public boolean mousePressed(MouseButton button) {
                // Callbacks run only for a press over the panel while it is not disabled. Either
                // way super.mousePressed still runs, so child widgets receive the click.
                if (isMouseOver()) {
                    if (this.getWidgetType() != WidgetType.DISABLED) {
                        PanelTemplate.this.runCallbacks(screen);
                    }

                    return super.mousePressed(button);
                } else {
                    return super.mousePressed(button);
                }
            }

            @Override
            public int getContentWidth() {
                // Padding enlarges the content size that the scroll bar's getMaxValue reads.
                return super.getContentWidth() + widthPadding;
            }

            @Override
            public int getContentHeight() {
                return super.getContentHeight() + heightPadding;
            }
        };

        if (scroll) {
            // Added to the screen's root panel rather than to this panel, so the bar sits outside
            // the panel's bounds.
            var scrollBar = new PanelScrollBar(screen.getPanel(), panel) {
                @Override
                public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                    super.draw(graphics, SCROLLBAR_THEME, x, y, w, h);
                }

                @Override
                public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                    // A bar size of zero or less means there is nothing to scroll, so no track is
                    // drawn.
                    if (this.getScrollBarSize() <= 0) return;
                    super.drawBackground(graphics, theme, x, y, w, h);
                }

                @Override
                public double getMaxValue() {
                    // The range is always derived from the panel: content size minus visible size
                    // along the bar's axis. For example, a content height of 200 in a panel 128
                    // high gives 72. For that reason setMaxValue refuses outside values.
                    return this.plane.isVertical
                        ? this.panel.getContentHeight() - this.panel.height
                        : this.panel.getContentWidth() - this.panel.width;
                }

                @Override
                public void setMaxValue(double max) {
                    throw new UnsupportedOperationException("attempt to set max value of panel scrollbar");
                }

                @Override
                public boolean shouldDraw() {
                    // The bar is hidden and disabled whenever the content fits.
                    return this.getScrollBarSize() > 0;
                }

                @Override
                public boolean isEnabled() {
                    return this.getScrollBarSize() > 0;
                }
            };
            // The scroll step is 20 pixels per wheel notch.
            scrollBar.setCanAlwaysScroll(true);
            scrollBar.setScrollStep(20);
            // This placement uses the panel's fields before they are set below; alignWidgets
            // places the bar again from the panel's final position and size.
            scrollBar.setPosAndSize(panel.posX + panel.width, panel.posY, 6, panel.height);
            // Publishing the bar lets the panel's alignWidgets, mouseScrolled and content-size
            // paths find it.
            scrollBarRef.set(scrollBar);
            screen.getPanel().add(scrollBar);
        }

        // The bounds are set last, after the scroll bar exists, using the size resolved at the
        // top.
        panel.setPosAndSize(pos.x(), pos.y(), widgetWidth, widgetHeight);

        return panel;
    }

    /**
     * Templates that are not WidgetElementTemplate are skipped. Each widget child gets a fresh
     * wrapped screen; its storage inherits first from the parent screen and then from the given
     * storage. The child is built with zero offsets against the panel's width and height.
     */
    protected void addWidgets(TemplateScreen parentScreen, Panel panel, VariableStorage variableStorage, int width, int height) {
        for (var element : elements) {
            if (element instanceof WidgetElementTemplate ftbElement) {
                var templateScreen = TemplateScreen.wrap(panel);
                templateScreen.getStorage().inherit(parentScreen.getStorage(), false);
                templateScreen.getStorage().inherit(variableStorage, false);
                panel.add(ftbElement.createElement(templateScreen, width, height, 0, 0, templateScreen.getStorage()));
            }
        }
    }

    /**
     * Constants matched against the upper-cased render_type.
     */
    enum RenderType {
        WIDGET,
        SLOT,
        LIST,
        BUTTON
    }
}
