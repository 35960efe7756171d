/*
 * An ImageView that shows a photo file after compressing, downscaling and rotating it, and owns
 * that file: replacing or clearing the image deletes the previous file from disk.
 * showCompressedImage records the shown path, which clearImage and getImageFilePath then use. The
 * width and height setters must be called before it to change the decode bounds. Drawing errors
 * are logged instead of thrown.
 */
package com.qualatra.cac.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qualatra.cac.core.AppUtils;

import java.io.File;

public class ImageViewEx extends ImageView {
    private String imageFilePath = "";
    /**
     * Decode bounds passed to AppUtils.decodeBitmap, 150 by 100 unless set.
     */
    private int width=150;
    private int height=100;
    private String locationInfo = "";
    public ImageViewEx(Context context) {
        super(context);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when no path is recorded; if the file is already gone only the path is reset,
     * otherwise the view is blanked before the file is deleted.
     */
    public void clearImage() {
        if(!imageFilePath.isEmpty()) {
            File f = new File(imageFilePath);
            if(!f.exists()) {
                imageFilePath = "";
                return;
            }
            this.setImageResource(0);
            f.delete();
            imageFilePath = "";
        }

    }

    public void showCompressedImage(String filePath, int rotateDegree) {
        AppUtils.log("占位成功，开始压缩图片");
        // A failed compression is only logged, so the file is still decoded and shown.
        try {
            AppUtils.compressImage(filePath, 80);
        } catch (Exception e) {
            AppUtils.log(e.getMessage());
        }
        AppUtils.log("完成压缩图片操作。");
        Bitmap bmap = AppUtils.decodeBitmap(filePath, width, height);
        // If decoding returns null, the view, the recorded path and the old file are all left
        // untouched.
        if (bmap != null) {
            bmap = AppUtils.rotateBitmap(bmap, rotateDegree);
            // drop the previous image before showing the new one, unless the new one is in its place
            if (!filePath.equals(imageFilePath)) {
                this.clearImage();
            }
            this.setImageBitmap(bmap);
            imageFilePath = filePath;
        }
    }


    public String getImageFilePath() {
        return imageFilePath;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            AppUtils.log("trying to use a recycled bitmap");
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
