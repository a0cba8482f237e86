package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

/**
 * Stand-in for SiliCompressor (com.iceteck.silicompressorr, not served by any registry here):
 * compressVideo hands back a new file VIDEO_<time>.mp4 in the destination folder. There is no
 * video encoder here, so the file is a plain copy of the source; width, height and bitrate
 * are taken and not applied.
 */
public class SiliCompressor {
    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight,
                                int bitrate) throws URISyntaxException {
        File dir = new File(destinationDir);
        dir.mkdirs();
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(videoFilePath); OutputStream copy = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                copy.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't compress " + videoFilePath, e);
        }
        return out.getPath();
    }
}
