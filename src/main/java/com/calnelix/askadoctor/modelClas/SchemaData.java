package com.calnelix.askadoctor.modelClas;

/**
 * The "schemaData" of an HRA reply: the questionnaire and section the answers belong to.
 */
public class SchemaData {
    private String hraId;
    private String sectionId;

    public String getHraId() {
        return hraId;
    }

    public void setHraId(String hraId) {
        this.hraId = hraId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
