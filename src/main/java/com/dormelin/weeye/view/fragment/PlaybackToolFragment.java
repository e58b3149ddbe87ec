/*
 * Binds the playback tool bar through ButterKnife and routes every tap to OnClickView. That method
 * calls the host's PlayControlImp for record, snapshot and calendar, or sets the speaker through
 * the SDK. The full-screen button swaps which row is shown and turns the activity. Button state
 * lives in the views' selected flags, not in fields.
 */
package com.dormelin.weeye.view.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.widget.playcontrolview.PlayControlImp;
import com.fenrofen.sdk.FenrofenSdk;

/**
 * Tool row of the playback screen: calendar and sound, and in full screen record, snapshot and
 * sound. Its buttons drive the host's PlayControlImp.
 */
public class PlaybackToolFragment extends BaseFragment {
    @BindView(R.id.iv_record_l)
    ImageView iv_record_l;
    @BindView(R.id.iv_snap_l)
    ImageView iv_snap_l;
    @BindView(R.id.iv_voice_l)
    ImageView iv_voice_l;
    @BindView(R.id.iv_full_screen)
    ImageView iv_full_screen;
    @BindView(R.id.ll_tool_l)
    View ll_tool_l;
    @BindView(R.id.ll_tool)
    View ll_tool;
    @BindView(R.id.iv_calendar)
    View iv_calendar;
    @BindView(R.id.iv_voice)
    ImageView iv_voice;

    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback_tool, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.iv_record_l, R.id.iv_snap_l, R.id.iv_voice_l, R.id.iv_full_screen, R.id.ll_tool_l, R.id.iv_calendar, R.id.iv_voice})
    public void OnClickView(View view) {
        // Cast before the switch on every tap, so if the host does not implement PlayControlImp
        // any tap throws ClassCastException.
        PlayControlImp imp = (PlayControlImp) getActivity();
        switch (view.getId()) {
            case R.id.iv_record_l:
                // The selected flag is the recording state: a tap while off selects the button and
                // starts recording, and the next tap clears it and stops.
                iv_record_l.setSelected(!iv_record_l.isSelected());
                if (iv_record_l.isSelected()) {
                    imp.startRecordVideo();
                } else {
                    imp.stopRecordVideo();
                }
                break;
            case R.id.iv_snap_l:
                imp.startScreenshot();
                break;
            case R.id.iv_voice_l:
            case R.id.iv_voice:
                // Both speaker buttons get the same state and the portrait one is read, so they
                // stay in step: with the speaker off, a tap on either gives speakerOn true and
                // selects both.
                boolean speakerOn = !iv_voice.isSelected();
                iv_voice.setSelected(speakerOn);
                iv_voice_l.setSelected(speakerOn);
                FenrofenSdk.getInstance().setSpeakerOn(speakerOn);
                break;
            case R.id.iv_full_screen:
                // A hidden full-screen row means this tap enters full screen: it shows that row,
                // hides the portrait row and asks for landscape; otherwise the reverse happens.
                boolean fullScreen = ll_tool_l.getVisibility() != View.VISIBLE;
                ll_tool_l.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
                ll_tool.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
                getActivity().setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_calendar:
                imp.showCalendarView();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
