/*
 * Builds signed GET URLs for the API, sends each request on a freshly created Apache HttpClient,
 * and turns HTTP status codes and server error codes into SDK error codes stored on a BaseObject.
 * The public execute call goes through buildGetRequest and buildSignedUrl, which add token and
 * signature parameters, then through executeForString, executeAuthorizedRequest and
 * readResponseString. executeAndParse and parseResponse follow the same path but parse the body
 * into the BaseObject and then remap its server code with parseSeverError. The passed BaseObject
 * is the shared result holder: errors are reported by setting its error code, not by throwing.
 */
package com.baidu.music.net;

import android.content.Context;

import com.baidu.music.Config;
import com.baidu.music.SDKEngine;
import com.baidu.music.model.BaseObject;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.Base64;
import com.baidu.music.util.EntityUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.ApacheHttpClientInstrumentation;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

@Instrumented
public class HttpHelper {

	private static final String TAG = "HttpHelper";
	/**
	 * 通过common-credentials 获取 session_key 及 session_secret 并签名。
	 */
	public static final int HTTP_CC_TYPE = 1;
	/**
	 * 通过implicit-grant 获取 session_key 及 session_secret并签名。
	 */
	public static final int HTTP_IG_TYPE = 2;

	/**
	 * user_implicit_grant
	 */
	public static final int HTTPS_IG_TYPE = 3;

	private static final String CLIENT_VERSION_HEADER = "User-Agent";
	/**
	 * http header
	 */
	private static final String USER_AGENT = "1";

	/**
	 * In seconds; createHttpClient multiplies it by 1000, so the default is 30000 ms for both the
	 * connect and the read timeout.
	 */
	private static final int TIMEOUT = 30;

