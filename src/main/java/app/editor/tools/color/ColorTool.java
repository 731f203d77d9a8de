/*
 * Builds six adjustment stops in a fixed order and turns their current values into one
 * space-joined config string, with each stop adding its command followed by its value.
 */
package app.editor.tools.color;

import java.util.ArrayList;
import java.util.List;

/**
 * The adjust tool: one stop per adjustment (brightness, contrast, ...). All stops run as one
 * renderer filter chain; a stop's filterType is its place in that chain, so its value is set as
 * the intensity of that filter.
 */
public class ColorTool {

    /**
     * One adjustment: its command text, its allowed range around a neutral centre, and its current
     * value, which starts at the centre value.
     */
    public static class ColorStop {
        public String name;
        public String config;
        public float minValue;
        public float centerValue;
        public float maxValue;
        public float value;
        // 0..1 on the bar; 0.5 is the centre value
        public float progress = 0.5f;
        public int filterType;

        public ColorStop(int filterType, String name, String config, float minValue, float centerValue, float maxValue) {
            this.filterType = filterType;
            this.name = name;
            this.config = config;
            this.minValue = minValue;
            this.centerValue = centerValue;
            this.maxValue = maxValue;
            this.value = centerValue;
        }

        public String getFilterConfig() {
            // Example: brightness at its start value gives "@adjust brightness 0.0", since a float
            // is printed with its decimal part.
            return config + " " + value;
        }
    }

    public List<ColorStop> stops = new ArrayList<>();
    /**
     * Index into stops; it is 0, the first stop, until something sets it.
     */
    public int selectedIndex;

    public ColorTool() {
        stops.add(new ColorStop(0, "Brightness", "@adjust brightness", -1.0f, 0.0f, 1.0f));
        // Ranges need not be symmetric about the centre: contrast runs from 0.1 to 3 around 1, and
        // sharpen from -1 to 10 around 0.
        stops.add(new ColorStop(1, "Contrast", "@adjust contrast", 0.1f, 1.0f, 3.0f));
        stops.add(new ColorStop(2, "Saturation", "@adjust saturation", 0.0f, 1.0f, 3.0f));
        stops.add(new ColorStop(3, "Exposure", "@adjust exposure", -2.0f, 0.0f, 2.0f));
        stops.add(new ColorStop(4, "Hue", "@adjust hue", -180.0f, 0.0f, 180.0f));
        stops.add(new ColorStop(5, "Sharpen", "@adjust sharpen", -1.0f, 0.0f, 10.0f));
    }

    /** The whole chain with each stop's current value. */
    public String getFilterConfig() {
        StringBuilder builder = new StringBuilder();
        for (ColorStop stop : stops) {
            // A space goes only between entries, so there is no leading or trailing space; with
            // every stop at its start value the string begins "@adjust brightness 0.0 @adjust
            // contrast 1.0".
            if (builder.length() > 0) builder.append(' ');
            builder.append(stop.getFilterConfig());
        }
        return builder.toString();
    }
}
