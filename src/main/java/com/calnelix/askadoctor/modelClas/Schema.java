package com.calnelix.askadoctor.modelClas;

/**
 * The "Schema" of an HRA reply, filled by Gson: {"sections": [ ... ]}.
 */
public class Schema {
    private Sections[] sections;

    public Sections[] getSections() {
        return sections;
    }

    public void setSections(Sections[] sections) {
        this.sections = sections;
    }
}
