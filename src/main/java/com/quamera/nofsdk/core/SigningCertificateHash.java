/*
 * Computes the SHA-256 digest of the app's own first signing certificate and returns it as an
 * upper-case hex string. Before Android P the legacy signatures field is read, and from P on
 * SigningInfo is used. HexUtils.toHexString turns the 32-byte digest into 64 characters. A package
 * lookup failure propagates NameNotFoundException, and a missing SHA-256 provider yields null.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Provides methods to access the signing certificate hash of the application.
 */

public final class SigningCertificateHash {

    /**
     * @param context application context
     * @return SHA-256 hash of the signing certificate as hex, or null if not available
     */
    public static String getSigningCertificateSha256(Context context) throws PackageManager.NameNotFoundException {
        String sha256Hash  = null;
        Signature signature = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first entry is hashed, even if the array holds more.
            signature = packageInfo.signatures[0];
        }
        else {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = packageInfo.signingInfo;
            // With several signers the current APK signers are used; with a single signer the
            // certificate history is used instead, and its first entry is hashed.
            Signature[] signature_array = (signingInfo.hasMultipleSigners())
                    ? signingInfo.getApkContentsSigners()
                    : signingInfo.getSigningCertificateHistory();
            signature = signature_array[0];
        }

        if (signature != null) {
            try {
                MessageDigest pkeySHA = MessageDigest.getInstance("SHA-256");
                pkeySHA.update(signature.toByteArray());
                sha256Hash = HexUtils.toHexString(pkeySHA.digest());
            } catch (NoSuchAlgorithmException ignore) {
            }
        }
        return sha256Hash;
    }
}
