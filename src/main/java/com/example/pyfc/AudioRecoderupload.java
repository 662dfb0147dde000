/*
 * Uploads a sound file exactly as Imgupload does, only to the site's sound upload address under
 * the given name.
 */
package com.example.pyfc;

/**
 * 上传录音：网站存为 /年-月/name.mp3
 */
public class AudioRecoderupload extends Imgupload {

    @Override
    public void uploadFile(String uploadFileStr, String filename) {
        send(uploadFileStr, "http://app.realty.example/inc/upsound.asp?soundname=" + filename);
    }
}
