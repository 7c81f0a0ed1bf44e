/*
 * Backs a grid of saved images from a list of paths: each cell is an ImageView whose picture the
 * Engine loads from that path, through the manager it picks for this adapter's context.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elneren.shivaphoto.R;

import java.util.ArrayList;

import request.Engine;

/**
 * The album grid: each item is the saved image at that path.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> imagePaths;

    public AlbumAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; the inflated layout's root must itself be an
        // ImageView, or this cast fails.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.recycler_view_item1, parent, false);
        }
        // Every bind starts a new load for this position's path.
        Engine.with(context).loadString(imagePaths.get(position)).into(imageView);
        return imageView;
    }
}
