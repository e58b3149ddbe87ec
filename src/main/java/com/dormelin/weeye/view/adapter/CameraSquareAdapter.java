/*
 * Binds each device in the adapter's list into one shared row layout, choosing per item among
 * camera, chime, voice bell and NVR presentations. convert picks a branch from the item's runtime
 * class and device type id. Each show method turns the other sections of the row to GONE, so a
 * recycled holder shows only its own section. Taps go either to the CameraSquareContract.View
 * given in the constructor, which opens screens, dialogs or screens awaiting results, or straight
 * to mContext.startActivity. Several click paths store the selected CameraInfo on the FenrofenUser
 * singleton before navigating, and CameraSquareHolder resolves every child view once and sizes the
 * preview box when it is built.
 */
package com.dormelin.weeye.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.NVRInfo;
import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.presenter.device.CameraSquareContract;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.DisplayUtil;
import com.dormelin.weeye.util.FileUtil;
import com.dormelin.weeye.util.NetUtil;
import com.dormelin.weeye.view.activity.device.SingleVideoPlayActivity;
import com.dormelin.weeye.view.activity.device.VoiceBellCallActivity;
import com.dormelin.weeye.view.activity.setting.CloudStatus2Activity;
import com.dormelin.weeye.view.activity.setting.VisitorMessageActivity;
import com.dormelin.weeye.view.activity.setting.chime.ChimeMainActivity;
import com.dormelin.weeye.view.activity.setting.chime.ChimeSettingActivity;
import com.dormelin.weeye.view.activity.setting.share.DeviceSettingShareActivity;
import com.dormelin.weeye.view.activity.setting.voicebell.VoiceBellSettingActivity;

/**
 * Items are typed BaseDeviceInfo, but convert draws rows only for CameraInfo and NVRInfo
 * instances; every row inflates the same layout, so all presentations share one holder type.
 */
public class CameraSquareAdapter extends BaseQuickAdapter<BaseDeviceInfo, CameraSquareAdapter.CameraSquareHolder> {

    /**
     * Receives navigation and dialog requests; inside lambdas it is reached as this.view because
     * each lambda's own parameter, also named view, is the clicked View.
     */
    private CameraSquareContract.View view;

    public CameraSquareAdapter(CameraSquareContract.View view) {
        // One layout serves every device kind, which is why the holder carries views for all of
        // them and each bind must hide the sections it does not use.
        super(R.layout.item_square_camera);
        this.view = view;
    }

    @Override
    protected void convert(CameraSquareHolder holder, BaseDeviceInfo deviceInfo) {
        // 控制item组件间距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.convertView.getLayoutParams();
        // The margin is written on both branches because holders are recycled: a holder first
        // bound at position 0 would otherwise keep its 16dp top margin when reused lower in the
        // list.
        if (holder.getLayoutPosition() == 0) {
            params.topMargin = DisplayUtil.dpToPx(mContext, 16);
        } else {
            params.topMargin = DisplayUtil.dpToPx(mContext, 0);
        }

        // 选择item布局根据不同的类型
        if (deviceInfo instanceof CameraInfo && deviceInfo.getDevTypeID()==6) { // voicebell
            // Tested before the general camera branch below, which accepts every CameraInfo type
            // except 1; for example type 6 stops here, type 9 at the next test, and type 5 reaches
            // showCommonCameraView.
            showVoiceBellView(holder, (CameraInfo) deviceInfo);
        } else if (deviceInfo instanceof CameraInfo && deviceInfo.getDevTypeID() == 9){ // Chime
            showChimeView(holder, deviceInfo);
        } else if (deviceInfo instanceof CameraInfo && deviceInfo.getDevTypeID() != 1) { // Camera
            showCommonCameraView(holder, deviceInfo);
        } else if (deviceInfo instanceof NVRInfo && deviceInfo.getDevTypeID() == 1) {   // NVR
            showNVRView(holder, deviceInfo);
        }

        // Runs after whichever branch was taken, so the cloud icon stays hidden for every row
        // whatever showCommonCameraView set before.
        holder.imgCloud.setVisibility(View.GONE);
    }

