/* Stand-in for Tencent UGCKit (a demo source module, not served by any registry): helper of TXUGCPublish (and of the TTUploader stand-in). */
package com.tencent.qcloud.ugckit.module.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

import org.json.JSONObject;

/**
 * Sends a file as multipart form data to the app's server stand-in
 * (system property app.server + "api/upload/saveVideo" or "saveImage") and reads the reply
 * {"code":0,"data":{"url":...,"file_id":...}} loosely (data may also be the URL string).
 */
public class ServerUpload {
    public interface Progress {
        void onProgress(long sent, long total);
    }

    public static final class Result {
        public String url = "";
        public String fileId = "";
        public String fileName = "";
    }

    static String server() {
        String s = System.getProperty("app.server", "http://127.0.0.1:18080/");
        return s.endsWith("/") ? s : s + "/";
    }

    public static Result upload(File file, boolean image, final Progress progress) throws IOException {
        return upload(file, image, progress, null);
    }

    /**
     * Blocking. Throws IOException on a network or server failure, with the server's message.
     * A signature (from the server's getUploadSign) is sent as the form field "signature".
     */
    public static Result upload(File file, boolean image, final Progress progress, String signature) throws IOException {
        final MediaType type = MediaType.parse(image ? "image/png" : "video/mp4");
        final long total = file.length();
        final File source = file;
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buf = new byte[64 * 1024];
                long sent = 0;
                try (InputStream in = new FileInputStream(source)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        sink.write(buf, 0, n);
                        sent += n;
                        if (progress != null) progress.onProgress(sent, total);
                    }
                }
            }
        };
        MultipartBody.Builder form = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("androidckXB", file.getName(), body);
        if (signature != null && !signature.isEmpty()) form.addFormDataPart("signature", signature);
        MultipartBody multipart = form.build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(server() + (image ? "api/upload/saveImage" : "api/upload/saveVideo"))
                .post(multipart)
                .build();
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + text);
            try {
                JSONObject json = new JSONObject(text);
                if (json.optInt("code", -1) != 0) {
                    throw new IOException("server code " + json.optInt("code", -1) + ": " + json.optString("message"));
                }
                Result r = new Result();
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    r.url = data.optString("url", "");
                    r.fileId = data.optString("file_id", "");
                    r.fileName = data.optString("fileName", "");
                } else {
                    r.url = json.optString("data", "");
                }
                if (r.url.isEmpty()) throw new IOException("server reply has no url: " + text);
                return r;
            } catch (org.json.JSONException e) {
                throw new IOException("server reply is not JSON: " + text, e);
            }
        }
    }
}
