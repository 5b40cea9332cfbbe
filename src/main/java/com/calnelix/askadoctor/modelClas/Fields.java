package com.calnelix.askadoctor.modelClas;

import java.util.ArrayList;

/**
 * One question of a section, filled by Gson: {"label", "type" ("FreeTextField",
 * "SingleSelectRadioButton" or a multi-select type), "options": [ ... ], "minValue", "maxValue"}.
 * The bounds are numbers (0 when absent) for InputFilterMinMax.
 */
public class Fields {
    private String label;
    private String type;
    private ArrayList<Options> options;
    private int minValue;
    private int maxValue;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
