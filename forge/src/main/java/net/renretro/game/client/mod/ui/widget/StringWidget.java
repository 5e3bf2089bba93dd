/*
 * Draws one line of text within the widget's box, with horizontal alignment given as a fraction
 * and the text centred vertically. An optional tooltip is shown ahead of the base widget's hover
 * text. The message starts null and has to be set with setMessage before the widget is drawn.
 */
package net.renretro.game.client.mod.ui.widget;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class StringWidget extends Widget {
    /**
     * 0 is left, 0.5 is centre and 1 is right; it defaults to 0.
     */
    private float alignX;
    private Component message;
    private boolean shadow;
    private final Component tooltip;

    public StringWidget(Panel panel, @Nullable Component tooltip, boolean shadow) {
        super(panel);
        this.tooltip = tooltip;
        this.shadow = shadow;
    }

    public Component getMessage() {
        return this.message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    private StringWidget horizontalAlignment(float horizontalAlignment) {
        this.alignX = horizontalAlignment;
        return this;
    }

    public StringWidget alignLeft() {
        return this.horizontalAlignment(0.0F);
    }

    public StringWidget alignCenter() {
        return this.horizontalAlignment(0.5F);
    }

    public StringWidget alignRight() {
        return this.horizontalAlignment(1.0F);
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        if (this.tooltip != null) {
            // The tooltip is added before the base class adds its own entries.
            list.add(this.tooltip);
        }

        super.addMouseOverText(list);
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        Font font = theme.getFont();
        // Spare width times alignX gives the offset. For example, width 100, text 40 and centre
        // give round(0.5 * 60) = 30.
        int offsetX = this.getX() + Math.round(this.alignX * (this.getWidth() - font.m_92852_(this.message)));
        // Assumes a text height of 9. A box height of 20 gives (20 - 9) / 2 = 5 by integer
        // division.
        int offsetY = this.getY() + (this.getHeight() - 9) / 2;
        if (this.shadow) {
            theme.drawString(graphics, this.message, offsetX, offsetY, Theme.SHADOW);
        } else {
            theme.drawString(graphics, this.message, offsetX, offsetY);
        }

    }
}
