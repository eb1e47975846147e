/*
 * Full-screen popup that shows a zoomable photo over a backdrop taken from the same image. It uses
 * either a bitmap passed in or one loaded from the url through Glide. The full constructor builds
 * and wires the views, sets Params.IS_PHOTO_VIEWED to true and keeps its content view in the
 * static field view. The no-arg constructor calls dismissPopup, which uses that static view to
 * click the last built popup's close button and clears the flag again. The close button, an
 * outside touch and dismissPopup all end in dismiss().
 */
package com.mm.parentconcern.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.mm.parentconcern.R;
import com.mm.parentconcern.lib.Params;

public class PhotoFullPopupWindow extends PopupWindow {
    Context mContext;
    PhotoView photoView;
    ProgressBar loading;
    ViewGroup parent;
    /**
     * Static, so it always points at the content view of the most recently constructed popup;
     * dismissPopup relies on this to reach that popup from a new instance.
     */
    static View view;
    public ImageButton closeButton;
    private static PhotoFullPopupWindow instance = null;
    private String url;

    public PhotoFullPopupWindow() {
        dismissPopup();
    }

    /**
     * The layout is inflated with no parent and sized to MATCH_PARENT in both directions, so the
     * popup covers the screen. Elevation is only set from Lollipop up, because that call is not
     * available earlier.
     */
    public PhotoFullPopupWindow(final Context context, View anchorView, final String url, Bitmap photoBitmap) {
        super(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.popup_photo_full, null), WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(5.0f);
        }
        mContext = context;
        view = getContentView();
        this.url = url;
        Params.IS_PHOTO_VIEWED = true;

        // Close button
        closeButton = (ImageButton) view.findViewById(R.id.ib_close);
        TextView save = (TextView) view.findViewById(R.id.save);

        // Dismiss the popup window when touched outside
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_OUTSIDE is consumed and closes the popup; returning false for other
                // events leaves them to normal handling, so pinch and pan still reach the
                // PhotoView.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Downloading...", Toast.LENGTH_SHORT).show();
            }
        });

       photoView = (PhotoView) view.findViewById(R.id.image);
        loading = (ProgressBar) view.findViewById(R.id.loading);

        // Allows zooming up to 15 times the fitted size.
        photoView.setMaximumScale(15f);
        parent = (ViewGroup) photoView.getParent();
        // With a bitmap in hand, no loading is needed, so the spinner is hidden at once. The
        // backdrop comes from a 50x50 scaled copy passed through Constants.fastblur. Below Jelly
        // Bean, where setBackground is not available, the Palette color path is used instead.
        if (photoBitmap != null) {
           loading.setVisibility(View.GONE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                parent.setBackground(new BitmapDrawable(mContext.getResources(), Constants.fastblur(Bitmap.createScaledBitmap(photoBitmap, 50, 50, true))));
            } else {
                onPalette(Palette.from(photoBitmap).generate());
            }

            photoView.setImageBitmap(photoBitmap);

        } else {  // No bitmap given: load the image from the url



            // With no bitmap, the spinner runs until Glide reports a result; the listener's
            // callbacks update the views when the load succeeds or fails.
            loading.setIndeterminate(true);
            loading.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // On failure, the spinner stops animating and is given a light gray
                            // background in place of an image. Returning false lets Glide go on
                            // with its normal failure handling for the target.
                            loading.setIndeterminate(false);
                            loading.setBackgroundColor(Color.LTGRAY);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                parent.setBackground(new BitmapDrawable(mContext.getResources(), Constants.fastblur(Bitmap.createScaledBitmap(bitmap,50,50,true))));
                            } else {
                                onPalette(Palette.from(bitmap).generate());
                            }

                            photoView.setImageBitmap(bitmap);
                            loading.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoView);


            // showAtLocation is called here in the url branch, centred on the anchor's window, and
            // not in the bitmap branch above.
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        }
    }


    /**
     * Colors the PhotoView's grandparent, one level above the view used for the blurred backdrop,
     * with the palette's dark vibrant color, or gray when the palette has none. A null palette
     * leaves the background unchanged.
     */
    public void onPalette(Palette palette) {
        if (palette != null) {
            ViewGroup parent = (ViewGroup) photoView.getParent().getParent();
            parent.setBackgroundColor(palette.getDarkVibrantColor(Color.GRAY));
        }
    }


    /**
     * Clicking the stored close button runs its listener, which dismisses the popup that owns that
     * view, and then clears IS_PHOTO_VIEWED. If no popup has been built yet, view is null, so the
     * exception is caught and printed and the flag stays as it was.
     */
    public void dismissPopup() {
        try {
        closeButton = (ImageButton) view.findViewById(R.id.ib_close);
        closeButton.performClick();
        Params.IS_PHOTO_VIEWED = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
