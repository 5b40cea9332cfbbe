/*
 * One answer option, holding its display text, the value reported to listeners and a selected
 * flag.
 */
package com.calnelix.askadoctor.modelClas;

public class Options {
    private String optiontext;

    private String optionvalue;

    /**
     * Starts false. QuestionAdapter unboxes it inside an if, so it must not be set to null.
     */
    private Boolean isSelect = false;

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public String getOptionvalue() {
        return optionvalue;
    }

    public void setOptionvalue(String optionvalue) {
        this.optionvalue = optionvalue;
    }

    public String getOptiontext() {
        return optiontext;
    }

    public void setOptiontext(String optiontext) {
        this.optiontext = optiontext;
    }

    @Override
    public String toString() {
        // Prints the value and text under a ClassPojo label and leaves out the selected flag.
        return "ClassPojo [optionvalue = " + optionvalue + ", optiontext = " + optiontext + "]";
    }
}
