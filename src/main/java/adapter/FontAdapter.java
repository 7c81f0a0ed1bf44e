/*
 * Lists the text dialog's fonts as "Abc" samples, each drawn in its own typeface, with the
 * selected one on a light grey background. The selected index lives here; a tap updates it, passes
 * it with the tapped sample to EditingActivity.applyFont and redraws every row.
 */
package adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elneren.shivaphoto.Utils.FontItem;
import com.elneren.shivaphoto.activity.EditingActivity;

import java.util.ArrayList;

/**
 * The text dialog's fonts: each item is a sample in its font; a tap hands the font's position to
 * the editor and marks that item.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private final ArrayList<FontItem> fontItems;
    private final EditingActivity activity;
    /**
     * Index into fontItems of the highlighted font, taken first from the constructor and then from
     * taps.
     */
    private int selected;

    public FontAdapter(ArrayList<FontItem> fontItems, EditingActivity activity, Bitmap preview, int selected) {
        this.fontItems = fontItems;
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code: the padding is in pixels and the text size of 20 in scaled
        // pixels.
        TextView sample = new TextView(activity);
        sample.setPadding(12, 12, 12, 12);
        sample.setTextSize(20);
        sample.setText("Abc");
        return new FontHolder(sample);
    }

    @Override
    public void onBindViewHolder(final FontHolder holder, int position) {
        holder.sample.setTypeface(fontItems.get(position).getTypeface(activity));
        // Every bind sets the background either way, so a recycled row never keeps an old
        // highlight.
        holder.sample.setBackgroundColor(position == selected ? Color.LTGRAY : Color.TRANSPARENT);
        holder.sample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time, not the bound one, so the index stays
                // right if rows moved since binding.
                selected = holder.getAdapterPosition();
                activity.applyFont(selected, holder.sample);
                // Rebinds all rows so the old highlight clears and the new one shows.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontItems.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView sample;

        FontHolder(TextView sample) {
            super(sample);
            this.sample = sample;
        }
    }
}
