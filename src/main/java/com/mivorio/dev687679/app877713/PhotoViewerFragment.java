package com.mivorio.dev687679.app877713;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: the photo, its title and its caption, which may be hidden.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_STATE = "captionState";

    private SettingsHelper settingsHelper;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionState, SettingsHelper settingsHelper) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_STATE, captionState);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.settingsHelper = settingsHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        setCaptionState(args.getBoolean(ARG_CAPTION_STATE), false);

        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH)))
                .into(photo);
        // The activity's context menu offers wallpaper and share for this photo.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionView = null;
    }

    /**
     * Shows or hides the caption, now if the page is on screen and whenever its view is made
     * again. The photo keeps no zoom or scroll of its own, so resetImage leaves it as it is.
     */
    public void setCaptionState(boolean show, boolean resetImage) {
        getArguments().putBoolean(ARG_CAPTION_STATE, show);
        if (captionView != null) {
            captionView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
