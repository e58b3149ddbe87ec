/*
 * Loads the voice bell's visitor records through FenrofenUser and lists them with VisitorAdapter.
 * The adapter is bound to the messages list before the request, and the callback fills that list
 * and refreshes it. A record is flagged to show a time header when its createDate is at least
 * TIME_GAP after the record before it.
 */
package com.dormelin.weeye.view.activity.setting;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.view.activity.BaseActivity;
import com.dormelin.weeye.view.adapter.VisitorAdapter;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.VisitorMessage;
import com.fenrofen.sdk.callback.IVisitorMessageCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The visitor records (calls and voice messages) of the voice bell in "cameraInfo".
 */
public class VisitorMessageActivity extends BaseActivity {
    /** A record gets a time header when it is this far from the one before it. */
    private static final long TIME_GAP = 5 * 60 * 1000;
    private final List<VisitorMessage> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_message);
        setTitle(R.string.visitor_message_title);
        CameraInfo cameraInfo = (CameraInfo) getIntent().getSerializableExtra("cameraInfo");
        RecyclerView recyclerView = findViewById(R.id.rv_visitor);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        VisitorAdapter adapter = new VisitorAdapter(this, cameraInfo, messages);
        recyclerView.setAdapter(adapter);
        showLoading();
        FenrofenUser.getInstance().getVisitorMessages(cameraInfo.getDeviceID(), new IVisitorMessageCallback() {
            @Override
            public void onSuccess(List<VisitorMessage> list) {
                dismissLoading();
                // Half of Long.MIN_VALUE gives the first record a header: for a createDate of 1000
                // the difference is about 4.6e18, far over TIME_GAP, and the subtraction does not
                // overflow as it would with Long.MIN_VALUE itself.
                long last = Long.MIN_VALUE / 2;
                for (VisitorMessage message : list) {
                    // Compared with the previous record in list order: records at 0, 200000 and
                    // 500000 ms get headers on the first and third only.
                    message.setShowTime(message.getCreateDate() - last >= TIME_GAP);
                    last = message.getCreateDate();
                }
                messages.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissLoading();
                showToast(CommonUtils.getRequestDesc(VisitorMessageActivity.this, errorCode));
            }
        });
    }
}
