package net.renretro.game.client.mod.ui.template.element.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.ftb.mods.ftblibrary.ui.GuiHelper;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.Objects;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.element.WidgetElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;
import net.renretro.game.client.mod.util.Vector2i;

public class DividerTemplate extends WidgetElementTemplate {
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";

    private String icon;

    @SerializedName("end_position")
    private Position endPosition;

    public DividerTemplate(String type, String id, Position position, ElementCallback callback) {
        super(type, id, position, callback);
    }

    public Integer getWidth() {
        Number width = (Number) this.getOption(WIDTH_KEY);
        return width == null ? null : width.intValue();
    }

    public Integer getHeight() {
        Number height = (Number) this.getOption(HEIGHT_KEY);
        return height == null ? null : height.intValue();
    }

    public Integer getEndX() {
        if(this.endPosition == null) {
            throw new IllegalArgumentException("End position is required for DividerTemplate if width is not specified");
        }

        return this.endPosition.x();
    }

    public Integer getEndY() {
        if(this.endPosition == null) {
            throw new IllegalArgumentException("End position is required for DividerTemplate if height is not specified");
        }

        return this.endPosition.y();
    }

    @Override
    public Widget createElement0(TemplateScreen screen, int elementWidth, int elementHeight, int offsetX, int offsetY, VariableStorage variableStorage) {
        ResourceLocation icon = this.icon == null ? Screen.f_93096_ : new ResourceLocation(this.icon);

        int widgetWidth = Objects.requireNonNullElseGet(this.getWidth(), () -> screen.getWidth() - this.getEndX() - this.getPosition().x());
        int widgetHeight = Objects.requireNonNullElseGet(this.getHeight(), () -> screen.getHeight() - this.getEndY() - this.getPosition().y());
        Vector2i pos = this.getPivot().apply(elementWidth, elementHeight, widgetWidth, widgetHeight);
        pos.add(offsetX + this.getPosition().x(), offsetY + this.getPosition().y());
        
        Widget widget = new Widget(screen.getPanel()) {
            @Override
            public void draw(PoseStack graphics, Theme theme, int x, int y, int w, int h) {
                GuiHelper.setupDrawing();
                Tesselator tesselator = Tesselator.m_85913_();
                BufferBuilder bufferBuilder = tesselator.m_85915_();
                RenderSystem.m_157427_(GameRenderer::m_172820_);
                RenderSystem.m_157456_(0, icon);
                RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
                float textureSize = 32.0F;
                bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
                bufferBuilder.m_5483_(0.0D, height, 0.0D).m_7421_(0.0F, ((float)height / textureSize) + 0.0F).m_6122_('@', '@', '@', 255).m_5752_();
                bufferBuilder.m_5483_(width, height, 0.0D).m_7421_((float)width / textureSize, ((float)height / textureSize) + 0.0F).m_6122_('@', '@', '@', 255).m_5752_();
                bufferBuilder.m_5483_(width, 0.0D, 0.0D).m_7421_((float)width / textureSize, 0.0F).m_6122_('@', '@', '@', 255).m_5752_();
                bufferBuilder.m_5483_(0.0D, 0.0D, 0.0D).m_7421_(0.0F, 0.0F).m_6122_('@', '@', '@', 255).m_5752_();
                tesselator.m_85914_();
            }
        };
        widget.setPosAndSize(pos.x(), pos.y(), widgetWidth, widgetHeight);

        return widget;
    }
}
