/*
 * Lists music materials with an icon, a title and a price label. A selected item gets the selected
 * icon and the primary colour on its title. The price label reads "￥" plus the show price when the
 * real price is above zero, otherwise the free string. The adapter itself is the one click
 * listener for all rows: each row stores its holder in its tag, and onClick forwards the holder's
 * current adapter position to the OnItemClickListener2, if one is set.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.materialstore.model.MaterialsModel;

import java.util.List;

/**
 * 音乐元素列表适配器
 */
public class MusicLibAdapter extends RecyclerView.Adapter<MusicLibAdapter.MusicViewHolder> implements View.OnClickListener {

    private Context context;
    private List<MaterialsModel> musicList;
    private OnItemClickListener2 listener;

    /**
     * The four colours are resolved once from the constructor's context and reused on every bind.
     */
    private final int selectedColor;
    private final int unselectedColor;
    private final int freeColor;
    private final int priceColor;

    public MusicLibAdapter(Context context, List<MaterialsModel> musicList) {
        this.context = context;
        this.musicList = musicList;
        Resources resources = this.context.getResources();
        selectedColor = resources.getColor(R.color.uikit_primary_color);
        unselectedColor = resources.getColor(R.color.uikit_text_color2);
        freeColor = resources.getColor(R.color.uikit_text_color8);
        priceColor = resources.getColor(R.color.uikit_negative_color_light);
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        MaterialsModel music = musicList.get(position);
        boolean isSelect = music.isSelected();
        holder.icon.setBackgroundResource(isSelect ? R.drawable.ic_music_selected : R.drawable.ic_music_unselect);
        holder.nameView.setText(music.getTitle());
        holder.nameView.setTextColor(isSelect ? selectedColor : unselectedColor);
        String realPrice = music.getRealPrice();
        if (realPrice == null) {
            realPrice = "0";
        }
        // A null real price is treated as "0" and shown as free; a string that is not a number
        // makes parseDouble throw NumberFormatException. For example, "12.5" is above zero, so the
        // label shows getShowPrice(), not the parsed value.
        double price = Double.parseDouble(realPrice);
        holder.priceView.setText(price > 0 ? ("￥" + music.getShowPrice()) : context.getString(R.string.maka_free));
        holder.priceView.setTextColor(price > 0 ? priceColor : freeColor);

        // The holder is kept in the tag so the shared onClick can recover which row was tapped.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached for it.
        return (musicList == null) ? 0 : musicList.size();
    }

    @Override
    public void onClick(View v) {
        MusicViewHolder holder = (MusicViewHolder) v.getTag();
        if (listener != null) {
            // The position is read at click time, so it follows moves made after binding. It can
            // be RecyclerView.NO_POSITION (-1) while a layout is pending, and it is passed on as
            // is.
            listener.onItemClick(holder.getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }


    /**
     * Looks up the three views once per inflated row, so bind only sets their contents.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView priceView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_music_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_music_item_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_music_item_price);
        }
    }
}
