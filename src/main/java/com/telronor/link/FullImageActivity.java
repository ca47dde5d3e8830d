/*
 * Shows a picture full screen: onCreate gives the layout's image view the TRANSITION_NAME extra as
 * its transition name, for a shared-element animation, then has Glide load the url extra into it
 * asynchronously.
 */
package com.telronor.link;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Shows one image over the whole screen. */
public class FullImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        ImageView image = findViewById(R.id.full_image);
        image.setTransitionName(getIntent().getStringExtra("TRANSITION_NAME"));
        Glide.with(this).load(getIntent().getStringExtra("url")).into(image);
    }
}
