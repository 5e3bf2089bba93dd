package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.vertex.PoseStack;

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

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableProcessor;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.GuiUtils;
import net.renretro.game.client.mod.util.JsonUtil;
import net.renretro.game.client.mod.util.Vector2i;

public class ImageTemplate extends WidgetElementTemplate {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final int DEFAULT_WIDTH = 32;
    private static final int DEFAULT_HEIGHT = 32;

    private String icon;
    private Component tooltip;

    @SerializedName("hover_border")
    private boolean hoverBorder;

    @SerializedName("required_variable")
    private String requiredVariable;

    public ImageTemplate(String type, String id, Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public ImageTemplate(String type, String id, Position position, ElementCallback callback, String icon, Component tooltip, boolean hoverBorder, Map<String, Object> options, String requiredDisplayVariable) {
        super(type, id, position, callback);
        this.icon = icon;
        this.tooltip = tooltip;
        this.hoverBorder = hoverBorder;
        this.options = options;
        this.requiredDisplayVariable = requiredDisplayVariable;
    }

    public String getIcon() {
        return this.icon;
    }

    public Component getTooltip() {
        return this.tooltip;
    }

    public String getRequiredVariable() {
        return this.requiredVariable;
    }

    public boolean hasHoverBorder() {
        return this.hoverBorder;
    }

    public int getWidth() {
        return (int) this.getOption(WIDTH_KEY, DEFAULT_WIDTH);
    }

    public int getHeight() {
        return (int) this.getOption(HEIGHT_KEY, DEFAULT_HEIGHT);
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        Vector2i pos = this.getPivot().apply(elementWidth, elementHeight, this.getWidth(), this.getHeight());
        pos.add(offsetX + this.getPosition().x(), offsetY + this.getPosition().y());

        String iconText = this.icon == null ? null : VariableProcessor.process(this.icon, variableStorage);
        AtomicReference<Icon> iconRef = new AtomicReference<>();

        boolean assetIcon = false;

        if(iconText != null) {
            if(assetIcon = iconText.startsWith("assets/")) {
                String assetLoc = iconText.substring(7);

                // check if the asset is already cached
                if (GuiUtils.isImageCached(assetLoc)) {
                    iconRef.set(new ImageIcon(GuiUtils.getOrLoadImage(null, assetLoc)));
                } else {
                    // fetch the asset from the server
                    RocketClientMod.getInstance().getClientHandler().thenCompose(client -> client.getAssets(List.of(assetLoc))).whenComplete((assets, e) -> {
                        if (e != null) {
                            RocketClientMod.getLogger().error("Failed to load asset: {}", assetLoc, e);
                            return;
                        }

                        if (!assets.isEmpty()) {
                            try {
                                String downloadUrl = assets.get(0).getDownloadUrl();
                                iconRef.set(downloadUrl.startsWith("http") || downloadUrl.startsWith("file") ? new ImageIcon(GuiUtils.getOrLoadImage(URI.create(downloadUrl), assetLoc)) : Icon.getIcon(new ResourceLocation(downloadUrl)));
                            } catch (Exception ex) {
                                RocketClientMod.getLogger().error("Failed to load asset: {}", assetLoc, ex);
                            }
                        }
                    });
                }
            } else {
                iconRef.set(iconText.startsWith("http") || iconText.startsWith("file") ? new ImageIcon(GuiUtils.getOrLoadImage(URI.create(iconText))) : Icon.getIcon(new ResourceLocation(iconText)));
            }
        }

        boolean finalAssetIcon = assetIcon;
        Widget widget = new Widget(screen.getPanel()) {
            @Override
            public void draw(PoseStack graphics, Theme theme, int x, int y, int w, int h) {
                Icon icon = iconRef.get();

                Icon iconBorder = icon == null ? null : icon.withBorder(Color4I.BLACK, false);
                Icon iconBorderHover = icon == null ? null : icon.withBorder(Color4I.WHITE, false);

                if(ImageTemplate.this.hoverBorder && iconBorder != null) {
                    WidgetType widgetType = this.getWidgetType();

                    GuiHelper.setupDrawing();
                    (widgetType == WidgetType.MOUSE_OVER ? iconBorderHover : iconBorder).draw(graphics, x, y, width, height);
                } else if(icon != null) {
                    GuiHelper.setupDrawing();
                    icon.draw(graphics, x, y, width, height);
                } else if(finalAssetIcon) {
                    GuiHelper.setupDrawing();
                    GuiUtils.MISSING_IMAGE_ICON.draw(graphics, x, y, width, height);
                }
            }

            @Override
            public void addMouseOverText(TooltipList list) {
                if(ImageTemplate.this.tooltip != null) {
                    Component component = VariableProcessor.processComponent(ImageTemplate.this.tooltip, variableStorage);
                    List<Component> components = JsonUtil.splitComponent(component);

                    for (Component splitComponent : components) {
                        if(splitComponent.getString().isBlank()) {
                            continue;
                        }

                        list.add(splitComponent);
                    }
                }

                super.addMouseOverText(list);
            }

            @Override
            public WidgetType getWidgetType() {
                String requiredVariable = ImageTemplate.this.getRequiredVariable();

                if (requiredVariable == null) {
                    return super.getWidgetType();
                }

                if(!GuiUtils.shouldProcess(requiredVariable, screen.getStorage())) {
                    return WidgetType.DISABLED;
                }

                return super.getWidgetType();
            }

            @Override
            public boolean mousePressed(MouseButton button) {
                if (this.isMouseOver()) {
                    if(this.getWidgetType() != WidgetType.DISABLED) {
                        ImageTemplate.this.runCallbacks(screen);
                    }

                    return true;
                }

                return false;
            }
        };
        widget.setPosAndSize(pos.x(), pos.y(), this.getWidth(), this.getHeight());

        return widget;
    }
}
