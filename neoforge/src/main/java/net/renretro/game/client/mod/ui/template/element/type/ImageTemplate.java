/*
 * Builds a fixed-size image widget from a template whose icon string, after variable substitution,
 * picks one of three sources: an "assets/" asset id resolved through the client handler, an http
 * or file URI loaded remotely, or a resource location. The remote sources load asynchronously, so
 * the icon is published into an AtomicReference that the widget's draw reads every frame. Until
 * that reference is filled, remote sources draw a missing-image placeholder. Tooltip, hover
 * border, disabled state and click callbacks are layered onto the same anonymous widget.
 */
package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ImageIcon;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.JsonUtil;
import net.renretro.game.client.mod.util.PlatformUtil;

import org.joml.Vector2i;

public class ImageTemplate extends WidgetElementTemplate {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";

    private static final int DEFAULT_WIDTH = 32;
    private static final int DEFAULT_HEIGHT = 32;

    /**
     * Raw icon string that may contain variables; it is resolved separately for each widget built
     * in createElement0.
     */
    private String icon;
    /**
     * Unlike the icon, the tooltip's variables are resolved again on every hover.
     */
    private Component tooltip;

    /**
     * When set, a loaded icon is drawn with a border instead of plainly: black normally and white
     * while the widget type is MOUSE_OVER.
     */
    @SerializedName("hover_border")
    private boolean hoverBorder;

    /**
     * Read by the widget's getWidgetType: when it is non-null and GuiUtils.shouldProcess rejects
     * it against the screen storage, the widget reports DISABLED.
     */
    @SerializedName("required_variable")
    private String requiredVariable;

