/*
 * Inflates the messages tab and opens the device or system message screen when its entry is
 * tapped. Each time the tab resumes, it asks the host for fresh new-message flags and shows or
 * hides the two dots. The dot views exist only between onCreateView and onDestroyView, and the
 * answer callback checks for that.
 */
package com.dormelin.weeye.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.activity.message.MessageDeviceActivity;
import com.dormelin.weeye.view.activity.message.SystemMessageActivity;

/**
 * Messages tab: entries for device messages and system messages, each with a dot while it has
 * new ones (MainActivity.getMessageHas).
 */
public class MessageSquareFragment extends Fragment {
    private View dotDevice;
    private View dotSystem;

    public static MessageSquareFragment newInstance() {
        return new MessageSquareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_square, container, false);
        dotDevice = view.findViewById(R.id.dot_device_message);
        dotSystem = view.findViewById(R.id.dot_system_message);
        view.findViewById(R.id.layout_device_message).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), MessageDeviceActivity.class)));
        view.findViewById(R.id.layout_system_message).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), SystemMessageActivity.class)));
        return view;
    }

    @Override
    public void onResume() {
        // The host must be MainActivity; any other host makes this cast throw ClassCastException.
        super.onResume();
        ((MainActivity) getActivity()).getMessageHas((hasMsg, hasSysMsg) -> {
            // If the answer comes after onDestroyView, the views are gone and the result is
            // dropped.
            if (dotDevice == null) return;
            dotDevice.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
            dotSystem.setVisibility(hasSysMsg ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a late answer is ignored and the old views are not kept.
        dotDevice = null;
        dotSystem = null;
    }
}
