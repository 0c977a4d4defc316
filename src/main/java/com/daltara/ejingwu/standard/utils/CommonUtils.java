/*
 * Static helpers for the UI and input checks. They cover a loading dialog, turning server-relative
 * paths into full URLs, a shared double-click guard, pinyin keys for sorting, emoji and text
 * validation, dp-to-pixel conversion, a lookup of cached downloads, a camera availability probe
 * and a verification gate that shows a toast.
 */
package com.daltara.ejingwu.standard.utils;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;

/**
 * 常用工具
 */
public class CommonUtils {

    /**
     * Shared by every caller, so a click on one button can make a click on another, within 500 ms,
     * count as a repeat.
     */
    private static long lastClickTime;

    /**
     * 加载中对话框，文字显示在 id_tv_loadingmsg 中
     */
    public static Dialog CreateLoadingDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
        Dialog dialog = new Dialog(context);
        // Not cancelable, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 服务端返回的相对路径（图片、语音等）补上服务端地址；已是完整地址或为空时原样返回
     */
    public static String getAbsoluteUrl(String relative) {
        if (relative == null || relative.isEmpty() || relative.startsWith("http://") || relative.startsWith("https://")) {
            return relative;
        }
        String base = DaltaraApplicationLike.getInstance().getServerUrl();
        return base + (relative.startsWith("/") ? relative.substring(1) : relative);
    }

    /**
     * 500 毫秒内的第二次点击视为重复点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // A repeat does not move lastClickTime. Clicks at 1000, 1300 and 1600 ms return false,
        // true, false, because 1600 is 600 ms after the first recorded click.
        if (lastClickTime > 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isPhoneNum(String text) {
        // "13812345678" passes. "+8613812345678" and ten-digit numbers fail, and null fails as
        // well.
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * 汉字转为大写拼音（不带声调），其他字符原样转为大写，用于按首字母排序和索引
     */
    public static String hanziTextToPinyinFormat(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder builder = new StringBuilder();
        // A null text throws here.
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignore) {
            }
            // For a character with several readings, the first is taken. Characters pinyin4j does
            // not know, such as digits or Latin letters, return null and are kept as upper case,
            // so "张a1" becomes "ZHANGA1".
            builder.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toUpperCase(c)));
        }
        return builder.toString();
    }

    /**
     * 含有表情符号（辅助平面字符、杂项符号和装饰符号）时返回 true
     */
    public static boolean isEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (char c : text.toCharArray()) {
            // Any surrogate counts, so every character outside the Basic Multilingual Plane is
            // treated as emoji, along with U+2600 to U+27BF.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5,
        // truncated to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 地址对应的文件已下载到缓存目录时返回其路径，否则为 null
     */
    public static String getPathFromLocal(Context context, String url) {
        // Only the last path segment is used, so two URLs ending in the same file name map to the
        // same cached file.
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File file = new File(context.getCacheDir(), name);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 只由汉字和英文字母组成
     */
    public static boolean isEnglishOrChinese(String text) {
        // The + requires at least one character, so an empty string fails. Spaces, digits and
        // punctuation also fail.
        return text != null && text.matches("[A-Za-z\\u4e00-\\u9fa5]+");
    }

    /**
     * 相机能否打开（权限被安全软件拦截时打不开）
     */
    public static boolean cameraIsCanUse() {
        try {
            // Camera.open returns null when there is no back camera, and the resulting
            // NullPointerException is caught here, so that case reports false as well.
            Camera camera = Camera.open();
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 当前用户已通过认证时为 true，否则提示先认证
     */
    public static boolean isCheckVerify(Context context) {
        UserBean user = UserInfoHelper.getInstance().getUser();
        // Any status other than AUTHSTATUS_AUTHED, or no user at all, shows the need_verify toast
        // and returns false.
        if (user != null && user.getStatus() == UserBean.AuthStatus.AUTHSTATUS_AUTHED) {
            return true;
        }
        ToastUtils.ToastShort(context, R.string.need_verify);
        return false;
    }
}
