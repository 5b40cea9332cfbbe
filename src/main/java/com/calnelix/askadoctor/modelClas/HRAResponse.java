/*
 * Response model that ApiInterface returns for both GetHRA and sendHRAData. It holds a status
 * string and its description, along with Schema and SchemaData objects, each with a plain getter
 * and setter.
 */
package com.calnelix.askadoctor.modelClas;

public class HRAResponse {
    private String Status;

    private String StatusDescription;

    private Schema Schema;

    private SchemaData schemaData;

    public SchemaData getSchemaData() {
        return schemaData;
    }

    public void setSchemaData(SchemaData schemaData) {
        this.schemaData = schemaData;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getStatusDescription() {
        return StatusDescription;
    }

    public void setStatusDescription(String StatusDescription) {
        this.StatusDescription = StatusDescription;
    }

    public Schema getSchema() {
        return Schema;
    }

    public void setSchema(Schema Schema) {
        this.Schema = Schema;
    }

}
