/*
 * Holds one section of the questionnaire schema. Schema.getSections() yields these, and each
 * section carries its name, its title and the Fields that describe its questions.
 */
package com.calnelix.askadoctor.modelClas;

/**
 * One questionnaire section, filled by Gson: {"sectionname", "title", "fields": [ ... ]}.
 */
public class Sections {
    private String sectionname;
    private String title;
    /**
     * With no initializer, getFields() returns null until a setter or the parser assigns an array.
     */
    private Fields[] fields;

    public String getSectionname() {
        return sectionname;
    }

    public void setSectionname(String sectionname) {
        this.sectionname = sectionname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fields[] getFields() {
        return fields;
    }

    public void setFields(Fields[] fields) {
        this.fields = fields;
    }
}
