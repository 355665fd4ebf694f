/*
 * Builds one gallery page from its argument Bundle. newInstance puts the asset path, title,
 * description and caption flag into the arguments. onCreateView decodes the asset through the
 * activity's AssetManager into the ImageView and fills the caption panel from the same arguments.
 * setCaptionVisible writes the flag back into the arguments before touching any live view, so a
 * page that is created later shows the latest state.
 */
package com.ixlerel.dev300203.app853960;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One gallery page: the photo asset, with a caption panel holding its title and description.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * The page's content is read only from these argument keys, and a fragment's arguments are
     * kept when the system recreates it through the no-argument constructor.
     */
    private static final String ARG_ASSET = "asset";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    /**
     * Kept in the arguments, so that a change made before the view exists, or before the fragment
     * is recreated, is what the view shows.
     */
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private CaptionStore captionStore;

    public static PhotoViewerFragment newInstance(String asset, String title, String description,
                                                  boolean captionVisible, CaptionStore captionStore) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET, asset);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.captionStore = captionStore;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        try {
            // The asset path is resolved against the assets root. If it cannot be opened, the
            // IOException is logged and the ImageView stays empty, but the title and caption below
            // are still filled in.
            InputStream is = getActivity().getAssets().open(args.getString(ARG_ASSET));
            photo.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Long-pressing the photo opens the activity's context menu.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_DESCRIPTION));
        // GONE rather than INVISIBLE, so a hidden panel takes no layout space.
        view.findViewById(R.id.caption_panel).setVisibility(
                args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Shows or hides the caption panel, fading it when animated.
     */
    public void setCaptionVisible(boolean visible, boolean animated) {
        // This is written even when there is no view, for example before onCreateView or after the
        // view is destroyed. getArguments() is non-null here only because newInstance set a
        // Bundle.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        View view = getView();
        if (view != null) {
            View panel = view.findViewById(R.id.caption_panel);
            if (animated) {
                // The fade is only visual. The visibility set after it is what stays once the
                // animation ends, so a fade_out still ends in GONE.
                panel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
