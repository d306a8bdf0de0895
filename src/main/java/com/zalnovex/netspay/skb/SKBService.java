/*
 * Provides a whiteCryption-backed key service that registers the SKB providers, binds the engine
 * to a device id, and keeps secret keys as exported SKB blobs in preferences under names derived
 * from an alias. initialize must run before getInstance, and getA before initializeWBK, because
 * the key agreement uses the pair that getA creates. initializeWBK derives an AES key by EC key
 * agreement, checks it against a supplied KCV and saves it under ALIAS_WBK through store. retrieve
 * rebuilds keys through a short-lived cache that calls loadToCache, and resetWBK removes that
 * setup and reloads the security manager's keys.
 */
package com.zalnovex.netspay.skb;

import android.content.Context;


import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.orm.SystemParam;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.KeyCache;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SecurityManager;
import com.quamera.nofsdk.core.PreferenceReader;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.quamera.nofsdk.core.LogUtils;
import com.whitecryption.skb.Engine;
import com.whitecryption.skb.provider.SkbEcParameterSpec;
import com.whitecryption.skb.provider.SkbExportedKeySpec;
import com.whitecryption.skb.provider.SkbHighSpeedAesProvider;
import com.whitecryption.skb.provider.SkbProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

public class SKBService extends CryptoBase {

	private static String LOGTAG = SKBService.class.getName();

	private static SKBService INSTANCE;

	/**
	 * Created lazily by getA and reused by initializeWBK; it lives only in memory, so a new
	 * process must call getA again before initializeWBK.
	 */
	private KeyPair myKeyPair;

	private Context context;

	/**
	 * Entries expire one second after being loaded, so a retrieve call made more than a second
	 * later re-imports the key from preferences.
	 */
	private static final long CACHE_EXPIRY_MILLISECONDS = 1000L;

	private static final int MAX_CACHE_SIZE = 10;

	/**
	 * Raw cache from alias string to Key, filled on demand by loadToCache and holding at most ten
	 * entries.
	 */
	private LoadingCache cache;

	public static SKBService getInstance() throws ServiceNotInitializedException {
		if (INSTANCE == null) {
			throw new ServiceNotInitializedException();
		}
		return INSTANCE;
	}

	/**
	 * Re-expresses the key through the KeyFactory for keyAlgo and returns its encoded bytes,
	 * refusing any format other than X.509.
	 */
	private static byte[] getPublicKey(String keyAlgo, KeyPair keyPair)
			throws InvalidKeyException, NoSuchAlgorithmException {

		KeyFactory keyFactory = KeyFactory.getInstance(keyAlgo);
		java.security.Key bobPubKeyEnc = keyFactory.translateKey(keyPair.getPublic());
		if (!bobPubKeyEnc.getFormat().equals("X.509")) {
			throw new RuntimeException("Invalid format, X509 expected");
		}
		return bobPubKeyEnc.getEncoded();
	}

