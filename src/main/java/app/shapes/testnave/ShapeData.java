/*
 * Mutable holder for one shape: a label, a scale, an ordered list of points and a separate list of
 * integer indices, each list filled one entry at a time through its add method.
 */
package app.shapes.testnave;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class ShapeData {

    private String label;
    private List<Point> points = new ArrayList<>();
    private List<Integer> indices = new ArrayList<>();
    /**
     * Stays 0 until setScale is called.
     */
    private float scale;

    public ShapeData() {

    }

    public void addPoint(int x, int y) {
        Point point = new Point(x, y);
        this.points.add(point);
    }

    public void addIndex(int index) {
        this.indices.add(index);
    }

    /**
     * Returns the backing list itself, so changes callers make to it show up here.
     */
    public List<Point> getPoints() {
        return points;
    }

    public List<Integer> getIndices() {
        return indices;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
