/*
 * Sends a multipart form POST built from an UploadCallback, which supplies the URL, the text
 * fields and the file paths. CommonParams adds the shared client fields, and the request carries
 * the auth token and an Etags hash. OkHttp runs the call on its own thread, so the result is
 * posted to a Handler. The callback's onSuccess or onFailure therefore runs on the thread that
 * created this uploader. Each instance owns its own OkHttpClient with OkHttp's default timeouts.
 */
package com.priratra.emeibiz.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.priratra.emeibiz.utils.DeviceInfo;
import com.priratra.emeibiz.utils.HashUtils;
import com.priratra.emeibiz.utils.PrefsManager;
import com.priratra.emeibiz.utils.StringDecoder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片上传类
 */
public class MultipartUploader {
    private final OkHttpClient client = new OkHttpClient();

    private UploadCallback callback;

    /**
     * 图片上传回调
     */
    public interface UploadCallback {
        /**
         * 请求后台地址
         *
         * @return
         */
        String getUrl();

        /**
         * 额外需要传输的键值对
         *
         * @return
         */
        Map<String, String> getParams();

        /**
         * 文件键值对
         *
         * @return
         */
        Map<String, String> getFiles();

        /**
         * 上传成功的回调方法
         */
        void onSuccess(String responseBody);

        /**
         * 上传失败的回调方法
         */
        void onFailure();
    }

    public MultipartUploader(UploadCallback callback){
        this.callback = callback;
    }

    /**
     * 发送请求
     */
    public void upload() {
        // Without a callback nothing is sent. The map returned by getParams is modified in place
        // when the common fields are added.
        if (null != this.callback) {
            Map<String, String> params = this.callback.getParams();
            if (null == params) {
                params = new HashMap<>();
            }
            CommonParams.addCommonParams(params);
            postMultipart(this.callback.getUrl(), params, this.callback.getFiles());
        }
    }

    /**
     * 发送MultiPart Post请求
     */
    private void postMultipart(String url, Map<String, String> params, Map<String, String> files) {
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);

        // Each text field becomes its own form-data part named by its key, and its value is sent
        // with type text/x-markdown.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\""),
                    RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), entry.getValue())
            );
        }

        // 文件处理
        if (null != files && !files.isEmpty()) {
            // Map values are file paths. Every file is sent under the field name "file" with the
            // file's own name, so the map keys do not name the parts.
            for (Map.Entry<String, String> entry : files.entrySet()) {
                File file = new File(entry.getValue());
                if (null != file) {
                    MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");

                    // The type is picked case-insensitively from the extension: "/sdcard/IMG.JPG"
                    // gives image/jpg. Any other extension keeps text/x-markdown.
                    if (entry.getValue().toLowerCase().endsWith(".jpeg")) {
                        mediaType = MediaType.parse("image/jpeg");
                    } else if (entry.getValue().toLowerCase().endsWith(".jpg")) {
                        mediaType = MediaType.parse("image/jpg");
                    } else if (entry.getValue().toLowerCase().endsWith(".png")) {
                        mediaType = MediaType.parse("image/png");
                    }

                    // The file is only referenced here and is read when the request body is
                    // written.
                    builder.addFormDataPart(
                            "file",
                            file.getName(),
                            RequestBody.create(mediaType, file)
                    );
                }
            }
        }

        RequestBody body = builder.build();
        Request.Builder rBuilder = new Request.Builder().url(url);
        String token = PrefsManager.getInstance().getToken();
        // A null or empty token sends no X-Auth-Token header.
        if (!TextUtils.isEmpty(token)) {
            rBuilder.addHeader("X-Auth-Token", token);
        }
        // Etags is a hash of the device ID joined with the string from StringDecoder, recomputed
        // for each upload.
        rBuilder.addHeader("Etags",
                HashUtils.hashString(
                        DeviceInfo.getDeviceId() + StringDecoder.decodeString()
                )
        );

        Request request = rBuilder.post(body).build();
        // enqueue returns at once, and both callbacks below run on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A transport error becomes message 1, which the handler turns into
                // callback.onFailure.
                Message msgFailure = new Message();
                msgFailure.what = 1;
                handler.sendMessage(msgFailure);
                e.printStackTrace();
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The body is read in full before the message is posted. A non-2xx status sends
                // code 1, so onFailure runs and the body text is not passed on.
                String strResponse = response.body().string();
                Message msgSuccess = new Message();
                msgSuccess.what = response.isSuccessful() ? 0 : 1;
                msgSuccess.obj = strResponse;
                handler.sendMessage(msgSuccess);
            }
        });
    }

    //OK HTTP多线程问题，涉及UI操作时使用主线程的Handle处理

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 delivers the response text to onSuccess, code 1 calls onFailure, and any
            // other code is ignored. new Handler() binds to the looper of the constructing thread,
            // so creating an uploader on a thread without a looper throws.
            switch (msg.what){
                case 0:
                    callback.onSuccess((String)msg.obj);
                    break;
                case 1:
                    callback.onFailure();
                    break;
                default:
                    break;
            }
        }
    };


}
