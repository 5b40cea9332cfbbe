package com.calnelix.askadoctor.modelClas;

/**
 * Reply of GetRSA, filled by Gson: {"responseMessage": "<key>"}.
 */
public class RSAResponse {
    private String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
