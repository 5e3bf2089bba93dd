/*
 * Bridges a ListScreen into a Minecraft Screen so the game drives it. The constructor registers
 * the wrapper with the screen. On the first m_7856_ call it builds the ListLayoutList from static
 * entries and loaded templates, and later calls reuse it. Input callbacks go to the screen first
 * and fall back to super when the screen does not consume them. Rendering draws the screen's
 * panels, refreshes widget hover state and then draws at most one kind of tooltip. refreshEntries
 * rebuilds the list's entries asynchronously from the template's entry loader.
 */
package net.renretro.game.client.mod.ui.template.layout.type.list;

import dev.architectury.platform.Platform;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.IScreenWrapper;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.KeyModifiers;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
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
    /**
     * Set on the first m_7856_ call so entries are added to the list only once.
     */
    protected boolean initedOnce;
    protected final List<AbstractListLayoutTemplate.ListEntry> entries;
    protected final List<ListEntryLoader.ListEntryTemplate> entryTemplates;
    protected final TooltipList tooltipList = new TooltipList();
    /**
     * Only takes effect if onListCreate is called before the first m_7856_, when the list is
     * created.
     */
    private Consumer<ListLayoutList> listConsumer;

    public ListScreenWrapper(ListScreen screen, Theme theme, List<AbstractListLayoutTemplate.ListEntry> entries, List<ListEntryLoader.ListEntryTemplate> entryTemplates) {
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
            // Later calls only pass new dimensions; with height 240 the last two arguments are 44
            // and 176. Entries are not re-added, so changes to the entry sources need
            // refreshEntries.
            list.m_93437_(screen.getWidth(), screen.getHeight(), 44, screen.getHeight() - 64);
        } else {
            initedOnce = true;

            if (list == null) {
                list = new ListLayoutList(Minecraft.m_91087_(), screen.getWidth(), screen.getHeight(), theme);

                if (listConsumer != null) {
                    listConsumer.accept(list);
                }
            }

            // Static entries carry no storage (null) and come before the loaded template entries,
            // each of which keeps its own storage.
            for (AbstractListLayoutTemplate.ListEntry entry : entries) {
                list.m_7085_(new ListLayoutList.ListEntry(getGui(), list, entry, null));
            }

            for (ListEntryLoader.ListEntryTemplate template : entryTemplates) {
                var entry = template.entry();
                var internalEntry = new ListLayoutList.ListEntry(getGui(), list, entry, template.storage());
                list.m_7085_(internalEntry);
            }
        }

        // Runs on every call, after both branches.
        m_7787_(list);
    }

    /**
     * Static entries are built at once, but the list changes only when the loader's future
     * completes; if loading fails, the error is logged and the list keeps its old entries.
     */
    public void refreshEntries() {
        List<ListLayoutList.ListEntry> newEntries = new ArrayList<>();

        for (AbstractListLayoutTemplate.ListEntry entry : entries) {
            newEntries.add(new ListLayoutList.ListEntry(getGui(), list, entry, null));
        }

        // Collect the loaded entries and add them to the list
        CompletableFuture<List<ListEntryLoader.ListEntryTemplate>> newTemplateEntries = screen.getTemplate().getEntryLoader().loadEntries(screen.getStorage());
        // The lambda parameter entries shadows the field and holds the loaded templates.
        // whenComplete runs on the thread that completes the future, or right here if it is
        // already done.
        newTemplateEntries.whenComplete((entries, e) -> {
            if (e != null) {
                RocketClientMod.getLogger().error("Failed to load list entries", e);
                return;
            }

            for (ListEntryLoader.ListEntryTemplate template : entries) {
                var templateEntry = template.entry();
                var internalEntry = new ListLayoutList.ListEntry(getGui(), list, templateEntry, template.storage());
                newEntries.add(internalEntry);
            }

            // The empty header is added only when the static and the loaded entries are both empty
            // and the template defines an empty entry.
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
        // Hover state is updated before dispatch so the screen hit-tests against the current
        // pointer position.
        screen.updateMouseOver((int) x, (int) y);

        if (button == MouseButton.BACK.id) {
            screen.onBack();
            return true;
        }

        // Short-circuit: super gets the click only when the screen's mousePressed returns false.
        return screen.mousePressed(MouseButton.get(button)) || super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        screen.updateMouseOver((int) x, (int) y);
        // Release is always passed to both the screen and super, whatever the screen returns.
        screen.mouseReleased(MouseButton.get(button));
        return super.m_6348_(x, y, button);
    }

    @Override
    public boolean m_6050_(double x, double y, double scroll) {
        return screen.mouseScrolled(scroll) || super.m_6050_(x, y, scroll);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dragX, double dragY) {
        return screen.mouseDragged(button, dragX, dragY) || super.m_7979_(x, y, button, dragX, dragY);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        Key key = new Key(keyCode, scanCode, modifiers);

        // The order sets priority: the screen's own handling, then backspace as back, then the
        // close key, then the JEI ingredient lookup.
        if (screen.keyPressed(key)) {
            return true;
        } else if (key.backspace()) {
            screen.onBack();
            return true;
        } else if (screen.onClosedByKey(key)) {
            if (m_6913_()) {
                screen.closeGui(true);
            }

            // The close key is consumed even when m_6913_ returns false and the GUI stays open.
            return true;
        } else if (Platform.isModLoaded("jei")) {
            // Get the object under the mouse
            screen.getIngredientUnderMouse().ifPresent(underMouse -> handleIngredientKey(key, underMouse.ingredient()));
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

    // Ingredient key handling is currently a no-op.
    private void handleIngredientKey(Key key, Object object) {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        screen.updateGui(mouseX, mouseY, partialTicks);
        this.m_280273_(graphics);

        GuiHelper.setupDrawing();

        int x = screen.getX();
        int y = screen.getY();
        int w = screen.width;
        int h = screen.height;
        // The local theme comes from the screen and shadows the field given to the constructor.
        Theme theme = screen.getTheme();
        // Draw the panels
        screen.draw(graphics, theme, x, y, w, h);
        screen.drawForeground(graphics, theme, x, y, w, h);

        // Hover is refreshed for every widget of every list entry each frame.
        for (ListLayoutList.ListEntry entry : list.m_6702_()) {
            for (Widget widget : entry.getWidgets()) {
                widget.updateMouseOver(mouseX, mouseY);
            }
        }

        screen.addMouseOverText(tooltipList);

        // An item tooltip for the ingredient under the mouse is drawn only when no screen tooltip
        // lines were collected, and only for a non-empty ItemStack flagged for tooltip.
        if (!tooltipList.shouldRender()) {
            // Get the object under the mouse
            screen.getIngredientUnderMouse().ifPresent(underMouse -> {
                if (underMouse.tooltip()) {
                    Object ingredient = underMouse.ingredient();

                    if (ingredient instanceof ItemStack stack && !stack.m_41619_()) {
                        graphics.m_280168_().m_85836_();
                        graphics.m_280168_().m_252880_(0F, 0F, tooltipList.zOffsetItemTooltip);
                        graphics.m_280153_(theme.getFont(), stack, mouseX, mouseY);
                        graphics.m_280168_().m_85849_();
                    }
                }
            });
        } else {
            // The +600 z shift is undone by the -600 shift afterward, and m_280246_ goes back to 1
            // in its last argument, so later drawing is unaffected.
            graphics.m_280168_().m_252880_(0F, 0F, 600F);
            graphics.m_280246_(1F, 1F, 1F, 0.8F);
            // Math.max keeps the tooltip y at least 18: mouseY 5 gives 18.
            graphics.m_280677_(theme.getFont(), tooltipList.getLines(), Optional.empty(), mouseX, Math.max(mouseY, 18));
            graphics.m_280246_(1F, 1F, 1F, 1F);
            graphics.m_280168_().m_252880_(0F, 0F, -600F);
        }

        // Cleared every frame so tooltip lines do not pile up across frames.
        tooltipList.reset();
    }


    @Override
    public void m_280273_(GuiGraphics graphics) {
        // super draws only when the screen's drawDefaultBackground returns true.
        if (screen.drawDefaultBackground(graphics)) {
            super.m_280273_(graphics);
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        screen.tick();
    }

    @Override
    public ListScreen getGui() {
        return screen;
    }

    @Override
    public void m_7861_() {
        // The screen is notified before super's m_7861_ runs.
        screen.onClosed();
        super.m_7861_();
    }

    public boolean m_6913_() {
        return getGui().shouldCloseOnEsc();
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
