package com.calnelix.askadoctor.networkClass;

import com.calnelix.askadoctor.utills.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance of the app, on the backend base URL (the JVM property backend.url
 * when set, else Constants.BASE_URL).
 */
public class RetrofitClient {

	private static Retrofit retrofit;

	public static synchronized Retrofit getRetrofitClient() {
		if (retrofit == null) {
			retrofit = new Retrofit.Builder()
					.baseUrl(System.getProperty("backend.url", Constants.BASE_URL))
					.addConverterFactory(GsonConverterFactory.create())
					.build();
		}
		return retrofit;
	}
}
