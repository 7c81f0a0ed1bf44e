/*
 * Fills a list with promoted apps: each row shows the app's name and a logo the Engine loads from
 * the app's logo string, and a tap sends a view Intent for the app's link to whatever activity
 * handles it.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.shivaphoto.R;

import java.util.ArrayList;

import request.Engine;
import splash.Utility.AppInfo;

/**
 * The promoted apps: each item shows the app's logo and name, and a tap opens the app's link.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppHolder> {
    private final Context context;
    private final ArrayList<AppInfo> apps;

    public AppsAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // Final so the click listener below keeps this row's app; each bind replaces the listener,
        // so a recycled row opens the link of the app it now shows.
        final AppInfo app = apps.get(position);
        holder.name.setText(app.getName());
        Engine.with(context).loadString(app.getLogo()).into(holder.logo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is parsed exactly as stored and started from the adapter's context.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;

        /**
         * The two child views are looked up once per created row, not on every bind.
         */
        AppHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.app_logo);
            name = (TextView) itemView.findViewById(R.id.app_name);
        }
    }
}
