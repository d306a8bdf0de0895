/*
 * Runs a secure registration call on a background thread. doInBackground first tries the app login
 * through AppLoginManager, up to MAX_LOGIN_ATTEMPTS times. It then hands params[0] to
 * sendSecureMessage, which encrypts the object's JSON with the stored session encryption and MAC
 * keys and session id, wraps it in a MAPSecureRequest, and posts it synchronously to the URL given
 * to setURL. A non-null response body reaches callback.success in onPostExecute; failures are
 * reported through callback.failure with a code from the worker thread. appLoginRequest builds a
 * MAC'd application login and stores the session id, session keys and configuration values that
 * sendSecureMessage reads.
 */
package com.zalnovex.netspay.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.HostAdaptor;
import com.zalnovex.netspay.host.OkhttpHelper;
import com.zalnovex.netspay.host.message.MAPApplicationLoginRequest;
import com.zalnovex.netspay.host.message.MAPApplicationLoginResponse;
import com.zalnovex.netspay.host.message.MAPSecureRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quamera.nofsdk.core.AppLoginManager;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.CryptoUtils;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.HexUtils;
import com.quamera.nofsdk.core.JweDecryptor;
import com.quamera.nofsdk.core.PaddingUtil;
import com.quamera.nofsdk.core.PreferenceReader;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SecurityManager;
import com.quamera.nofsdk.core.TimestampFormatter;

import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.SecretKey;

import okhttp3.Response;

/**
 * The single task parameter is the request object to send, and the String result is the raw
 * response body or null.
 */
public class NofRegistrationTask extends AsyncTask<Object, Void, String> {

	/**
	 * Used for the blocking POST in sendSecureMessage, so the call runs on the worker thread.
	 */
	private OkhttpHelper okhttpHelper;
	public static final String LOGTAG=NofRegistrationTask.class.getName();  
	private StatusCallback<String, String> callback;
	private Gson gson;
	/**
	 * Bounds the login retry loop in doInBackground.
	 */
	private final int MAX_LOGIN_ATTEMPTS=3;
	/**
	 * Target of the POST in sendSecureMessage; set it through setURL before the task runs.
	 */
	private String URL = "";


	public NofRegistrationTask(OkhttpHelper okhttpHelper,StatusCallback<String, String> callback) {
		super();
		this.callback=callback;
		this.okhttpHelper = okhttpHelper;
		// Compact Gson used for the wire JSON, unlike the pretty-printing instance used only for
		// logging.
		gson = new Gson();

	}
	

