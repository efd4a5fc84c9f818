/*
 * Stand-in for the media picker library's FunctionOptions (com.luck.picture.lib.model), written from this
 * project's callers: the picker settings, made with a Builder. This stand-in has no picker screen, so the
 * settings of that screen (camera, preview, crop, check box, status bar, ...) are only kept.
 */
package com.luck.picture.lib.model;

public class FunctionOptions {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /** selectMode: several files (1) or one (2). */
    public static final int MODE_MULTIPLE = 1;

    private int type = TYPE_IMAGE;
    /**
     * cropMode, minSelectNum, videoS, showCamera, enablePreview, enableCrop, circularCut,
     * previewVideo, checkedBoxDrawable, immersive, numComplete and clickVideo have no getter, so
     * setting them changes nothing in this stub, whereas the library's picker reads its options.
     */
    private int cropMode;
    private boolean compress;
    private boolean enablePixelCompress;
    private boolean enableQualityCompress;
    private int maxSelectNum = 9;
    private int minSelectNum;
    private int selectMode = MODE_MULTIPLE;
    private long videoS;
    private boolean showCamera;
    private boolean enablePreview;
    private boolean enableCrop;
    private boolean circularCut;
    private boolean previewVideo;
    private int checkedBoxDrawable;
    private boolean gif;
    private int maxB;
    private boolean immersive;
    private boolean numComplete;
    private boolean clickVideo;

    public int getType() {
        return type;
    }

    public boolean isCompress() {
        return compress;
    }

    public boolean isEnablePixelCompress() {
        return enablePixelCompress;
    }

    public boolean isEnableQualityCompress() {
        return enableQualityCompress;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public boolean isGif() {
        return gif;
    }

    /** Compressed size wanted, in KB (0: any). */
    public int getMaxB() {
        return maxB;
    }

    public static class Builder {

        private final FunctionOptions options = new FunctionOptions();

        public Builder setType(int type) {
            options.type = type;
            return this;
        }

        public Builder setCropMode(int cropMode) {
            options.cropMode = cropMode;
            return this;
        }

        public Builder setCompress(boolean compress) {
            options.compress = compress;
            return this;
        }

        public Builder setEnablePixelCompress(boolean enablePixelCompress) {
            options.enablePixelCompress = enablePixelCompress;
            return this;
        }

        public Builder setEnableQualityCompress(boolean enableQualityCompress) {
            options.enableQualityCompress = enableQualityCompress;
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            options.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder setMinSelectNum(int minSelectNum) {
            options.minSelectNum = minSelectNum;
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            options.selectMode = selectMode;
            return this;
        }

        public Builder setVideoS(long videoS) {
            options.videoS = videoS;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            options.showCamera = showCamera;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            options.enablePreview = enablePreview;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            options.enableCrop = enableCrop;
            return this;
        }

        public Builder setCircularCut(boolean circularCut) {
            options.circularCut = circularCut;
            return this;
        }

        public Builder setPreviewVideo(boolean previewVideo) {
            options.previewVideo = previewVideo;
            return this;
        }

        public Builder setCheckedBoxDrawable(int checkedBoxDrawable) {
            options.checkedBoxDrawable = checkedBoxDrawable;
            return this;
        }

        public Builder setGif(boolean gif) {
            options.gif = gif;
            return this;
        }

        public Builder setMaxB(int maxB) {
            options.maxB = maxB;
            return this;
        }

        public Builder setImmersive(boolean immersive) {
            options.immersive = immersive;
            return this;
        }

        public Builder setNumComplete(boolean numComplete) {
            options.numComplete = numComplete;
            return this;
        }

        public Builder setClickVideo(boolean clickVideo) {
            options.clickVideo = clickVideo;
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
