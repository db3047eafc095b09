/*
 * Builds one pager page from its argument bundle, which holds the asset path, title, caption and
 * caption flag. The photo comes from ImageCache when it is cached. Otherwise the view's tag holds
 * the path, so the asynchronous callback can tell whether the view still waits for that image. The
 * caption flag lives in the arguments, so setCaptionVisible outlasts both view recreation and
 * fragment recreation.
 */
package com.mivorio.dev623844.app690478;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment
        extends Fragment
{
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_SHOWN = "captionShown";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsShown, ImageCache cache)
    {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_SHOWN, captionsShown);
        fragment.setArguments(args);
        // The cache is kept only in this field and not in the bundle, so a fragment that the
        // system recreates starts without it.
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();

        // A fragment recreated by the system has lost its cache reference.
        if (imageCache == null)
            imageCache = ImageCache.getInstance(getActivity());

        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag must be set before getDrawable, because ImageLoadCallback compares the tag with
        // the path before it applies the image.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null)
        {
            photo.setImageDrawable(drawable);
            // With the tag cleared, a later callback for this path no longer matches and leaves
            // the view alone.
            photo.setTag(null);
        }
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // The stored flag decides visibility, so a recreated view matches the last
        // setCaptionVisible call.
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_SHOWN) ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // With the reference dropped, setCaptionVisible only records the flag while no view
        // exists.
        captionView = null;
    }

    /**
     * Kept in the arguments, so a view created later shows the same.
     */
    public void setCaptionVisible(boolean visible, boolean animate)
    {
        getArguments().putBoolean(ARG_CAPTION_SHOWN, visible);
        // Without a view, only the stored flag changes, and onCreateView applies it later.
        if (captionView == null)
            return;

        int visibility = visible ? View.VISIBLE : View.GONE;
        // The fade runs only when the visibility actually changes, so a repeated call doesn't
        // flash the caption.
        if (animate && captionView.getVisibility() != visibility)
        {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // The fade lasts 300 ms.
            fade.setDuration(300);
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visibility);
    }
}
