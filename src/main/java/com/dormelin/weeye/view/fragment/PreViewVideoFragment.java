/*
 * Plays one local video file inside a JzvdStd player. newInstance stores the file's path in the
 * fragment arguments, and onCreateView reads it back, sizes the player to 16:9 of the screen
 * width, loads a thumbnail through Glide and prepares playback. The fullscreen button and onPause
 * both stop every player first.
 */
package com.dormelin.weeye.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.fenrofen.sdk.bean.FileInfo;
import com.dormelin.weeye.R;

public class PreViewVideoFragment extends BaseFragment {

    @BindView(R.id.videoplayer)
    JzvdStd videoplayer;

    /**
     * Argument key: newInstance writes it and onCreateView reads it.
     */
    private static final String FILEPATH = "FILEPATH";


    /**
     * Only the path is kept from the FileInfo; nothing else reaches the view.
     */
    public static PreViewVideoFragment newInstance(FileInfo fileInfo) {
        PreViewVideoFragment fragment = new PreViewVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FILEPATH, fileInfo.getPath());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_video, null, false);
        ButterKnife.bind(this, view);
        // Assumes the fragment was built by newInstance; otherwise getArguments returns null and
        // this line throws.
        String filePath = getArguments().getString(FILEPATH);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is 9/16 of the screen width with integer division; a 1080 px wide screen gives
        // 1080 * 9 / 16 = 607.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        layoutParams.gravity = Gravity.CENTER;
        videoplayer.setLayoutParams(layoutParams);
        // The same file path serves as both the thumbnail source and the playback source.
        Glide.with(getActivity()).load(filePath).into(videoplayer.thumbImageView);
        videoplayer.setUp(filePath, "");
        videoplayer.fullscreenButton.setOnClickListener(v -> {
            // Inline playback is released first so it does not keep running alongside the
            // fullscreen player.
            Jzvd.releaseAllVideos();
            JzvdStd.startFullscreenDirectly(getActivity(), JzvdStd.class, filePath, "");
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases playback whenever the fragment leaves the foreground.
        Jzvd.releaseAllVideos();
    }
}
