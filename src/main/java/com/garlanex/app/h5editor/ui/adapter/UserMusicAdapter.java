/*
 * Lists the user's music items with a selected icon and title colour, like the music library list.
 * Template music gets an extra label and a title capped at 10 ems. The price view is hidden once
 * when each holder is created, and the split line is hidden under the last row. The adapter is the
 * one click listener for all rows: the holder stored in each row's tag gives the adapter position
 * passed to the OnItemClickListener2, if one is set.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

/**
 * 音乐元素列表适配器
 */
public class UserMusicAdapter extends RecyclerView.Adapter<UserMusicAdapter.UserMusicViewHolder> implements View.OnClickListener {

    private Context context;
    private List<MaterialsModel> musicList;
    private OnItemClickListener2 listener;
    /**
     * Both colours are resolved once in the constructor and reused on every bind.
     */
    private final int selectedColor;
    private final int unselectedColor;

    public UserMusicAdapter(Context context, List<MaterialsModel> musicList) {
        this.context = context;
        this.musicList = musicList;
        Resources resources = this.context.getResources();
        selectedColor = resources.getColor(R.color.uikit_primary_color);
        unselectedColor = resources.getColor(R.color.uikit_text_color2);
    }

    @Override
    public UserMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        return new UserMusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserMusicViewHolder holder, int position) {
        MaterialsModel music = musicList.get(position);
        boolean isTemplateMusic = music.isTemplateMusic();
        holder.templateView.setVisibility(isTemplateMusic ? View.VISIBLE : View.GONE);
        boolean isSelect = music.isSelected();
        holder.icon.setBackgroundResource(isSelect ? R.drawable.ic_music_selected : R.drawable.ic_music_unselect);
        holder.nameView.setText(music.getTitle());
        holder.nameView.setTextColor(isSelect ? selectedColor : unselectedColor);
        if (isTemplateMusic) {
            // The title is narrowed to leave room for the template label. setMaxEms and
            // setMaxWidth share one width limit on TextView, so Integer.MAX_VALUE lifts the cap
            // that a recycled template row may have left.
            holder.nameView.setMaxEms(10);
        } else {
            holder.nameView.setMaxWidth(Integer.MAX_VALUE);
        }
        //最后一个item，隐藏横线
        holder.splitLine.setVisibility(position == musicList.size() - 1 ? View.GONE : View.VISIBLE);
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
        UserMusicViewHolder holder = (UserMusicViewHolder) v.getTag();
        if (listener != null) {
            // The position is read at click time and can be RecyclerView.NO_POSITION (-1) while a
            // layout is pending; it is passed on as is.
            listener.onItemClick(holder.getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * Configured once per inflated row: the price stays hidden for the life of the holder, and the
     * split line starts visible until bind decides per position.
     */
    class UserMusicViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView templateView;
        private TextView nameView;
        private TextView priceView;
        private View splitLine;

        public UserMusicViewHolder(View itemView) {
            super(itemView);
            // Used only to set the row's left margin below.
            RelativeLayout musicItem = (RelativeLayout) itemView.findViewById(R.id.rl_music_item);
            icon = (ImageView) itemView.findViewById(R.id.iv_music_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_music_item_name);
            templateView = (TextView) itemView.findViewById(R.id.tv_template_music);
            priceView = (TextView) itemView.findViewById(R.id.tv_music_item_price);
            splitLine = itemView.findViewById(R.id.v_music_split_line);
            //不显示价格
            priceView.setVisibility(View.GONE);
            splitLine.setVisibility(View.VISIBLE);
            // The cast requires rl_music_item's parent to be a LinearLayout; any other parent
            // makes it throw ClassCastException. The 9 dp margin is converted to pixels and
            // written into the existing params before the row is first laid out.
            LinearLayout.LayoutParams layoutParamsName = (LinearLayout.LayoutParams) musicItem.getLayoutParams();
            layoutParamsName.leftMargin = DensityUtil.dp2px(9.0F);
        }
    }

}
