/*
 * Lets the user view, capture and upload attachment pictures for one order and upload type taken
 * from the starting intent. On start and after each successful upload, it fetches the existing
 * attachments, which arrive through handleEvent and refill the shared picture list as
 * non-deletable entries. The camera tile launches the capture app into a temp file;
 * onActivityResult saves a resampled copy as a timestamped jpg and puts it first in the list as a
 * deletable entry. Submit uploads only deletable entries, and back returns RESULT_OK only after an
 * upload has succeeded.
 */
package com.priratra.emeibiz.core.upload;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseNetFragmentActivity;
import com.priratra.emeibiz.config.AppConfig;
import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.core.image.BigImageActivity;
import com.priratra.emeibiz.core.image.ImageItem;
import com.priratra.emeibiz.core.login.SignOutActivity;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.MultipartUploader;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.permission.EasyPermissions;
import com.priratra.emeibiz.utils.BitmapFileSaver;
import com.priratra.emeibiz.utils.CameraUtils;
import com.priratra.emeibiz.utils.DensityUtils;
import com.priratra.emeibiz.utils.FileUtils;
import com.priratra.emeibiz.utils.PrefsManager;
import com.priratra.emeibiz.utils.ScreenUtils;
import com.priratra.emeibiz.utils.ToastUtils;
import com.priratra.emeibiz.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicUploadActivity extends BaseNetFragmentActivity implements View.OnClickListener {

    private TextView noticeView;

    private RecyclerView recyclerView;

    /**
     * Order number from the intent; it names the picture folder and is part of both the attachment
     * request and the upload URL.
     */
    private String orderSn;
    /**
     * 保存拍摄照片目录
     */
    private String picDir;
    /**
     * 拍照图片存放路径
     */
    private String tempPicPath;

    private LoadingDialog loadingDialog;

    /**
     * Compared in onCreate against CONTRACT, INVOICE and USERPHOTO; it is also sent with the
     * attachment request and ends the upload URL.
     */
    private String uploadType;

    private String cameraPhotoPath;

    private PicAdapter picAdapter;

    /**
     * Given by the caller and handed back unchanged in the result; it is -1 when the intent has
     * none.
     */
    private int position;

    /**
     * Set by the first successful upload and never cleared afterwards.
     */
    private boolean uploadSucceeded = false;

    /**
     * Shared with the adapter by reference: captures are deletable and hold local paths, while
     * fetched entries are not and hold server file names. Each change here needs
     * notifyDataSetChanged.
     */
    private ArrayList<PicInfo> picList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_contract_upload);
        applyHeaderPadding();

        orderSn = getIntent().getStringExtra("ext_key_order_sn");
        uploadType = getIntent().getStringExtra("ext_key_upload_type");
        position = getIntent().getIntExtra("ext_key_position", -1);
        // Example: if ensureRootDir gives /root and orderSn is A1, pictures go in /root/A1/ and
        // each capture first lands in /root/A1/temp.tmp.
        picDir = FileUtils.ensureRootDir() + "/" + orderSn + "/";
        new File(picDir).mkdirs();
        tempPicPath = picDir + "temp.tmp";

        // Must run before updateSubmitState below, which uses the picAdapter created here.
        initViews();

        if ("CONTRACT".equals(uploadType)) {
            setTitle(R.string.contract_upload_title);
            noticeView.setText(R.string.contract_upload_notice);
        } else if ("INVOICE".equals(uploadType)) {
            setTitle(R.string.invoices_upload_title);
            noticeView.setText(R.string.invoices_upload_notice);
        } else if ("USERPHOTO".equals(uploadType)) {
            setTitle(R.string.user_photo_upload_title);
            noticeView.setText(R.string.user_photo_upload_notice);
        }
        updateSubmitState();

        onNetRetry();
    }

    private void initViews() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        findViewById(R.id.tv_submit).setOnClickListener(this);

        noticeView = (TextView) findViewById(R.id.tv_notice);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private int firstRowTop = DensityUtils.dpToPx(PicUploadActivity.this, 20);

            private int edgeMargin = DensityUtils.dpToPx(PicUploadActivity.this, 16);

            private int gutter = DensityUtils.dpToPx(PicUploadActivity.this, 12);

            private int rowTop = DensityUtils.dpToPx(PicUploadActivity.this, 16);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adapter positions include the camera tile at 0, so in the two-column grid even
                // positions sit on the left.
                int position = parent.getChildAdapterPosition(view);
                if (position < 2) {
                    outRect.top = firstRowTop;
                } else {
                    outRect.top = rowTop;
                }
                // Even positions get 16dp on the outer edge and half of the 12dp gutter on the
                // right; odd positions mirror this, so 6dp plus 6dp separate the two cells of a
                // row.
                if (position % 2 == 0) {
                    outRect.left = edgeMargin;
                    outRect.right = gutter / 2;
                } else {
                    outRect.left = gutter / 2;
                    outRect.right = edgeMargin;
                }
                // Gives the final row 20dp below it. With 5 items, position 4 gets 20dp, while odd
                // position 3 shares a row with 2 and gets 0. With 4 items, even position 2 sits in
                // the last row beside 3 and also gets 20dp.
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = firstRowTop;
                } else if (position == parent.getAdapter().getItemCount() - 2) {
                    if (position % 2 == 0) {
                        outRect.bottom = firstRowTop;
                    } else {
                        outRect.bottom = 0;
                    }
                } else {
                    outRect.bottom = 0;
                }
            }
        });

        int screenWidth = ScreenUtils.getScreenWidth(PicUploadActivity.this);
        // Two equal columns from the screen width minus 46dp; for example, if 46dp comes to 138 px
        // on a 1080 px screen, each image is (1080 - 138) / 2 = 471 px wide, and the height is a
        // fixed 112dp.
        int imageWidth = (screenWidth - DensityUtils.dpToPx(PicUploadActivity.this, 46)) / 2;
        int imageHeight = DensityUtils.dpToPx(PicUploadActivity.this, 112);

        picAdapter = new PicAdapter(this, picList, new PicAdapter.OnItemActionListener() {
            @Override
            public void onCameraClick() {
                openCamera();
            }

            @Override
            public void onPicClick(int position) {
                // The list mixes path strings for local pictures and ImageItem objects for fetched
                // ones, in list order, so the position still points at the tapped picture.
                ArrayList urls = getPicUrls();
                Intent intent = new Intent(PicUploadActivity.this, BigImageActivity.class);
                intent.putExtra("ext_key_image_list", urls);
                intent.putExtra("ext_key_image_pos", position);
                intent.putExtra("ext_key_back_ground_image", ScreenUtils.captureRootView(PicUploadActivity.this, 20));
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.stay);
            }

            @Override
            public void onDeleteClick(int position) {
                // The position is a list index from PicAdapter; updateSubmitState then turns edit
                // mode off if no deletable picture is left.
                picList.remove(position);
                picAdapter.notifyDataSetChanged();
                updateSubmitState();
            }
        }, imageWidth, imageHeight);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(picAdapter);
    }

    private void openCamera() {

        // Without the permission, it only asks for it with request code 123 and opens nothing this
        // time.
        if (EasyPermissions.hasPermission(PicUploadActivity.this, Manifest.permission.CAMERA)) {
            if (isCameraAvailable()) {
                cameraPhotoPath = CameraUtils.getCurrentPhotoPath(this);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture app is told to write the photo to the fixed temp path, which
                // onActivityResult reads back.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPicPath)));
                startActivityForResult(intent, 101);
            } else {
                ToastUtils.showToastSafely(PicUploadActivity.this, "打开摄像头失败，请去开启相机权限");
            }
        } else {
            EasyPermissions.requestPermission(PicUploadActivity.this, "需要摄像头权限", 123, new String[]{Manifest.permission.CAMERA});
        }
    }

    /**
     * Probes the camera by opening it and writing its own parameters back; any exception counts as
     * unavailable, and a camera that did open is released so the capture app can take it.
     */
    private boolean isCameraAvailable() {
        boolean available = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            available = false;
        }

        if (camera != null) {
            camera.release();
        }
        return available;
    }

    private ArrayList getPicUrls() {
        ArrayList result = new ArrayList();
        if (picList != null && picList.size() > 0) {
            for (PicInfo pic : picList) {
                if (pic.isCanDel()) {
                    result.add(pic.getPicUrl());
                } else {
                    ImageItem item = new ImageItem();
                    item.setUrl(pic.getPicUrl());
                    result.add(item);
                }
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.deleteRecursive(tempPicPath);
        for (PicInfo pic : picList) {
            FileUtils.deleteRecursive(pic.getPicUrl());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture adds nothing to the list.
        if (resultCode == RESULT_OK) {
            // 获取刚刚拍摄的图片
            String curCameraPath = CameraUtils.getCurrentPhotoPath(this);
            // If CameraUtils now reports a path other than the one saved before launch, that
            // record is cleared.
            if (!TextUtils.isEmpty(curCameraPath) && !curCameraPath.equals(cameraPhotoPath)) {
                CameraUtils.clearCurrentPhoto(PicUploadActivity.this);
            }
            // Naming by the current milliseconds gives each capture its own file while the temp
            // file is reused.
            String fileName = picDir + System.currentTimeMillis() + ".jpg";
            BitmapFileSaver.saveSampledImageWithFlag(500, 1024, 1024, tempPicPath, fileName, true);

            PicInfo info = new PicInfo();
            info.setPicUrl(fileName);
            picList.add(0, info);
            picAdapter.notifyDataSetChanged();
            updateSubmitState();
        }
    }

    /**
     * Example: with only fetched pictures, the right button is blank and disabled, submit is off
     * and edit mode is forced off. With a new capture outside edit mode, the button reads edit and
     * submit is on; in edit mode it reads done and submit stays off.
     */
    private void updateSubmitState() {
        if (!hasValidPics()) {
            rightButton.setEnabled(false);
            rightButton.setText("");
            findViewById(R.id.tv_submit).setEnabled(false);
            picAdapter.setEditMode(false);
        } else {
            rightButton.setEnabled(true);
            if (picAdapter.isEditMode()) {
                rightButton.setText(R.string.done);
                findViewById(R.id.tv_submit).setEnabled(false);

            } else {
                rightButton.setText(R.string.edit);

                if (!hasValidPics()) {
                    findViewById(R.id.tv_submit).setEnabled(false);
                } else {
                    findViewById(R.id.tv_submit).setEnabled(true);
                }
            }
        }
    }

    /**
     * True only if at least one entry is deletable, meaning a local capture; fetched pictures
     * alone don't count.
     */
    private boolean hasValidPics() {
        if (picList.size() == 0) {
            return false;
        }
        for (PicInfo info : picList) {
            if (info.isCanDel()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Submit is disabled before the upload starts so it can't be sent twice; the
                // callback re-enables it after a failure or an error status.
                loadingDialog = new LoadingDialog(PicUploadActivity.this);
                loadingDialog.show(getString(R.string.upload_pic_waiting));
                findViewById(R.id.tv_submit).setEnabled(false);
                new MultipartUploader(uploadCallback).upload();
                break;
            case R.id.header_back_btn:
                finishWithResult();
                break;
            case R.id.header_right_tv:
                // Toggles edit mode and rebinds every tile so masks and delete icons show or hide;
                // updateSubmitState then relabels the button.
                picAdapter.setEditMode(!picAdapter.isEditMode());
                picAdapter.notifyDataSetChanged();
                updateSubmitState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNetRetry() {
        showLoading();
        // Clearing first keeps fetched entries from being duplicated; captures already in the list
        // are dropped as well, and the grid is redrawn only when the reply arrives.
        picList.clear();

        // The reply comes back as an event of this screen's type and is handled in handleEvent.
        MerchantRepository.getInstance().viewOrderAttachment(orderSn, uploadType, new GenericTypeInfo(getEventType(), 111));
    }

    @Override
    protected void handleEvent(NwEvent event) {
        super.handleEvent(event);
        if (event.success) {
            handleUploadResponse(event.response);
        } else {
            // 请求发生错误
            handleError(event.status);
        }
    }

    /**
     * A nonzero status shows the server message and the no-network view. Status 0 parses data as a
     * JSON array whose objects supply businessId, id and fileName, each added as a non-deletable
     * entry; an empty array still refreshes the grid.
     */
    private void handleUploadResponse(BaseResponse response) {
        try {
            String dataStr = response.getData().toString();
            if (response.getStatus() != 0) {
                BizAlertDialog.showMessageDialog(this, response.getMessage());
                showNoNet();
            } else {
                JSONArray picArray = new JSONArray(dataStr);
                if (picArray != null && picArray.length() > 0) {
                    int size = picArray.length();
                    for (int i = 0; i < size; ++i) {
                        JSONObject object = picArray.optJSONObject(i);
                        PicInfo info = new PicInfo();
                        info.setBusinessId(object.optString("businessId"));
                        info.setId(object.optInt("id"));
                        info.setPicUrl(object.optString("fileName"));
                        info.setCanDel(false);
                        picList.add(info);
                    }
                }
                picAdapter.notifyDataSetChanged();
                updateSubmitState();
                showContent();
            }
        } catch (JSONException e) {
            // On malformed data, the no-network view replaces the screen only if content isn't
            // already visible, so a failed refresh leaves the current list showing.
            if (contentLayout.getVisibility() != View.VISIBLE) {
                showNoNet();
            }
        }
    }

    private void handleError(MerchantRepository.ResultStatus status) {
        showNoNet();
        switch (status) {
            case NET:
                Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                break;
            case SERVER:
                Toast.makeText(this, getString(R.string.net_server_error), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    private MultipartUploader.UploadCallback uploadCallback = new MultipartUploader.UploadCallback() {
        @Override
        public void onSuccess(String strResponse) {
            // Each outcome dismisses the dialog and clears the field first, so the next submit
            // creates a new dialog.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            try {
                JSONObject jsonObj = new JSONObject(strResponse);
                int status = jsonObj.optInt("status");
                String message = jsonObj.optString("message");

                if (status == 0) {
                    ToastUtils.showToastWithDuration(PicUploadActivity.this, PicUploadActivity.this.getText(R.string.upload_success).toString(), Toast.LENGTH_SHORT);
                    uploadSucceeded = true;
                    onNetRetry();
                } else if (status == -1000) {
                    PrefsManager.getInstance().setToken("");
                    Intent intent = new Intent(EMeiBizApplication.getInstance(), SignOutActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (message != null) {
                        intent.putExtra("message", message);
                    }
                    EMeiBizApplication.getInstance().startActivity(intent);
                } else {
                    findViewById(R.id.tv_submit).setEnabled(true);
                    BizAlertDialog.showMessageDialog(PicUploadActivity.this, message);
                }
            } catch (JSONException e) {
                onFailure();
            }
        }

        @Override
        public void onFailure() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            Toast.makeText(PicUploadActivity.this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
            findViewById(R.id.tv_submit).setEnabled(true);
        }

        @Override
        public String getUrl() {
            // Example: order A1 with type CONTRACT gives the upload host followed by
            // /v1/merchant/upload/order/attach/A1/CONTRACT.
            return AppConfig.uploadHostName + "/v1/merchant/upload/order/attach/" + orderSn + "/" + uploadType;
        }

        @Override
        public Map<String, String> getParams() {
            return new HashMap<>();
        }

        @Override
        public Map<String, String> getFiles() {
            Map<String, String> map = new HashMap<>();

            // Keys use the list index, so skipped non-deletable entries leave gaps: a list of new,
            // new, fetched, new yields p0, p1 and p3.
            for (int i = 0; i < picList.size(); i++) {
                if (!picList.get(i).isCanDel()) {
                    continue;
                }
                map.put("p" + i, picList.get(i).getPicUrl());
            }

            return map;
        }
    };

    private void finishWithResult() {
        // Without a successful upload, no result is set, so the caller gets the default cancelled
        // result.
        if (uploadSucceeded) {
            Intent intent = new Intent();
            intent.putExtra("ext_key_position", position);
            intent.putExtra("ext_key_upload_type", uploadType);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same path as the header back button, so the result is set before
        // finishing; returning true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