	/**
	 * Each call creates its own client and shuts its connection manager down in the finally block,
	 * so no connection is reused between requests.
	 */
	private static HttpResponse executeAuthorizedRequest(Context context,
			HttpRequestBase request, boolean preemptiveAuth) throws IOException {

		DefaultHttpClient httpClient = null;
		try {
			LogUtil.d(TAG, "request : " + request.getURI().getPath());
			request.addHeader("Accept-Encoding", "gzip");

			httpClient = createHttpClient();
			if (preemptiveAuth) {
				// Index 0 puts the PreemptiveAuthorizer ahead of every other request interceptor.
				httpClient.addRequestInterceptor(new PreemptiveAuthorizer(), 0);
			}

			// set proxy
			NetworkUtil.fillProxy(context, httpClient.getParams());

			// 关于联通流量的优化
			HttpHost unicomProxy = NetworkUtil.getUnicomProxy(context);
			// fillProxy runs first, so a non-null proxy here replaces whatever DEFAULT_PROXY it
			// set, and the request also gets a Basic Authorization header built from a fixed
			// credential string.
			if (unicomProxy != null) {
				String headerValue = "UNICOM_PROXY_USER:UNICOM_PROXY_PASSWORD";
				String authHeaderValue = "Basic "
						+ Base64.encode(headerValue.getBytes());
				request.addHeader("Authorization", authHeaderValue);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						unicomProxy);
			}

			HttpResponse response = ApacheHttpClientInstrumentation.execute(httpClient, request);
			HttpEntity entity = response.getEntity();
			// The body is read into memory here because the finally block shuts the connection
			// manager down before the caller reads the entity; an unbuffered stream would already
			// be closed.
			if (entity != null) {
				response.setEntity(new BufferedHttpEntity(entity));
			}
			return response;
		} catch (IOException e) {
			// The request is aborted and the exception rethrown, and the finally block still shuts
			// the client down.
			LogUtil.e(TAG, "execute IOException : " + e.getMessage());
			request.abort();
			throw e;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	private static HttpResponse executeRequest(Context context,
			HttpRequestBase request) throws IOException {
		return executeAuthorizedRequest(context, request, false);
	}

	private static HttpGet buildGetRequest(Context context, String url,
			int type, Map<String, String> params) {
		String httpUrl = buildSignedUrl(context, url, type, params);
		HttpGet request = new HttpGet(Config.apiUrl(httpUrl));

		request.addHeader(CLIENT_VERSION_HEADER, USER_AGENT);
		return request;
	}

	/**
	 * Mutates a non-null caller map by adding all_resource, timestamp, session_key, access_token
	 * and sign as they apply. No "?" or "&" is inserted, so url must already end where the query
	 * string starts.
	 */
	private static String buildSignedUrl(Context context, String url, int type,
			Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		int nAllResource = SDKEngine.getInstance().getAllResource();
		if (nAllResource > 0) {
			params.put("all_resource", String.valueOf(nAllResource));
		}
		// HTTP_CC_TYPE signs with the client-credentials token, HTTPS_IG_TYPE sends only an access
		// token without a signature, and every other value, HTTP_IG_TYPE included, signs with the
		// implicit-grant token.
		if (type == HTTP_CC_TYPE) {
			params.put("timestamp", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(new Date()));
			String key;
			key = OAuthHelper.getToken(context,
					"public_client_credentials_token").getSessionKey();
			params.put("session_key", key);
			// The sign is computed after timestamp and session_key are inserted, so both are
			// covered by it, while sign itself is not.
			params.put("sign", computeSign(params, OAuthHelper.getToken(context,
					"public_client_credentials_token").getSessionSecret()));
		} else if (type == HTTPS_IG_TYPE) {
			String key = OAuthHelper.getToken(context, "user_implicit_grant_token")
					.getAccessToken();
			params.put("access_token", key);
		} else {
			params.put("timestamp", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(new Date()));
			String key;

			key = OAuthHelper.getToken(context, "user_implicit_grant_token")
					.getSessionKey();
			params.put("session_key", key);
			params.put("sign", computeSign(params, OAuthHelper.getToken(context,
					"user_implicit_grant_token").getSessionSecret()));
		}
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(url).append(buildParamsString(params));
		return urlBuilder.toString();
	}

	/**
	 * build Params string .
	 */
	public static String buildParamsString(Map<String, String> params) {
		// Values are URL-encoded but keys are not, and a null value becomes an empty one; for
		// example {a=1, b="x y"} under UTF-8 gives "a=1&b=x+y", in the map's own iteration order.
		if (params == null || params.isEmpty())
			return "";
		StringBuilder urlBuilder = new StringBuilder();

		for (String key : params.keySet()) {
			String s = params.get(key);
			if (s == null) {
				s = "";
			}
			try {
				s = URLEncoder.encode(s, Config.ENCODING);
			} catch (UnsupportedEncodingException e) {
				// If the charset is unsupported, the value is appended unencoded.
				e.printStackTrace();
			}
			urlBuilder.append("&").append(key).append("=").append(s);
		}
		// Drops the leading "&" added before the first pair.
		return urlBuilder.substring(1);
	}

	/**
	 * The TreeMap sorts the keys, and the raw, unencoded pairs are joined with no separator before
	 * the secret is appended and the whole is MD5-hashed; for example {b=2, a=1} with secret S
	 * hashes "a=1b=2S".
	 */
	private static String computeSign(Map<String, String> paramMap,
			String key) {
		Map<String, String> treemap = new TreeMap<String, String>(paramMap);
		Set<String> keys = treemap.keySet();

		StringBuilder urlBuilder = new StringBuilder();

		for (String k : keys) {
			String value = treemap.get(k);
			// A null value is appended as the text "null" by StringBuilder.
			urlBuilder.append(k).append("=").append(value);
		}

		urlBuilder.append(key);
		return MD5Util.encode(urlBuilder.toString());
	}

	/**
	 * Sends the file at filepath as a multipart part named "upload" with type audio/x-mpeg; the
	 * URL parameters are encoded but not signed.
	 */
	private static HttpPost buildPostRequest(Context context, String url,
			HashMap<String, String> params, String filepath) {
		StringBuilder urlBuilder = new StringBuilder(url);
		urlBuilder.append(buildParamsString(params));
		HttpPost request = new HttpPost(urlBuilder.toString());

		MultipartEntity entity = new MultipartEntity();
		File file = new File(filepath);
		String type = "audio/x-mpeg";
		entity.addPart("upload", new FileBody(file, type));

		request.setEntity(entity);

		return request;
	}

	/**
	 * createHttpClient .
	 */
	public static final DefaultHttpClient createHttpClient() {
		return createHttpClient(TIMEOUT, true);
	}

	public static final DefaultHttpClient createHttpClient(int timeout,
			boolean isRedirect) {
		DefaultHttpClient client = new DefaultHttpClient();

		BasicHttpParams params = new BasicHttpParams();

		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
		HttpConnectionParams.setSoTimeout(params, timeout * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, isRedirect);
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setTcpNoDelay(params, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		client.setParams(params);
		return client;
	}

	private static BaseObject executeAndParse(Context context,
			HttpRequestBase request, BaseObject cache) {
		// With no connection, it returns without sending anything and sets -900; cache must be
		// non-null here.
		if (!NetworkUtil.isNetworkConnected(context)) {
			cache.setErrorCode(-900);
			return cache;
		}
		try {
			HttpResponse response = executeAuthorizedRequest(context, request,
					true);
			cache = parseResponse(cache, response);
		} catch (IOException e) {
			String msg = e.getMessage();
			LogUtil.e(TAG, "executeAndParse IOException : " + msg);
			if (cache != null) {
				// An IOException whose message ends with "timed out" becomes -901; any other one,
				// including one without a message, becomes -907.
				if (!TextUtil.isEmpty(msg) && msg.endsWith("timed out")) {
					cache.setErrorCode(-901);
				} else {
					cache.setErrorCode(-907);
				}
			}
		}
		return cache;
	}

	private static String executeForString(Context context,
			HttpRequestBase request, BaseObject cache) {
		String jsonStr = "";
		// Returns "" with -900 set when there is no connection, and "" with -901 or -907 after an
		// IOException, as in executeAndParse.
		if (!NetworkUtil.isNetworkConnected(context)) {
			cache.setErrorCode(-900);
			return jsonStr;
		}
		try {
			HttpResponse response = executeAuthorizedRequest(context, request,
					true);
			jsonStr = readResponseString(cache, response);
		} catch (IOException e) {
			String msg = e.getMessage();
			LogUtil.e(TAG, "executeAndParse IOException : " + msg);
			if (!TextUtil.isEmpty(msg) && msg.endsWith("timed out")) {
				cache.setErrorCode(-901);
			} else {
				cache.setErrorCode(-907);
			}
		}
		return jsonStr;
	}

	private static String readResponseString(BaseObject cache,
			HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		LogUtil.d(TAG, "statusCode: " + statusCode);
		String s = null;
		switch (statusCode) {
		// On 200 it returns the body text; if reading fails, -907 is set and null is returned
		// instead of "".
		case 200:
			try {
				s = EntityUtil.toString(response.getEntity());
				LogUtil.d(TAG, "response: " + s);
			} catch (IOException e) {
				if (cache != null) {
					cache.setErrorCode(-907);
				}
			}
			return s;
		// 408, 400 and 401 map to -901, -904 and -905 and return ""; server error codes inside a
		// 200 body are not remapped on this path.
		case 408:
			cache.setErrorCode(-901);
			break;
		case 400:
			cache.setErrorCode(-904);
			break;
		case 401:
			cache.setErrorCode(-905);
			break;
		// Every other status sets -907 and consumes the entity.
		default:
			cache.setErrorCode(-907);
			try {
				response.getEntity().consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		return "";
	}

	private static BaseObject parseResponse(BaseObject cache,
			HttpResponse response) {
		String s;
		int statusCode = response.getStatusLine().getStatusCode();
		LogUtil.d(TAG, "statusCode: " + statusCode);

		switch (statusCode) {
		case 200:
			try {
				s = EntityUtil.toString(response.getEntity());
				LogUtil.d(TAG, "response: " + s);
				// Parsing comes first because parseSeverError reads the error code that parsing
				// stores; the same status mapping as readResponseString applies to codes other
				// than 200.
				cache.parse(s);
				parseSeverError(cache);

			} catch (IOException e) {
				if (cache != null) {
					cache.setErrorCode(-907);
				}
			}
			break;
		case 408:
			cache.setErrorCode(-901);
			break;
		case 400:
			cache.setErrorCode(-904);
			break;
		case 401:
			cache.setErrorCode(-905);
			break;
		default:
			cache.setErrorCode(-907);
			try {
				response.getEntity().consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		return cache;
	}

	/**
	 * 处理服务器的错误代码，转换为SDK错误码
	 */
	public static void parseSeverError(BaseObject cache) {
		if (cache != null) {
			// Only the listed server codes are rewritten; for example 22331 becomes 22001 and
			// 22000 becomes 50000, and any unlisted code stays as it is.
			switch (cache.getErrorCode()) {
			case 100:
				cache.setErrorCode(-905);
				break;
			case 101:
				cache.setErrorCode(-905);
				break;
			case 102:
				cache.setErrorCode(-905);
				break;
			case 104:
				cache.setErrorCode(-905);
				break;
			case 110:
				cache.setErrorCode(-905);
				break;
			case 111:
				cache.setErrorCode(-905);
				break;
			case 112:
				cache.setErrorCode(-905);
				break;
			case 22005:
				cache.setErrorCode(-904);
				break;
			case 22000:
				cache.setErrorCode(50000);
				break;
			case -800:
				cache.setErrorCode(50000);
				break;
			case 22331:
				cache.setErrorCode(22001);
				break;
			case 22900:
				cache.setErrorCode(-903);
				break;
			case 22901:
				cache.setErrorCode(-903);
				break;
			case 22902:
				cache.setErrorCode(-903);
				break;
			case 22903:
				cache.setErrorCode(-903);
				break;
			case 22904:
				cache.setErrorCode(-903);
				break;
			case 22905:
				cache.setErrorCode(-906);
				break;
			}
		}
	}

	/**
	 * Sends a signed GET and returns the body text, or "" or null on failure, with the reason left
	 * in cache's error code; params may be null.
	 */
	public static String execute(Context context, String url, int type,
			Map<String, String> params, BaseObject cache) {
		String jsonStr = "";
		jsonStr = executeForString(context,
				buildGetRequest(context, url, type, params), cache);
		return jsonStr;
	}

}
