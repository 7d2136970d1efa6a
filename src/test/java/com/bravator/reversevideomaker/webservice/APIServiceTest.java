/*
 * Checks APIService against a local MockWebServer: PromotersAds must POST a form to get_ads under
 * the base URL, and Gson must map the JSON reply into PromotersResponse and its ads.
 */
package com.bravator.reversevideomaker.webservice;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIServiceTest {
	@Test
	public void postsTheFormAndReadsTheAds() throws Exception {
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setBody("{\"message\":\"ok\",\"ads\":{\"admob_banner_ad_id\":\"b1\"}}"));
		PromotersResponse response = new Retrofit.Builder().baseUrl(server.url("/api/"))
				.addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class)
				.PromotersAds("42", "android").execute().body();
		var request = server.takeRequest();
		server.shutdown();
		// The form body is URL-encoded in argument order, build_id before type.
		assertEquals("POST /api/get_ads HTTP/1.1 build_id=42&type=android", request.getRequestLine() + " " + request.getBody().readUtf8());
		assertEquals("ok b1", response.getMessage() + " " + response.getAds().getAdmob_banner_ad_id());
	}
}
