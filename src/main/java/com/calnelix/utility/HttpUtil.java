/*
 * Executes an Apache HttpClient request given by the caller and returns the reply as text. On HTTP
 * 200 it returns the whole body, and on any other status it returns the status's reason phrase. It
 * returns null if anything throws. A new DefaultHttpClient is made for each call.
 */
package com.calnelix.utility;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {


    //Get response
    public String getHttpResponse(HttpRequestBase _httpRequestObject) {
        String phpResponce = null;
        try {
            HttpParams _serverParameter = new BasicHttpParams();
            HttpClient _httpClient = new DefaultHttpClient(_serverParameter);
            HttpResponse _httpReponse = _httpClient.execute(_httpRequestObject);
            StatusLine _httpStatusLine = _httpReponse.getStatusLine();
            int statusCode = _httpStatusLine.getStatusCode();
            String reqReason = _httpStatusLine.getReasonPhrase();
            StringBuilder accString = new StringBuilder();
            // On any other status the reason phrase stands in for the body, so a 404 whose reason
            // phrase is "Not Found" returns "Not Found".
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity _httpEntity = _httpReponse.getEntity();
                InputStream contentStream = _httpEntity.getContent();
                // Decodes as UTF-8 with an 8-character buffer; readLine drops line endings and
                // none are added back, so lines come back joined.
                BufferedReader reader = new BufferedReader(new InputStreamReader(contentStream, "UTF-8"), 8);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    accString.append(line);
                }
                reader.close();
            } else {
                accString.append(reqReason);
            }
            // Closes the connections this client opened, since the client is not used again.
            _httpClient.getConnectionManager().shutdown();
            phpResponce = accString.toString();

        } catch (Exception _exception) {
            _exception.printStackTrace();
        }
        return phpResponce;
    }
}
