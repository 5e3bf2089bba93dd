/*
 * Base for loaders that turn one list-entry template into many concrete entries asynchronously. A
 * subclass implements loadEntries, usually by filling a fresh VariableStorage per item and passing
 * the template and that storage to processElements. processElements rebuilds text, player-face and
 * image elements with variables substituted. Each result pairs the built entry with its storage in
 * a ListEntryTemplate. The loader also carries its type, template, widget size and carousel flag,
 * the last three keyed by Gson serialized names.
 */
package net.renretro.game.client.mod.ui.loader;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.type.ImageTemplate;
import net.renretro.game.client.mod.ui.template.element.type.PlayerFaceTemplate;
import net.renretro.game.client.mod.ui.template.element.type.TextElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.type.AbstractListLayoutTemplate.ListEntry;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public abstract class ListEntryLoader {
    private String type;
    @SerializedName("entry_template")
    private ListEntry entryTemplate;

    /**
     * Neither widget size nor carousel is set by the constructor, so they stay 0 and false unless
     * Gson deserialization fills them under these keys.
     */
    @SerializedName("widget_width")
    private int widgetWidth;
    @SerializedName("widget_height")
    private int widgetHeight;

    private boolean carousel;

    public ListEntryLoader(String type, ListEntry entryTemplate) {
        this.type = type;
        this.entryTemplate = entryTemplate;
    }

    public String getType() {
        return this.type;
    }

    public int getWidgetWidth() {
        return this.widgetWidth;
    }

    public int getWidgetHeight() {
        return this.widgetHeight;
    }

    public boolean isCarousel() {
        return this.carousel;
    }

    public ListEntry getEntryTemplate() {
        return this.entryTemplate;
    }

    /**
     * Returns a future so implementations can wait on remote data; the list holds one built entry
     * per item, each paired with the storage used to build it.
     */
    public abstract CompletableFuture<List<ListEntryTemplate>> loadEntries(@Nullable VariableStorage storage);

    /**
     * Pairs a built entry with the storage its variables were resolved from.
     */
    public record ListEntryTemplate(ListEntry entry, VariableStorage storage) {
    }

    // Copies the template's elements, substituting variables from the storage where supported
    static List<ElementTemplate<?>> processElements(ListEntry entryTemplate, VariableStorage storage) {
        // Builds a new list on each call, so the template's own element list is left unchanged and
        // element order is kept.
        List<ElementTemplate<?>> elements = new ArrayList<>();
        for (ElementTemplate<?> element : entryTemplate.elements()) {
            // Only the text goes through variable processing; alignment, formatter, tooltip, wrap,
            // shadow, options and the display variable are passed to the new element unchanged.
            if (element instanceof TextElementTemplate textElement) {
                Component replacedText = VariableProcessor.processComponent(textElement.getText(), storage);
                elements.add(new TextElementTemplate(
                        textElement.getType(),
                        textElement.getId(),
                        textElement.getPosition(),
                        textElement.getCallback(),
                        replacedText,
                        textElement.getAlignment(),
                        textElement.getFormatter(),
                        textElement.getTooltip(),
                        textElement.isWrap(),
                        textElement.isShadow(),
                        textElement.getOptions(),
                        textElement.getRequiredDisplayVariable()
                ));
            } else if (element instanceof PlayerFaceTemplate faceElement) {
                // Only the uuid string is processed, so one face template can show a different
                // player per entry from values in the storage.
                elements.add(new PlayerFaceTemplate(
                        faceElement.getType(),
                        faceElement.getId(),
                        faceElement.getPosition(),
                        faceElement.getCallback(),
                        VariableProcessor.process(faceElement.getUuid(), storage),
                        faceElement.getRequiredDisplayVariable()
                ));
            } else if (element instanceof ImageTemplate imageTemplate) {
                // Only the icon is processed, letting per-entry asset values pick the image; the
                // tooltip is copied without processing.
                elements.add(new ImageTemplate(
                        imageTemplate.getType(),
                        imageTemplate.getId(),
                        imageTemplate.getPosition(),
                        imageTemplate.getCallback(),
                        VariableProcessor.process(imageTemplate.getIcon(), storage),
                        imageTemplate.getTooltip(),
                        imageTemplate.hasHoverBorder(),
                        imageTemplate.getOptions(),
                        imageTemplate.getRequiredDisplayVariable()
                ));
            } else {
                // Other element types are shared with the template instead of copied, so any
                // variables inside them stay unresolved.
                elements.add(element);
            }
        }

        return elements;
    }
}
