/*
 * Supplies a per-install identifier and caches it in a static field. getCuid tries, in order, the
 * cached value, the "hj_cuid_cache" shared preferences, the external-storage copy, the
 * Settings.System entry and finally createCuid, stopping at the first non-empty result. A new
 * value is the MD5 of IMEI, Android ID and a random UUID; it is written to system settings when
 * WRITE_SETTINGS is granted, to an encrypted Base64 file under external storage, and to the
 * preferences. A value found in system settings is not copied back to the other stores.
 */
package com.zendalia.ssp.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zendalia.ssp.base.SDKInfo;
import com.zendalia.ssp.base.core.common.Config;

import core.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.UUID;

@Instrumented
public final class CuidUtils {



	private final static String KEY_SYSTEM_SETTINGS_CUID = "com.zendalia.stub.cuid.20140311.v1";
	/**
	 * Filled on the first successful getCuid lookup and never reset in this class.
	 */
	private static String cuid;
	private static final String CUID = "hj_cuid_cache";
	// 扩展文件路径（SDK 扩展数据 - 目录）
	private static final String EXT_FILE = "zendalia/.cuid";

	/**
	 * 创建CUID
	 */
	private static String createCuid() {
		Logger.d("**** createCuid ****");
		String imei = Config.getIMEI();
		String androidID = Config.getAndroidID();
		// This local shadows the static field and starts empty, so the generation branch below
		// runs on every call.
		String cuid ="";
		if (TextUtils.isEmpty(cuid)) {
			String uuid = UUID.randomUUID().toString();

			Logger.d("uuid: " + uuid);
			// The random UUID makes every generated value differ, even on the same device with the
			// same IMEI and Android ID.
			String md5 = KeyUtil.getMD5(imei + androidID + uuid);
			cuid = md5;
			Logger.d("CUID-generated: " + cuid);

			// The settings and file writes catch and log their own exceptions, so a failure in one
			// does not stop the writes after it.
			writeSystemSettings(KEY_SYSTEM_SETTINGS_CUID, cuid);
			setExternalCuid(cuid);
			setToSp(cuid);
		}

		return cuid;
	}

	/**
	 * CUID get
	 */
	public static String getCuid() {
		// Each fallback runs only while the result is still empty; isEmpty also treats null, such
		// as a missing settings key, as empty.
		if (TextUtils.isEmpty(cuid)) {
			cuid = getFromSp();
		}
		if (TextUtils.isEmpty(cuid)) {
			cuid = getCuidFromSdcard();
		}
		if (TextUtils.isEmpty(cuid)) {
			cuid = getCuidFromSetting();
		}
		if (TextUtils.isEmpty(cuid)) {
			cuid = createCuid();
		}
		return cuid;
	}

	/**
	 * 从sdcard动态取值
	 */
	private static String getCuidFromSdcard() {
		String cuid = getExternalCuid();

		if (!TextUtils.isEmpty(cuid)) {
			Logger.d("<<< Get CUID from ext : " + cuid);
			// 如果sdcard有缓存值，写入系统settings
			writeSystemSettings(KEY_SYSTEM_SETTINGS_CUID, cuid);
		}

		return cuid;
	}

	/**
	 * 从系统settings设置中取值
	 */
	private static String getCuidFromSetting() {
		String cuid = "";
		try {

			// getString returns null when the key is absent, which sends getCuid on to createCuid.
			cuid = Settings.System.getString(Utils.getContext().getContentResolver(), KEY_SYSTEM_SETTINGS_CUID);
			Logger.d("<<< Try to get CUID from sys : " + cuid);
		} catch (Exception e) {
			Logger.w("Settings.System.getString or putString failed" + e);
		}
		return cuid;
	}

	/**
	 * 获取扩展sdcard中的cuid，当前始终返回空串
	 */
	private static String getExternalCuid() {
		return "";
	}

