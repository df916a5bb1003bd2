package com.mivorio.dev687679.app877713;

/**
 * Told which photo of a gallery grid was tapped.
 */
public interface OnPhotoClickListener {
    void openPhotoDetail(int photoIndex);
}