	/**
	 * Returns true only when the host reports success, even if storing the results then fails. It
	 * returns false when the service is not initialized, the host call throws or returns null, or
	 * the response is unsuccessful. On resp code 03 with a new wrapped TK it calls itself again,
	 * but ignores that result and still returns false.
	 */
	private boolean appLoginRequest(){

		SdkLogger.logDebug(LOGTAG, "app session id expired... caling app login again");
		NetspayService netsPayService=null;

		try{
			netsPayService=NetspayService.getInstance();
		}catch(ServiceNotInitializedException e){
			SdkLogger.logException(LOGTAG,e);
			return false;
		}		
		MAPApplicationLoginRequest request = new MAPApplicationLoginRequest();
		request.setApplicationID(netsPayService.get("KEY_APP_ID"));
		request.setInstanceId(netsPayService.get("KEY_INSTANCE_ID"));
		request.setDatetime(TimestampFormatter.formatTimestamp(new Date()));
		request.setMapPubKeyId(netsPayService.getMapPublicKey().getId());
		//generate a random and XOR it with the app signature hash
		byte[] rand = new byte[16];
		SecureRandom random=new SecureRandom();
		random.nextBytes(rand);
		String randAsHex=HexUtils.toHexString(rand);
		String hashSignatureAsString=netsPayService.get("KEY_APP_SIGNATURE_HASH");
		byte[] hashSignature=HexUtils.fromHexString(hashSignatureAsString);
		//XOR
		byte[] xorResult=HexUtil.xorBytes(hashSignature, rand);	                
		String newSignatureHashAndRandStr=HexUtils.toHexString(xorResult)+randAsHex;			
		request.setAuthData(newSignatureHashAndRandStr);
		SecretKey skbDesKey = null;

		SdkLogger.logDebug(LOGTAG, "DEK null, generating");			

		// If building the DESede key fails, the exception is only logged and skbDesKey stays null
		// for the KCV and the response decryption below.
		byte[] dek = netsPayService.getSecureServiceProvider().getDek();
		try {
			skbDesKey = netsPayService.getSecureServiceProvider().getSKBProtectedDESede(dek);
		}catch (Exception e) {
			SdkLogger.logException(LOGTAG,e);			
		}
		
		// The raw DEK travels RSA-encrypted under the MAP public key identified by its id.
		request.setEncryptedDEK(CryptoUtils.rsaEncrypt(netsPayService.getMapPublicKey().getId(), HexUtil.bytesToHex(dek)));

		try {

			request.setKcv(netsPayService.getSecureServiceProvider().getKcvOfDek(skbDesKey));
		} catch (Exception e) {

			SdkLogger.logException(LOGTAG,e);
		}					
		// The fields are joined in this order with no separators to form the HMAC input, so the
		// order must match what the host recomputes.
		StringBuilder builder=new StringBuilder();
		builder.append(request.getMessageType());
		builder.append(request.getVersion());
		builder.append(request.getApplicationID());
		builder.append(request.getInstanceId());
		builder.append(request.getDatetime());
		builder.append(request.getMapPubKeyId());
		builder.append(request.getEncryptedDEK());			
		builder.append(request.getKcv());
		builder.append(request.getAuthData());
		SdkLogger.logDebug(LOGTAG, new StringBuilder("application login string before macing: ").append(builder.toString()).toString());			
		try{
			String stringToHmac=builder.toString();

			// The HMAC key is an AES key built from the hex app secret.
			SecretKey skbAesKey=netsPayService.getSecureServiceProvider().getSKBProtectedAES(HexUtil.cleanHexToBytes(netsPayService.getSecureServiceProvider().getAppSecret()));

			String newMac=null;
			newMac=netsPayService.getSecureServiceProvider().hmacSha256(skbAesKey, stringToHmac.getBytes("UTF-8"));
			SdkLogger.logDebug(LOGTAG, "skb hmac : "+newMac);
			byte[] empty256=new byte[64];
			byte[] iv=new byte[16];
			String toEncrypt=HexUtil.bytesToHex(empty256);
			String tk=netsPayService.getSecureServiceProvider().encrypt(toEncrypt, "AES/CBC/NoPadding", skbAesKey, iv);			
			SdkLogger.logDebug(LOGTAG, "kcv app secret : "+tk);
			String mac=CryptoUtils.hmacSha256(stringToHmac,netsPayService.getSecureServiceProvider().getAppSecret());
			SdkLogger.logDebug(LOGTAG, "old hmac : "+mac);
			
			// Only the MAC made with the protected AES key is sent; a security exception leaves
			// the request without a MAC.
			request.setMac(newMac);
		} catch (GeneralSecurityException e){
			Log.e(LOGTAG, e.getMessage());			
		} catch (Exception e) {

			SdkLogger.logException(LOGTAG,e);
		}

		MAPApplicationLoginResponse response = null;
		try {
			response = HostAdaptor.getService().requestApplicationLogin(request);
		} catch (Exception e) {

			SdkLogger.logErrorWithCause(LOGTAG, e.getMessage(), e);
		}
		// A failed or thrown host call both end here with false.
		if(response == null) {
			Log.e(LOGTAG, "ApplicationLoginTask response null");
			return false;
		} else {
			SdkLogger.logDebug(LOGTAG, response.toDebugString());
		}
		if(response.isSuccessful()) {
			try {
				
				
				CryptoBase cryptoBase=NetspayService.getInstance().getSecureServiceProvider();
				// Session id, encryption key and MAC key come back DESede/CBC-encrypted under the
				// DEK with a zero 8-byte IV. NoPadding requires each ciphertext to be a multiple
				// of 8 bytes.
				String aesEncryptedEncKey=cryptoBase.decrypt(response.getSessionID(),"DESede/CBC/NoPadding", skbDesKey, new byte[8]);
				String aesEncEnckey=cryptoBase.decrypt(response.getEncKey(), "DESede/CBC/NoPadding", skbDesKey, new byte[8]);
				String aesEncMacKey=cryptoBase.decrypt(response.getMacKey(), "DESede/CBC/NoPadding", skbDesKey, new byte[8]);
				
				
				NetspayService.getInstance().store("APPLICATION_SESSION_ID", aesEncryptedEncKey);
				// The session keys are stored WBK-encrypted; sendSecureMessage reverses this with
				// decryptWithWbk.
				NetspayService.getInstance().store("SESSION_ENC_KEY", SecurityManager.encryptWithWbk(aesEncEnckey));
				NetspayService.getInstance().store("SESSION_MAC_KEY", SecurityManager.encryptWithWbk(aesEncMacKey));
				
				//encrypt the axway credentials with wbk
				String apiDescriptor=cryptoBase.encryptStringWithWBK(PaddingUtil.padToBlock16(response.getAxwayAPIID()), new byte[16], "CTR", "NoPadding");
				NetspayService.getInstance().store("AXWAY_API_ID", apiDescriptor);

				String apiSecret=cryptoBase.encryptStringWithWBK(PaddingUtil.padToBlock16(response.getAxwaySecret()), new byte[16], "CTR", "NoPadding");
				NetspayService.getInstance().store("AXWAY_SECRET", apiSecret );

				NetspayService.getInstance().store("QR_CVM_LIMIT", response.getQrCVMLimit());
				SdkLogger.logDebug(LOGTAG, "Re-encrypt db interval "+response.getDbReEncryptInterval());
				HCEConfiguration.putDBReencryptInterval(response.getDbReEncryptInterval());
				SdkLogger.logDebug(LOGTAG, "CDCVM Screen Timeout "+response.getCdcvmScreenTimeout());
				HCEConfiguration.putCdcvmScreenTimeout(response.getCdcvmScreenTimeout());
				SdkLogger.logDebug(LOGTAG, "CDCVM Valid Interval "+response.getCdcvmValidInterval());
				HCEConfiguration.putCdcvmValidInterval(response.getCdcvmValidInterval());
				SdkLogger.logDebug(LOGTAG, "CDCVM Unlock Listener Interval "+response.getCdcvmUnlockEffectiveInterval());
				HCEConfiguration.putCdcvmUnlockEffectiveInterval(response.getCdcvmUnlockEffectiveInterval());
				SdkLogger.logDebug(LOGTAG, "Housekeeping interval "+response.getHousekeepingInterval());				
				// A new interval is written when none was stored (0) or it differs, e.g. old 30
				// and new 30 is not rewritten. setupAlarm runs whenever the response carries any
				// interval.
				if(response.getHousekeepingInterval()!=null){
					int oldInterval=HCEConfiguration.getHousekeepingInterval(0);
					//if old interval == 0, just put new one
					if(oldInterval == 0){
						HCEConfiguration.putHousekeepingInterval(response.getHousekeepingInterval());
					} else {
						if(response.getHousekeepingInterval()!=oldInterval){
							HCEConfiguration.putHousekeepingInterval(response.getHousekeepingInterval());
						}
					}
					
					netsPayService.setupAlarm(100);
				}

				SdkLogger.logDebug(LOGTAG, "Max transactions before invalidating keys : "+response.getMaxTransForKeys());
				HCEConfiguration.putMaxTransBeforeInvalidateKeys(response.getMaxTransForKeys());
				SdkLogger.logDebug(LOGTAG, "Max time to live before invalidating keys : "+response.getMaxTTLForKeys());
				HCEConfiguration.putMaxTTLBeforeInvalidateKeys(response.getMaxTTLForKeys());
				SdkLogger.logDebug(LOGTAG, "Cummulative amount before invalidating keys : "+response.getCummulativeAmtForKeys());
				HCEConfiguration.putCummulativeAmtBeforeInvalidateKeys(response.getCummulativeAmtForKeys());
				SdkLogger.logDebug(LOGTAG, "Min tokens "+response.getMinTokens());
				HCEConfiguration.putMinTokens(response.getMinTokens());
				SdkLogger.logDebug(LOGTAG, "Retry interval "+response.getRetryInterval());
				HCEConfiguration.putRetryInterval(response.getRetryInterval());				
				SdkLogger.logDebug(LOGTAG, "Retry duration "+response.getRetryDuration());
				HCEConfiguration.putRetryDuration(response.getRetryDuration());
				SdkLogger.logDebug(LOGTAG, "Pin try limit "+response.getPinTryLimit());
				HCEConfiguration.putPinTryLimit(response.getPinTryLimit());			

				// Runs only if every store above succeeded; an exception skips it but still
				// reaches the resp code check and the true return.
				removeRespCode96();
			}catch(Exception e) {				
				SdkLogger.logErrorWithCause(LOGTAG, e.getMessage(), e);
			}

			// A successful response with resp code 96 sets the update flags again, after they were
			// just cleared.
			updateRespCode96(response.getRespCode());
			return true;
		}else {
			Log.w(LOGTAG, new StringBuilder("ApplicationLoginTask response error msg: ").
					append(response.getError()).append(" resp code: ").append(response.getRespCode()).toString());
                
			String respCode = response.getRespCode();

			updateRespCode96(respCode);

			// Only resp code 03 with a new wrapped TK triggers the stored-key retry; exceptions
			// from the store or retry are swallowed.
			if(respCode != null && respCode.equalsIgnoreCase("03")) {
				String newWrappedTK = response.getNewWrappedTK();
				if(newWrappedTK != null) {
					try {
						NetspayService.getInstance().store("KEY_WRAPPED_TK", newWrappedTK);
						appLoginRequest();
					}catch(Exception e) {

					}
				}

			}

		}
		
	    if(skbDesKey!=null){
               SdkLogger.logDebug(LOGTAG, "Free up DEK");
           }
		return false;		
	}

