/*
 * Uploads a local file as the raw body of an HTTP POST and stores the site's reply, trimmed, in
 * pyfc_Config.pic_lujing. uploadFile picks the image upload address and send does the transfer;
 * AudioRecoderupload only changes the address. The call blocks on the network, so Android requires
 * it to run off the main thread.
 */
package com.example.pyfc;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传图片：文件内容作为请求体发到网站，网站存为 /年-月/日/name.jpg
 */
public class Imgupload {

    public void uploadFile(String uploadFileStr, String filename) {
        send(uploadFileStr, "http://app.realty.example/inc/upimg.asp?imgname=" + filename);
    }

    // 和 Main.uploadFile 上传日志一样：POST 文件内容，读回网站保存的路径
    void send(String uploadFileStr, String url) {
        try {
            FileInputStream fis = new FileInputStream(uploadFileStr);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            // setDoOutput lets the connection take a request body, which getOutputStream below
            // needs.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            byte[] buffer = new byte[1024];
            int count;
            while ((count = fis.read(buffer)) != -1) {
                ds.write(buffer, 0, count);
            }
            fis.close();
            ds.close();
            // Asking for the input stream sends the request and waits for the reply; an HTTP error
            // status throws IOException here.
            InputStream is = conn.getInputStream();
            StringBuilder sb = new StringBuilder();
            int ss;
            while ((ss = is.read()) != -1) {
                // Each byte becomes one char, so only single-byte replies such as ASCII paths come
                // through unchanged.
                sb.append((char) ss);
            }
            is.close();
            conn.disconnect();
            pyfc_Config.pic_lujing = sb.toString().trim();
        } catch (IOException e) {
            // On failure pic_lujing keeps whatever value it had before.
            Log.e("upload", "上传失败：" + uploadFileStr, e);
        }
    }
}