	private SKBService(final Context context, String deviceId) throws SKBException {
		super("whiteCryption");
		this.context = context;
		try {
			Security.addProvider(new SkbProvider());
			Security.addProvider(new SkbHighSpeedAesProvider());
			SdkLogger.logDebug(LOGTAG, "Binding device");
			// The device id is bound as its UTF-8 bytes; a null deviceId throws here and, like any
			// setup failure, leaves as an SKBException carrying the original message.
			Engine.setDeviceId(deviceId.getBytes("UTF-8"));

			CacheBuilder cacheBuilder = CacheBuilder.newBuilder();
			cacheBuilder.maximumSize(MAX_CACHE_SIZE);
			cacheBuilder.expireAfterWrite(CACHE_EXPIRY_MILLISECONDS, TimeUnit.MILLISECONDS);
			cache = cacheBuilder.build(new CacheLoader<Object, Key>() {
				@Override
				public Key load(Object key) throws SKBException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
					String alias = (String) key;
					return loadToCache(alias);
				}
			});

		} catch (Exception e) {
			SdkLogger.logException(LOGTAG, e);
			throw new SKBException(e.getMessage());
		}
	}

	/**
	 * Only the first call creates the service; later calls return the existing one and ignore
	 * their context and deviceId.
	 */
	public static SKBService initialize(final Context context, String deviceId) throws SKBException {
		if (INSTANCE == null) {
			INSTANCE = new SKBService(context, deviceId);
		}
		return INSTANCE;
	}

	@Override
	public byte[] export(String algo, SecretKey exportSecret)
			throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
		// Exports through the whiteCryption SecretKeyFactory for algo; the returned bytes are the
		// SKB exported form that importKeyBytes turns back into a key.
		SecretKeyFactory sf = SecretKeyFactory.getInstance(algo, "whiteCryption");
		SdkLogger.logDebug(LOGTAG, "SecretKeyFactory with " + algo + ", whiteCryption");
		SkbExportedKeySpec spec = (SkbExportedKeySpec) sf.getKeySpec(exportSecret, SkbExportedKeySpec.class);
		byte[] wrappedKey = spec.getEncoded();
		return wrappedKey;
	}

	/**
	 * Generates our key pair if needed and returns the encoded public key.
	 */
	@Override
	public byte[] getA() throws InvalidKeyException, NoSuchAlgorithmException {
		if (myKeyPair == null) {
			try {
				final KeyPairGenerator pairGenerator = KeyPairGenerator.getInstance(KEY_AGREEMENT, provider);
				final SkbEcParameterSpec spec = new SkbEcParameterSpec(256);
				pairGenerator.initialize(spec);
				myKeyPair = pairGenerator.generateKeyPair();
			} catch (final NoSuchAlgorithmException e) {
				SdkLogger.logException(LOGTAG, e);
				throw e;
			} catch (final NoSuchProviderException e) {
				SdkLogger.logException(LOGTAG, e);
				// A missing provider is reported as NoSuchAlgorithmException and any other failure
				// as IllegalStateException, so callers see only the declared checked exceptions
				// plus that runtime one.
				throw new NoSuchAlgorithmException(e.getMessage(), e);
			} catch (final Exception e) {
				SdkLogger.logException(LOGTAG, e);
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return getPublicKey("EC", myKeyPair);
	}

	/**
	 * return with the key in SKB protected format with the algorithm
	 *
	 * @param b
	 *            exported key bytes.
	 * @return symmetric key with the contents b and algorithm
	 */
	@Override
	public SecretKey importKeyBytes(String algo, byte[] b)
			throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
		final boolean enableSensitiveLog = SdkLogger.enabled;
		final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algo, "whiteCryption");
		SdkLogger.logDebug(LOGTAG, "SecretKeyFactor with " + algo + ", whiteCryption");
		final SkbExportedKeySpec ekeySpec = new SkbExportedKeySpec(algo, b);
		return keyFactory.generateSecret(ekeySpec);
	}

	/**
	 * Derives the white-box key from the peer public key and checks it against the key check value.
	 * 
	 * @param peerPublicKey
	 *            peerPublicKey is the public key from others
	 * @param kcv
	 *            key check value
	 * @throws Exception
	 */
	@Override
	public void initializeWBK(byte[] peerPublicKey, String kcv) throws Exception {
		// A non-null flag, written at the end of a successful run, makes this a one-time step
		// until resetWBK removes it.
		final String wbkInitialized = PreferenceReader.get(context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED");
		if (wbkInitialized != null) {
			throw new WBKAlreadyInitializedException("Already initialized");
		}
		if (myKeyPair == null) {
			throw new SKBException("Invalid State.");
		}
		final PublicKey wPubKey = getPublicKeyFromBytes("EC", peerPublicKey);
		final KeyAgreement myKeyAgree = KeyAgreement.getInstance(KEY_AGREEMENT, provider);
		myKeyAgree.init(myKeyPair.getPrivate());
		myKeyAgree.doPhase(wPubKey, true);
		// The agreed secret is produced directly as an AES128 key by the provider rather than as
		// raw bytes.
		final SecretKey secret = myKeyAgree.generateSecret("AES128");

		// The check value is the start of the encryption of 64 zero bytes under AES/CBC/NoPadding
		// with a zero IV; only its first six characters are compared with kcv, ignoring case.
		String cv = encrypt(HexUtil.bytesToHex(new byte[64]), "AES/CBC/NoPadding", secret, new byte[16]);
		cv = cv.substring(0, 6);

		if (!kcv.toUpperCase(Locale.US).equalsIgnoreCase(cv)) {
			SdkLogger.logDebug(LOGTAG, "KCV ERROR");
			throw new Exception("Key check value fails");
		} else {
			SdkLogger.logDebug(LOGTAG, "KCV OK");
		}
		// The key is stored before the flag is written, so a failure while storing leaves the flag
		// unset and allows another attempt.
		store("ALIAS_WBK", secret);
		PreferenceReader.put(context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED", "TRUE");
	}

	@Override
	public Key retrieve(String alias) throws ExecutionException {
		final boolean enableSensitiveLog = SdkLogger.enabled;
		// A miss, or an entry older than one second, runs loadToCache; Guava wraps checked
		// exceptions from it, such as a missing preference, in ExecutionException.
		return (Key) cache.get(alias);
	}

	public Key loadToCache(String alias) throws SKBException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
		Key key = null;
		// Entries are found by suffixing the alias, e.g. alias ALIAS_WBK reads ALIAS_WBK_ALGO and
		// ALIAS_WBK_EXPORTED, the two entries store writes.
		final String algo = PreferenceReader.get(context, "CONFIG_SKB_SERVICE", alias + "_ALGO");
		if (algo == null) {
			throw new SKBException("algo not found");
		}
		final String exported = PreferenceReader.get(context, "CONFIG_SKB_SERVICE", alias + "_EXPORTED");
		if (exported == null) {
			throw new SKBException("exported value not found");
		}

		byte[] keyBytes = HexUtil.hexToBytes(exported);
		key = importKeyBytes(algo, keyBytes);
		return key;
	}

	public void resetWBK() {
		try {
			// Removes the cached WBK, its two stored preferences and the initialized flag so
			// initializeWBK can run again, then drops the wrapped KEK, the cached KEK and DEK
			// entries and their stored encrypted forms.
			cache.asMap().remove("ALIAS_WBK");
			PreferenceReader.remove(context, "CONFIG_SECURITY_MANAGER", "KEY_WRAPPED_KEK");
			PreferenceReader.remove(context, "CONFIG_SKB_SERVICE", "ALIAS_WBK_ALGO");
			PreferenceReader.remove(context, "CONFIG_SKB_SERVICE", "ALIAS_WBK_EXPORTED");
			PreferenceReader.remove(context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED");
			KeyCache.entryCache.invalidate("KEK");
			KeyCache.entryCache.invalidate("DEK1");
			KeyCache.entryCache.invalidate("DEK1_BACKUP");
			KeyCache.entryCache.invalidate("DEK2");
			KeyCache.entryCache.invalidate("DEK2_BACKUP");

			SystemParam.removeParameter("SALT_FOR_KEK");
			SystemParam.removeParameter("DEK1_ENCRYPT_BY_KEK");
			SystemParam.removeParameter("DEK1_BACKUP_ENCRYPT_BY_KEK");
			SystemParam.removeParameter("DEK2_ENCRYPT_BY_KEK");
			SystemParam.removeParameter("DEK2_BACKUP_ENCRYPT_BY_KEK");

			// With that state gone, the security manager is re-initialized and the four DEK
			// entries are reloaded in turn, all sharing one lock object.
			SecurityManager.initializeSecurity();
			Object lock = new Object();
			SecurityManager.loadDekToCache("DEK1", lock);
			SecurityManager.loadDekToCache("DEK1_BACKUP", lock);
			SecurityManager.loadDekToCache("DEK2", lock);
			SecurityManager.loadDekToCache("DEK2_BACKUP", lock);
		} catch (Exception e) {
			// Any failure is logged and swallowed, so a reset can stop part way with no signal to
			// the caller.
			SdkLogger.logException("SKBS0001", e);
		}
	}

	@Override
	public synchronized void store(String alias, SecretKey key) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
		String algo = key.getAlgorithm();
		SdkLogger.logDebug(LOGTAG, "Key algo " + algo);
		// Any algorithm name containing AES, such as the AES128 key from initializeWBK, is saved
		// and exported as plain AES, so loadToCache imports it as AES.
		if (algo.contains("AES")) {
			algo = "AES";
		}
		LogUtils.logMessage("wbk algo ", algo, LOGTAG);
		// The algorithm entry is written before export; if export throws, the alias has an
		// algorithm but no exported value, and loadToCache then reports the missing exported
		// value.
		PreferenceReader.put(context, "CONFIG_SKB_SERVICE", alias + "_ALGO", algo);
		byte[] data = export(algo, key);
		String exported = HexUtil.bytesToHex(data);
		PreferenceReader.put(context, "CONFIG_SKB_SERVICE", alias + "_EXPORTED", exported);
		SdkLogger.logDebug(LOGTAG, "WBK Exported");
	}

	@Override
	public SecretKey unwrap(String key, String algo) throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// key is the hex of an SKB exported blob, the form wrap returns, so unwrap(wrap(k), algo)
		// rebuilds k when algo matches its algorithm.
		SecretKeyFactory sf = SecretKeyFactory.getInstance(algo, provider);
		final SkbExportedKeySpec spec = new SkbExportedKeySpec(algo, HexUtil.hexToBytes(key));
		SecretKey is = sf.generateSecret(spec);
		if (algo.contains("DES")) {
			SdkLogger.logDebug(LOGTAG, StringBuilderFactory.newBuilder("unwrap kcv :").append(getKcvOfDek(is)).toString());
		}
		return is;
	}

	@Override
	public String wrap(Key key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		String algo = key.getAlgorithm();
		// The factory is chosen by the key's own algorithm name, and the key must be a SecretKey
		// or the cast throws.
		SecretKeyFactory sf = SecretKeyFactory.getInstance(algo, provider);
		SkbExportedKeySpec spec = (SkbExportedKeySpec) sf.getKeySpec((SecretKey) key,
				SkbExportedKeySpec.class);
		if (algo.contains("DES")) {
			SdkLogger.logDebug(LOGTAG, StringBuilderFactory.newBuilder("wrap kcv :")
					.append(getKcvOfDek((SecretKey) key)).toString());
		}
		return HexUtil.bytesToHex(spec.getEncoded());
	}

}
