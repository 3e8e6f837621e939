package com.lorlenix.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.db.UserCursor;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {
    public static String SDK_VERSION = "3.1.47";
    private static long lastClickTime;
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 获取dimension
     */
    public static float getDimension2(int id) {
        return getAppContext().getResources().getDimension(id);
    }

    /**
     * 获取int
     */
    public static int getInteger2(int id) {
        int i = 0;
        try {
            i = getAppContext().getResources().getInteger(id);
        } catch (Resources.NotFoundException e) {
            LogUtils.log("getInt error:" + e);
        }
        return i;
    }

    /**
     * 获取string
     */
    public static String getString2(int id) {
        String str = "";
        try {
            str = getAppContext().getString(id);
        } catch (Resources.NotFoundException e) {
            LogUtils.log("getString error:" + e);
        }
        return str;
    }

    public static String getString(int id) {
        return getString2(id);
    }

    public static float getDimension(int id) {
        return getDimension2(id);
    }

    public static boolean isIdCardValid(String id) {
        if (TextUtils.isEmpty(id)) return false;
        return id.matches("\\d{15}(\\d{2}[0-9xX])?");
    }

    public static boolean isMatchedRegex(final String word) {
        String regex = AppHelper.getString2(AppHelper.getResourceId("wy_regex", "string"));
        //创建一个pattern并且编译他
        Pattern p = Pattern.compile(regex);
        //使用创建的pattern到匹配的正则表达式
        Matcher m = p.matcher(word);
        //判断整个字符串是否匹配
        return m.matches();
    }

    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        if (str.indexOf(".") > 0) {//判断是否有小数点
            if (str.indexOf(".") != str.lastIndexOf(".") || str.split("\\.").length != 2) {
                //只能有一个小数点，并且小数点的前后都不能为空
                return false;
            } else {
                //将字符串中的小数点去掉后看是否是数字
                return pattern.matcher(str.replace(".", "")).matches();
            }
        } else {
            return pattern.matcher(str).matches();
        }
    }

    public static void openBrowser(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getAppContext().startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    /**
     * 解析颜色
     */
    public static int parseColor(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            return getColor(getResourceId("wy_white", "color"));
        }
    }

    /**
     * 获取Application Context
     **/
    public static Context getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("please invoke the wy application method first");
        }
        return appContext;
    }

    /**
     * 非空判断,true为非空
     */
    public static boolean isValidString(String content) {
        return !TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(content.trim())
                && !content.equals("0")
                && !content.contains("\u0000");
    }

    /**
     * 手机号码有效性校验
     *
     * @param phoneNumber 待检测的手机号码
     * @param regionId    地区码
     */
    public static boolean isPhoneNumberValid(String phoneNumber, String regionId) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            Phonenumber.PhoneNumber phone = phoneUtil.parse(phoneNumber, regionId);
            return phoneUtil.isValidNumber(phone);
        } catch (NumberParseException e) {
            System.err.println("isPhoneNumberValid NumberParseException was thrown: " + e.toString());
        }
        return false;

    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static String urlDecode(String encodeStr) {
        String decodeStr = "";
        try {
            decodeStr = URLDecoder.decode(encodeStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeStr;
    }

    public static int getStyleId(String resName) {
        if (appContext == null) return 0;
        return getResourceId(resName, "style");
    }

    public static boolean isLocalUserEmpty() {
        boolean empty = false;
        Cursor cursor = AccountDao.queryAll();
        int count = cursor.getCount();
        {
            if (count <= 0) {
                empty = true;
            }
        }

        cursor.close();
        return empty;
    }

    public static String getFormattedString(int resId, Object... args) {
        return getAppContext().getString(resId, args);
    }

    /**
     * 获取颜色
     */
    public static int getColor(int id) {
        return ContextCompat.getColor(AppHelper.getAppContext(), id);
    }

    /**
     * 针对某个特定接口，判断端口是否可用
     */
    public static boolean isPortAvailable(int port) {
        try {
            bindSocket("0.0.0.0", port);
            bindSocket(InetAddress.getLocalHost().getHostAddress(), port);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getResourceId(String resName, String defType) {
        return getAppContext().getResources().getIdentifier(resName, defType, appContext.getPackageName());
    }

    public static boolean isDebuggable() {
        boolean debuggable = false;
        try {
            ApplicationInfo appInfo = getAppContext().getApplicationInfo();
            debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    // 判断应用进程是否在前台
    public static boolean isAppInForeground() {
        ActivityManager mActivityManager = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        String mPackageName = getAppContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        if (processes != null && !processes.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo task : processes) {
                if (task.processName.equals(mPackageName) && ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == task.importance) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    public static void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }

    /**
     * 是否是快速点击
     */
    public static boolean isRapidClick() {
        boolean rapidClick;
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastClickTime;
        if (duration < 1000) {
            rapidClick = true;
        } else {
            rapidClick = false;
        }
        lastClickTime = currentTime;
        if (rapidClick) {
            LogUtils.log("频繁点击");
        }
        return rapidClick;
    }

    public static UserInfo getLocalUserInfo() {
        Cursor cursor = AccountDao.queryAll();
        UserCursor uc = new UserCursor(cursor);
        UserInfo ui = null;
        {
            if (uc.getCount() > 0) {
                uc.moveToFirst();
                ui = uc.getUserInfo();
            }
        }

        uc.close();
        return ui;
    }

    //检查第一个字符串的所有字符是否都出现在第二个字符串中
    public static boolean containsAllChars(String src, String des) {
        for (int i = 0; i < src.length(); i++) {
            if (des.indexOf(src.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * activity 是否可用. true不可用, false 可用
     */
    public static boolean isActivityInvalid(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // 4.2及其之后
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                LogUtils.logDebug("activity is null");
                return true;
            } else {
                return false;
            }
        } else {
            // 4.2之前
            if (activity == null || activity.isFinishing()) {
                LogUtils.logDebug("activity is null");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * context 是否可用. true不可用, false 可用
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            LogUtils.logDebug("context is null");
            return true;
        }

        if (context instanceof Activity) {
            return isActivityInvalid((Activity) context);
        }

        return false;
    }

    public static int parseIntOrDefault(String str, int defValue) {
        int result = defValue;

        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            LogUtils.logDebug(e + "");
        }
        return result;

    }

    /**
     * 尝试绑定地址和端口到SOCKET
     */
    private static void bindSocket(String hostName, int port) throws Exception {
        try (Socket socket = new Socket()) {
            socket.bind(new InetSocketAddress(hostName, port));
        }
    }

    public static int toIntOrZero(Object object) {
        if (object == null) {
            return 0;
        }
        return parseIntOrDefault(object.toString(), 0);
    }

    public static void saveLoginInfo(ResultLoginBody result, UserInfo info) {
        if (result != null && result.getUser() != null) {
            if (result.getUser().getId() != null) {
                SdkGlobals.userId = result.getUser().getId();
            }

            if (result.getUser().getToken() != null) {
                SdkGlobals.userToken = result.getUser().getToken();
            }

            if (result.getUser().getName() != null) {
                SdkGlobals.userName = result.getUser().getName();
            }
        } else if (info != null) {
            if (info.getUid() != null) {
                SdkGlobals.userId = info.getUid();
            }

            if (info.getToken() != null) {
                SdkGlobals.userToken = info.getToken();
            }

            if (info.getAccount() != null) {
                SdkGlobals.userName = info.getAccount();
            }
        }
    }
}
