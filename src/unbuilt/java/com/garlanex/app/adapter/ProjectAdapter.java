/*
 * Shows projects two to a row: each ProjectModelDouble always fills the left card and fills the
 * right card only when a second model is present. The constructor works out one picture size
 * shared by both cards. newView inflates the row and registers this adapter as the click listener
 * on both card containers. bindView fills the texts and images and tags each container with its
 * ProjectModel, and onClick opens WebViewActivity for the tagged model. The image loader comes
 * from setImageLoader or, in newView, from a HomeActivity context.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.ProjectModel;
import com.garlanex.app.model.homepage.ProjectModelDouble;
import com.garlanex.app.ui.homepage.HomeActivity;
import com.garlanex.app.ui.homepage.WebViewActivity;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.system.ScreenUtil;

import java.util.ArrayList;

@Deprecated
public class ProjectAdapter extends BucketListAdapter<ProjectModelDouble> implements View.OnClickListener{

    private LinearLayout.LayoutParams mPicLayoutParam;

    private ImageLoader mImageLoader;

    private Context mContext;

    class ViewHolder{
        private ImageView mPic;
        private ImageView mPic1;
        private ImageView mAvatar;
        private ImageView mAvatar1;
        private LinearLayout mProject1;
        private LinearLayout mProject0;
        private TextView mName;
        private TextView mName1;
        private TextView mUserName;
        private TextView mUserName1;
        private TextView mTime;
        private TextView mTime1;
    }

    public void setImageLoader(ImageLoader imageLoader){
        mImageLoader = imageLoader;
    }

    public ProjectAdapter(Context ctx){
        super(ctx,new ArrayList<ProjectModelDouble>());
        mContext = ctx;
        // Half of the screen minus 29dp, with height at a 552:350 ratio: on 1080px at 3px per dp,
        // (1080 - 87) / 2 = 496 wide and 496 * 552 / 350 = 782 high after integer division.
        int width  = (ScreenUtil.getWidthPixels() - ScreenUtil.dpToPx(29))/2;
        int height = width*552/350;
        mPicLayoutParam = new LinearLayout.LayoutParams(width, height);
        // Both pictures share this object, so they have the same size and the same 1.5dp left
        // margin.
        mPicLayoutParam.leftMargin = ScreenUtil.dpToPx(1.5f);
    }

    @Override
    protected View newView(int position, ProjectModelDouble element) {
        HomeActivity activity;
        // The loader is taken from the context only if none was set and the context is a
        // HomeActivity.
        if (mImageLoader == null && mContext instanceof HomeActivity) {
            activity = (HomeActivity) mContext;
            mImageLoader = activity.getmImageLoader();
        }
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_project_view, null);
        holder.mPic = (ImageView) view.findViewById(R.id.pic);
        holder.mPic.setLayoutParams(mPicLayoutParam);
        holder.mPic1 = (ImageView) view.findViewById(R.id.pic1);
        holder.mPic1.setLayoutParams(mPicLayoutParam);
        holder.mAvatar = (ImageView) view.findViewById(R.id.avatar);
        holder.mAvatar1 = (ImageView) view.findViewById(R.id.avatar1);
        holder.mProject0 = (LinearLayout) view.findViewById(R.id.project0);
        // Both containers share this listener; onClick tells them apart by the model tag that
        // bindView sets.
        holder.mProject0.setOnClickListener(this);
        holder.mName = (TextView) view.findViewById(R.id.name);
        holder.mName1 = (TextView) view.findViewById(R.id.name1);
        holder.mUserName = (TextView) view.findViewById(R.id.username);
        holder.mUserName1 = (TextView) view.findViewById(R.id.username1);
        holder.mTime = (TextView) view.findViewById(R.id.time);
        holder.mTime1 = (TextView) view.findViewById(R.id.time1);
        holder.mProject1 = (LinearLayout) view.findViewById(R.id.project1);
        holder.mProject1.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View view, int position, ProjectModelDouble element) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.mTime.setText(element.getProjectModel0().getTime());
        holder.mName.setText(element.getProjectModel0().getTitle());
        holder.mUserName.setText(element.getProjectModel0().getNickName());
        // The picture is requested only for a non-empty URL, at the shared size, through
        // getTransImage.
        if (element.getProjectModel0().getFirstImageUrl() != null && !"".equals(element.getProjectModel0().getFirstImageUrl())) {
            mImageLoader.loadImage(OkHttpUtil.getTransImage(element.getProjectModel0().getFirstImageUrl(),mPicLayoutParam.width,mPicLayoutParam.height), mPicLayoutParam.width, mPicLayoutParam.height, holder.mPic);
        }
        // Picks a placeholder colour from the base adapter's shared table, index 0 to 15.
        holder.mPic.setBackgroundColor(Color.parseColor(MakaBaseAdapter.Colors[MakaBaseAdapter.mRandom.nextInt(16)]));

        mImageLoader.loadImage(element.getProjectModel0().getAvatarUrl(), ScreenUtil.dpToPx(40), ScreenUtil.dpToPx(40), holder.mAvatar);
        // onClick reads this tag to decide which project to open.
        holder.mProject0.setTag(element.getProjectModel0());

        // The second slot is optional; INVISIBLE hides the card but keeps its space in the row.
        if (element.getProjectModel1() != null) {
            holder.mProject1.setVisibility(View.VISIBLE);

            holder.mTime1.setText(element.getProjectModel1().getTime());
            holder.mName1.setText(element.getProjectModel1().getTitle());
            holder.mName1.setText(element.getProjectModel1().getTitle());
            holder.mUserName1.setText(element.getProjectModel1().getNickName());
            if (element.getProjectModel1().getFirstImageUrl() != null && !"".equals(element.getProjectModel1().getFirstImageUrl())) {
                mImageLoader.loadImage(OkHttpUtil.getTransImage(element.getProjectModel1().getFirstImageUrl(),mPicLayoutParam.width,mPicLayoutParam.height), mPicLayoutParam.width, mPicLayoutParam.height, holder.mPic1);
            }
            holder.mPic1.setBackgroundColor(Color.parseColor(MakaBaseAdapter.Colors[MakaBaseAdapter.mRandom.nextInt(16)]));
            mImageLoader.loadImage(element.getProjectModel1().getAvatarUrl(), ScreenUtil.dpToPx(40), ScreenUtil.dpToPx(40), holder.mAvatar1);
            holder.mProject1.setTag(element.getProjectModel1());
        } else {
            holder.mProject1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the ProjectModel stored on the container in bindView.
        ProjectModel model = (ProjectModel) v.getTag();
        WebViewActivity.open(mContext, model);
    }
}