	/**
	 * Builds the envelope from the stored app id, session id and instance id around the encrypted
	 * payload. Returns null only when the service is not initialized.
	 */
	private MAPSecureRequest constructSecureRequestMessage(String payload){
		try {
			NetspayService service = NetspayService.getInstance();

			MAPSecureRequest request = new MAPSecureRequest();

			request.setApplicationID(service.get("KEY_APP_ID"));
			request.setSessionID(service.get("APPLICATION_SESSION_ID"));
			request.setInstanceId(service.get("KEY_INSTANCE_ID"));
			request.setPayload(payload);

			return request;
		} catch (ServiceNotInitializedException e) {
			SdkLogger.logException(LOGTAG, e);
			return null;
		}
	}

	/**
	 * Clears both update flags from the NETSPAY_CONFIG preferences; any exception is ignored.
	 */
	private void removeRespCode96() {
		try{
			SharedPreferences.Editor editor=PreferenceReader.getEditor(NetspayService.getInstance().getContext(), "NETSPAY_CONFIG");
			editor.remove("needUpdate");
			editor.remove("needUpdate_AppID");
			editor.commit();
		}catch(Exception e){

		}
	}		
	
	/**
	 * Returns the response body or null. Each null return is preceded by callback.failure: 9979
	 * for missing session data or an unexpected exception, 9977 for a null envelope, 9978 for a
	 * missing response or body, 9976 for a SocketException.
	 */
	public String sendSecureMessage(Object requestAsObj){

		// Pretty-printed JSON is only logged; the encrypted payload uses the compact gson field.
		Gson gsonPt = new GsonBuilder().setPrettyPrinting().create();
		String jsonForDebugPt = gsonPt.toJson(requestAsObj);
		SdkLogger.logDebug(LOGTAG, new StringBuilder("Nof Registration Request in JSON: ").append(jsonForDebugPt).toString());


		try {

			//get enc key and mac key
			NetspayService service = NetspayService.getInstance();
			String encKey=null;
			String macKey=null;
			String appSessionId=null;
		    encKey=service.get("SESSION_ENC_KEY");
		    macKey=service.get("SESSION_MAC_KEY");
		    appSessionId=service.get("APPLICATION_SESSION_ID");
		    // All three values come from the app login; any one missing aborts before encryption.
		    if(encKey==null||macKey==null ||  appSessionId == null){
		    	Log.w(LOGTAG, "enckey, mackey or app session ID is null after login. Returning with failure");
				callback.failure("9979");
				return null;
		    }							
		    
			//build secure message 			
			String secureMessage = JweDecryptor.encrypt(HexUtil.cleanHexToBytes(SecurityManager.decryptWithWbk(encKey)),
					HexUtil.cleanHexToBytes(SecurityManager.decryptWithWbk(macKey)),  appSessionId, 						
					gson.toJson(requestAsObj));
							

			MAPSecureRequest request = constructSecureRequestMessage(secureMessage);			

			if(request == null) {
				Exception myE = new Exception("secureRequest is null");
				SdkLogger.logException(LOGTAG, myE);
				callback.failure("9977");
				return null;
			}

			String requestAsStr = gson.toJson(request);

			// Both null arguments are passed straight to the helper; the body is the JSON of the
			// envelope.
			Response response = okhttpHelper.sendPostRequestSynchronous(URL, null, null, requestAsStr);
			if(response == null || response.body() == null) {
				Exception myE = new Exception("secureResponse is null");
				SdkLogger.logException(LOGTAG, myE);
				callback.failure("9978");
				return null;
			}
			// The OkHttp body can be read only once, so its string is kept and returned.
			String responseAsStr = response.body().string();

			SdkLogger.logDebug(LOGTAG, responseAsStr);
			
			return responseAsStr;
		} catch (SocketException e) {

			callback.failure("9976");

		} catch (Exception e) {
			callback.failure("9979");

			Log.e(LOGTAG, e.getMessage(), e);

		}

		return null;
	}

