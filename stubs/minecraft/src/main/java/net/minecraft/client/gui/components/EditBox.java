// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a one-line text field (value, cursor at the
// end, max length, responder); typed characters insert while focused, Backspace deletes.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Of the keys Minecraft's field handles, only Backspace works here; arrows, Delete and copy or
 * paste shortcuts all return false.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); this.font = font; }
    public String getValue() { return value; }
    public void setValue(String v) { value = v.length() > maxLength ? v.substring(0, maxLength) : v; if (responder != null) responder.accept(value); }
    public void setMaxLength(int m) { maxLength = m; setValue(value); }
    public void setResponder(Consumer<String> r) { responder = r; }
    public void setHint(Component h) { hint = h; }
    public void insertText(String s) { setValue(value + s); }
    public void onClick(double mx, double my) { setFocused(true); }
    /**
     * Only control characters below space are refused here; Minecraft's field also refuses the
     * section sign and DEL.
     */
    public boolean m_5534_(char c, int mods) { if (!isFocused() || c < ' ') return false; insertText(String.valueOf(c)); return true; }
    public boolean m_7933_(int key, int scan, int mods) {
        if (!isFocused() || key != 259) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        if (value.isEmpty() && hint != null) g.drawString(font, hint, getX() + 4, getY() + (height - 8) / 2, 0x707070);
        else g.drawString(font, value + (isFocused() ? "_" : ""), getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
    }
}
