/*
 * Shows theme thumbnails in a grid and opens ChooseThemeImage for the one tapped. The grid
 * position is passed as the "position" extra, which ChooseThemeImage uses as an index into the
 * full-image and background arrays, so the thumbnails must stay in the same order. ImageAdapter
 * reuses cell views through ViewHolder and loads each thumbnail with the shared ImageLoader,
 * showing a progress bar while it loads.
 */
package com.bridero.lockscreen.pokeball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bridero.lockscreen.iphonelock.R;

public class ThemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_theme_activity);

        GridView gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(new ImageAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The shared interstitial is shown before the detail screen starts.
                MyApplication.interstitialAd.show();
                Intent intent = new Intent(ThemeActivity.this, ChooseThemeImage.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Its cell count comes from thumbnailUrls, so positions run from 0 to 9.
     */
    private static class ImageAdapter extends BaseAdapter {

        private static final String[] imageUrls = MyApplication.thumbnailUrls;

        private LayoutInflater inflater;

        private DisplayImageOptions displayOptions;

        ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            // ic_empty is shown while loading, for an empty URI and on failure. Images are cached
            // in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4 for
            // ARGB_8888.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_empty)
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_empty)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated once and tagged with its holder; a recycled cell reuses that
            // tag, so findViewById is not repeated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                assert convertView != null;
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The anonymous listeners need a final reference, and holder itself cannot be one
            // because it is assigned in both branches.
            final ViewHolder finalHolder = holder;

            ImageLoader.getInstance().displayImage(imageUrls[position], holder.imageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Resets progress at the start of each load, because a recycled holder may
                    // still show the last cell's progress.
                    finalHolder.progressBar.setProgress(0);
                    finalHolder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    finalHolder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    finalHolder.progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Turns bytes read into a percentage; for example, 30 of 120 gives 25.
                    finalHolder.progressBar.setProgress(Math.round(100.0f * current / total));
                }

            });

            return convertView;
        }
    }

    /**
     * Holds one cell's image and progress bar so getView can reach them from the view's tag.
     */
    static class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }
}
