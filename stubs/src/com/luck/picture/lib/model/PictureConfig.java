/*
 * Stand-in for the media picker library's PictureConfig (com.luck.picture.lib.model), written from this
 * project's callers. A plain picker with no screen of its own: openPhoto takes the device's image files
 * (type 1) or video files (type 2) from its public Pictures, DCIM and Movies folders, newest first, up to
 * the options' max selection, and hands them to the callback; preview and play open the file with the
 * device's viewer.
 */
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureConfig {

    private static PictureConfig instance;
    private FunctionOptions options = new FunctionOptions.Builder().create();

    public interface OnSelectResultCallback {
        /** The files picked in multiple mode. */
        void onSelectSuccess(List<LocalMedia> resultList);

        /** The file picked in single mode. */
        void onSelectSuccess(LocalMedia media);
    }

    public static PictureConfig getInstance() {
        if (instance == null) {
            instance = new PictureConfig();
        }
        return instance;
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options;
        return this;
    }

    public void openPhoto(Activity activity, OnSelectResultCallback callback) {
        List<File> files = new ArrayList<>();
        String[] folders = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES};
        for (String folder : folders) {
            collect(Environment.getExternalStoragePublicDirectory(folder), files);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < files.size() && result.size() < options.getMaxSelectNum(); i++) {
            LocalMedia media = new LocalMedia(files.get(i).getPath());
            if (options.getType() == FunctionOptions.TYPE_IMAGE && options.isCompress()) {
                compress(activity, media);
            }
            result.add(media);
        }
        if (result.isEmpty()) {
            return; // nothing to pick: as if the picker was left
        }
        if (options.getSelectMode() == FunctionOptions.MODE_MULTIPLE) {
            callback.onSelectSuccess(result);
        } else {
            callback.onSelectSuccess(result.get(0));
        }
    }

    public void externalPicturePreview(Activity activity, int position, List<LocalMedia> medias) {
        view(activity, medias.get(position).getPath());
    }

    public void externalPictureVideo(Activity activity, String path) {
        view(activity, path);
    }

    private void view(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType(file));
        activity.startActivity(intent);
    }

    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }

    /** Adds the files of the wanted type under a folder (hidden ones left out). */
    private void collect(File folder, List<File> files) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        String wanted = options.getType() == FunctionOptions.TYPE_VIDEO ? "video/" : "image/";
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, files);
                continue;
            }
            String mime = mimeType(child);
            if (mime != null && mime.startsWith(wanted) && (options.isGif() || !mime.equals("image/gif"))) {
                files.add(child);
            }
        }
    }

    /**
     * An image larger than maxB KB is written again as a JPEG in the cache folder: at lower quality
     * (quality compress) and, while that is not enough, at half the size (pixel compress).
     */
    private void compress(Context context, LocalMedia media) {
        File file = new File(media.getPath());
        long limit = options.getMaxB() * 1024L;
        if (limit <= 0 || file.length() <= limit) {
            return;
        }
        byte[] best = null;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        for (decode.inSampleSize = 1; decode.inSampleSize <= 16; decode.inSampleSize *= 2) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decode);
            if (bitmap == null) {
                return;
            }
            for (int quality = 90; quality >= 10; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                best = out.toByteArray();
                if (best.length <= limit || !options.isEnableQualityCompress()) {
                    break;
                }
            }
            bitmap.recycle();
            if (best.length <= limit || !options.isEnablePixelCompress()) {
                break;
            }
        }
        File compressed = new File(context.getCacheDir(), "compress_" + file.getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            out.write(best);
            media.setCompressPath(compressed.getPath());
            media.setCompressed(true);
        } catch (IOException e) {
            // the original file is kept
        }
    }
}
