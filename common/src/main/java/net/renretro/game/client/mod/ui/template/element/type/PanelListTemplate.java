/*
 * Fills a panel with widgets built from entries that a list-entry loader produces when the panel
 * is laid out. After the parent template adds its own widgets, the loader's future is awaited.
 * Each widget element of each entry is then built into a screen wrapping the panel, whose storage
 * takes both the outer variables and that entry's variables. Entries are placed side by side in
 * equal-width slots when the loader is a carousel, otherwise stacked at a fixed row height.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.ui.Panel;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.renretro.game.client.mod.ui.loader.ListEntryLoader;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

public class PanelListTemplate extends PanelTemplate {
    /**
     * Filled from the "entry_loader" key; addWidgets calls it with no null check.
     */
    @SerializedName("entry_loader")
    protected ListEntryLoader loader;

    public PanelListTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    @Override
    protected void addWidgets(TemplateScreen parentScreen, Panel panel, VariableStorage variableStorage, final int width, final int height) {
        super.addWidgets(parentScreen, panel, variableStorage, width, height);

        // Load entries dynamically and wait for result
        CompletableFuture<List<ListEntryLoader.ListEntryTemplate>> future = loader.loadEntries(variableStorage);
        // join blocks layout until the loader finishes; a failed future surfaces here as a
        // CompletionException.
        List<ListEntryLoader.ListEntryTemplate> templates = future.join();

        if (loader.isCarousel()) {
            int templateCount = templates.size();
            // Splits the width into one slot per entry; the zero guard avoids dividing by zero
            // when no entries load.
            int paneWidth = templateCount == 0 ? 0 : width / templateCount;

            // Create widgets for each entry, adding them horizontally in a carousel
            for (int i = 0; i < templates.size(); i++) {
                // Centres the widget in its slot: width 300 with 3 entries gives slots of 100, so
                // entry 1 with widget width 40 sits at 100 + 50 - 20 = 130.
                int xOffset = i * paneWidth + paneWidth / 2 - loader.getWidgetWidth() / 2;
                ListEntryLoader.ListEntryTemplate t = templates.get(i);

                List<ElementTemplate<?>> elements = t.entry().elements();
                for (var e : elements) {
                    if (e instanceof WidgetElementTemplate w) {
                        // Each widget gets its own wrapper, so its storage holds only the screen
                        // variables plus this entry's variables.
                        TemplateScreen templateScreen = TemplateScreen.wrap(panel);
                        templateScreen.getStorage().inherit(variableStorage, false);
                        templateScreen.getStorage().inherit(t.storage(), true);
                        panel.add(w.createElement(
                                templateScreen,
                                width,
                                height,
                                xOffset,
                                0,
                                templateScreen.getStorage()));
                    }
                }
            }

            // Without this return the vertical layout below would add every entry a second time.
            return;
        }

        // Create widgets for each entry, adding them vertically in a list
        for (int i = 0; i < templates.size(); i++) {
            // Rows sit at a fixed pitch: widget height 20 puts entry 2 at y 40; all widgets of one
            // entry share that offset.
            int yOffset = i * loader.getWidgetHeight();
            ListEntryLoader.ListEntryTemplate t = templates.get(i);

            List<ElementTemplate<?>> elements = t.entry().elements();
            for (var e : elements) {
                if (e instanceof WidgetElementTemplate w) {
                    TemplateScreen templateScreen = TemplateScreen.wrap(panel);
                    templateScreen.getStorage().inherit(variableStorage, false);
                    templateScreen.getStorage().inherit(t.storage(), true);
                    panel.add(w.createElement(
                            templateScreen,
                            width,
                            height,
                            0,
                            yOffset,
                            templateScreen.getStorage()));
                }
            }
        }
    }
}
