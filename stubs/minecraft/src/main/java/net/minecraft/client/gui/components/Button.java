// Stand-in for Minecraft's net.minecraft.client.gui.components.Button (with its builder): draws its message
// centred and runs its OnPress when clicked or when Enter/Space is pressed while focused.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Neither clicks nor Enter or Space presses play a sound here, unlike Minecraft's button, and the
 * narration given is stored but never asked for.
 */
public class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = Supplier::get, f_252438_ = DEFAULT_NARRATION;
    protected final OnPress onPress;
    protected final CreateNarration createNarration;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.createNarration = narration;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
    public static Builder m_253074_(Component message, OnPress onPress) { return builder(message, onPress); }
    public void onPress() { onPress.onPress(this); }
    public void onClick(double mx, double my) { onPress(); }
    public boolean m_7933_(int key, int scan, int mods) {
        if (!active || !shown() || (key != 257 && key != 32 && key != 335)) return false;
        onPress();
        return true;
    }
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawn as a flat grey fill with centred text, where Minecraft draws the button sprite; a
        // disabled button gets a darker fill and grey text.
        g.fill(getX(), getY(), getX() + width, getY() + height, active ? 0xFF6F6F6F : 0xFF2F2F2F);
        g.drawCenteredString(Minecraft.getInstance().font, message, getX() + width / 2, getY() + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress { void onPress(Button button); }
    public interface CreateNarration { MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x, y, width = 150, height = 20;
        private CreateNarration narration = DEFAULT_NARRATION;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder width(int w) { width = w; return this; }
        public Builder size(int w, int h) { width = w; height = h; return this; }
        public Builder bounds(int x, int y, int w, int h) { return pos(x, y).size(w, h); }
        public Builder tooltip(Tooltip t) { tooltip = t; return this; }
        public Builder createNarration(CreateNarration n) { narration = n; return this; }
        public Button build() { Button b = new Button(x, y, width, height, message, onPress, narration); b.setTooltip(tooltip); return b; }
        public Builder m_252987_(int x, int y, int w, int h) { return bounds(x, y, w, h); }
        public Builder m_252780_(int w) { return width(w); }
        public Button m_253136_() { return build(); }
    }
}
