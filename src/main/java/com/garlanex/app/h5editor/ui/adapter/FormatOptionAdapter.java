/*
 * Shows category options in a RecyclerView and reports taps back as adapter positions. A row is
 * highlighted with a visible underline and the primary colour when its model reports itself
 * selected. The adapter keeps no selection of its own: every bind re-reads the model's flag, so
 * callers change selection on the models and then refresh the adapter.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

public class FormatOptionAdapter extends RecyclerView.Adapter<FormatOptionAdapter.OptionViewHolder> implements View.OnClickListener {

    private Context context;
    private List<MaterialFirstCateModel> options;
    /**
     * Both colours are resolved once in the constructor, so every bind reuses the same two values.
     */
    private final int selectedColor;
    private final int normalColor;

    private OnItemClickListener2 listener;

    public FormatOptionAdapter(Context context, List<MaterialFirstCateModel> options) {
        this.context = context;
        this.options = options;
        Resources resources = this.context.getResources();
        selectedColor = resources.getColor(R.color.uikit_primary_color);
        normalColor = resources.getColor(R.color.uikit_text_color2);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_format_library_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        MaterialFirstCateModel model = options.get(position);
        boolean selected = model.isSelected();
        // INVISIBLE rather than GONE keeps the underline's space reserved, so a row keeps its size
        // when its selection changes.
        holder.selectedLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        // Names longer than four characters get a 5dp left padding. A five-character name is
        // padded, while a four-character, empty or null name keeps zero.
        int padding = 0;
        if (!TextUtils.isEmpty(model.getName())){
            if (model.getName().length() > 4){
                padding = DensityUtil.dp2px(5.0f);
            }
        }

        holder.nameText.setPadding(padding,0,0,0);
        holder.nameText.setText(model.getName());
        holder.nameText.setTextColor(selected ? selectedColor : normalColor);
        // The holder is stored as the view tag so the one shared onClick can tell which row was
        // tapped.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            OptionViewHolder holder = (OptionViewHolder) v.getTag();
            // The position is read at click time rather than captured in bind, so it stays correct
            // after inserts or removals. It can be NO_POSITION (-1) while a row is being removed,
            // and it is passed on unchanged.
            int position = holder.getAdapterPosition();
            listener.onItemClick(position);
        }
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {

        View selectedLine;
        TextView nameText;

        public OptionViewHolder(View itemView) {
            super(itemView);
            selectedLine = itemView.findViewById(R.id.v_selected_line);
            nameText = (TextView) itemView.findViewById(R.id.tv_library_option_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener2 {
        public void onItemClick(int position);
    }
}