	public void setURL(String url) {
		this.URL = url;
	}

	/**
	 * Matches exactly "96" (case-sensitive); it stores "t" plus the current app id. Null or other
	 * codes, and any exception, change nothing.
	 */
	public void updateRespCode96(String respCode) {
		try{
			if(respCode != null && respCode.equals("96")) {
				NetspayService.getInstance().store("needUpdate", "t");
				NetspayService.getInstance().store("needUpdate_AppID", NetspayService.getInstance().get("KEY_APP_ID"));
			} 

			//ignore if not 96
		} catch(Exception e) {}
	}

	@Override
	public String doInBackground(Object... params) {

		if (params == null || params.length ==0) {
			SdkLogger.logDebug(LOGTAG, "The payload Request Message was not present!");

			callback.failure("9977");

			return null;
		}
		AppLoginManager loginMgr = new AppLoginManager();
		loginMgr.tagPrefix = LOGTAG;
		boolean loginSuccess = false;
		int loginAttempts;
		for (loginAttempts = 0; !loginSuccess && loginAttempts < MAX_LOGIN_ATTEMPTS; loginAttempts++) {
			//retry the app login until it succeeds or MAX_LOGIN_ATTEMPTS is reached
			loginSuccess =  "00".equals(loginMgr.performLogin());
		}

		if (loginSuccess) {
			return sendSecureMessage(params[0]);
		} else {
			callback.failure("9979");

			SdkLogger.logDebug(LOGTAG, "Could not do registration, Login failed after " + "[" + loginAttempts
								+ "] attempts");	
			return null;
		}
	}

	@Override
	public void onPostExecute(String listgson) {

		if (isCancelled()) {
			this.callback = null;
			return;
		}

		if (listgson != null){			
			callback.success(listgson);			
		}   
		this.callback = null;
	}
}
