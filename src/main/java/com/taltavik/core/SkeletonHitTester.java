package com.taltavik.core;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/**
 * Hit-tests points against the skeleton's bounding-box attachments. Results reflect the pose at
 * the last updateBounds call, not the current one.
 */
public class SkeletonHitTester {

    SkeletonBounds bounds;
    Skeleton skeleton;

    public SkeletonHitTester(Skeleton skeleton) {
        bounds = new SkeletonBounds();
        this.skeleton = skeleton;
        updateBounds();
    }

    public void updateBounds() {
        bounds.update(skeleton, true);
    }

    public boolean containsPoint(float x, float y) {
        // The cheap box check runs first, so the polygon test is skipped for points outside it.
        return bounds.aabbContainsPoint(x, y) && bounds.containsPoint(x, y) != null;
    }

    public String getAttachmentNameAt(float x, float y) {
        if (bounds.aabbContainsPoint(x, y)) {
            BoundingBoxAttachment boundingBox = bounds.containsPoint(x, y);
            if (boundingBox != null) return boundingBox.getName();
        }
        // Returns an empty string, never null, when no attachment contains the point.
        return "";
    }

    private Vector3 scratchA = new Vector3();
    private Vector3 scratchB = new Vector3();
    private Vector3 scratchC = new Vector3();
    private Vector3 scratchD = new Vector3();
}
