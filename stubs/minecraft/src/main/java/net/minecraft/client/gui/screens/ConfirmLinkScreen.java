// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConfirmLinkScreen: asks whether to open a link;
// answers the callback (true for "Open in Browser"); "Copy to Clipboard" copies the link and answers false.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final BooleanConsumer callback;
    private final String url;

    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) { this(callback, Component.translatable(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"), url, trusted); }
    /**
     * The trusted flag only picks the title key here, whereas Minecraft also adds a warning to the
     * message for an untrusted link.
     */
    public ConfirmLinkScreen(BooleanConsumer callback, Component title, String url, boolean trusted) { super(title); this.callback = callback; this.url = url; }

    protected void m_7856_() {
        addRenderableWidget(Button.builder(Component.translatable("chat.link.open"), b -> callback.accept(true)).bounds(width / 2 - 155, 120, 100, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_COPY_TO_CLIPBOARD, b -> { minecraft.keyboardHandler.setClipboard(url); callback.accept(false); }).bounds(width / 2 - 50, 120, 100, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> callback.accept(false)).bounds(width / 2 + 55, 120, 100, 20).build());
    }
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(font, title, width / 2, 70, 0xFFFFFF);
        g.drawCenteredString(font, url, width / 2, 90, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
    public void m_7379_() { callback.accept(false); }
}