    /**
     * Fills the camera row: names, a state indicator chosen from isState and getIsRotate, message
     * and share icons, the cached preview snapshot, and the tap and long-press handlers, then
     * shows the camera sections and hides the NVR one.
     */
    private void showCommonCameraView(CameraSquareHolder holder, BaseDeviceInfo deviceInfo) {
        CameraInfo cameraInfo = (CameraInfo) deviceInfo;
        holder.txtName.setText(cameraInfo.getDeviceName());
        holder.txtNameNoImage.setText(cameraInfo.getDeviceName());

        // The adapter position is stored as a tag so the status click handler can fetch the item
        // at that index with getItem when tapped, rather than using the object bound here.
        holder.layoutStatus.setTag(holder.getLayoutPosition());
        // Reset to the play-button state first so a spinner or offline icon left by the holder's
        // previous item is cleared before the branches below decide.
        holder.imgViewState.setImageResource(getHomePlayView());
        holder.img_rotate_state.clearAnimation();
        holder.img_rotate_state.setVisibility(View.GONE);
        holder.imgViewState.setVisibility(View.VISIBLE);
        holder.loadImage.setVisibility(View.GONE);
        holder.layoutChime.setVisibility(View.GONE);

        // 初始化设备状态
        if (cameraInfo.isState()) {
            holder.imgViewState.setImageResource(getHomePlayView());
            holder.img_rotate_state.clearAnimation();
            holder.img_rotate_state.setVisibility(View.GONE);
            holder.imgViewState.setVisibility(View.VISIBLE);
            holder.loadImage.setVisibility(View.GONE);
        } else {
            holder.imgViewState.setVisibility(View.GONE);
            // With isState false, getIsRotate true shows the progress bar and false shows the
            // offline image; the play button stays hidden in both cases.
            if (cameraInfo.getIsRotate()) {
                holder.loadImage.setVisibility(View.VISIBLE);
                holder.img_rotate_state.setVisibility(View.GONE);
            } else {
                holder.loadImage.setVisibility(View.GONE);
                holder.img_rotate_state.setVisibility(View.VISIBLE);
                holder.img_rotate_state.setImageResource(R.drawable.btn_offline);
            }
        }

        // 设置消息
        if (cameraInfo.isHasAlertMsg()){
            holder.imgMessage.setImageResource(R.drawable.btn_list_new_message);
        }else {
            holder.imgMessage.setImageResource(R.drawable.btn_message);
        }
        // The listener reads the device back from this tag, which at bind time is the same object
        // as cameraInfo.
        holder.imgMessage.setTag(cameraInfo);
        holder.imgMessage.setOnClickListener(view -> {
            CameraInfo tagCameraInfo = (CameraInfo) view.getTag();
            this.view.goMessageActivity(tagCameraInfo);
        });

        // 设置分享
        if (cameraInfo.isAsFriend()||cameraInfo.getDevTypeID() == 9){
            holder.imgShare.setVisibility(View.GONE);
        } else {
            holder.imgShare.setVisibility(View.VISIBLE);
        }
        // Tag and listener are set even when the icon is GONE; onShareClick reads the CameraInfo
        // back from this tag.
        holder.imgShare.setTag(cameraInfo);
        holder.imgShare.setOnClickListener(view -> onShareClick(view));

        // 设置是否允许快速播放
        holder.layoutStatus.setOnClickListener(view -> {
            // The position comes from the tag written during bind, so the lookup returns whatever
            // item the adapter holds at that index when tapped.
            int layoutPosition = (int) view.getTag();
            // Both children are looked up under the clicked status layout, so the spinner and icon
            // toggled are the ones in this row.
            ImageView img_rotate_state = view.findViewById(R.id.img_rotate_state);
            View loadImgView = view.findViewById(R.id.loading_dialog_img);
            BaseDeviceInfo itemInfo = getItem(layoutPosition);
            // A device with isState true opens single view with 0 as the second argument.
            // Otherwise, if the item is not marked rotating, a lost network shows a toast and
            // changes nothing, and a live network swaps the offline icon for the spinner.
            if (itemInfo.isState()) {
                if (itemInfo instanceof CameraInfo) {
                    CameraInfo tempCameraInfo = (CameraInfo) itemInfo;
                    // 进入单画面
                    this.view.startSingleVideo(tempCameraInfo,0);
                }
            } else {
                if (!itemInfo.getIsRotate()) {                //若记录在旋转状态则不作处理
                    // Checked before any icon changes, so with no network the row keeps its
                    // offline image.
                    if (!NetUtil.isConnected(mContext)) {
                        CommonUtils.showToast(mContext.getString(R.string.toast_network_error));
                        return;
                    }
                    img_rotate_state.setVisibility(View.GONE);
                    loadImgView.setVisibility(View.VISIBLE);
                }
            }
        });

        // 删除设备
        holder.layoutStatus.setOnLongClickListener(view -> {
            if(this.view != null){
                this.view.showDeleteDeviceDialog(cameraInfo);
            }
            // Returning true consumes the long press, so releasing does not also open live view.
            return true;
        });

        // 设置字体颜色
        if (cameraInfo.isAsFriend()) {
            // Name colour follows ownership: devices with isAsFriend use color_main and the user's
            // own use font_dark; both name views are set so either layout variant matches.
            holder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
            holder.txtNameNoImage.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
        } else {
            holder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.font_dark));
            holder.txtNameNoImage.setTextColor(ContextCompat.getColor(mContext, R.color.font_dark));
        }

        // 设置预览图片
        String previewPath = FileUtil.getInstance().getCacheImagePath()
                + cameraInfo.getSnNum() + ".jpg";
        holder.preView.setImageURI(Uri.parse("file://" + previewPath));
        holder.imgDeviceIcon.setImageURI(Uri.parse(cameraInfo.getDeviceIcon()));

        // 设置cloud状态
        holder.imgCloud.setTag(cameraInfo);
        holder.imgCloud.setOnClickListener(view -> onCloudStatusClick(view));
        // A cloud status of 3 picks ic_setting_cloud and any other value ic_cloud_dis; the icon is
        // hidden right after and again at the end of convert, so the choice is not seen.
        if (cameraInfo.getCloudStatus() == 3) {
            holder.imgCloud.setImageResource(R.drawable.ic_setting_cloud);
        } else {
            holder.imgCloud.setImageResource(R.drawable.ic_cloud_dis);
        }
        if (!cameraInfo.isAsFriend()) {
            cameraInfo.getCst();
        }
        // 不显示cloud
        holder.imgCloud.setVisibility(View.GONE);

        // 进入单画面
        holder.layoutCameraPreview.setTag(cameraInfo);
        holder.layoutCameraPreview.setOnClickListener(view -> {
            // Only a device whose isState is true opens single view; taps on any other preview do
            // nothing.
            if (((CameraInfo) view.getTag()).isState()) {
                this.view.startSingleVideo(cameraInfo,0);
            }
        });
        // 删除设备
        holder.layoutCameraPreview.setOnLongClickListener(view -> {
            if(this.view != null){
                this.view.showDeleteDeviceDialog(cameraInfo);
            }
            return true;
        });

        // Visibility is restored explicitly because a recycled holder may last have shown an NVR
        // or chime row, which turned these sections off.
        holder.layoutCameraPreview.setVisibility(View.VISIBLE);
        holder.getConvertView().findViewById(R.id.layout_camera_info).setVisibility(View.VISIBLE);
        holder.layout_nvr.setVisibility(View.GONE);
        holder.imgDeviceIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Dispatches on getBindingTy: "ND" stores the device on FenrofenUser and opens
     * SingleVideoPlayActivity with type 2 under request 10. "N" and any other value open
     * CloudStatus2Activity with type 2 under request 41, "N" passing upload=false and the rest
     * uploadStatus=false. For devices with isAsFriend only the "ND" case navigates. A null
     * getBindingTy makes the String switch throw NullPointerException.
     */
    private void onCloudStatusClick(View view) {
        CameraInfo ci = (CameraInfo) view.getTag();

        switch (ci.getBindingTy()) {
            case "ND":
                // 视频列表
                FenrofenUser.getInstance().setCameraInfo(ci);
                Intent intent2 = new Intent(mContext, SingleVideoPlayActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("cameraInfo", ci);
                bundle2.putInt("type", 2);
                intent2.putExtras(bundle2);

                // Navigation happens only when the contract view is present; otherwise the intent
                // is built and dropped.
                if(this.view !=null){
                    this.view.goActivityForResult(intent2,10);
                }
                break;
            case "N":
                if(ci.isAsFriend()){
                    return;
                }
                // 导航到云存储界面
                Intent intent = new Intent(mContext, CloudStatus2Activity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("upload", false);
                bundle.putSerializable("cameraInfo", ci);
                bundle.putInt("type", 2);
                intent.putExtras(bundle);

                if(this.view !=null){
                    this.view.goActivityForResult(intent,41);
                }
                break;
            default:
                if(ci.isAsFriend()){
                    return;
                }
                Intent intent3 = new Intent(mContext, CloudStatus2Activity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("cameraInfo", ci);
                bundle3.putBoolean("uploadStatus", false);
                bundle3.putInt("type", 2);
                intent3.putExtras(bundle3);

                if(this.view !=null){
                    this.view.goActivityForResult(intent3,41);
                }

                break;
        }

    }

    /**
     * Opens share settings with the tagged CameraInfo, started from mContext instead of through
     * the contract view, so no result is delivered back to it.
     */
    private void onShareClick(View view) {
        CameraInfo cameraInfo = (CameraInfo) view.getTag();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext, DeviceSettingShareActivity.class);
        bundle.putSerializable("cameraInfo", cameraInfo);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Fills the NVR row: hides the chime and camera sections and the device icon, shows layout_nvr
     * with name and icon, and routes taps to goSettingActivity with the tagged NVRInfo.
     */
    private void showNVRView(CameraSquareHolder holder, BaseDeviceInfo deviceInfo) {

        NVRInfo nvrInfo = (NVRInfo) deviceInfo;

        holder.nvr_name_text.setText(deviceInfo.getDeviceName());
        holder.nvrImg.setImageURI(Uri.parse(deviceInfo.getDeviceIcon()));

        holder.layoutChime.setVisibility(View.GONE);
        holder.layoutCameraPreview.setVisibility(View.GONE);
        holder.layoutCameraInfo.setVisibility(View.GONE);
        holder.layout_nvr.setVisibility(View.VISIBLE);
        holder.imgDeviceIcon.setVisibility(View.GONE);

        // 导航到NVR设置界面
        holder.layout_nvr.setTag(nvrInfo);
        holder.layout_nvr.setOnClickListener(view -> {
            NVRInfo ni = (NVRInfo) view.getTag();
            this.view.goSettingActivity(ni);
        });
        // 设置字体颜色
        if (nvrInfo.getUserID() == FenrofenUser.getInstance().getUserInfo().getUserID()) {
            // Rows whose user id equals the signed-in user's id are drawn font_dark, all others
            // color_main; getUserInfo is dereferenced, so it must not return null here.
            holder.nvr_name_text.setTextColor(ContextCompat.getColor(mContext, R.color.font_dark));
        } else {
            holder.nvr_name_text.setTextColor(ContextCompat.getColor(mContext, R.color.color_main));
        }
    }

    /**
     * Shows the chime section and hides the camera and NVR sections. The setting icon turns red
     * when isUpdateVersion is true, and setting taps open ChimeSettingActivity under request 41.
     * Row taps go to ChimeMainActivity.start, and a long press asks the contract view for the
     * chime delete dialog.
     */
    private void showChimeView(CameraSquareHolder holder, BaseDeviceInfo deviceInfo) {

        CameraInfo  chimeInfo = (CameraInfo) deviceInfo;

        holder.sdvChime.setImageURI(Uri.parse(deviceInfo.getDeviceIcon()));
        holder.tvNameChime.setText(deviceInfo.getDeviceName());

        holder.layoutChime.setVisibility(View.VISIBLE);
        holder.layoutCameraPreview.setVisibility(View.GONE);
        holder.layoutCameraInfo.setVisibility(View.GONE);
        holder.layout_nvr.setVisibility(View.GONE);

        if (chimeInfo.isUpdateVersion()) {
            holder.imgSettingChime.setImageResource(R.drawable.btn_red_setting);
        } else {
            holder.imgSettingChime.setImageResource(R.drawable.btn_home_setting);
        }

        holder.imgSettingChime.setOnClickListener(view -> {
            // The settings intent carries no extras; the chime is passed only through
            // FenrofenUser.setCameraInfo.
            FenrofenUser.getInstance().setCameraInfo(chimeInfo);
            Intent intent = new Intent(mContext, ChimeSettingActivity.class);

            if (this.view != null) {
                this.view.goActivityForResult(intent, 41);
            }

        });

        // Started from mContext with the chime directly, not through the contract view, so no
        // request code applies.
        holder.layoutChime.setOnClickListener(view -> {
            ChimeMainActivity.start(mContext, chimeInfo);

        });

        holder.layoutChime.setOnLongClickListener(view -> {
            if (this.view != null) {
                this.view.showDeleteChimeDialog(chimeInfo);
            }
            return true;
        });

    }

    /**
     * Voice bell rows use the same chime views. The setting icon opens settings with request 87,
     * and tapping the row opens the call screen with request 86. In both cases the device is set
     * on FenrofenUser first.
     */
    private void showVoiceBellView(CameraSquareHolder holder, BaseDeviceInfo deviceInfo){
        CameraInfo  voiceBellInfo = (CameraInfo) deviceInfo;

        holder.sdvChime.setImageURI(Uri.parse(deviceInfo.getDeviceIcon()));
        holder.tvNameChime.setText(deviceInfo.getDeviceName());

        holder.layoutChime.setVisibility(View.VISIBLE);
        holder.layoutCameraPreview.setVisibility(View.GONE);
        holder.layoutCameraInfo.setVisibility(View.GONE);
        holder.layout_nvr.setVisibility(View.GONE);
        // Set on every bind, so a holder last used for a chime with an update never keeps the red
        // setting icon.
        holder.imgSettingChime.setImageResource(R.drawable.btn_home_setting);

        holder.imgSettingChime.setOnClickListener(view -> {
            FenrofenUser.getInstance().setCameraInfo(voiceBellInfo);
            Intent intent = new Intent(mContext, VoiceBellSettingActivity.class);

            if (this.view != null) {
                this.view.goActivityForResult(intent, 87);
            }

        });

        holder.layoutChime.setOnClickListener(view -> {
            FenrofenUser.getInstance().setCameraInfo(voiceBellInfo);
            Intent intent = new Intent(mContext, VoiceBellCallActivity.class);
            Bundle bundle = new Bundle();
            // The call screen gets fragment_type 1 and the CameraInfo as extras, while
            // FenrofenUser has already been given the same device.
            bundle.putInt("fragment_type", 1);
            bundle.putSerializable("cameraInfo", voiceBellInfo);
            intent.putExtras(bundle);

            if (this.view != null) {
                this.view.goActivityForResult(intent, 86);
            }

        });
        // A reused chime holder must not keep offering to delete that chime.
        holder.layoutChime.setOnLongClickListener(null);


        // 设置分享
        if (voiceBellInfo.isAsFriend()||voiceBellInfo.getDevTypeID() == 9){
            holder.imgShare.setVisibility(View.GONE);
        }
        holder.imgShare.setTag(voiceBellInfo);
        holder.imgShare.setOnClickListener(view -> onShareClick(view));
    }

    private void showVoiceBellVisitorView(CameraInfo cameraInfo, CameraSquareHolder holder) {
        holder.layout_nvr.setVisibility(View.GONE);
        holder.imgCloud.setVisibility(View.GONE);
        holder.layoutChime.setVisibility(View.GONE);
        holder.layoutStatus.setVisibility(View.GONE);

        if (cameraInfo.isHasAlertMsg()) {
            holder.imgMessage.setImageResource(R.drawable.img_voice_bell_have_message);
        } else {
            holder.imgMessage.setImageResource(R.drawable.btn_message_voice_bell);
        }

        holder.txtName.setText(cameraInfo.getDeviceName());
        holder.preView.setImageURI(new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.bg_preview_voice_bell))
                .build());
        holder.imgDeviceIcon.setImageURI(Uri.parse(cameraInfo.getDeviceIcon()));
        holder.imgDeviceIcon.setTag(holder.getLayoutPosition());

        // 删除设备
        holder.layoutCameraPreview.setOnLongClickListener(view -> {
            if (this.view != null) {
                this.view.showDeleteDeviceDialog(cameraInfo);
            }
            return true;
        });

        holder.layoutCameraPreview.setVisibility(View.VISIBLE);
        holder.getConvertView().findViewById(R.id.layout_camera_info).setVisibility(View.VISIBLE);
        holder.imgMessage.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, VisitorMessageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("cameraInfo", cameraInfo);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });

        holder.layoutCameraPreview.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, VisitorMessageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("cameraInfo", cameraInfo);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });

    }

    private void setBlurDraweeView(SimpleDraweeView draweeView, Uri uri) {
        try {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(5, 10))
                    .build();
            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController())
                    .setImageRequest(imageRequest)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single source for the play icon used in both reset steps of showCommonCameraView.
     */
    private int getHomePlayView() {
        return R.drawable.btn_homepage_play;
    }

    /**
     * Holds every child view used by any row presentation, found once per inflated row; binding
     * then only changes content, visibility and listeners.
     */
    public class CameraSquareHolder extends BaseViewHolder {

        ImageView imgViewState;
        TextView txtName;
        TextView txtNameNoImage;
        SimpleDraweeView preView;
        ImageView img_rotate_state;
        ProgressBar loadImage;
        View layoutCameraPreview;
        View layoutCameraInfo;
        View layoutStatus;
        SimpleDraweeView imgDeviceIcon;
        ImageView imgMessage;
        ImageView imgCloud;
        ImageView imgShare;
        TextView nvr_name_text;
        View layout_nvr;
        SimpleDraweeView nvrImg;
        RelativeLayout layoutChime;
        SimpleDraweeView sdvChime;
        TextView tvNameChime;
        ImageView imgSettingChime;

        public CameraSquareHolder(View view) {
            super(view);
            Context context = view.getContext();

            // state
            imgViewState = view.findViewById(R.id.img_Btn_state);
            txtName = view.findViewById(R.id.tv_sn);
            txtNameNoImage = view.findViewById(R.id.tv_sn_no_image);
            // preview
            preView = view.findViewById(R.id.preview);
            // 在线离线状态
            img_rotate_state = view.findViewById(R.id.img_rotate_state);
            loadImage = view.findViewById(R.id.loading_dialog_img);
            layoutCameraPreview = view.findViewById(R.id.layout_camera_preview);
            layoutCameraInfo = view.findViewById(R.id.layout_camera_info);
            layoutStatus = view.findViewById(R.id.layout_status);
            // device type logo
            imgDeviceIcon = view.findViewById(R.id.img_device_icon);
            // message
            imgMessage = view.findViewById(R.id.img_message);
            // cloud
            imgCloud = view.findViewById(R.id.image_cloud);
            // share
            imgShare = view.findViewById(R.id.img_share);
            // NVR
            nvr_name_text = view.findViewById(R.id.nvr_nickname);
            layout_nvr = view.findViewById(R.id.layout_nvr_info);
            nvrImg = view.findViewById(R.id.nvr_img);

            //Chime
            layoutChime = view.findViewById(R.id.layout_chime);
            sdvChime = view.findViewById(R.id.sdv_chime);
            tvNameChime = view.findViewById(R.id.tv_name_chime);
            imgSettingChime = view.findViewById(R.id.img_setting_chime);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutCameraPreview.getLayoutParams();
            // The preview box is 9/16 of the screen width less 52dp. With a 1080px screen where
            // 52dp is 156px: (1080 - 156) * 9 = 8316, and 8316 / 16 = 519 after integer division;
            // multiplying before dividing keeps that precision.
            lp.height = (DisplayUtil.getDisplayPxWidth(context) - DisplayUtil.dpToPx(context, 52)) * 9 / 16;
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(
                    DisplayUtil.dip2px(context, 5f));
            // 5dp rounded corners, plus a gray placeholder stretched to fit that shows while the
            // cached snapshot is loading.
            preView.getHierarchy().setRoundingParams(roundingParams);
            preView.getHierarchy().setPlaceholderImage(R.drawable.home_slt_gray, ScalingUtils.ScaleType.FIT_XY);
            // The edited params are set back on the view so the new height takes effect.
            layoutCameraPreview.setLayoutParams(lp);
            // Icons load from getDeviceIcon URIs; each drawee gets a default picture as both
            // placeholder and failure image so the slot is never empty while loading or after a
            // failed load.
            imgDeviceIcon.getHierarchy().setFailureImage(R.mipmap.ic_default_ipc, ScalingUtils.ScaleType.FIT_XY);
            imgDeviceIcon.getHierarchy().setPlaceholderImage(R.mipmap.ic_default_ipc, ScalingUtils.ScaleType.FIT_XY);

            nvrImg.getHierarchy().setFailureImage(R.drawable.ic_nvr_version, ScalingUtils.ScaleType.FIT_XY);
            nvrImg.getHierarchy().setPlaceholderImage(R.drawable.ic_nvr_version, ScalingUtils.ScaleType.FIT_XY);

            sdvChime.getHierarchy().setFailureImage(R.drawable.ic_default_ipc, ScalingUtils.ScaleType.FIT_XY);
            sdvChime.getHierarchy().setPlaceholderImage(R.drawable.ic_default_ipc, ScalingUtils.ScaleType.FIT_XY);
        }
    }
}