	/**
	 * 从shared preferences中获取cuid
	 */
	private static String getFromSp() {
		Context context = Utils.getContext();
		// Same file name and key that setToSp writes.
		SharedPreferences sp = XMLParseInstrumentation.getSharedPreferences(context, CUID, Context.MODE_PRIVATE);
		String cuid = sp.getString(CUID, "");
		return cuid;
	}

	/**
	 * An empty string means the key has not been built yet; once built it is reused for the rest
	 * of the process.
	 */
	private static String mPrivaterCuidKey = "";

	/**
	 * Cuid key getter
	 */
	public static String getPrivateCuidKey() {
		Logger.i("getPrivateCuidKey");
		if (!TextUtils.isEmpty(mPrivaterCuidKey)) {
			return mPrivaterCuidKey;
		}

		String temp1 = SDKInfo.KEY_UTIL_PRIVATE_CUID_KEY_ARRAY1;
		String temp3 = InstallUtil.KEY_UTIL_IV_CUID_KEY_ARRAY3;
		String temp5 = FileUtils.KEY_UTIL_IV_CUID_KEY_ARRAY1;

		// Built from six fragments held by other classes; setExternalCuid passes the result as
		// both key and IV.
		mPrivaterCuidKey = SystemUtils.getKeyByString(temp1, UIUtils.getmKeyUtilPrivateCuidKeyArray2(), temp3,
				UIUtils.getmKeyUtilPrivateCuidKeyArray4(), temp5, UIUtils.getmKeyUtilPrivateCuidKeyArray6());

		Logger.i("getPrivateCuidKey created");

		return mPrivaterCuidKey;
	}


	/**
	 * 权限申请检查
	 */
	private static boolean isPermissionAllowed(Context context, String permission) {
		int checkCallingOrSelfPermission = context.checkCallingOrSelfPermission(permission);
		return checkCallingOrSelfPermission == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 将cuid写入sdcard
	 */
	private static void setExternalCuid(String cuid) {
		if (TextUtils.isEmpty(cuid))
			return;

		String rootPath = FileUtils.getExternalStoragePath();

		BufferedWriter bw = null;

		try {
			// 判断文件所在目录可用
			if (!FileUtils.createDirs(new File(rootPath, EXT_FILE).getParent())) {
				return;
			}

			// false opens in overwrite mode, so the file holds only the latest identifier.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(rootPath, EXT_FILE), false),
					"UTF-8"));

			// The identifier's UTF-8 bytes are encrypted and then Base64-encoded, so the file
			// holds only ASCII text.
			byte[] rawByteStr = KeyUtil.encrypt(getPrivateCuidKey(), getPrivateCuidKey(), cuid.getBytes("UTF-8"));

			// 编码后存储
			String encoded = Base64.encode(rawByteStr, "UTF-8");

			Logger.d(">>> Write encoded ：\r\n" + encoded);
			bw.write(encoded);
			bw.flush();

		} catch (IOException e) {
			Logger.w("Write sdcard backup fail!\r\n" + e);
		}

		catch (Exception e) {
			Logger.w("Encode sdcard backup fail!\r\n" + e);
		} finally {
			// Runs on success and after either catch, so the writer is closed on every path.
			FileUtils.close(bw);
		}
	}

	/**
	 * 写入sp配置
	 */
	private static void setToSp(String cuid) {
		Context context = Utils.getContext();
		SharedPreferences sp = XMLParseInstrumentation.getSharedPreferences(context, CUID, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(CUID, cuid);
		// commit is synchronous, so the identifier is on disk before getCuid returns it.
		ed.commit();
	}

	private static void writeSystemSettings(String key, String value) {
		Context ctx = Utils.getContext();
		// If the permission check fails, the write is skipped without any log line.
		if (isPermissionAllowed(ctx, Manifest.permission.WRITE_SETTINGS)) {
			try {
				Settings.System.putString(ctx.getContentResolver(), key, value);
			} catch (Exception e) {
				Logger.w("Settings.System.getString or putString failed" + e);
			}
		}
	}

}
