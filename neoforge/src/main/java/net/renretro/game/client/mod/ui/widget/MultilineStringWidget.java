/*
 * Draws a fixed chat component as wrapped multi-line text at the widget's own position, with an
 * optional width and row cap, either centered or left-aligned with or without shadow. The setters
 * return the widget for chaining and only change fields. The line layout is built lazily in draw
 * through a single-key cache keyed on message, width and row cap, so it is recomputed only when a
 * setter has changed one of those values since the last draw.
 */
package net.renretro.game.client.mod.ui.widget;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.OptionalInt;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.network.chat.Component;
import net.minecraft.util.SingleKeyCache;

public class MultilineStringWidget extends Widget {
    private final Component message;
    private final boolean shadow;
    /**
     * Empty means no width cap; it becomes Integer.MAX_VALUE when the cache key is built.
     */
    private OptionalInt maxWidth;
    private OptionalInt maxRows;
    private final SingleKeyCache<CacheKey, MultiLineLabel> cache;
    private boolean centered;

    public MultilineStringWidget(Panel panel, Component message) {
        this(panel, message, true);
    }

    public MultilineStringWidget(Panel panel, Component message, boolean shadow) {
        super(panel);

        this.message = message;
        this.shadow = shadow;

        this.maxWidth = OptionalInt.empty();
        this.maxRows = OptionalInt.empty();

        this.centered = false;

        // Lays out the text with the default theme's font, not the theme passed to draw; an empty
        // row cap leaves the row count unlimited.
        this.cache = Util.singleKeyCache(
                key -> key.maxRows.isPresent()
                        ? MultiLineLabel.create(Theme.DEFAULT.getFont(), key.message, key.maxWidth, key.maxRows.getAsInt())
                        : MultiLineLabel.create(Theme.DEFAULT.getFont(), key.message, key.maxWidth)
        );
    }

    public MultilineStringWidget setMaxWidth(int maxWidth) {
        this.maxWidth = OptionalInt.of(maxWidth);
        return this;
    }

    public MultilineStringWidget setMaxRows(int maxRows) {
        this.maxRows = OptionalInt.of(maxRows);
        return this;
    }

    public MultilineStringWidget setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    private CacheKey getFreshCacheKey() {
        return new CacheKey(this.message, this.maxWidth.orElse(Integer.MAX_VALUE), this.maxRows);
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        // A new key is built every frame, but an equal key returns the cached label, so wrapping
        // is redone only after a setter changes the width or row cap.
        final MultiLineLabel multiLineLabel = this.cache.getValue(this.getFreshCacheKey());
        final int xPos = this.getX();
        final int yPos = this.getY();

        final int lineHeight = 9;
        final int color = 0xFFFFFF;

        // The shadow flag only affects left-aligned text. Centered text is drawn around the
        // widget's midpoint, e.g. x=10 and width=100 give 60; the x, y, w and h arguments are not
        // used.
        if (this.centered) {
            multiLineLabel.renderCentered(graphics, xPos + this.getWidth() / 2, yPos, lineHeight, color);
        } else {
            if (this.shadow) {
                multiLineLabel.renderLeftAligned(graphics, xPos, yPos, lineHeight, color);
            } else {
                multiLineLabel.renderLeftAlignedNoShadow(graphics, xPos, yPos, lineHeight, color);
            }
        }
    }

    /**
     * Record equality on these three values decides whether the cache reuses the label.
     */
    public record CacheKey(Component message, int maxWidth, OptionalInt maxRows) {
    }
}
