/*
 * Reports the outcome of a token key replenishment back to the host on a background thread.
 * doInBackground checks that the notification is a replenishKeyNotifyRequest carrying issuerID,
 * cardID, statusCode and error. It copies those values, tokenID and stored identifiers into a
 * version 2.0 replenishKeyResultRequest and sends it through sendSecureMessaging. onPostExecute
 * turns the response into a NotificationResponse for the callback, or reports SDK_ERROR when the
 * background step returned null.
 */
package com.zalnovex.netspay.task;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPReplenishKeyResultRequest;
import com.zalnovex.netspay.host.message.MAPReplenishKeyResultResponse;
import com.quamera.nofsdk.core.SdkLogger;

public class ReplenishTokenResultTask extends SecureMessageAsyncTask {
	private NotificationRequest notificationRequest;	
	private StatusCallback<NotificationResponse, String> statusCallback;
	public static final String LOGTAG = ReplenishTokenResultTask.class.getName(); 

	/**
	 * Only stores its arguments; all validation happens later in doInBackground.
	 */
	public ReplenishTokenResultTask(NotificationRequest notificationRequest,		
			StatusCallback<NotificationResponse, String> statusCallback) {
		this.notificationRequest = notificationRequest;	
		this.statusCallback = statusCallback;
	}

	@Override
	public Object doInBackground(Object[] params) {	
		NetspayService netsPayService =null;
		try{
			netsPayService=NetspayService.getInstance();

			if(notificationRequest == null){
				Log.e(LOGTAG, "Null notification request");
				return null;
			}

			if(notificationRequest.getParameter("issuerID") == null){
				Log.e(LOGTAG, "No issuer id");
				return null;
			}

			if(notificationRequest.getParameter("cardID") == null){
				Log.e(LOGTAG, "No card id");
				return null;
			}

			if(notificationRequest.getParameter("statusCode") == null){
				Log.e(LOGTAG, "No status code");
				return null;
			}

			if(notificationRequest.getParameter("error") == null){
				Log.e(LOGTAG, "No error");
				return null;
			}

			if(notificationRequest.getMessageType() == null){
				Log.e(LOGTAG, "No message type");
				return null;
			}

			// The type check ignores case, so "REPLENISHKEYNOTIFYREQUEST" also passes.
			if(!notificationRequest.getMessageType().equalsIgnoreCase("replenishKeyNotifyRequest")){
				Log.e(LOGTAG, "wrong notification request type");
				return null;
			}


			// The casts require String values; any other type throws ClassCastException, which
			// this method does not catch.
			String cardID = (String)notificationRequest.getParameter("cardID");        
			String issuerID = (String)notificationRequest.getParameter("issuerID");
			String tokenID = (String)notificationRequest.getParameter("tokenID");
			String statusCode = (String)notificationRequest.getParameter("statusCode");
			String error = (String)notificationRequest.getParameter("error");


			MAPReplenishKeyResultRequest request = new MAPReplenishKeyResultRequest();    	

			request.setMessageType("replenishKeyResultRequest");    	
			request.setVersion("2.0");
			request.setInstanceID(netsPayService.get("KEY_INSTANCE_ID"));
			request.setUID(netsPayService.get("KEY_UID"));
			request.setCardID(cardID);
			request.setIssuerID(issuerID);     
			request.setTokenID(tokenID);
			request.setStatusCode(statusCode);
			request.setError(error);

			// If reading the login id or session id fails, the error is logged and the request is
			// still sent without them.
			try{
				request.setLoginID(NetspayService.getInstance().get("LOGIN_ID"));
				request.setSessionID(NetspayService.getInstance().get("LOGIN_SESSION_ID"));
			} catch(ServiceNotInitializedException e){
				SdkLogger.logErrorWithCause(LOGTAG, e.getMessage(), e);
			}

			return sendSecureMessaging(request, MAPReplenishKeyResultResponse.class);

		} catch(ServiceNotInitializedException e){
			return null;
		}

	}

	@Override
	public void onPostExecute(Object result) {		

		if(result == null){
			statusCallback.failure("SDK_ERROR");
			return;
		}

		// A non-null result is assumed to be the MAPReplenishKeyResultResponse type requested in
		// doInBackground.
		MAPReplenishKeyResultResponse response = (MAPReplenishKeyResultResponse)result;

		NotificationResponse notificationResponse = new NotificationResponse();
		notificationResponse.setError(response.getError());
		notificationResponse.setRespCode(response.getRespCode());
		statusCallback.success(notificationResponse);
		// Runs after the success callback, with the host's resp code.
		updateRespCode96(response.getRespCode());
	}
}
