/*
 * Binds a list of channels to RecyclerView rows, each showing the channel name and a logo image
 * loaded from assets under that name.
 */
package com.zenvovex.dvbtfinder.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.models.Channel;
import com.zenvovex.dvbtfinder.viewHolders.ChannelViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

    List<Channel> mChannels;
    Context mContext;

    public ChannelsAdapter(List<Channel> channels, Context context) {
        mChannels = channels;
        mContext = context;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.row_channel, null);
        return new ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        Channel channel = mChannels.get(position);
        // An empty name is shown as "---".
        holder.titleTextView.setText(channel.getName().length() > 0 ? channel.getName() : "---");
        // The logo path is built from the raw name. For example, a channel named TVP1 loads
        // channels/TVP1.png, and an empty name looks for channels/.png. The stream is closed once
        // the logo is read.
        try (InputStream stream = mContext.getAssets().open("channels/"+channel.getName()+".png")) {
            Drawable d = Drawable.createFromStream(stream, null);
            holder.imageView.setImageDrawable(d);
        } catch (IOException e) {
            // A missing asset clears the image, which also removes any logo left from the row this
            // recycled holder showed before.
            holder.imageView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list rather than an exception.
        return mChannels != null ? mChannels.size() : 0;
    }


}
