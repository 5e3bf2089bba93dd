package net.renretro.game.client.mod.ui.widget;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class StringWidget extends Widget {
    private float alignX;

    private Component message;

    private boolean shadow;

    private final Component tooltip;

    public StringWidget(Panel p, @Nullable Component tooltip, boolean shadow) {
        super(p);
        this.tooltip = tooltip;
        this.shadow = shadow;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component text) {
        this.message = text;
    }

    private StringWidget horizontalAlignment(float horizontalAlignment) {
        this.alignX = horizontalAlignment;
        return this;
    }

    public StringWidget alignLeft() {
        return this.horizontalAlignment(0f);
    }

    public StringWidget alignCenter() {
        return this.horizontalAlignment(0.5F);
    }

    public StringWidget alignRight() {
        return this.horizontalAlignment(1.0F);
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        if (tooltip != null) {
            list.add(tooltip);
        }
        super.addMouseOverText(list);
    }

    @Override
    public void draw(PoseStack matrixStack, Theme theme, int x, int y, int w, int h) {
        Font font = theme.getFont();
        int offsetX = getX() + Math.round(alignX * (width - font.m_92852_(message)));
        int offsetY = getY() + (height - 9) / 2;
        if (shadow) {
            theme.drawString(matrixStack, message, offsetX, offsetY, Theme.SHADOW);
        } else {
            theme.drawString(matrixStack, message, offsetX, offsetY);
        }
    }
}
