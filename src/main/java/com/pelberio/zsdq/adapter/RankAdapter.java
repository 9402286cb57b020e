/*
 * Binds a list of Rank records to ranking rows, each showing the user name, a position label,
 * total stars and an avatar. Avatars load through the shared Universal Image Loader instance with
 * the app's avatar display options. Rows reuse inflated views through a ViewHolder kept in the
 * view tag. The position label is offset, so the first row of this list reads #4.
 */
package com.pelberio.zsdq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.model.Rank;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {
    private Context mContext;
    private boolean isArea;
    /**
     * The constructor replaces this with the caller's list and keeps it by reference, so changes
     * the caller makes to it show after notifyDataSetChanged.
     */
    private ArrayList<Rank> ranks = new ArrayList<Rank>();

    public RankAdapter(Context mContext, boolean isArea, ArrayList<Rank> ranks) {
        this.mContext = mContext;
        this.isArea = isArea;
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a null convertView triggers inflation; any non-null view is assumed to carry the
        // holder set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rank_area, null);
            holder.userName = (TextView) convertView.findViewById(R.id.area_username);
            holder.city = (TextView) convertView.findViewById(R.id.area_city);
            holder.provice = (TextView) convertView.findViewById(R.id.area_provnice);
            holder.totalStar = (TextView) convertView.findViewById(R.id.area_totalstar);
            holder.avatar = (ImageView) convertView.findViewById(R.id.area_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.userName.setText(ranks.get(position).getUsername());
        // Numbering starts at 4: row 0 shows #4 and row 6 shows #10.
        holder.provice.setText("#"+(position+4));
        holder.totalStar.setText(ranks.get(position).getTotalStar());
        // App.instance must be set up before the first row is bound, since its avatarOptions are
        // read on every bind.
        ImageLoader.getInstance().displayImage(ranks.get(position).getAvatar(),holder.avatar, App.instance.avatarOptions);
        return convertView;
    }
    public void setdata(){
    }

    class ViewHolder {
        TextView userName;
        TextView city;
        TextView provice;
        TextView totalStar;
        ImageView avatar;
    }
}
