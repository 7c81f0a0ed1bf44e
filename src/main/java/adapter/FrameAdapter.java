/*
 * Shows frame icons from resource ids in a grid, loaded by the Engine. A tap decodes that same
 * resource at full size into the shared AppUtils.frameBitmap; inside EditingActivity it goes
 * straight onto the editor's frame view, from any other Activity EditingActivity is started.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elneren.shivaphoto.R;
import com.elneren.shivaphoto.activity.EditingActivity;

import request.Engine;
import splash.Utility.AppUtils;

/**
 * The frames. A tap makes that frame the current one: in the editor it replaces the frame over the
 * photo, on the frame screen it opens the editor.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    private final Activity activity;
    private final int[] frameIds;

    public FrameAdapter(Activity activity, int[] frameIds) {
        this.activity = activity;
        this.frameIds = frameIds;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_view_item1, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, final int position) {
        // The same resource id serves as the thumbnail here and as the full frame decoded on a
        // tap.
        Engine.with(activity).loadInteger(frameIds[position]).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decoded on the main thread at tap time, from the position captured at bind.
                AppUtils.frameBitmap = BitmapFactory.decodeResource(activity.getResources(), frameIds[position]);
                if (activity instanceof EditingActivity) {
                    ((EditingActivity) activity).frameView.setImageBitmap(AppUtils.frameBitmap);
                } else {
                    // The Intent carries no extras; the chosen frame is left only in
                    // AppUtils.frameBitmap.
                    activity.startActivity(new Intent(activity, EditingActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return frameIds.length;
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        FrameHolder(View itemView) {
            super(itemView);
            // The item layout's root must be the ImageView itself.
            imageView = (ImageView) itemView;
        }
    }
}
