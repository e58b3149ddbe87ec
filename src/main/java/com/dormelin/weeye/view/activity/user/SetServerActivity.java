/*
 * Lets the user choose which server base address the app uses: one of three preset addresses via
 * radio buttons, or a typed custom one. Each choice is saved under "base_url" in the "sp_common"
 * preferences and also passed to the SDK instance as its private cloud URL. On open, the stored
 * value decides which button is checked or, if it matches none, fills the custom field.
 */
package com.dormelin.weeye.view.activity.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.fenrofen.sdk.FenrofenSdk;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

public class SetServerActivity extends BaseActivity {

    RadioGroup radioGroup;
    private SharedPreferences sp;
    private EditText editText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_server);
        init();
    }

    private void init() {
        //初始化SharedPreferences
        sp = getSharedPreferences("sp_common", Context.MODE_PRIVATE);

        // 初始化UI
        String baseUrl = sp.getString("base_url", "https://api.service.example");

        // The production address is the default when nothing is stored yet.
        radioGroup = findViewById(R.id.group);
        RadioButton btn_1 = findViewById(R.id.btn_1);
        RadioButton btn_2 = findViewById(R.id.btn_2);
        RadioButton btn_3 = findViewById(R.id.btn_3);

        // Each label names the environment (production, pre-release, development) followed by its
        // address.
        btn_1.setText("正式环境: " + "https://api.service.example");
        btn_2.setText("预发环境: " + "https://pre-api.service.example");
        btn_3.setText("开发环境: " + "https://dev-api.service.example");

        //设置选中状态
        editText = findViewById(R.id.edt_custom);
        Button btnCustom = findViewById(R.id.btn_custom);

        // This check happens before the listener is attached, so opening the screen neither
        // re-saves the value nor shows the success toast.
        if ("https://api.service.example".equals(baseUrl)) {
            radioGroup.check(R.id.btn_1);
        } else if ("https://pre-api.service.example".equals(baseUrl)) {
            radioGroup.check(R.id.btn_2);
        } else if ("https://dev-api.service.example".equals(baseUrl)) {
            radioGroup.check(R.id.btn_3);
        } else {
            // 自定义服务器
            editText.setText(baseUrl);
        }

        // 配置监听选中状态改变
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // clearCheck in setCustom fires this with id -1 while the group is disabled, so the
            // early return keeps the custom field and skips the success toast.
            if (!group.isEnabled()) return;
            switch (checkedId) {
                case R.id.btn_1:
                    sp.edit().putString("base_url", "https://api.service.example").apply();
                    FenrofenSdk.getInstance().setPrivateCloudUrl("https://api.service.example");
                    break;
                case R.id.btn_2:
                    sp.edit().putString("base_url", "https://pre-api.service.example").apply();
                    FenrofenSdk.getInstance().setPrivateCloudUrl("https://pre-api.service.example");
                    break;
                case R.id.btn_3:
                    sp.edit().putString("base_url", "https://dev-api.service.example").apply();
                    FenrofenSdk.getInstance().setPrivateCloudUrl("https://dev-api.service.example");
                    break;
                default:
                    break;
            }

            // Choosing a preset empties the custom field so it never shows a stale address.
            editText.setText("");
            showToast(R.string.toast_set_success);
        });

        // 自定义按钮点击事件
        btnCustom.setOnClickListener(v -> setCustom());
    }

    private void setCustom() {
        // Surrounding spaces are trimmed before the checks, so input of only spaces counts as
        // empty.
        String customUrl = editText.getText().toString().trim();
        if (TextUtils.isEmpty(customUrl)) {
            showToast("服务器地址不能为空");
            return;
        }

        //检查URL格式
        if (!customUrl.startsWith("http://") && !customUrl.startsWith("https://")) {
            showToast("请输入有效的服务器地址");
            return;
        }

        //保存自定义值
        sp.edit().putString("base_url", customUrl).apply();
        // Saved to the same preference key as the presets, so on the next open init finds no
        // preset match and puts this address back in the field.
        FenrofenSdk.getInstance().setPrivateCloudUrl(customUrl);

        //清除单选按钮选中状态
        radioGroup.setEnabled(false);
        // The group is disabled around clearCheck so the change listener returns early, and the
        // custom value stays in the field.
        radioGroup.clearCheck();
        radioGroup.setEnabled(true);

        showToast("自定义服务器设置成功");
    }
}
