// Stand-in for com.bj.qrcodelibrary.CaptureActivity (a camera QR-code scanner library, served by no
// registry), written from the app's callers. The scanner is a camera device, so this stand-in lets
// the code be typed instead: "确定" returns it in the QRCodeIntent.SCAN_RESULT extra with RESULT_OK
// (Back returns RESULT_CANCELED with no data). Started without SET_RESULT, it also shows the code in
// a toast. FRAME_WIDTH/FRAME_HEIGHT size the input box in place of the scan frame.
package com.bj.qrcodelibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CaptureActivity extends Activity {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        float d = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * d);
        Intent request = getIntent();
        int frameWidth = request.getIntExtra(QRCodeIntent.FRAME_WIDTH, 200);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView hint = new TextView(this);
        hint.setText("请输入二维码内容");
        root.addView(hint);

        input = new EditText(this);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setMinWidth((int) (frameWidth * d));
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> returnCode());
        root.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private void returnCode() {
        String code = input.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!getIntent().getBooleanExtra(QRCodeIntent.SET_RESULT, false)) {
            Toast.makeText(this, code, Toast.LENGTH_LONG).show();
        }
        Intent data = new Intent();
        data.putExtra(QRCodeIntent.SCAN_RESULT, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
