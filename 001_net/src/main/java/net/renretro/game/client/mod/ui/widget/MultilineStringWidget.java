package net.renretro.game.client.mod.ui.widget;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.OptionalInt;

import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.util.SingleKeyCache;

public class MultilineStringWidget extends Widget {

    private final Component message;
    private final boolean shadow;
    private OptionalInt maxWidth;
    private OptionalInt maxRows;
    private final SingleKeyCache<CacheKey, MultiLineLabel> cache;
    private boolean centered;

    public MultilineStringWidget(Panel p, Component msg) {
        this(p, msg, true);
    }

    public MultilineStringWidget(Panel p, Component msg, boolean shadow) {
        super(p);
        this.message = msg;
        this.shadow = shadow;
        this.maxWidth = OptionalInt.empty();
        this.maxRows = OptionalInt.empty();
        this.centered = false;
        this.cache = new SingleKeyCache<>(
                key -> key.maxRows.isPresent()
                        ? MultiLineLabel.m_94345_(Theme.DEFAULT.getFont(), key.message, key.maxWidth, key.maxRows.getAsInt())
                        : MultiLineLabel.m_94341_(Theme.DEFAULT.getFont(), key.message, key.maxWidth));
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
        return new CacheKey(message, maxWidth.orElse(Integer.MAX_VALUE), maxRows);
    }

    @Override
    public void draw(PoseStack matrixStack, Theme theme, int x, int y, int w, int h) {
        MultiLineLabel multiLineLabel = cache.getValue(getFreshCacheKey());

        int xPos = getX();
        int yPos = getY();
        int lineHeight = 9;
        int color = 0xFFFFFF;
        if (centered) {
            multiLineLabel.m_6514_(matrixStack, xPos + width / 2, yPos, lineHeight, color);
        } else if (shadow) {
            multiLineLabel.m_6516_(matrixStack, xPos, yPos, lineHeight, color);
        } else {
            multiLineLabel.m_6508_(matrixStack, xPos, yPos, lineHeight, color);
        }
    }

    public record CacheKey(Component message, int maxWidth, OptionalInt maxRows) {
    }

}
