/*
 * Keeps layout templates in an in-memory map keyed by id; templates are either added directly or
 * parsed from a stream by LayoutParser, and both paths go through the same duplicate-id check.
 */
package net.renretro.game.client.mod.ui.repository;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;

import org.jetbrains.annotations.Nullable;

public class LayoutRepository {

    private final Map<String, LayoutTemplate> layouts = new HashMap<>();

    /**
     * Returns null when no layout was registered under this id.
     */
    @Nullable
    public LayoutTemplate getLayout(String id) {
        return layouts.get(id);
    }

    public void addLayout(LayoutTemplate layout) {
        // Rejecting a repeated id keeps an earlier layout from being silently replaced.
        if (layouts.containsKey(layout.getId())) {
            throw new IllegalArgumentException("Layout with id " + layout.getId() + " already exists!");
        }
        layouts.put(layout.getId(), layout);
    }

    public void loadLayout(InputStream stream) {
        LayoutTemplate template = LayoutParser.createTemplate(stream);
        addLayout(template);
    }

}
