/*
 * Lists interaction categories loaded from the bundled asset editor/interactions.json, each shown
 * with a type-based icon, a name and an underline for the selected entry. selectOption clears
 * every entry's flag, marks one entry and refreshes the list. Taps are only reported as adapter
 * positions, so the highlight moves only when selectOption is called.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.model.Interaction;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.file.FileUtil;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.gson.GsonProvider;

import java.util.ArrayList;
import java.util.List;

public class InteractionOptionAdapter extends RecyclerView.Adapter<InteractionOptionAdapter.InteractionOptionViewHolder> implements View.OnClickListener {

    /**
     * Tag used when logging a failure to load the asset.
     */
    private final static String TAG = "InteractionOptionAdapter";

    private Context context;
    private List<Interaction> options;
    private final int normalColor;
    private final int selectedColor;
    private OnOptionClickListener listener;

    public InteractionOptionAdapter(Context context) {
        this.context = context;
        Resources res = this.context.getResources();
        this.selectedColor = res.getColor(R.color.uikit_primary_color);
        this.normalColor = res.getColor(R.color.uikit_text_color2);
        // Options are read synchronously in the constructor, so the list is filled before the
        // first bind.
        getData();
    }

    private void getData(){
        AssetManager manager = context.getAssets();
        // An empty list is set first, so if reading or parsing throws, the empty list remains and
        // no rows are shown.
        options = new ArrayList<>();

        try {
            String json = FileUtil.readAsset(context, "editor/interactions.json");
            // The TypeToken keeps the generic element type, so Gson builds Interaction objects for
            // the list.
            options = GsonProvider.getGson().fromJson(json,new TypeToken<List<Interaction>>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }
    }

    public List<Interaction> getOptions() {
        return options;
    }

    public void setOptions(List<Interaction> options) {
        this.options = options;
    }

    /**
     * Every flag is cleared before the chosen one is set, so after the call only that entry is
     * selected.
     */
    public void selectOption(int position) {
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(false);
        }
        this.options.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    @Override
    public InteractionOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_interaction_option, parent, false);
        return new InteractionOptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            InteractionOptionViewHolder holder = (InteractionOptionViewHolder) v.getTag();
            int position = holder.getAdapterPosition();
            listener.onOptionClick(position);
        }
    }

    @Override
    public void onBindViewHolder(InteractionOptionViewHolder holder, int position) {
        Interaction interaction = options.get(position);
        boolean selected = interaction.isSelected();
        holder.selectedLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        // Uses the same padding rule as the format options: names over four characters get a 5dp
        // left padding.
        int padding = 0;
        if (!TextUtils.isEmpty(interaction.getName())){
            if (interaction.getName().length() > 4){
                padding = DensityUtil.dp2px(5.0f);
            }
        }
        holder.nameText.setPadding(padding,0,0,0);
        holder.nameText.setText(interaction.getName());
        holder.nameText.setTextColor(selected ? selectedColor : normalColor);
        // The icon name comes from the interaction type, so type T uses drawable
        // "selector_icon_T". setSelected on the icon switches the drawable's selected state, so a
        // state-list drawable can show its selected variant.
        String iconName = "selector_icon_" +interaction.getType();
        Resources res = context.getResources();
        int resId = res.getIdentifier(iconName, "drawable", context.getPackageName());
        holder.iconView.setImageResource(resId);
        holder.iconView.setSelected(selected);
        // The holder is stored as the tag so the shared onClick can recover the tapped position.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(this);
    }

    class InteractionOptionViewHolder extends RecyclerView.ViewHolder {

        View selectedLine;
        ImageView iconView;
        TextView nameText;

        public InteractionOptionViewHolder(View itemView) {
            super(itemView);
            selectedLine = itemView.findViewById(R.id.v_selected_line);
            iconView = (ImageView) itemView.findViewById(R.id.img_icon_interaction);
            nameText = (TextView) itemView.findViewById(R.id.tv_library_option_name);
        }
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public interface OnOptionClickListener {
        public void onOptionClick(int position);
    }
}
