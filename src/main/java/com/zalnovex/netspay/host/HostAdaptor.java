/*
 * Keeps one process-wide Retrofit HostService built over OkHttp and hands it to callers. init or
 * setHostURL must set the base URL first. getService then takes the path with a custom hostname
 * check for any URL beginning "https", and a plain client otherwise. The first adapter and service
 * built are cached in static fields and returned by every later call, whichever path asks, until
 * clear() drops them.
 */
package com.zalnovex.netspay.host;

import com.jakewharton.retrofit.Ok3Client;

import android.content.Context;

import com.zalnovex.netspay.api.NetspayService;
import com.quamera.nofsdk.core.NetsSdk;
import com.quamera.nofsdk.core.SdkLogger;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import retrofit.RestAdapter;

public class HostAdaptor {

	public static final String LOGTAG = HostAdaptor.class.getName();
	/**
	 * All three timeouts are in seconds, since each builder below passes TimeUnit.SECONDS, so a
	 * stalled connect, read or write fails after 90 seconds.
	 */
	static public final int CONNECTION_TIMEOUT = 90;
	static public final int READ_TIMEOUT = 90;
	static public final int WRITE_TIMEOUT = 90;


	public static final String HTTPS_IP_REGEX = "^https:\\/\\/(?:(?:2[0-4]\\d|25[0-5]|1\\d{2}|[1-9]?\\d)\\.){3}(?:2[0-4]\\d|25[0-5]|1\\d{2}|[1-9]?\\d)(?:\\:(?:\\d|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5]))?.*$";

	/**
	 * Cached as a pair: the service is created from this adapter, and every builder below runs
	 * only when both are null.
	 */
	private static RestAdapter restAdapter;
	private static HostService service;
	/**
	 * Read only when a new adapter is built, so changing it has no effect on a service that is
	 * already cached.
	 */
	private static String hostURL;
	private static Context context;
	private static KeyStore keyStore;

	/**
	 * Forces the next getService call to rebuild the adapter, which is how a URL changed through
	 * setHostURL or init reaches the endpoint.
	 */
	public static void clear()
	{
		restAdapter = null;
		service = null;
	}

	public static String getHostURL() {
		return hostURL;
	}
	
	/**
	 * Lazily loads the CA certificate from the raw resource named by
	 * NetspayService.getCAResource() into an empty keystore of the platform default type, under
	 * alias "ca", and keeps it for later calls.
	 */
	private static KeyStore getKeyStore() {
		if (keyStore  == null) {
			try {
				// Load the CA from a raw resource
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				InputStream raw = NetsSdk.instance.context.getResources().openRawResource(NetspayService.getCAResource());

				Certificate ca;

				ca = cf.generateCertificate(raw);


				// Create a KeyStore containing our trusted CAs
				String keyStoreType = KeyStore.getDefaultType();
				keyStore = KeyStore.getInstance(keyStoreType);
				// Loading with a null stream and password initializes an empty keystore; setting
				// an entry before any load throws KeyStoreException.
				keyStore.load(null, null);
				keyStore.setCertificateEntry("ca", ca);
				raw.close();
			} catch (Exception e) {
			}
		}
		return keyStore;
	}
	public static HostService getService(Context context) {

		if (getHostURL().startsWith("https")) {
			Pattern p = Pattern.compile(HTTPS_IP_REGEX);
			SdkLogger.logDebug(LOGTAG, "trying to match " + getHostURL());
			Matcher m = p.matcher(getHostURL());
			// Both outcomes call getServiceSecured; the IP match only changes what is logged.
			if (m.matches()) {
				SdkLogger.logDebug(LOGTAG, "Match!");
				return getServiceSecured(context);
			} else {
				return getServiceSecured(context);
			}
		} else {
			return getServiceNonSecured(context);
		}
	}

	/**
	 * Stores both values without touching the cache, so call clear() as well if a service was
	 * already built.
	 */
	public static void init(String newHostURL, Context ctx) {
		context = ctx;
		hostURL = newHostURL;
	}

	static public void setHostURL(String hostURL) {
		HostAdaptor.hostURL = hostURL;
	}

	/**
	 * Builds a client with only the timeouts set; if a service is already cached it is returned as
	 * is, even one built by the secured path.
	 */
	public static HostService getServiceNonSecured(Context context) {
		if (service == null && restAdapter == null) {
			OkHttpClient.Builder builder= new OkHttpClient
					.Builder()
					.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
					.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
					.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

			OkHttpClient client = builder.build();
			restAdapter = new RestAdapter.Builder()
					.setEndpoint(getHostURL())
					.setLogLevel(RestAdapter.LogLevel.NONE)
					.setClient(new Ok3Client(client))
					.build();
			service = restAdapter.create(HostService.class);
	   }
		return service;
	}


