// Replacement for FTB Library's dev.ftb.mods.ftblibrary.ui.TextBox: a one-line text field. A click on it focuses it
// (a click elsewhere unfocuses); while focused it takes typed characters, Backspace and Enter. Every change must pass
// the filter and the character limit, and calls onTextChanged.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.KeyModifiers;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import java.util.function.Predicate;
import net.minecraft.client.gui.GuiGraphics;

public class TextBox extends Widget {
    public int charLimit = 2000;
    private String text = "";
    private boolean focused;
    private Predicate<String> filter = s -> true;

    public TextBox(Panel panel) { super(panel); setSize(100, 16); }

    public String getText() { return text; }
    public void setText(String s) {
        s = s == null ? "" : s;
        if (s.equals(text)) return;
        text = s;
        onTextChanged();
    }
    public void setFilter(Predicate<String> filter) { this.filter = filter == null ? s -> true : filter; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean f) {
        focused = f;
        BaseScreen gui = getGui();
        if (f && gui.focusedTextBox != null && gui.focusedTextBox != this) gui.focusedTextBox.focused = false;
        if (f || gui.focusedTextBox == this) gui.focusedTextBox = f ? this : null;
    }
    public void onTextChanged() {}
    public void onEnterPressed() {}
    private void edit(String s) { if (s.length() <= charLimit && filter.test(s)) setText(s); }

    public boolean mousePressed(MouseButton button) {
        if (!isMouseOver()) return false;
        setFocused(true);
        return true;
    }
    public boolean keyPressed(Key key) {
        if (!focused) return false;
        // Only Backspace and Enter are handled, and Backspace always removes the last character;
        // FTB Library's text box keeps a cursor and also handles the arrow keys, Delete and other
        // editing keys.
        if (key.backspace()) { if (!text.isEmpty()) edit(text.substring(0, text.length() - 1)); return true; }
        if (key.enter()) { onEnterPressed(); return true; }
        return false;
    }
    public boolean charTyped(char c, KeyModifiers modifiers) {
        if (!focused || c < ' ' || c == 127) return false;
        edit(text + c);
        return true;
    }

    public void drawTextBox(GuiGraphics g, Theme theme, int x, int y, int w, int h) { theme.drawTextBox(g, x, y, w, h); }
    public void draw(GuiGraphics g, Theme theme, int x, int y, int w, int h) {
        drawTextBox(g, theme, x, y, w, h);
        int ty = y + (h - 8) / 2, end = x + 4 + theme.getFont().width(text);
        if (!text.isEmpty()) theme.drawString(g, text, x + 4, ty, 0xFFE0E0E0, 0);
        if (focused) g.fill(end, ty - 1, end + 1, ty + 9, 0xFFD0D0D0);
    }
}