    public ImageTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public ImageTemplate(String type, String id, ElementTemplate.Position position, ElementCallback callback, String icon,
                         Component tooltip, boolean hoverBorder, Map<String, Object> options, String requiredDisplayVariable) {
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
     * The size comes from the template options and falls back to 32x32; the same values size the
     * widget.
     */
    public int getWidth() {
        return getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        // The pivot places the widget within the parent's area using both sizes, and then the
        // template position and the caller's offset are added.
        Vector2i pos = getPivot().apply(elementWidth, elementHeight, getWidth(), getHeight());
        pos.add(offsetX + getPosition().x(), offsetY + getPosition().y());

        // Variables are substituted only once here, so later storage changes do not change which
        // icon is loaded.
        final String iconText = icon == null ? null : VariableProcessor.process(icon, variableStorage);
        final AtomicReference<Icon> iconRef = new AtomicReference<>();
        // Flags the sources that may arrive late; only these draw the placeholder while iconRef is
        // still empty.
        boolean remoteIcon = false;

        if(iconText != null) {
            // For example, "assets/ui/logo.png" becomes the asset id "ui/logo.png" after the
            // 7-character prefix is dropped.
            if(iconText.startsWith("assets/")) {
                remoteIcon = true;
                String assetLoc = iconText.substring(7);
                CompletableFuture<ResourceLocation> cachedImage = GuiUtils.getRemoteImage(assetLoc);
                // A non-null future from getRemoteImage is used directly. On null, the asset's
                // metadata is requested from the client handler and the image is loaded once the
                // metadata arrives.
                if(cachedImage != null) {
                    setIconWhenLoaded(iconRef, cachedImage);
                } else {
                    RocketClientMod.getInstance().getClientHandler()
                            .thenCompose(client -> client.getAssets(List.of(assetLoc)))
                            .whenComplete((assets, e) -> {
                                // On failure iconRef stays empty, so the widget keeps drawing the
                                // placeholder.
                                if (e != null) {
                                    RocketClientMod.getLogger().error("Failed to load asset: {}", assetLoc, e);
                                    return;
                                }

                                // An empty result also leaves iconRef empty. Only the first asset
                                // is used: an http or file download URL is loaded remotely under
                                // the asset id, and any other URL is read as a resource location.
                                if (!assets.isEmpty()) {
                                    try {
                                        String downloadUrl = assets.get(0).getDownloadUrl();
                                        if(downloadUrl.startsWith("http") || downloadUrl.startsWith("file")) {
                                            setIconWhenLoaded(iconRef, GuiUtils.loadRemoteImage(URI.create(downloadUrl), assetLoc));
                                        } else {
                                            iconRef.set(Icon.getIcon(PlatformUtil.resourceLocation(downloadUrl)));
                                        }
                                    } catch (Exception ex) {
                                        RocketClientMod.getLogger().error("Failed to load asset: {}", assetLoc, ex);
                                    }
                                }
                            });
                }
            } else if(iconText.startsWith("http") || iconText.startsWith("file")) {
                remoteIcon = true;
                // A direct URI is loaded with null as the second argument, unlike the asset path,
                // which passes its asset id.
                setIconWhenLoaded(iconRef, GuiUtils.loadRemoteImage(URI.create(iconText), null));
            } else {
                // Any other string becomes a resource-location icon and is set synchronously, so
                // it is not flagged as remote.
                iconRef.set(Icon.getIcon(PlatformUtil.resourceLocation(iconText)));
            }
        }

        // The flag is copied into an effectively final local so the anonymous widget can capture
        // it.
        final boolean finalRemoteIcon = remoteIcon;
        Widget widget = new Widget(screen.getPanel()) {
            @Override
            public void draw(GuiGraphics guiGraphics, Theme theme, int x, int y, int w, int h) {
                Icon icon = iconRef.get();
                // Both border variants are rebuilt each frame from the current icon, so an icon
                // that loads late gets its border as soon as it arrives.
                Icon iconBorder = icon == null ? null : icon.withBorder(Color4I.BLACK, false);
                Icon iconBorderHover = icon == null ? null : icon.withBorder(Color4I.WHITE, false);
                // This branch is skipped while the icon is still null, so a hover-border remote
                // image still shows the placeholder below until it loads.
                if(ImageTemplate.this.hoverBorder && iconBorder != null) {
                    WidgetType widgetType = this.getWidgetType();
                    GuiUtils.setupDrawing();
                    GuiUtils.drawIcon(widgetType == WidgetType.MOUSE_OVER ? iconBorderHover : iconBorder, guiGraphics, x, y, getWidth(), getHeight());
                    return;
                }

                if(icon != null) {
                    GuiUtils.setupDrawing();
                    GuiUtils.drawIcon(icon, guiGraphics, x, y, getWidth(), getHeight());
                } else if(finalRemoteIcon) {
                    GuiUtils.setupDrawing();
                    GuiUtils.drawIcon(GuiUtils.MISSING_IMAGE_ICON, guiGraphics, x, y, getWidth(), getHeight());
                }
            }

            @Override
            public void addMouseOverText(TooltipList list) {
                // The tooltip is split into components, and blank pieces are dropped so that empty
                // lines left by substitution are not shown.
                if(tooltip != null) {
                    Component component = VariableProcessor.processComponent(tooltip, variableStorage);
                    List<Component> components = JsonUtil.splitComponent(component);
                    for (Component splitComponent : components) {
                        if(splitComponent.getString().isBlank()) continue;
                        list.add(splitComponent);
                    }
                }

                super.addMouseOverText(list);
            }

            @Override
            public WidgetType getWidgetType() {
                String requiredVariable = getRequiredVariable();
                if(requiredVariable == null) {
                    return super.getWidgetType();
                }

                // The check uses the screen's live storage, so the disabled state follows variable
                // changes each time it is queried.
                if(!GuiUtils.shouldProcess(requiredVariable, screen.getStorage())) {
                    return WidgetType.DISABLED;
                }

                return super.getWidgetType();
            }

            @Override
            public boolean mousePressed(MouseButton button) {
                // A press over the widget returns true even when the widget is disabled, so the
                // press is not passed to widgets beneath it; callbacks run only when the widget is
                // enabled.
                if(isMouseOver()) {
                    if(getWidgetType() != WidgetType.DISABLED) {
                        runCallbacks(screen);
                    }
                    return true;
                }

                return false;
            }
        };

        widget.setPosAndSize(pos.x(), pos.y(), getWidth(), getHeight());
        return widget;
    }

    /**
     * The reference is filled however the future completes: with the loaded location wrapped as an
     * ImageIcon, or with the missing-image icon on error. The callback may run on another thread,
     * which is why draw reads the value through an AtomicReference.
     */
    private static void setIconWhenLoaded(final AtomicReference<Icon> iconRef, CompletableFuture<ResourceLocation> image) {
        image.whenComplete((location, e) -> iconRef.set(e != null ? GuiUtils.MISSING_IMAGE_ICON : new ImageIcon(location)));
    }
}