	/**
	 * A new client with the hostname check is built on every call, but it is used only when the
	 * cache is empty.
	 */
	private static HostService getServiceSecured(Context context) {
		OkHttpClient client = null;
		try {
			OkHttpClient.Builder builder= new OkHttpClient
					.Builder()
					.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
					.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
					.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
					.hostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostname, SSLSession session) {
							LinkedList<String> subjectAlList = new LinkedList<>();
							try {
								// only the server (leaf) certificate identifies the host
								Certificate[] peerCertificates = session.getPeerCertificates();
								if (peerCertificates != null && peerCertificates.length > 0) {
									// loop all SANs
									SdkLogger.logDebug(LOGTAG, "****************** " + String.valueOf(0));
									X509Certificate certificate = ((X509Certificate) peerCertificates[0]);
									Collection<List<?>> coll = certificate.getSubjectAlternativeNames();
									if (coll != null) {
										for (List<?> list : coll) {
											// Each SAN entry is a two-item list of an Integer type
											// and a value; DNS names and IP addresses arrive as
											// Strings, other types may be byte arrays.
											int type = (Integer) list.get(0);
											if (!(list.get(1) instanceof String)) {
												continue;
											}
											String name = (String) list.get(1);
											// all string-valued SAN types are collected
											subjectAlList.add(name);
										}
									}
								}
							} catch (SSLPeerUnverifiedException e) {
								// getPeerCertificates throws this when the peer was not
								// authenticated, so the host is rejected.
								return false;
							} catch (CertificateParsingException e) {
								return false;
							}

							// Capture and log client received SubjectAlternativeNames
							SdkLogger.logDebug(LOGTAG, "SubjectAlternativeNames: " + subjectAlList.toString());
							SdkLogger.logDebug(LOGTAG, "Verifying hostname: " + hostname);

							boolean alVerified = (subjectAlList.size() > 0) && subjectAlList.contains(hostname);
							if (alVerified) {
								SdkLogger.logDebug(LOGTAG, "Verified OK!");
								return true;
							} else {
								SdkLogger.logDebug(LOGTAG, "Verified KO!");
								return false;
							}
						}
					});

			client = builder.build();
		} catch ( Exception e) {
			SdkLogger.logError(LOGTAG, "Error while setting TLS 1.2");
			SdkLogger.logException(LOGTAG, e);
		}

		// Checked only after the client is built, so that client is discarded when a service is
		// already cached.
		if (service == null && restAdapter == null) {
			restAdapter = new RestAdapter.Builder()
					.setEndpoint(getHostURL())
					.setLogLevel(RestAdapter.LogLevel.NONE)
					.setClient(new Ok3Client(client))
					.build();
			service = restAdapter.create(HostService.class);
		}
		return service;
	}

	/**
	 * Like the plain path, but gives the adapter a Log that forwards Retrofit's messages to
	 * SdkLogger at debug level.
	 */
	private static HostService getServiceSecuredTrustedAndroid(Context context) {
		OkHttpClient.Builder builder= new OkHttpClient
				.Builder()
				.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
				.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
				.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

		OkHttpClient client = builder.build();

		if (service == null && restAdapter == null) {
			restAdapter = new RestAdapter.Builder()
					.setEndpoint(getHostURL())
					.setLogLevel(RestAdapter.LogLevel.NONE)
					.setClient(new Ok3Client(client))
					.setLog(new RestAdapter.Log() {
						@Override
						public void log(String msg) {
							SdkLogger.logDebug(LOGTAG, msg);
						}
					})
					.build();
			service = restAdapter.create(HostService.class);
		}
		return service;
	}

	/**
	 * Same routing as getService(Context), using the context stored by init.
	 */
	public static HostService getService() {

		if (getHostURL().startsWith("https")) {
			Pattern p = Pattern.compile(HTTPS_IP_REGEX);
			SdkLogger.logDebug(LOGTAG, "trying to match " + getHostURL());
			Matcher m = p.matcher(getHostURL());
			if (m.matches()) {
				SdkLogger.logDebug(LOGTAG, "Match!");
				return getServiceSecured(context);
			} else {
				return getServiceSecured(context);
			}
		} else {
			return getServiceNonSecured(context);
		}
	}
}
