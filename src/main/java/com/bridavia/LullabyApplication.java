package com.bridavia;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LullabyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The native ads load their images through ImageLoader, which must be initialised first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
