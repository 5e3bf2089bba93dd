package net.renretro.game.client.mod.ui.template.layout.type.list;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.architectury.platform.Platform;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.IScreenWrapper;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.KeyModifiers;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftblibrary.util.WrappedIngredient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.loader.ListEntryLoader;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate;

public class ListScreenWrapper extends Screen implements IScreenWrapper, IListScreen {
    protected final ListScreen screen;
    protected ListLayoutList list;
    protected final Theme theme;
    protected boolean initedOnce;
    protected final List<AbstractListLayoutTemplate.ListEntry> entries;
    protected final List<ListEntryLoader.ListEntryTemplate> entryTemplates;

    protected final TooltipList tooltipList = new TooltipList();

    private Consumer<ListLayoutList> listConsumer;

    public ListScreenWrapper(ListScreen screen, Theme theme,
                             List<AbstractListLayoutTemplate.ListEntry> entries,
                             List<ListEntryLoader.ListEntryTemplate> entryTemplates) {
        super(screen.getTitle());
        this.screen = screen;
        this.theme = theme;
        this.entries = entries;
        this.entryTemplates = entryTemplates;

        screen.setWrapper(this);
    }

    @Override
    public void m_7856_() {
        super.m_7856_();

        screen.initGui();

        if (initedOnce) {
            list.m_93437_(screen.getWidth(), screen.getHeight(), 44, screen.getHeight() - 64);
        } else {
            initedOnce = true;

            if (list == null) {
                list = new ListLayoutList(Minecraft.m_91087_(), screen.getWidth(), screen.getHeight(), theme);

                if (listConsumer != null) listConsumer.accept(list);
            }

            for (AbstractListLayoutTemplate.ListEntry entry : entries) {
                list.m_7085_(new ListLayoutList.ListEntry(getGui(), list, entry, null));
            }

            for (ListEntryLoader.ListEntryTemplate template : entryTemplates) {
                AbstractListLayoutTemplate.ListEntry entry = template.entry();
                ListLayoutList.ListEntry internalEntry = new ListLayoutList.ListEntry(getGui(), list, entry, template.storage());
                list.m_7085_(internalEntry);
            }
        }

        m_7787_(list);
    }

    public void refreshEntries() {
        List<ListLayoutList.ListEntry> newEntries = new ArrayList<>();
        for (AbstractListLayoutTemplate.ListEntry entry : entries) {
            newEntries.add(new ListLayoutList.ListEntry(getGui(), list, entry, null));
        }

        // Collect the loaded entries and add them to the list
        CompletableFuture<List<ListEntryLoader.ListEntryTemplate>> newTemplateEntries = screen.getTemplate().getEntryLoader().loadEntries(screen.getStorage());

        newTemplateEntries.whenComplete((entries, e) -> {
            if (e != null) {
                RocketClientMod.getLogger().error("Failed to load list entries", e);
                return;
            }

            for (ListEntryLoader.ListEntryTemplate template : entries) {
                AbstractListLayoutTemplate.ListEntry entry = template.entry();
                ListLayoutList.ListEntry internalEntry = new ListLayoutList.ListEntry(getGui(), list, entry, template.storage());
                newEntries.add(internalEntry);
            }

            if (newEntries.isEmpty() && screen.getTemplate().getEmptyEntry() != null) {
                newEntries.add(new ListLayoutList.EmptyHeader(screen.getTemplateScreen(), screen.getTemplate().getEmptyEntry(), list, null, null));
            }

            list.refreshEntries(newEntries);
        });
    }

    @Override
    public boolean m_7043_() {
        return screen.doesGuiPauseGame();
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        screen.updateMouseOver((int) x, (int) y);

        if (button == MouseButton.BACK.id) {
            screen.onBack();
            return true;
        } else if (screen.mousePressed(MouseButton.get(button))) {
            return true;
        }

        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        screen.updateMouseOver((int) x, (int) y);
        screen.mouseReleased(MouseButton.get(button));
        return super.m_6348_(x, y, button);
    }

    @Override
    public boolean m_6050_(double x, double y, double wheel) {
        if (screen.mouseScrolled(wheel)) {
            return true;
        }

        return super.m_6050_(x, y, wheel);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        Key key = new Key(keyCode, scanCode, modifiers);

        if (screen.keyPressed(key)) {
            return true;
        } else if (key.backspace()) {
            screen.onBack();
            return true;
        } else if (screen.onClosedByKey(key)) {
            screen.closeGui(true);
            return true;
        } else if (Platform.isModLoaded("jei")) {
            // Get the object under the mouse
            Object object = WrappedIngredient.unwrap(screen.getIngredientUnderMouse());

            if (object != null) {
                handleIngredientKey(key, object);
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        Key key = new Key(keyCode, scanCode, modifiers);
        screen.keyReleased(key);

        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char keyChar, int modifiers) {
        if (screen.charTyped(keyChar, new KeyModifiers(modifiers))) {
            return true;
        }

        return super.m_5534_(keyChar, modifiers);
    }

    private void handleIngredientKey(Key key, Object object) {
    }

    @Override
    public void m_6305_(PoseStack graphics, int mouseX, int mouseY, float partialTicks) {
        screen.updateGui(mouseX, mouseY, partialTicks);

        m_7333_(graphics);

        GuiHelper.setupDrawing();

        int x = screen.getX();
        int y = screen.getY();
        int w = screen.width;
        int h = screen.height;
        Theme theme = screen.getTheme();

        // Draw the panels
        screen.draw(graphics, theme, x, y, w, h);
        screen.drawForeground(graphics, theme, x, y, w, h);

        for (ListLayoutList.ListEntry entry : list.m_6702_()) {
            for (Widget widget : entry.getWidgets()) {
                widget.updateMouseOver(mouseX, mouseY);
            }
        }

        screen.addMouseOverText(tooltipList);

        if (!tooltipList.shouldRender()) {
            // Get the object under the mouse
            Object object = screen.getIngredientUnderMouse();

            if (object instanceof WrappedIngredient && ((WrappedIngredient) object).tooltip) {
                object = WrappedIngredient.unwrap(object);

                if (object instanceof ItemStack stack) {
                    if (!stack.m_41619_()) {
                        graphics.m_85836_();
                        graphics.m_85837_(0, 0, tooltipList.zOffsetItemTooltip);
                        m_6057_(graphics, stack, mouseX, mouseY);
                        graphics.m_85849_();
                    }
                }
            }
        } else {
            tooltipList.render(graphics, mouseX, Math.max(mouseY, 18), screen.getScreen().m_85445_(), screen.getScreen().m_85446_(), theme.getFont());
        }

        tooltipList.reset();
    }

    @Override
    public void m_7333_(PoseStack matrixStack) {
        if (screen.drawDefaultBackground(matrixStack)) {
            super.m_7333_(matrixStack);
        }
    }

    @Override
    public void m_96624_() {
        super.m_96624_();
        screen.tick();
    }

    @Override
    public ListScreen getGui() {
        return screen;
    }

    @Override
    public void m_7861_() {
        screen.onClosed();
        super.m_7861_();
    }

    @Override
    public ListLayoutList getList() {
        return list;
    }

    @Override
    public TemplateScreen getTemplateScreen() {
        return screen;
    }

    @Override
    public void onListCreate(Consumer<ListLayoutList> listConsumer) {
        this.listConsumer = listConsumer;
    }
}
