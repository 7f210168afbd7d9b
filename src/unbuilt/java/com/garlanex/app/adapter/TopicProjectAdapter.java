/*
 * Lays out ProjectModel cards at a fixed size worked out once from the screen width, with two
 * cards sharing a row. newView inflates the card and keeps its views in a ViewHolder tag. bindView
 * fills the texts, paints a random placeholder colour and loads the cover and avatar through the
 * ImageLoader. A tap opens WebViewActivity for the tapped project.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.ProjectModel;
import com.garlanex.app.ui.homepage.WebViewActivity;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.system.ScreenUtil;

public class TopicProjectAdapter extends MakaBaseAdapter<ProjectModel> implements AdapterView.OnItemClickListener{

       private Context mContext;
       /**
        * One set of params shared by every card, so all cards have the same size.
        */
       private AbsListView.LayoutParams mLayoutParams;
       public TopicProjectAdapter(Context ctx) {
           super(ctx);
       mContext=ctx;
             // Example: 1080px wide, with 25dp taken as 75px, gives (1080-75)/2 = 502px wide and
             // 502*732/350 = 1049px tall after integer division.
             int  mItemWidth = (ScreenUtil.getWidthPixels()- ScreenUtil.dpToPx(25f))/2;
             int  mItemHeight =mItemWidth*732/350;
             mLayoutParams=new AbsListView.LayoutParams(mItemWidth,mItemHeight);
         }

    /**
     * bindView calls this on every row, so it must be set before any row is bound.
     */
    private ImageLoader mImageLoader;

    public void setImageLoader(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
    }

    @Override
    protected View newView(int position, ProjectModel element, ViewGroup parent) {
           ViewHolder holder=new ViewHolder();
           View view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_project_view, null);
           holder.mPic=(ImageView)view.findViewById(R.id.pic);
           holder.mAvatar=(ImageView)view.findViewById(R.id.avatar);
           holder.mName=(TextView)view.findViewById(R.id.name);
           holder.mUserName=(TextView)view.findViewById(R.id.username);
           holder.mTime=(TextView)view.findViewById(R.id.time);
           // Applies the shared card size, since the layout is inflated without a parent.
           view.setLayoutParams(mLayoutParams);
           view.setTag(holder);
           return view;
       }
    
          @Override
        protected void bindView(View view, int position, ProjectModel element) {
           ViewHolder  holder=(ViewHolder) view.getTag();
           holder.mTime.setText(element.getTime());
                 holder.mName.setText(element.getTitle());
                 holder.mUserName.setText(element.getNickName());
            // The random index runs from 0 to 15, so each bind may paint a different placeholder
            // behind the cover.
            holder.mPic.setBackgroundColor(Color.parseColor(Colors[mRandom.nextInt(16)]));
           // A null or empty cover URL skips the cover load and leaves only the placeholder
           // colour.
           if(element.getFirstImageUrl()!=null&&!"".equals(element.getFirstImageUrl())){
                // Asks OkHttpUtil for the cover sized to the card, then loads it at the same width
                // and height.
                mImageLoader.loadImage(OkHttpUtil.getTransImage(element.getFirstImageUrl(),mLayoutParams.width,mLayoutParams.height),
                mLayoutParams.width, mLayoutParams.height,holder.mPic);
           }
           // The avatar is loaded on every bind at 40dp square, with no check on its URL.
           mImageLoader.loadImage(element.getAvatarUrl(), ScreenUtil.dpToPx(40f),ScreenUtil.dpToPx(40f), holder.mAvatar);
       }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WebViewActivity.open(mContext,mList.get(position));
    }

       class ViewHolder {
           private   ImageView mPic,mAvatar;
           private   TextView mName,mUserName,mTime;
       }

}
