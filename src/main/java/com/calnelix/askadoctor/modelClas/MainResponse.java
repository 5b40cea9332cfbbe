/*
 * Response model for GetAuthToken, holding a security token, a status and its description. The
 * fields are public and also have accessors, whose setters assign the capitalised fields from
 * lower-case parameters.
 */
package com.calnelix.askadoctor.modelClas;

public class MainResponse {
    public String SecurityToken;

    public String Status;

    public String StatusDescription;

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusDescription() {
        return StatusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        StatusDescription = statusDescription;
    }
}
