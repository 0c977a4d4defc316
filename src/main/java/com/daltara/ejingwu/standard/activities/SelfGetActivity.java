/*
 * Shows the self-pickup deadline, the pickup address and a code string, all taken from intent
 * extras, and draws that string as a square QR image. The deadline comes from a long extra
 * formatted by DateUtil.toMonthDay and defaults to 0 when absent. The image is built by encoding
 * the string with ZXing, turning each cell of the BitMatrix into a black or white pixel and
 * loading the array into a bitmap. Any exception in that step is printed and leaves the image
 * unset, while the text lines stay filled.
 */
package com.daltara.ejingwu.standard.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 自行领取：领取期限、领取地点和到窗口出示的二维码
 */
public class SelfGetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_get);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.self_get), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_get_time)).setText(getString(R.string.self_get_time)
                + DateUtil.toMonthDay(getIntent().getLongExtra("getTime", 0)) + getString(R.string.self_get_before));
        ((TextView) findViewById(R.id.tv_get_address)).setText(getString(R.string.self_get_address) + getIntent().getStringExtra("getAddress"));
        String qrCode = getIntent().getStringExtra("qrCode");
        ((TextView) findViewById(R.id.tv_qr_code)).setText(qrCode);
        try {
            // 200 dp converted to pixels by CommonUtils.dp2px, used as both the width and the
            // height of the code.
            int size = CommonUtils.dp2px(this, 200);
            BitMatrix matrix = new QRCodeWriter().encode(qrCode, BarcodeFormat.QR_CODE, size, size);
            // Row-major buffer in which pixel (x, y) sits at y * size + x; with size 600, the
            // point (2, 1) is index 602.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // BitMatrix.get takes the column first, then the row.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size because each row of the array is exactly one row of the
            // bitmap.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(bitmap);
        } catch (Exception e) {
            // An encoding or bitmap failure ends here; the screen still shows the text lines.
            e.printStackTrace();
        }
    }
}
