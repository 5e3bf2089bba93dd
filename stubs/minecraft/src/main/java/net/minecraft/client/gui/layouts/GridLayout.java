// Stand-in for Minecraft's net.minecraft.client.gui.layouts.GridLayout: places children in rows and columns
// (a child may span columns); columns are as wide as their widest single-column child.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;

public class GridLayout implements LayoutElement {
    private record Cell(LayoutElement child, int row, int column, int span) {}
    private final List<Cell> cells = new ArrayList<>();
    private int x, y, width, height, columnSpacing, rowSpacing;

    public GridLayout() {}
    public GridLayout(int x, int y) { this.x = x; this.y = y; }
    public GridLayout columnSpacing(int s) { columnSpacing = s; return this; }
    public GridLayout rowSpacing(int s) { rowSpacing = s; return this; }
    public GridLayout spacing(int s) { return columnSpacing(s).rowSpacing(s); }
    public <T extends LayoutElement> T addChild(T child, int row, int column, int span) { cells.add(new Cell(child, row, column, span)); return child; }
    public <T extends LayoutElement> T addChild(T child, int row, int column) { return addChild(child, row, column, 1); }
    public RowHelper createRowHelper(int columns) { return new RowHelper(columns); }

    public void arrangeElements() {
        int cols = cells.stream().mapToInt(c -> c.column + c.span).max().orElse(0), rows = cells.stream().mapToInt(c -> c.row + 1).max().orElse(0);
        int[] colW = new int[cols], rowH = new int[rows], colX = new int[cols + 1], rowY = new int[rows + 1];
        // Only single-column children set a column's width here, so a child spanning columns is
        // not fitted, whereas Minecraft spreads a spanning child's width across its columns. A
        // child here always spans exactly one row.
        for (Cell c : cells) { if (c.span == 1) colW[c.column] = Math.max(colW[c.column], c.child.getWidth()); rowH[c.row] = Math.max(rowH[c.row], c.child.getHeight()); }
        for (int i = 0; i < cols; i++) colX[i + 1] = colX[i] + colW[i] + columnSpacing;
        for (int i = 0; i < rows; i++) rowY[i + 1] = rowY[i] + rowH[i] + rowSpacing;
        for (Cell c : cells) c.child.setPosition(x + colX[c.column], y + rowY[c.row]);
        width = cols == 0 ? 0 : colX[cols] - columnSpacing;
        height = rows == 0 ? 0 : rowY[rows] - rowSpacing;
    }

    public void setX(int nx) { cells.forEach(c -> c.child.setX(c.child.getX() + nx - x)); x = nx; }
    public void setY(int ny) { cells.forEach(c -> c.child.setY(c.child.getY() + ny - y)); y = ny; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void visitWidgets(Consumer<AbstractWidget> v) { cells.forEach(c -> c.child.visitWidgets(v)); }

    public final class RowHelper {
        private final int columns;
        private int index;

        RowHelper(int columns) { this.columns = columns; }
        public <T extends LayoutElement> T addChild(T child) { return addChild(child, 1); }
        public <T extends LayoutElement> T addChild(T child, int span) {
            int row = index / columns, col = index % columns;
            if (col + span > columns) { row++; col = 0; index = row * columns; }
            index += span;
            return GridLayout.this.addChild(child, row, col, span);
        }
        public <T extends LayoutElement> T m_264108_(T child, int span) { return addChild(child, span); }
        public GridLayout getGrid() { return GridLayout.this; }
    }
}
