package util;

/**
 * STAND-IN, not the real class: the app decrypts its header art with the real util.AESUtils.
 * This one decodes nothing; it hands the bytes back as they are, over the plain placeholder images in res/mipmap-xhdpi.
 */
public class AESUtils {

    public static byte[] decrypt(byte[] data, String key) {
        return data;
    }
}
