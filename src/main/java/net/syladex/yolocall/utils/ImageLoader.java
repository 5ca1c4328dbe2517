/*
 * Glide helpers that put either a remote image or one of four bundled defaults into an ImageView.
 * loadUrl is the entry point: an empty URL routes to loadByIndex, which picks a default by index
 * and hands it to loadResource. In both paths the highLight flag chooses the placeholder and error
 * images.
 */
package net.syladex.yolocall.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

import net.syladex.indiacall.R;

public class ImageLoader {

    // Picks one of four default images based on the index.
    public static void loadByIndex(@NonNull final Context context, long index, ImageView imageView,Boolean highLight){
        // A negative index keeps its sign under %, so -1 gives -1 and lands in the default branch,
        // loading the same image as 0, while 6 gives 2.
        int i = (int)(index % 4);
        switch(i){
            case 0:
                loadResource(context,R.mipmap.a2, imageView,highLight);
                break;
            case 1:
                loadResource(context,R.mipmap.a5, imageView,highLight);
                break;
            case 2:
                loadResource(context,R.mipmap.a4, imageView,highLight);
                break;
            case 3:
                loadResource(context,R.mipmap.a1, imageView,highLight);
                break;
            default:
                loadResource(context,R.mipmap.a2, imageView,highLight);
                break;
        }
    }

    private static void loadResource(@NonNull Context context, int id, ImageView imageView,Boolean highLight) {
        RequestOptions options;
        // highLight is a boxed Boolean, so a null value throws NullPointerException when unboxed
        // here; only the highlighted variant is cropped to a circle.
        if(highLight) {
            options = new RequestOptions()
                    .placeholder(R.mipmap.a6)
                    .error(R.mipmap.a6)
                    .circleCrop();
        }else{
            options = new RequestOptions()
                    .placeholder(R.mipmap.a7)
                    .error(R.mipmap.a7);
        }

        // Glide is bound to the application context, so the load follows the application's
        // lifecycle rather than that of the calling screen.
        com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(id)
                .apply(options)
                .into(imageView);
    }

    public static void loadUrl(@NonNull final Context context, String url, long index, ImageView imageView,Boolean highLight){
        if(TextUtils.isEmpty(url)){
            loadByIndex(context,index,imageView,highLight);
            return;
        }

        // Remote images are always circle-cropped, whichever flag is passed.
        RequestOptions options = new RequestOptions()
                .placeholder(highLight?R.mipmap.a6:R.mipmap.a7)
                .error(highLight?R.mipmap.a6:R.mipmap.a7).circleCrop();

        com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
