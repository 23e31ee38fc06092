/*
 * Encrypts and decrypts strings through SecurityUtil with key part 1 from PartManager, so a value
 * encrypted here only decrypts with that same part and a matching IV. encrypt returns its input
 * unchanged when the context, IV or text is missing. decrypt instead returns an empty string for
 * missing input, an unparsable IV or a failed decryption.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.entity.IvPartInfoByte;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.PartManager;
import com.huawei.support.mobile.common.utils.SecurityUtil;

import java.lang.reflect.Type;

public class CipherForBarScanner {
	public static String encrypt(Context ctx, String strPlain, byte[] iv) {
		if (!TextUtils.isEmpty(strPlain) && ctx != null && iv != null) {
			byte[] part = PartManager.getPart(ctx, 1);
			return SecurityUtil.partEncrypt(strPlain, part, iv);
		} else {
			return strPlain;
		}
	}

	public static String decrypt(Context ctx, String cipher, String ivByte) {
		String result = "";
		byte[] part = null;
		String decryptResult = null;
		if (ctx != null && !TextUtils.isEmpty(cipher)
				&& !TextUtils.isEmpty(ivByte)) {
			part = PartManager.getPart(ctx, 1);
			IvPartInfoByte iv = new IvPartInfoByte();
			Type type = new TypeToken<IvPartInfoByte>() {
			}.getType();
			// ivByte must be JSON for IvPartInfoByte. A null parse result returns "" before
			// decryption is attempted.
			iv = JsonParser.json2Object(ivByte, type);
			if (iv == null) {
				return "";
			}
			decryptResult = SecurityUtil.partDecrypt(cipher, part,
					iv.getIvPartInfoByte());

			// an unchanged result means decryption failed
			if (cipher.equals(decryptResult)) {
				result = "";
			} else {
				result = decryptResult;
			}
		} else {
			result = "";
		}
		return result;
	}

}
