/*
 * Keeps a persistent device id and gathers device and app details. The id is stored
 * Base64-encrypted by LocalDataProtection in two places, an app-private file and an SD-card file.
 * getDeviceId reads the app file first, falls back to the SD card, and copies whichever copy it
 * found to the other place. It generates and saves a new UUID only when both are empty. The other
 * static methods query TelephonyManager, network interfaces and PackageManager, and several of
 * them return an empty string, zero or a default value when a lookup fails.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MrDeviceIdUtil {
    public static void saveOrUpdateDeviceId(Context context, String deviceId) {
        MrLogger.d("MrDeviceIdUtil saveOrUpdateDeviceId() is called");
        if(!TextUtils.isEmpty(deviceId)) {
            LocalDataProtection ldp = new LocalDataProtection();
            // encrypt_base64 returns null if encryption fails. AppFileHelper then refuses to save
            // and reports false.
            String encryptDeviceId = ldp.encrypt_base64(deviceId);
            boolean saveToAppFile = AppFileHelper.saveContent(context,
                                                  MrConstants.getDeviceIdAppSaveFileName(),
                                                  encryptDeviceId);
            if(saveToAppFile) {
                MrLogger.d("save device id to app file successfully");
            }else {
                MrLogger.d("save device id to app file failed");
            }
            
            // Writes the same ciphertext to the SD-card path, so either copy can restore the other
            // in getDeviceId.
            boolean saveToSdCard = SdCardFileHelper.saveContent(context,
                                                    MrConstants.getDeviceIdSdCardSaveFilePath(context),
                                                    encryptDeviceId);
            if(saveToSdCard) {
                MrLogger.d("save device id to sd card file successfully");
            }else {
                MrLogger.d("save device id to sd card file failed");
            }
        }
    }
    
    public static String getDeviceId(Context context) {
        MrLogger.d("MrDeviceIdUtil getDeviceId() is called");
        // Values read here are still encrypted. They are copied between locations as they are and
        // only decrypted at the end.
        String deviceId = AppFileHelper.getContent(context,
                                       MrConstants.getDeviceIdAppSaveFileName());
        if(TextUtils.isEmpty(deviceId)) {
            MrLogger.e("not get the deviceId from the app file");
            deviceId = SdCardFileHelper.getContent(context,
                                       MrConstants.getDeviceIdSdCardSaveFilePath(context));
            if(TextUtils.isEmpty(deviceId)) {
                MrLogger.e("not get the deviceId from the sd card file, so generate it");
            }else {
                MrLogger.d("get the deviceId from the sd card file");
                // Restores the app-file copy from the SD card, for example when the app file is
                // gone but the SD-card file survived.
                AppFileHelper.saveContent(context,
                                          MrConstants.getDeviceIdAppSaveFileName(),
                                          deviceId);
            }
        }else {
            MrLogger.d("get the deviceId from the app file");
            // Rewrites the SD-card copy from the app file on every successful read, so a deleted
            // SD-card file is recreated.
            SdCardFileHelper.saveContent(context,
                                          MrConstants.getDeviceIdSdCardSaveFilePath(context),
                                          deviceId);
        }
        
        if(TextUtils.isEmpty(deviceId)) {
            // The new UUID is saved encrypted in both places but returned in plain form, the same
            // form the decrypt branch returns for a stored id.
            deviceId = UUIDFactory.generateUUID();
            saveOrUpdateDeviceId(context, deviceId);
        }else {
            LocalDataProtection ldp = new LocalDataProtection();
            // decrypt_base64 returns null when the stored text cannot be decoded or decrypted, so
            // this method can return null.
            deviceId = ldp.decrypt_base64(deviceId);
        }
        return deviceId;
    }

    /**
     * 清除本地文件的DeviceId
     * @param context
     */
    public static void clearDeviceId(Context context) {
        MrLogger.d("MrDeviceIdUtil clearDeviceId() is called");
        // Once both copies are deleted, the next getDeviceId call finds nothing and generates a
        // new id.
        AppFileHelper.clearContent(context,
                MrConstants.getDeviceIdAppSaveFileName());

        SdCardFileHelper.clearContent(context,
                MrConstants.getDeviceIdSdCardSaveFilePath(context));
    }
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
    public static String getOperator(Context context) {
        String result = "";
        try {
            TelephonyManager mTm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operatorString = mTm.getSimOperator();
            // Starts at 4. Two specific operator strings map to 1, one maps to 2, one maps to 3,
            // and null or any other value stays 4. Any exception, such as a null TelephonyManager,
            // leaves the result as "".
            int operators = 4;
            if (operatorString == null) {
                operators = 4;
            } else if (operatorString.equals("46000")
                    || operatorString.equals("46002")) {
                operators = 1;
            } else if (operatorString.equals("46001")) {
                operators = 2;
            } else if (operatorString.equals("46003")) {
                operators = 3;
            }
            result = String.valueOf(operators);
        } catch (Exception e) {
        }
        return result;
    }
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a denied phone-state permission, ends as "", and so does
            // a null or empty id.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }
    public static String getMac(Context context) {
        // 读取wlan0网卡的硬件地址，取不到时返回android 6.0的默认Mac地址
        try {
            Enumeration<NetworkInterface> interfaces  = NetworkInterface.getNetworkInterfaces();
            // Returns on the first interface named wlan0 that has a non-empty hardware address. An
            // interface without an address is skipped and the search continues.
            while (interfaces.hasMoreElements())
            {
                NetworkInterface networkInterface = interfaces .nextElement();
                if(networkInterface.getName().equals("wlan0"))
                {
                    byte[] addr = networkInterface.getHardwareAddress();
                    if(addr == null || addr.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // %02X prints a byte as two-digit uppercase hex of its unsigned value, so
                        // -1 becomes "FF". Bytes 0x0A and 0x1B give "0A:1B:", and removing the
                        // trailing colon leaves "0A:1B".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached when no wlan0 address is found or the enumeration throws.
        return "02:00:00:00:00:00";
    }
    public static String getPackageSize(Context content) {
        int package_size = 0;
        try {
            PackageManager mPackageManager = content.getPackageManager();
            // Looks up this app's own package name, finds its entry in the installed list, and
            // measures the file at publicSourceDir in bytes, cast to int. The result is "0" if no
            // entry matches or anything throws.
            PackageInfo pInfo = mPackageManager.getPackageInfo(
                    content.getPackageName(), 0);
            String mPackageName = pInfo.packageName;
            List<ApplicationInfo> installList = mPackageManager
                    .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (int i = 0; i < installList.size(); i++) {
                ApplicationInfo info = installList.get(i);
                String packageName = info.packageName;
                if (packageName.equals(mPackageName)) {
                    String dir = info.publicSourceDir;
                    package_size = (int) new File(dir).length();
                    break;
                }
            }
        } catch (Exception e) {
        }
        return String.valueOf(package_size);
    }
    public static List<String> getNonSystemApp(Context content) {
        List<String> appNameList = new ArrayList<String>();
        PackageManager mPackageManager = content.getPackageManager();
        List<ApplicationInfo> installList = mPackageManager
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < installList.size(); i++) {
            ApplicationInfo info = installList.get(i);
            // Collects the label of every app without FLAG_SYSTEM, plus system apps that have been
            // updated. Other system apps are left out, and labels are not de-duplicated.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appNameList.add(mPackageManager.getApplicationLabel(info)
                        .toString());
            } else if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                appNameList.add(mPackageManager.getApplicationLabel(info)
                        .toString());
            }
        }
        return appNameList;
    }

	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Scans every installed package for an exact match with a fixed package name and returns
		// true at the first match. A null list gives false.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断QQ是否可用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		// Runs the same exact-name scan as the method above, against a different fixed package
		// name.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
}
