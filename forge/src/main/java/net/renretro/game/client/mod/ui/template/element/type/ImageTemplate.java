/*
 * Builds a clickable image widget whose icon is chosen from a variable-substituted string. A
 * string starting with "assets/" names an asset: a cached image is used at once, otherwise the
 * asset is requested through the client handler and set when it arrives. Strings starting with
 * http or file load an image from that URI, and anything else is read as a resource location. An
 * AtomicReference connects the asynchronous fetch to drawing, which shows a missing-image icon
 * while an asset is still absent. The widget also supplies a tooltip, turns disabled through a
 * required variable, and runs callbacks on click.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ImageIcon;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.renretro.client.generated.ModpackAsset;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.JsonUtil;

import org.joml.Vector2i;

@SuppressWarnings("FieldCanBeLocal")
public class ImageTemplate extends WidgetElementTemplate {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final int DEFAULT_WIDTH = 32;
    private static final int DEFAULT_HEIGHT = 32;

    /**
     * May contain variables; resolved against the storage passed to createElement0.
     */
    private String icon;
    private Component tooltip;
    @SerializedName("hover_border") private boolean hoverBorder;
    /**
     * Checked on every getWidgetType call against the screen's storage; when
     * GuiUtils.shouldProcess rejects it the widget is disabled.
     */
    @SerializedName("required_variable") private String requiredVariable;

    public ImageTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public ImageTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback, String icon, Component tooltip, boolean hoverBorder, Map<String, Object> options, String requiredDisplayVariable) {
        super(type, id, position, callback);
        this.icon = icon;
        this.tooltip = tooltip;
        this.hoverBorder = hoverBorder;
        this.options = options;
        this.requiredDisplayVariable = requiredDisplayVariable;
    }

    public String getIcon() {
        return icon;
    }

    public Component getTooltip() {
        return tooltip;
    }

    public String getRequiredVariable() {
        return requiredVariable;
    }

    public boolean hasHoverBorder() {
        return hoverBorder;
    }

    /**
     * Without width or height options the image is 32x32.
     */
    public int getWidth() {
        return getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        Vector2i pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        // A null icon string leaves no icon and no asset flag, so nothing is drawn.
        var iconText = icon == null ? null : VariableProcessor.process(icon, variableStorage);
        // The fetch callback may set the icon after this method returns; draw reads the reference
        // on each frame and picks up the new value.
        var iconRef = new AtomicReference<Icon>();
        boolean assetIcon = false;
        if (iconText != null) {
            // The assignment records whether this is an asset path, which later decides whether
            // the missing-image icon is shown.
            if (assetIcon = iconText.startsWith("assets/")) {
                // "assets/logo.png" becomes "logo.png".
                var assetLoc = iconText.substring("assets/".length());
                // check if the asset is already cached
                if (GuiUtils.isImageCached(assetLoc)) {
                    iconRef.set(new ImageIcon(GuiUtils.getOrLoadImage(null, assetLoc)));
                } else {
                    // fetch the asset from the server
                    RocketClientMod
                            .getInstance()
                            .getClientHandler()
                            .thenCompose(client -> client.getAssets(List.of(assetLoc)))
                            .whenComplete((assets, e) -> {
                                // On failure the icon stays null, so the missing-image icon keeps
                                // showing.
                                if (e != null) {
                                    RocketClientMod.getLogger().error("Failed to load asset: {}", assetLoc, e);
                                    return;
                                }

                                // Only the first returned asset is used; an empty result leaves
                                // the icon unset.
                                if (!assets.isEmpty()) {
                                    try {
                                        ModpackAsset asset = assets.get(0);
                                        var downloadUrl = asset.getDownloadUrl();
                                        // A download URL that does not start with http or file is
                                        // read as a resource location.
                                        if (!downloadUrl.startsWith("http") && !downloadUrl.startsWith("file")) {
                                            iconRef.set(Icon.getIcon(new ResourceLocation(downloadUrl)));
                                        } else {
                                            iconRef.set(new ImageIcon(GuiUtils.getOrLoadImage(URI.create(downloadUrl), assetLoc)));
                                        }
                                    } catch (Exception ex) {
                                        RocketClientMod.getLogger().error("Failed to load asset: {}", assetLoc, ex);
                                    }
                                }
                            });
                }
            } else {
                // Non-asset icons are resolved right away; the http check also matches https.
                iconRef.set(!iconText.startsWith("http") && !iconText.startsWith("file") ? Icon.getIcon(new ResourceLocation(iconText)) : new ImageIcon(GuiUtils.getOrLoadImage(URI.create(iconText))));
            }
        }
        // The anonymous widget needs an effectively final copy of the flag.
        final boolean finalAssetIcon = assetIcon;

        Widget widget = new Widget(screen.getPanel()) {

            @Override
            public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
                Icon icon = iconRef.get();
                // Both bordered variants are rebuilt on every frame from whatever icon is current.
                var iconBorder = icon == null ? null : icon.withBorder(Color4I.BLACK, false);
                var iconBorderHover = icon == null ? null : icon.withBorder(Color4I.WHITE, false);

                // With a hover border the icon gets a white border while the mouse is over it and
                // a black one otherwise, and the plain draw below is skipped.
                if (ImageTemplate.this.hoverBorder && iconBorder != null) {
                    WidgetType widgetType = getWidgetType();
                    GuiHelper.setupDrawing();
                    (widgetType == WidgetType.MOUSE_OVER ? iconBorderHover : iconBorder).draw(graphics, x, y, getWidth(), getHeight());
                    return;
                }
                if (icon != null) {
                    GuiHelper.setupDrawing();
                    icon.draw(graphics, x, y, getWidth(), getHeight());
                } else if (finalAssetIcon) {
                    GuiHelper.setupDrawing();
                    GuiUtils.MISSING_IMAGE_ICON.draw(graphics, x, y, getWidth(), getHeight());
                }
            }

            @Override
            public void addMouseOverText(TooltipList list) {
                if (ImageTemplate.this.tooltip != null) {
                    // The tooltip is resolved at hover time with the storage captured when the
                    // widget was built, split into lines, and blank lines are dropped.
                    Component component = VariableProcessor.processComponent(ImageTemplate.this.tooltip, variableStorage);
                    List<Component> components = JsonUtil.splitComponent(component);
                    for (Component splitComponent : components) {
                        if (splitComponent.getString().isBlank()) continue;
                        list.add(splitComponent);
                    }
                }
                super.addMouseOverText(list);
            }

            @Override
            public WidgetType getWidgetType() {
                var requiredVariable = ImageTemplate.this.getRequiredVariable();
                if (requiredVariable == null) {
                    return super.getWidgetType();
                }

                if (!GuiUtils.shouldProcess(requiredVariable, screen.getStorage())) {
                    return WidgetType.DISABLED;
                }

                return super.getWidgetType();
            }

            @Override
            public boolean mousePressed(MouseButton button) {
                // A press over the image is consumed even when the widget is disabled; callbacks
                // run only when it is enabled.
                if (isMouseOver()) {
                    if (getWidgetType() != WidgetType.DISABLED) {
                        ImageTemplate.this.runCallbacks(screen);
                    }
                    return true;
                }
                return false;
            }
        };

        // The widget uses the same width and height that fed the pivot calculation above.
        widget.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());
        return widget;
    }
}
