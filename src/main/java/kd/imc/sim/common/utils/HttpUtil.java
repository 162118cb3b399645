/*
 * Sends HTTP requests and returns response bodies as strings, mostly through Apache HttpClient,
 * with one HttpURLConnection path in getResult. getConnection builds a fresh client per call with
 * timeouts, a redirect policy and an optional "host:port" proxy. doGet, doPost and postFormData
 * each take a client from it, set headers, execute, then close the response and abort and release
 * the request in finally. doPostJson sets JSON headers and delegates to doPost. doPost and
 * postFormData forward the RequestContext tenant and trace IDs as headers, and most failures are
 * logged and returned as null or "" rather than thrown.
 */
package kd.imc.sim.common.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.message.exception.MsgException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	private static Log logger = LogFactory.getLog(HttpUtil.class);

	private static int connectTimeout = 20000; // 连接超时默认20s

	private static int socketTimeout = 1 * 60 * 1000;// 数据传输超时默认60s

	/**
	 * Uses the class default connect and socket timeouts.
	 */
	public static CloseableHttpClient getConnection(String proxy, boolean redirectsEnabled) {
		return getConnection(proxy, redirectsEnabled, connectTimeout, socketTimeout);
	}

	/**
	 * Same defaults, with redirects followed.
	 */
	public static CloseableHttpClient getConnection(String proxy) {
		return getConnection(proxy, true, connectTimeout, socketTimeout);
	}

	public static CloseableHttpClient getConnection(String proxy, boolean redirectsEnabled, int connectTime,
													int readTime) {

		// 1,200,000 ms, so a request may wait up to 20 minutes for a pooled connection before
		// failing.
		int connectionRequestTimeout = 1200000;// 从池中获取连接超时

		RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(connectionRequestTimeout)
				.setConnectTimeout(connectTime).setSocketTimeout(readTime).setRedirectsEnabled(redirectsEnabled)
				.build();

		HttpClientBuilder httpClientBuilder = HttpClients.custom().setDefaultRequestConfig(requestConfig);

		// The proxy must be "host:port" after trimming: "proxyhost:8080" gives host proxyhost and
		// port 8080. A value with no colon throws KDBizException, a non-numeric port makes
		// parseInt throw NumberFormatException, and parts after a second colon are ignored.
		if (StringUtils.isNotEmpty(proxy)) {
			String[] values = proxy.trim().split(":");
			if (values.length < 2) {
				throw new KDBizException((ResManager.loadKDString("代理配置格式错误", "HttpUtil_01", "imc-sim-common")));
			}
			HttpHost httpHost = new HttpHost(values[0], Integer.parseInt(values[1]));
			httpClientBuilder.setProxy(httpHost);
		}

		// Each call builds a new client, and it is not closed here.
		return httpClientBuilder.build();
	}

	/**
	 * 发送get请求
	 *
	 * @param url         路径
	 * @param proxy
	 * @return
	 */
	public static String doGet(String url, String proxy) {
		// getHttpGet runs before the try, so a malformed url throws MsgException instead of
		// returning null.
		HttpGet httpGet = HttpUtil.getHttpGet(url);

		HttpClient httpclient = HttpUtil.getConnection(proxy);
		CloseableHttpResponse response = null;
		try {
			response = (CloseableHttpResponse) httpclient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only a 200 returns a body, which EntityUtils decodes with the charset from the
			// response Content-Type. Any other status is logged and, like an IOException, ends in
			// null.
			if (statusCode == 200) {
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);
				// ensure stream is closed
				EntityUtils.consume(resEntity);
				return result;
			}
			logger.info("doGet:{},{}", url, statusCode);
		} catch (IOException e) {
			logger.error("Failed to post get.", e);
		} finally {
			// Runs on every path, including the early return, so the response and connection are
			// released after the body has been read.
			try {
				// 关闭连接,释放资源
				if (null != response) {
					response.close();
				}
			} catch (IOException e) {
				logger.error("", e);
			}
			try {
				httpGet.abort();
				httpGet.releaseConnection();
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return null;
	}

	public static String doPost(String url, String proxy, Map<String, String> headers, HttpEntity httpEntity)
			throws IOException {
		long start = System.currentTimeMillis();
		HttpClient client = HttpUtil.getConnection(proxy);

		HttpPost post = new HttpPost(url);
		// The request is sent as HTTP/1.0.
		post.setProtocolVersion(HttpVersion.HTTP_1_0);

		CloseableHttpResponse response = null;
		String result = "";
		BufferedReader in = null;
		try {
			// A caller map replaces the default, so "Connection: close" is set only when headers
			// is null.
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					post.setHeader(entry.getKey(), entry.getValue());
				}
			} else {
				post.setHeader("Connection", "close");
			}

			// Tenant and trace IDs are added only when a RequestContext is present.
			RequestContext request = RequestContext.get();
			if (request != null) {
				post.setHeader("tenantId", request.getTenantId());
				post.setHeader("traceId", request.getTraceId());
			}

			post.setEntity(httpEntity);

			response = (CloseableHttpResponse) client.execute(post);
			HttpEntity entity = response.getEntity();
			// The status code is not checked, so error bodies come back as results too. Lines are
			// rejoined with the platform line separator, so the result ends with one and original
			// CRLF or LF endings become the local separator.
			if (entity != null) {
				// 读取返回信息
				in = new BufferedReader(new InputStreamReader(entity.getContent(), StandardCharsets.UTF_8.name()));
				StringBuilder sb = new StringBuilder();
				String line = "";
				String lineSeparator = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) {
					sb.append(line).append(lineSeparator);
				}

				result = sb.toString();
				// ensure stream is closed
				EntityUtils.consume(entity);
			}
		} catch (Exception e) {
			logger.error("doPost-Exception", e);
		} finally {
			try {
				// 关闭连接,释放资源
				if (null != response) {
					response.close();
				}
			} catch (IOException e) {
				logger.error("", e);
			}
			// The IOException this method declares can only come from closing this reader.
			if (in != null) {
				in.close();
			}
			try {
				post.abort();
				post.releaseConnection();
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		// Elapsed milliseconds are logged even when the call failed.
		logger.info("HttpUtil-doPost:" + url + " proxy:" + proxy + " 耗时：" + (System.currentTimeMillis() - start));
		return result;
	}

	public static String doPostJson(String url, String proxy, Map<String, String> headers, String body)
			throws IOException {

		// A null map is replaced, but a non-null one is changed in place, so the caller's map
		// keeps the JSON headers. Because headers is never null here, doPost never adds
		// "Connection: close".
		if (headers == null) {
			headers = new HashMap<>();
		}
		headers.put("Content-Type", "application/json");
		headers.put("Accept", "application/json");

		logger.info("url:{}", url);
		logger.info("body:{}", body);

		// The body is encoded as UTF-8.
		String response = HttpUtil.doPost(url, proxy, headers, new StringEntity(body, StandardCharsets.UTF_8.name()));

		logger.info("response:{}", response);

		return response;
	}

	public static String postFormData(String url, String proxy, Map<String, String> headers, InputStream inputStream,
									  String fileName, Map<String, String> bodyMap, int connectionTimeout, int readTimeout) {
		logger.info("HttpUtil-postFormData:" + url + " proxy:" + proxy);
		Boolean redirectsEnabled = true;
		// Unlike the other methods, this one takes its own connect and read timeouts.
		HttpClient httpclient = HttpUtil.getConnection(proxy, redirectsEnabled, connectionTimeout, readTimeout);

		HttpPost httppost = new HttpPost(url);
		CloseableHttpResponse response = null;
		try {

			if (null != headers && headers.size() > 0) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					httppost.setHeader(entry.getKey(), entry.getValue());
				}
			}

			RequestContext request = RequestContext.get();
			if (request != null) {
				httppost.setHeader("tenantId", request.getTenantId());
				httppost.setHeader("traceId", request.getTraceId());
			}

			try {
				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				// The stream becomes a part named "file" with the given file name; a null stream
				// sends only the text fields.
				if (inputStream != null) {
					builder.addBinaryBody("file", inputStream, ContentType.MULTIPART_FORM_DATA, fileName);
				}
				if (bodyMap != null) {
					for (Map.Entry<String, String> entry : bodyMap.entrySet()) {
						// Fields whose value is null or empty are left out of the form, and the
						// rest are sent as UTF-8 plain text.
						if (StringUtils.isEmpty(entry.getValue())) {
							continue;
						}
						builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8));
					}
				}

				HttpEntity entity = builder.build();
				httppost.setEntity(entity);

				response = (CloseableHttpResponse) httpclient.execute(httppost);

				int statusCode = response.getStatusLine().getStatusCode();
				logger.info("HttpUtil-statusCode:" + statusCode);
				// The body is returned only on 200; other statuses fall through to null, as does
				// an IOException.
				if (statusCode == 200) {
					HttpEntity resEntity = response.getEntity();
					String result = EntityUtils.toString(resEntity);
					// ensure stream is closed
					EntityUtils.consume(resEntity);
					return result;
				}

			} catch (IOException e) {
				logger.error("Failed to post formdata.", e);
			}
		} finally {
			try {
				// 关闭连接,释放资源
				if (null != response) {
					response.close();
				}
			} catch (IOException e) {
				logger.error("", e);
			}
			try {
				httppost.abort();
				httppost.releaseConnection();
			} catch (Exception e) {
				logger.error("", e);
			}
			// The caller's input stream is closed here in all cases, so it cannot be reused after
			// the call.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	public static HttpGet getHttpGet(String url) {
		URIBuilder uriBuilder = null;
		HttpGet httpGet = null;
		try {
			// URIBuilder parses the string, so a syntax error surfaces as MsgException with code
			// "0009" and the url in its message.
			uriBuilder = new URIBuilder(url);
			httpGet = new HttpGet(uriBuilder.build());
		} catch (URISyntaxException e) {
			throw new MsgException(e, "0009", String.format(ResManager.loadKDString("url错误:%1$s", "HttpUtil_02", "imc-sim-common"), url));
		}
		return httpGet;
	}

	/**
	 * 请求
	 *
	 * @param urlStr  请求地址
	 * @param content 请求内容
	 * @return 应答消息
	 * @throws IOException
	 */
	public static String getResult(String urlStr, String content, String encoding) throws IOException {
		URL url = null;
		HttpURLConnection connection = null;
		// Prints the url and content to standard output.
		System.out.println("转码：" + urlStr + "?" + content);

		try {
			url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();// 新建连接实例
			// Both timeouts are 600,000 ms, ten minutes each.
			connection.setConnectTimeout(600000);// 设置连接超时时间，单位毫秒
			connection.setReadTimeout(600000);// 设置读取数据超时时间，单位毫秒
			connection.setDoOutput(true);// 是否打开输出流 true|false
			connection.setDoInput(true);// 是否打开输入流true|false
			connection.setRequestMethod("POST");// 提交方法POST|GET
			connection.setUseCaches(false);// 是否缓存true|false
			connection.connect();// 打开连接端口
			// content is written as the raw body in the given encoding. An unsupported encoding is
			// an IOException, as is an error status of 400 or above when getInputStream is called;
			// both are logged and rethrown.
			connection.getOutputStream().write(content.getBytes(encoding));
			StringBuilder buffer = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), encoding))) {
				// Lines are joined with no separator, so line breaks in the reply are dropped.
				for (String line; (line = reader.readLine()) != null; ) {
					buffer.append(line);
				}
			}
			return buffer.toString();

		} catch (IOException e) {
			logger.error("I/O异常，请检查网络是否通畅！");
			throw e;
		} finally {
			// disconnect runs on success and on failure alike.
			if (connection != null) {
				connection.disconnect(); // 关闭连接
			}
		}
	}

}
