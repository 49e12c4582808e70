/*
 * Holds the settings used to prepare each preview frame. The screen size is fixed at construction,
 * while JPEG quality, rotation and mirroring can be changed later through setters.
 */
package com.lordanix.sifliotasdk.manager;

/**
 * Frame settings for SFPreviewVideoManager: the watch screen size, the JPEG quality (0..1), and
 * the rotation (degrees) and horizontal mirroring applied before encoding.
 */
public class SFPreviewVideoConfiguration {
    private int watchScreenWidth;
    private int watchScreenHeight;
    private float jpegQuality;
    private int rotation;
    private boolean mirroredHorizontally;

    /**
     * Rotation starts at 0 and mirroring starts at false, because this constructor leaves both at
     * their Java defaults. Quality is stored exactly as given, with no range check.
     */
    public SFPreviewVideoConfiguration(int watchScreenWidth, int watchScreenHeight, float jpegQuality) {
        this.watchScreenWidth = watchScreenWidth;
        this.watchScreenHeight = watchScreenHeight;
        this.jpegQuality = jpegQuality;
    }

    public int getWatchScreenWidth() {
        return watchScreenWidth;
    }

    public int getWatchScreenHeight() {
        return watchScreenHeight;
    }

    public float getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(float jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isMirroredHorizontally() {
        return mirroredHorizontally;
    }

    public void setMirroredHorizontally(boolean mirroredHorizontally) {
        this.mirroredHorizontally = mirroredHorizontally;
    }
}
