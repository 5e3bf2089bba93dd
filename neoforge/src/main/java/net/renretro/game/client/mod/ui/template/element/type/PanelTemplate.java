/*
 * Builds a container panel from a template. Its size comes from explicit width and height options,
 * or it stretches from its position to an end position measured back from the screen edge. The
 * panel draws an optional background chosen by render_type and an optional white hover outline,
 * runs callbacks on click, and pads its reported content size. Each child widget template becomes
 * a widget inside the panel, built on a wrapped screen whose storage inherits both the parent's
 * storage and the given variables. When scroll is set, a scroll bar is added beside the panel on
 * the parent, and the panel's overrides reach it through a shared AtomicReference.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.icon.Color4I;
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
import net.renretro.game.client.mod.util.GuiUtils;

import org.joml.Vector2i;

public class PanelTemplate extends WidgetElementTemplate {
    /**
     * A semi-transparent grey (alpha 127 of 255) used for LIST backgrounds.
     */
    private static final Color4I LIST_COLOR = Color4I.rgba(74, 74, 74, 127);

    /**
     * render_type is matched against these names after upper-casing, and WIDGET lands in the
     * switch's default drawWidget branch. An unrecognised name makes valueOf throw when the
     * background is drawn.
     */
    enum RenderType {
        WIDGET, SLOT, LIST, BUTTON
    }

    // default scrollbar theme
    public static Theme SCROLLBAR_THEME = new Theme() {
        private static final Color4I SCROLLBAR_PRIMARY = Color4I.rgb(0x80_80_80);
        private static final Color4I SCROLLBAR_SECONDARY = Color4I.rgb(0xc0_c0_c0);

        @Override
        public void drawScrollBarBackground(GuiGraphics guiGraphics, int x, int y, int w, int h, WidgetType type) {
            // The whole track area is filled with black.
            GuiUtils.drawIcon(Color4I.BLACK, guiGraphics, x, y, w, h);
        }

        @Override
        public void drawScrollBar(GuiGraphics guiGraphics, int x, int y, int w, int h, WidgetType type, boolean vertical) {
            // The primary colour fills the full rectangle, then the lighter secondary colour is
            // drawn one pixel smaller on the right and bottom, leaving a one-pixel darker edge
            // there.
            GuiUtils.drawIcon(SCROLLBAR_PRIMARY, guiGraphics, x, y, w, h);
            GuiUtils.drawIcon(SCROLLBAR_SECONDARY, guiGraphics, x, y, w - 1, h - 1);
        }
    };

    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";

    /**
     * Padding is added to the reported content size, which lengthens the scroll range without
     * moving any child.
     */
    private static final String WIDTH_PADDING_KEY = "width_padding";
    private static final String HEIGHT_PADDING_KEY = "height_padding";

    /**
     * Offsets shift only the background drawing, not the panel's bounds or its children.
     */
    private static final String WIDTH_OFFSET_KEY = "width_offset";
    private static final String HEIGHT_OFFSET_KEY = "height_offset";

    private static final int DEFAULT_WIDTH = 128;
    private static final int DEFAULT_HEIGHT = 128;

    /**
     * Child templates; only WidgetElementTemplate instances become widgets, and the rest are
     * skipped.
     */
    private List<ElementTemplate<?>> elements;
    private boolean scroll;

    @SerializedName("render_background")
    private boolean renderBackground;

    @SerializedName("render_type")
    private String renderType;

    /**
     * Consulted only for an axis whose size option is missing; its x and y are distances kept free
     * from the screen's right and bottom edges.
     */
    @SerializedName("end_position")
    private Position endPosition;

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
     * Unlike the image template, these return null when the option is unset, which createElement0
     * reads as a request to stretch to the end position. Fractional values are truncated by
     * intValue.
     */
    public Integer getWidth() {
        Number width = getOption(WIDTH_KEY);
        return width == null ? null : width.intValue();
    }

    public Integer getHeight() {
        Number height = getOption(HEIGHT_KEY);
        return height == null ? null : height.intValue();
    }

    public int getWidthPadding() {
        return getOption(WIDTH_PADDING_KEY, 0);
    }

    public int getHeightPadding() {
        return getOption(HEIGHT_PADDING_KEY, 0);
    }

    public int getWidthOffset() {
        return getOption(WIDTH_OFFSET_KEY, 0);
    }

    public int getHeightOffset() {
        return getOption(HEIGHT_OFFSET_KEY, 0);
    }

    /**
     * Only reached when the matching size option is absent, and it throws at that point if
     * end_position was not given.
     */
    public Integer getEndX() {
        if(endPosition == null) {
            throw new IllegalArgumentException("End position is required for DividerTemplate if width is not specified");
        }

        return endPosition.x();
    }

    public Integer getEndY() {
        if(endPosition == null) {
            throw new IllegalArgumentException("End position is required for DividerTemplate if height is not specified");
        }

        return endPosition.y();
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        // For example, screen width 320, end x 10 and position x 20 give 320 - 10 - 20 = 290. The
        // supplier is lazy, so getEndX runs, and can throw, only when width is unset.
        int widgetWidth = Objects.requireNonNullElseGet(getWidth(), () -> screen.getWidth() - getEndX() - getPosition().x());
        int widgetHeight = Objects.requireNonNullElseGet(getHeight(), () -> screen.getHeight() - getEndY() - getPosition().y());

        Vector2i pos = getPivot().apply(elementWidth, elementHeight, widgetWidth, widgetHeight);
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        // Filled only when scroll is set and only after the panel exists, so every override below
        // checks it for null.
        AtomicReference<PanelScrollBar> scrollBarRef = new AtomicReference<>();

        // Read once here, so the content-size overrides use fixed values for the panel's lifetime.
        int widthPadding = getWidthPadding();
        int heightPadding = getHeightPadding();

        Panel panel = new Panel(screen.getPanel()) {
            @Override
            public void draw(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
                // Draws four one-pixel white lines just outside the bounds: top and left at x - 1
                // or y - 1, right at x + w and bottom at y + h, each extended by 2 to cover the
                // corners.
                if(hoverBorder && getWidgetType() == WidgetType.MOUSE_OVER) {
                    GuiUtils.setupDrawing();
                    GuiUtils.drawIcon(Color4I.WHITE, guiGraphics, x - 1, y - 1, w + 2, 1);
                    GuiUtils.drawIcon(Color4I.WHITE, guiGraphics, x - 1, y - 1, 1, h + 2);
                    GuiUtils.drawIcon(Color4I.WHITE, guiGraphics, x + w, y - 1, 1, h + 2);
                    GuiUtils.drawIcon(Color4I.WHITE, guiGraphics, x - 1, y + h, w + 2, 1);
                }
                super.draw(guiGraphics, theme, x, y, w, h);
            }

            @Override
            public void drawBackground(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
                if(renderBackground) {
                    int widthOffset = getWidthOffset();
                    int heightOffset = getHeightOffset();

                    // Parsed on every background draw. A null render_type falls back to drawGui
                    // and returns early, still calling super.
                    RenderType renderType = PanelTemplate.this.renderType == null ? null : RenderType.valueOf(PanelTemplate.this.renderType.toUpperCase(Locale.ROOT));
                    if(renderType == null) {
                        theme.drawGui(guiGraphics, x + widthOffset, y + heightOffset, w, h, WidgetType.NORMAL);
                        super.drawBackground(guiGraphics, theme, x, y, w, h);
                        return;
                    }

                    switch (renderType) {
                        case SLOT -> theme.drawSlot(guiGraphics, x + widthOffset, y + heightOffset, w, h, WidgetType.NORMAL);
                        case LIST -> GuiUtils.drawIcon(LIST_COLOR, guiGraphics, x + widthOffset, y + heightOffset, w, h);
                        case BUTTON -> theme.drawButton(guiGraphics, x + widthOffset, y + heightOffset, w, h, WidgetType.NORMAL);
                        default -> theme.drawWidget(guiGraphics, x + widthOffset, y + heightOffset, w, h, WidgetType.NORMAL);
                    }
                }

                // super.drawBackground is reached both after a typed background and when no
                // background is requested.
                super.drawBackground(guiGraphics, theme, x, y, w, h);
            }

            @Override
            public void addWidgets() {
                // Children are laid out against the panel size computed above, not against the
                // size of the outer element area.
                PanelTemplate.this.addWidgets(screen, this, variableStorage, widgetWidth, widgetHeight);
            }

            @Override
            public void alignWidgets() {
                // Keeps the scroll bar against the panel's right edge, 6 pixels wide and as tall
                // as the panel, each time the widgets are realigned.
                PanelScrollBar scrollBar = scrollBarRef.get();

                if(scrollBar != null) {
                    scrollBar.setPosAndSize(posX + width, posY, 6, height);
                }
            }

            @Override
            public boolean mouseScrolled(double scroll) {
                // When a scroll bar exists, wheel input goes to it instead of the panel.
                return scrollBarRef.get() != null? scrollBarRef.get().mouseScrolled(scroll) : super.mouseScrolled(scroll);
            }

            @Override
            public boolean mousePressed(MouseButton button) {
                // Callbacks run only for an enabled panel under the mouse, but the press is passed
                // to super in both branches so child widgets still receive it.
                if(isMouseOver()) {
                    if(getWidgetType() != WidgetType.DISABLED) {
                        runCallbacks(screen);
                    }

                    return super.mousePressed(button);
                }

                return super.mousePressed(button);
            }

            @Override
            public int getContentWidth() {
                // For example, children spanning 200 pixels with width_padding 16 report 216,
                // which lets scrolling go past the last child.
                return super.getContentWidth() + widthPadding;
            }

            @Override
            public int getContentHeight() {
                return super.getContentHeight() + heightPadding;
            }
        };

        if(scroll) {
            PanelScrollBar scrollBar = new PanelScrollBar(screen.getPanel(), panel) {
                @Override
                public void draw(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
                    // The bar always draws with SCROLLBAR_THEME and ignores the theme passed in.
                    super.draw(g, SCROLLBAR_THEME, x, y, w, h);
                }

                @Override
                public void drawBackground(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
                    // The track background is skipped when the bar size is zero or less.
                    if (getScrollBarSize() <= 0) {
                        return;
                    }

                    super.drawBackground(g, theme, x, y, w, h);
                }
            };
            scrollBar.setCanAlwaysScroll(true);
            // Each scroll step moves the content by 20.
            scrollBar.setScrollStep(20);
            // Placed from the panel's bounds as they stand now, before the panel's own
            // setPosAndSize below; alignWidgets places the bar again from the panel's current
            // bounds.
            scrollBar.setPosAndSize(panel.posX + panel.width, panel.posY, 6, panel.height);
            scrollBarRef.set(scrollBar);
            // The bar is added to the parent panel rather than to this panel, so it sits outside
            // this panel's bounds and does not scroll with the content.
            screen.getPanel().add(scrollBar);
        }

        panel.setPosAndSize(pos.x(), pos.y(), widgetWidth, widgetHeight);
        return panel;
    }

    /**
     * Each child gets a new wrapper screen around this panel whose storage inherits the parent
     * screen's storage first and then variableStorage. Children are created with zero offsets
     * relative to the given width and height.
     */
    protected void addWidgets(TemplateScreen parentScreen, Panel panel, VariableStorage variableStorage, int width, int height) {
        for(ElementTemplate<?> element : elements) {
            if(!(element instanceof WidgetElementTemplate ftbElement))  {
                continue;
            }

            TemplateScreen templateScreen = TemplateScreen.wrap(panel);
            templateScreen.getStorage().inherit(parentScreen.getStorage(), false);
            templateScreen.getStorage().inherit(variableStorage, false);

            panel.add(ftbElement.createElement(templateScreen, width, height, 0, 0, templateScreen.getStorage()));
        }
    }
}
