/*
 * A strip of letter buttons that reports the tapped letter's position to the OnLetterClickListener
 * set through setOnClickItemListener.
 */
package com.garlanex.app.view.own;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;

public class LetterView extends LinearLayout implements View.OnClickListener{

    private OnLetterClickListener onLetterClickListener;

    public interface OnLetterClickListener{
        void onClickItem(int position);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        addLetters();
    }

    private void addLetters(){
        addLetter('#', 0);
        // Positions follow the full alphabet, not the number of views. '#' is 0, A is 1 and Z is
        // 26. The skipped I, O, U and V leave gaps, so H is 8 and J is 10, and 23 views are added
        // in total.
        for(int i=0;i<26;i++){
            char c = (char) (i+'A');
            if(c!='I'&&c!='O'&&c!='U'&&c!='V'){
                addLetter(c, i+1);
            }
        }
    }

    private void addLetter(char c, int position){
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_letter, null);
        textView.setText(c+"");
        // Giving every child weight 1 splits the available length equally among the letters.
        LinearLayout.LayoutParams newParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        addView(textView, newParams);
        textView.setTag(position);
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a listener is set are ignored.
        if(onLetterClickListener!=null){
            int position =  (Integer)v.getTag();
            onLetterClickListener.onClickItem(position);
        }
    }

    public void setOnClickItemListener(OnLetterClickListener listener){
        this.onLetterClickListener = listener;
    }
}
