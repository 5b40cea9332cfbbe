/*
 * Stand-in for the Facebook login SDK (the sign-in service is not available here).
 * A plain Button. A click signs in the account named by the JVM system property "signin.account":
 * it becomes the current AccessToken and the registered callback gets onSuccess; with no account
 * set the callback gets onCancel.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandIn;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

	private FacebookCallback<LoginResult> callback;

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		if (getText() == null || getText().length() == 0) {
			setText("Log in with Facebook");
		}
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logIn();
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	private void logIn() {
		if (callback == null) {
			return;
		}
		String account = StandIn.account();
		if (account == null) {
			callback.onCancel();
			return;
		}
		AccessToken accessToken = new AccessToken("stand-in-token-" + account, account);
		AccessToken.setCurrentAccessToken(accessToken);
		callback.onSuccess(new LoginResult(accessToken));
	}
}
