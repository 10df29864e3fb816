/*
 * Builds its view in code: a vertical LinearLayout inside a ScrollView. refresh(productId)
 * rebuilds that layout's children from the files in the product's folder. refresh uses mPhotos, so
 * it must be called after onCreateView.
 */
package com.jalrinor.application.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrinor.application.R;

import java.io.File;

/**
 * A product's photos: the image files in photos/<product id> under the app's files directory,
 * where the company's exchange puts them.
 */
public class ProductPhotosFragment extends Fragment {

    private LinearLayout mPhotos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPhotos = new LinearLayout(getActivity());
        mPhotos.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(mPhotos);
        return scrollView;
    }

    public void refresh(long productId) {
        mPhotos.removeAllViews();
        // listFiles returns null when the folder is missing or can't be read, and an empty array
        // when it holds nothing. Both cases show the "no photos" text. The files come unsorted, in
        // the order listFiles gives.
        File[] files = new File(getActivity().getFilesDir(), "photos/" + productId).listFiles();
        if (files == null || files.length == 0) {
            TextView noPhotos = new TextView(getActivity());
            noPhotos.setText(R.string.no_photos);
            mPhotos.addView(noPhotos);
            return;
        }
        for (File file : files) {
            ImageView photo = new ImageView(getActivity());
            // Lets the view resize to keep the photo's aspect ratio.
            photo.setAdjustViewBounds(true);
            // decodeFile decodes the whole image at full size and returns null for a file it can't
            // decode, which leaves that ImageView blank.
            photo.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            mPhotos.addView(photo);
        }
    }
}
