package com.daltara.ejingwu.standard.utils;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 常用工具
 */
public class CommonUtils {

    private static long lastClickTime;

    /**
     * 加载中对话框，文字显示在 id_tv_loadingmsg 中
     */
    public static Dialog CreateLoadingDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 500 毫秒内的第二次点击视为重复点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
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
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignore) {
            }
            builder.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toUpperCase(c)));
        }
        return builder.toString();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 服务端返回的相对地址加上服务端地址；http 开头的地址原样返回
     */
    public static String getAbsoluteUrl(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http")) {
            return url;
        }
        return DaltaraApplicationLike.getInstance().getServerUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * 是否含有表情符号（辅助平面字符和杂项符号）
     */
    public static boolean isEmoji(String text) {
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(c);
        }
        return false;
    }

    /**
     * 只由汉字和英文字母组成
     */
    public static boolean isEnglishOrChinese(String text) {
        return text != null && text.matches("[A-Za-z\\u4e00-\\u9fa5]+");
    }

    /**
     * 相机能否打开（权限被安全软件拦截时打不开）
     */
    public static boolean cameraIsCanUse() {
        try {
            Camera camera = Camera.open();
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
