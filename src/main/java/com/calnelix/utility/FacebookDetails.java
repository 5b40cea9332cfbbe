/*
 * Builds a Facebook login callback whose success handler starts an asynchronous Graph "me" request
 * for the user's id, first and last name, email, birthday and gender. When the reply arrives,
 * onCompleted copies those values into the private fields and builds a profile picture URL from
 * the id. The fields therefore stay null until that later callback has run, and a cancelled or
 * failed login leaves them untouched.
 */
package com.calnelix.utility;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.net.URL;

import org.json.JSONObject;

/*This class is use to get user information like - email id, first name last name and profile pic url
of the user from user's facebook account
 */
public class FacebookDetails {
    private String TAG = "LoginActivity";
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private String email;
    private String userId;
    private URL profilePicture;
    private String lastName;
    private String firstName;
    private String birthday;
    private String gender;
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    private Context context;

    public FacebookDetails(Context context) {
        this.context = context;
    }

    public void getFacebookLoginResult() {
        FacebookCallback<LoginResult> facebookCallback= new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // The id is required: getString throws when it is missing, the
                                    // catch below takes the exception, and no field is set for
                                    // that reply.
                                    String id = object.getString("id");
                                    // Asks for a 500 by 500 picture of the user whose id was just
                                    // read.
                                    profilePicture = new URL(
                                            "https://graph.facebook.com/" + id + "/picture?width=500&height=500");
                                    // Each of these keys is optional; an absent one leaves its
                                    // field at its previous value.
                                    if (object.has("first_name"))
                                        firstName = object.getString("first_name");
                                    if (object.has("last_name"))
                                        lastName = object.getString("last_name");
                                    if (object.has("email"))
                                        email = object.getString("email");
                                    if (object.has("birthday"))
                                        birthday = object.getString("birthday");
                                    if (object.has("gender"))
                                        gender = object.getString("gender");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        });

                Bundle parameters = new Bundle();
                // The fields parameter names the profile fields the request asks for, and only
                // those keys can appear in the reply handled above.
                parameters.putString("fields", "id, first_name, last_name, email, birthday, gender");
                request.setParameters(parameters);
                request.executeAsync();

            }

            // Cancelling does nothing, so every stored field keeps its earlier value.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        };

    }
}
