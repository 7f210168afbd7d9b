/*
 * Hosts a two-page ViewPager (MyProjectListFragment at index 0, HomeMineTemplateFragment at index
 * 1) beneath a ToolBarView header with an avatar, name, level badge and notice red dots. onAttach
 * caches the HomeActivity, onCreateView builds the view once and reuses it afterwards, and
 * onResume stores the fragment in the activity's mFragments[1] and, depending on d.d(), fills the
 * header or shows a child SettingFragment. Page changes move the mBarBottom indicator, recolor the
 * two option labels and point the toolbar at the visible page's list. Notice results come back
 * through the bf callback onGetNoticeSuccess, which updates the dots and the HomeActivity flags.
 */
package com.garlanex.app.ui.homepage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.a.aa;
import com.garlanex.app.a.i;
import com.garlanex.app.b.b.bf;
import com.garlanex.app.b.b.v;
import com.garlanex.app.c.c.d;
import com.garlanex.app.c.f.a_2;
import com.garlanex.app.model.homepage.HomeNotice;
import com.garlanex.app.ui.homepage.store.HomeMineTemplateFragment;
import com.garlanex.app.ui.own.SettingActivity;
import com.garlanex.app.ui.own.SettingFragment;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.activity.b_2;
import com.garlanex.app.util.g.r;
import com.garlanex.app.util.g.y;
import com.garlanex.app.util.h.o;
import com.garlanex.app.util.system.h;
import com.garlanex.app.util.system.k;
import com.garlanex.app.util.view.ToolBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeMyProjectFragment extends b_2 implements View.OnClickListener, bf {

	private static final String TAG = "HomeMyProjectFragment";
	
	private View mView;
	private o mImageLoader;
	private SettingFragment mSettingFragment;
	ImageView mAvatar;
	private TextView mName;

	ToolBarView mToolBarView;
	TextView mLevel;
	View mBarBottom;
	private FrameLayout mOptionBar;
	private View mPCView;

	TextView mOptionMobile;
	TextView mOptionComputer;

	/**
	 * Assigned in onAttach and again in each onResume; initView, onResume and onClick use it as a
	 * HomeActivity, so the host must be one.
	 */
	private HomeActivity mContext;
	/**
	 * Left margin of the indicator under the first tab, computed in setViewData.
	 */
	int mBottomLeft;
	private ViewPager mViewPager;

	/**
	 * Order matters: setViewData casts index 0 to MyProjectListFragment and index 1 to
	 * HomeMineTemplateFragment.
	 */
	public ArrayList<Fragment> mMyProjectListFragments;

	private i mFragmentAdapter;
	
	/**
	 * Created in onCreate, so it already exists when onResume and moveTime use it.
	 */
	private v mAHomeNotice;
	private View mViewNoticeRedDot;//贺卡用户的消息小红点

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAHomeNotice = new v();
    }

    private static final int[] TRANS_COLOR = new int[] { 0xff000000, 0xff111111, 0xff222222, 0xff333333, 0xff555555, 0xff777777, 0xff999999, 0xffbbbbbb, 0xffdddddd, 0xffeeeeee, 0xffffffff };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (HomeActivity) getActivity();
		Log.i(TAG, "--mContext.mFragments-->" + mContext.mFragments);		
	}

	public o getmImageLoader(){
		return mImageLoader;
	}
	
	public void setmImageLoader(o imageLoader){
		this.mImageLoader = imageLoader;
	}
	

	private int mAvatarMarginRight;

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "----onpause----->");
		MobclickAgent.onPageEnd("MineProject_ViewKey");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "----onResume----->");
		mContext = (HomeActivity) getActivity();
		// Slot 1 of the activity's fragment array is overwritten with this instance on every
		// resume.
		mContext.mFragments[1] = this;
		// Passes this fragment, which implements bf and so supplies onGetNoticeSuccess, to the
		// notice object.
		mAHomeNotice.a(this);

		if (d.d()) {
			mToolBarView.setVisibility(View.VISIBLE);
			MobclickAgent.onPageStart("MineProject_ViewKey");
			// Only when page 1 is showing and the toolbar's first child has zero height is the
			// indicator margin set to 40 times h.c().
			if (mViewPager.getCurrentItem() == 1 && mToolBarView.getChildAt(0).getHeight() == 0) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBarBottom.getLayoutParams();
				if (params.leftMargin != (int) (h.c() * 40)) {
					params.leftMargin = (int) (h.c() * 40);
					mBarBottom.setLayoutParams(params);
					mOptionMobile.setTextColor(getResources().getColor(R.color.maka_bg_color_depth_gray));
				}
			}
			mName.setText(d.a().g().getNickname());
			mLevel.setBackgroundResource(SettingFragment.getLevelBg());
			mLevel.setText(SettingFragment.getLevelName());
			String avatar = d.a().g().getmAvatar();
			// A null or whitespace-only avatar skips loading and leaves the previous image.
			if (avatar != null && avatar.trim().length() != 0) {
				a_2 loginManager = new a_2((MakaCommonActivity)getActivity());
				String time = "";
				if (loginManager.n()) {
					time = "MAKA_"+d.a().g().getmUid();
				}
				// When com.garlanex.app.util.p.d.i returns false, the value is rewritten by y.a
				// with h.a(70) as both sizes, first gaining a fixed host prefix when r.b() is
				// true.
				if(!com.garlanex.app.util.p.d.i(avatar)) {
					if(r.b()) {
						avatar = "http://img1.maka.im/" + avatar;
						avatar = y.a(avatar, h.a(70), h.a(70));
					} else {
						avatar = y.a(avatar, h.a(70), h.a(70));
					}
				}
				mImageLoader.a(avatar, h.a(70), h.a(70), mAvatar);
			}
		} else {
			// A new SettingFragment is built and handed, with R.id.setting_view, to a child
			// fragment transaction on each resume in this branch; onGetNoticeSuccess depends on
			// this field having been set here.
			mSettingFragment = SettingFragment.newInstance(mContext.getmImageLoader());
			getChildFragmentManager().a().b(R.id.setting_view, mSettingFragment).h();
			mToolBarView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "----onDestroy----->");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.i(TAG, "--onCreateView->" + mView);

		// The inflated view is kept across view recreation so initView and setViewData run only
		// once per fragment instance.
		if (mView == null) {
			mView = View.inflate(getActivity(), R.layout.fragment_my_project, null);
			mToolBarView = (ToolBarView) mView.findViewById(R.id.tool_bar);
			mView.setBackgroundColor(Color.parseColor("#FFF0F0F0"));
			
			initView();
			setViewData();
		} else {
			// Android throws if a view that still has a parent is added to another one, so the
			// cached view is detached from its old container first.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}

	/**
	 * 生成fragment实例对象
	 */
	public static HomeMyProjectFragment newInstance() {
		HomeMyProjectFragment projectFragment = new HomeMyProjectFragment();

		return projectFragment;
	}

	private void initView() {

		mViewPager = (ViewPager) mView.findViewById(R.id.viewpager); // viewpager

		mAvatar = (ImageView) mView.findViewById(R.id.avatar); // 头像
		mName = (TextView) mView.findViewById(R.id.name); // 名字

		mBarBottom = mView.findViewById(R.id.bar_bottom); // 底部白条
		mOptionBar = (FrameLayout) mView.findViewById(R.id.option_bar); // toolBar

		mOptionMobile = (TextView) mView.findViewById(R.id.option_mobile); // 选项手机
		mOptionComputer = (TextView) mView.findViewById(R.id.option_computer); // 选项电脑

		mPCView = (View) mView.findViewById(R.id.PCNewMessage); // pc小红点

		mLevel = (TextView) mView.findViewById(R.id.level); // 等级标签
		mTitleBg = mView.findViewById(R.id.title_bg); // 背景
		mViewNoticeRedDot = mView.findViewById(R.id.notice_red_dot);

		setToolBarAnimation(); // 动画

		((View) mOptionMobile.getParent()).setOnClickListener(this);
		((View) mOptionComputer.getParent()).setOnClickListener(this);
		mView.findViewById(R.id.setting).setOnClickListener(this);
		mView.findViewById(R.id.maka_notice).setOnClickListener(this);
		mAvatar.setOnClickListener(this);

		// Falls back to the activity's loader; mContext is set in onAttach, which runs before
		// onCreateView.
		if(mImageLoader == null) {
			mImageLoader = mContext.getmImageLoader();
		}

		FrameLayout.LayoutParams avatarLp = (FrameLayout.LayoutParams) mAvatar.getLayoutParams();
		avatarLp.gravity = Gravity.RIGHT; // 右边
		// Centers the avatar horizontally: with h.b() = 1080 and h.a(75) = 225, the right margin
		// is (1080 - 225) / 2 = 427.
		mAvatarMarginRight = (h.b() - h.a(75)) / 2;
		avatarLp.rightMargin = mAvatarMarginRight;
		mAvatar.setLayoutParams(avatarLp);

		mMyProjectListFragments = new ArrayList<Fragment>();
		MyProjectListFragment projectListFragment = MyProjectListFragment.newInstance(mToolBarView);
		projectListFragment.setmImageLoader(mImageLoader);
		projectListFragment.setHomeProjectFragment(this);

		HomeMineTemplateFragment mineTemplateFragment = HomeMineTemplateFragment.newInstance();
		
		mineTemplateFragment.setmMyProjectFragment(this);
		mineTemplateFragment.setmTooBarView(mToolBarView);
		
		mMyProjectListFragments.add(projectListFragment);
		mMyProjectListFragments.add(mineTemplateFragment);
		// Both pages go through the child fragment manager, so they are tied to this fragment's
		// lifecycle.
		mFragmentAdapter = new i(getChildFragmentManager(), mMyProjectListFragments);
		mViewPager.setAdapter(mFragmentAdapter);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		// Gives the pager what remains of h.a() after subtracting h.a(getResources()) and three
		// fixed amounts; with h.a() = 1920, h.a(getResources()) = 60 and h.a(44), h.a(48), h.a(44)
		// = 132, 144, 132, the height is 1452.
		lp.height = h.a() - h.a(getResources()) - h.a(44) - h.a(48) - h.a(44);
		mViewPager.setLayoutParams(lp);
	}

	public void setToolBarViewRed(String flag, String isShow) {
		k.b(flag + " red  " + isShow);
		// Only the string "1" shows the dot; null or any other value hides it.
		int red = "1".equals(isShow) ? View.VISIBLE : View.GONE;
		mPCView.setVisibility(red);
	}

	private void setToolBarAnimation() {
		mToolBarView.setmOnTopHeightChangeListener(new ToolBarView.OnTopHeightChangeListener() {
			@Override
			public void onTopHeightChange(float offset) {

				// Offsets outside 0 to 1 are ignored, so the layout stays at its last in-range
				// state.
				if (offset<0 || offset>1) return;

				FrameLayout.LayoutParams avatarLp = (FrameLayout.LayoutParams) mAvatar.getLayoutParams();

				// 动画图片 大小
				avatarLp.width = (int) ((30 + 45 * offset) * h.c());
				// Size grows linearly from 30 to 75 units of h.c(); at offset 0.5 it is 52.5 *
				// h.c().
				avatarLp.height = (int) ((30 + 45 * offset) * h.c());

				// 要距顶部变化
				avatarLp.topMargin = (int) ((7 + 63.5F * offset) * h.c());

				mAvatar.setLayoutParams(avatarLp);
				// 要透明变化
				mAvatar.setAlpha(offset);

				if (offset < 0.8) {
					// The level badge appears only once offset reaches 0.8, without fading.
					mLevel.setAlpha(0);
				} else {
					mLevel.setAlpha(1);
				}
			}
		});

	}

	/**
	 * 获取viewPager对象
	 * 
	 */
	public ViewPager getmViewPager() {
		return mViewPager;
	}

	private void setViewData() {
		// Splits the leftover width into quarters: with h.b() = 1080 and h.a(100) = 300,
		// mBottomLeft is (1080 - 600) / 4 = 120.
		mBottomLeft = (h.b() - h.a(100) * 2) / 4;

		mViewPager.addOnPageChangeListener(new aa() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) mBarBottom.getLayoutParams();
				// At offset 0 the margin is left alone, so onPageSelected sets the resting
				// position.
				if (positionOffset > 0) {
					// Moves across half of h.b() during a swipe: with the numbers above, offset
					// 0.5 gives 120 + 540 * 0.5 = 390.
					lps.leftMargin = (int) (mBottomLeft + (h.b() / 2) * positionOffset);
				}
				mBarBottom.setLayoutParams(lps);
			}

			@Override
			public void onPageSelected(int position) {
				FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) mBarBottom.getLayoutParams();
				if (position == 0) {
					mOptionComputer.setTextColor(getResources().getColor(R.color.maka_font_color_depth_gray));
					mOptionMobile.setTextColor(getResources().getColor(R.color.maka_color_green));

					MyProjectListFragment projectListFragment = (MyProjectListFragment) mMyProjectListFragments.get(0);
					// The toolbar follows the list of the page just selected, so its scrolling
					// tracks the visible page.
					mToolBarView.setmListView(projectListFragment.getmListView());
					lps.leftMargin = mBottomLeft;
				} else {
					mOptionComputer.setTextColor(getResources().getColor(R.color.maka_color_green));
					mOptionMobile.setTextColor(getResources().getColor(R.color.maka_font_color_depth_gray));

					HomeMineTemplateFragment mineTemplateFragment = (HomeMineTemplateFragment) mMyProjectListFragments.get(1);
					mToolBarView.setmListView(mineTemplateFragment.getmListView());
					// Resting position for page 1 is one half of h.b() further right, 120 + 540 =
					// 660 in the example.
					lps.leftMargin = mBottomLeft + h.b() / 2;
				}
				mBarBottom.setLayoutParams(lps);
			}
		});

		MyProjectListFragment projectListFragment = (MyProjectListFragment) mMyProjectListFragments.get(0);
		// Needed because onPageSelected does not fire for the initial page 0.
		mToolBarView.setmListView(projectListFragment.getmListView());
	}

	public void stopRefresh() {
		// A null or empty list, or a list without MyProjectListFragment entries, makes this a
		// no-op.
		if (mMyProjectListFragments != null && mMyProjectListFragments.size() > 0) {
			for (Fragment fragment : mMyProjectListFragments) {
				if (fragment instanceof MyProjectListFragment) {
					((MyProjectListFragment) fragment).stopRefresh();
				}
			}
		}
	}

	public ToolBarView getmToolBarView() {
		if (mToolBarView == null) {
			// Lazy lookup through getView(), which is null before the view has been created.
			mToolBarView = (ToolBarView) getView().findViewById(R.id.tool_bar);
		}
		return mToolBarView;
	}

	public void setmToolBarView(ToolBarView mToolBarView) {
		this.mToolBarView = mToolBarView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			SettingActivity.open(getActivity());
			break;
		case R.id.setting:
			SettingActivity.open(getActivity());
			break;
		// The mobile and computer cases match the ids of the parent views that initView registered
		// as click targets.
		case R.id.option_mobile_parent:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.option_computer_parent:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.maka_notice:
			NotifyActivity.open(getActivity());

			//看完消息后消息小红点要同步变化
			mContext.addUmengClickStatistics("Mine_Notice_ClickKey");
			new com.garlanex.app.util.f.b_2().a("Mine_Notice_User_ClickKey",mContext);

			// Tells the notice object to act via its a() method, then hides the dot straight away
			// instead of waiting for the next notice result.
			moveTime();
			mViewNoticeRedDot.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private View mTitleBg;
	
	@Override
	public void onGetNoticeSuccess(HomeNotice notice) {
		if(d.d()) {
			// The dot is shown either in this header or in the SettingFragment, matching the
			// branch onResume took.
			setNoticeRed(notice.getNoticeRed().getStatus());
		} else {
			mSettingFragment.setNoticeRed(notice.getNoticeRed().getStatus());
		}
		if(getActivity() instanceof HomeActivity) {
			HomeActivity homeActivity = (HomeActivity)getActivity();
			// The activity flags are set together: true if either the user flag or the notice
			// status equals 1, otherwise both false.
			if(notice.getUserRed() == 1 || notice.getNoticeRed().getStatus() == 1){
				homeActivity.setRed(true);
				homeActivity.setNoticeRed(true);
			}else {
				homeActivity.setNoticeRed(false);
				homeActivity.setRed(false);
			}
		}
	}

	public void moveTime() {
		if (mAHomeNotice != null){
			mAHomeNotice.a();
		}
	}

	public void setNoticeRed(int status) {
		// Ignored before initView has found the dot; statuses other than 0 or 1 leave its
		// visibility unchanged.
		if (mViewNoticeRedDot != null){
			if (status == 0) {
				mViewNoticeRedDot.setVisibility(View.GONE);
			} else if (status == 1){
				mViewNoticeRedDot.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示贺卡页面
     */
	public void showMineTemplate() {
		// Has no effect when d.d() is false, since the pager is then hidden behind the settings
		// view.
		if (d.d()) {
			mViewPager.setCurrentItem(1);
		}
	}
}
