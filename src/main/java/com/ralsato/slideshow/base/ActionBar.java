/*
 * A FrameLayout that holds an inflated title-bar group, a content area and a waiting overlay, all
 * found by id once inflation finishes. Callers set the activity, then inflate a bar layout through
 * setActionBarLayout. That method binds the left, right and title views from the newest layout and
 * turns their clicks into onOptionsItemSelected calls on that activity. In LINEAR style the
 * measure and layout passes push the content below the bar and shrink it by the bar's height. In
 * COVER style, or once the bar is hidden, the content keeps the FrameLayout's own placement over
 * the whole frame, and the waiting overlay swallows clicks while shown.
 */
package com.ralsato.slideshow.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsato.slideshow.R;

public class ActionBar extends FrameLayout {
	public static enum LayoutStyle {
		/**
		 * 在内容布局上面
		 */
		LINEAR,

		/**
		 * 覆盖在内容上面
		 */
		COVER
	}

	private Activity activity;

	private FrameLayout actionBarGroup;

	/**
	 * 放置主要的界面
	 */
	private View contentView;
	/**
	 * 等待界面
	 */
	private View waitContainer;
	/**
	 * 等待loading框
	 */
	private View waitProgressWheel;

	/**
	 * Pixel size of the action_bar_height dimension, read once at construction.
	 */
	private int actionBarHeight;

	/**
	 * Cleared by hideActionBar; while false the LINEAR measure and layout adjustments are skipped.
	 */
	private boolean visible = true;

	/**
	 * Bound from the newest bar layout by bindActionViews; each stays null when that layout has no
	 * view with the matching id, and the setters that use it then do nothing.
	 */
	private View leftView;
	private View rightView;
	private TextView titleView;

	/**
	 * Defaults to LINEAR in initAttributes; changing it requests a new layout pass.
	 */
	private LayoutStyle layoutStyle;

	/**
	 * Every constructor ends in initAttributes, so height and default style are set however the
	 * view is created.
	 */
	public ActionBar(Context context) {
		super(context);
		initAttributes(context);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context);
	}

	public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context);
	}

	public ActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttributes(context);
	}

	/**
	 * 显示或隐藏右边的图标
	 */
	public void setRightViewVisibility(int visibility) {
		if (rightView != null) {
			rightView.setVisibility(visibility);
		}
	}

	/**
	 * Only applies when the bound left view is an ImageView; any other view type is left
	 * unchanged.
	 */
	public void setLeftIcon(int newIconResourceId) {
		if (leftView != null && leftView instanceof ImageView) {
			((ImageView) leftView).setImageResource(newIconResourceId);
		}
	}

	public void setRightIcon(int newIconResourceId) {
		if (rightView != null && rightView instanceof ImageView) {
			((ImageView) rightView).setImageResource(newIconResourceId);
		}
	}

	public void setLayoutStyle(LayoutStyle layoutStyle) {
		this.layoutStyle = layoutStyle;
		requestLayout();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	private void initAttributes(Context context) {
		Resources resources = context.getResources();
		actionBarHeight = resources.getDimensionPixelSize(R.dimen.action_bar_height);
		layoutStyle = LayoutStyle.LINEAR;//default style
	}

	/**
	 * Views are looked up here because their ids come from the inflated XML children, which do not
	 * exist before inflation finishes.
	 */
	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}

	private void initViews() {
		// The null check makes the lookup run once even if onFinishInflate is called again.
		if (actionBarGroup == null) {
			contentView = findViewById(R.id.fun_action_bar_content);
			actionBarGroup = (FrameLayout) findViewById(R.id.fun_action_bar_group);
			waitContainer = findViewById(R.id.fun_action_bar_wait_container);
			// An empty click listener makes the overlay clickable, so taps on it are consumed
			// instead of reaching the content underneath.
			waitContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					//拦截click事件
				}
			});

			waitProgressWheel = findViewById(R.id.fun_action_bar_wait_progress_wheel);
		}
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * Earlier bar layouts are hidden, not removed, and the new one is appended to the group, so it
	 * becomes the last child that bindActionViews and getTitleContainer read. onFinishInflate must
	 * have run first so that actionBarGroup is set.
	 */
	public void setActionBarLayout(int resourceId) {
		final int childCount = actionBarGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = actionBarGroup.getChildAt(i);
			child.setVisibility(View.GONE);
		}
		inflate(getContext(), resourceId, ActionBar.this.actionBarGroup);
		bindActionViews();
	}

	/**
	 * 绑定返回和其他事件
	 */
	protected void bindActionViews() {
		// Looks only in the last child, the layout just inflated; ids in hidden older layouts are
		// not bound. setActivity must have been called first because the title and the click
		// handlers read the activity.
		final int childCount = actionBarGroup.getChildCount();
		View childView = actionBarGroup.getChildAt(childCount - 1);
		leftView = childView.findViewById(R.id.action_bar_left);
		if (leftView != null) {
			// The left click is reported as android.R.id.home, the same id the system up button
			// uses, so the activity's usual home handling applies.
			leftView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					//模拟onOptionsItemSelected事件
					activity.onOptionsItemSelected(new ItemIdMenuItem(android.R.id.home));
				}
			});
		}
		rightView = childView.findViewById(R.id.action_bar_right);
		if (rightView != null) {
			rightView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The right click is reported with the view's own id, so the activity can tell
					// it apart from home.
					activity.onOptionsItemSelected(new ItemIdMenuItem(R.id.action_bar_right));
				}
			});
		}
		titleView = (TextView) childView.findViewById(R.id.action_bar_title);
		if (titleView != null) {
			titleView.setText(activity.getTitle());
		}
	}

	/**
	 * Returns the most recently inflated bar layout.
	 */
	public View getTitleContainer() {
		final int childCount = actionBarGroup.getChildCount();
		return actionBarGroup.getChildAt(childCount - 1);
	}

	/**
	 * A second call returns early. After hiding, the content keeps the FrameLayout placement
	 * because onMeasure and onLayout skip the offset.
	 */
	public void hideActionBar() {
		if (!visible) {
			return;
		}
		visible = false;
		actionBarGroup.setVisibility(GONE);
		requestLayout();
	}

	/**
	 * Both views are looked up in initViews, so this needs inflation to have finished.
	 */
	public void showWaiting() {
		waitContainer.setVisibility(VISIBLE);
		waitProgressWheel.setVisibility(VISIBLE);
	}

	public void hideWaiting() {
		waitContainer.setVisibility(GONE);
		waitProgressWheel.setVisibility(GONE);
	}

	public boolean isActionBarShown() {
		return visible;
	}

	/**
	 * Goes through Activity.setTitle, which calls the activity's onTitleChanged; in
	 * SlideShowActionBarActivity that hook calls setTitleText to update the bar.
	 */
	public void setTitle(CharSequence title) {
		activity.setTitle(title);
	}

	protected void setTitleText(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * After the normal FrameLayout pass, LINEAR style remeasures the content exactly, keeping its
	 * width and subtracting the bar's height; for example, content measured 1920 px high under a
	 * 144 px bar becomes 1776 px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isActionBarShown()) {
			if (layoutStyle == LayoutStyle.LINEAR) {
				contentView.measure(MeasureSpec.makeMeasureSpec(contentView.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight() - actionBarGroup.getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}


	/**
	 * Places the content directly under the bar across the full width: with a 144 px bar and 1776
	 * px content it spans y 144 to 1920.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (isActionBarShown()) {
			if (layoutStyle == LayoutStyle.LINEAR) {
				contentView.layout(0, actionBarGroup.getMeasuredHeight(), right - left, actionBarGroup.getMeasuredHeight() + contentView.getMeasuredHeight());
			}
		}
	}

	/**
	 * 只关心getItemId
	 */
	private static class ItemIdMenuItem implements MenuItem {
		/**
		 * The only value a handler can read meaningfully; every other getter returns zero, false
		 * or null, and every setter returns this without storing anything.
		 */
		private final int itemId;

		public ItemIdMenuItem(int itemId) {
			this.itemId = itemId;
		}

		@Override
		public int getItemId() {
			return itemId;
		}

		@Override
		public char getAlphabeticShortcut() {
			return 0;
		}

		@Override
		public int getGroupId() {
			return 0;
		}

		@Override
		public Intent getIntent() {
			return null;
		}

		@Override
		public ContextMenu.ContextMenuInfo getMenuInfo() {
			return null;
		}

		@Override
		public char getNumericShortcut() {
			return 0;
		}

		@Override
		public int getOrder() {
			return 0;
		}

		@Override
		public SubMenu getSubMenu() {
			return null;
		}

		@Override
		public CharSequence getTitle() {
			return null;
		}

		@Override
		public CharSequence getTitleCondensed() {
			return null;
		}

		@Override
		public boolean hasSubMenu() {
			return false;
		}

		@Override
		public boolean isCheckable() {
			return false;
		}

		@Override
		public boolean isChecked() {
			return false;
		}

		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public boolean isVisible() {
			return false;
		}

		@Override
		public MenuItem setAlphabeticShortcut(char alphaChar) {
			return this;
		}

		@Override
		public MenuItem setCheckable(boolean checkable) {
			return this;
		}

		@Override
		public MenuItem setChecked(boolean checked) {
			return this;
		}

		@Override
		public MenuItem setEnabled(boolean enabled) {
			return this;
		}

		@Override
		public MenuItem setIcon(Drawable icon) {
			return this;
		}

		@Override
		public MenuItem setIcon(int iconRes) {
			return this;
		}

		@Override
		public MenuItem setIntent(Intent intent) {
			return this;
		}

		@Override
		public MenuItem setNumericShortcut(char numericChar) {
			return this;
		}

		@Override
		public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
			return this;
		}

		@Override
		public MenuItem setShortcut(char numericChar, char alphaChar) {
			return this;
		}

		@Override
		public void setShowAsAction(int actionEnum) {

		}

		@Override
		public MenuItem setShowAsActionFlags(int actionEnum) {
			return this;
		}

		@Override
		public MenuItem setTitle(CharSequence title) {
			return this;
		}

		@Override
		public MenuItem setTitle(int title) {
			return this;
		}

		@Override
		public MenuItem setTitleCondensed(CharSequence title) {
			return this;
		}

		@Override
		public MenuItem setVisible(boolean visible) {
			return this;
		}

		@Override
		public Drawable getIcon() {
			return null;
		}

		@Override
		public ActionProvider getActionProvider() {
			return null;
		}

		@Override
		public MenuItem setActionProvider(ActionProvider actionProvider) {
			return this;
		}

		@Override
		public View getActionView() {
			return null;
		}

		@Override
		public MenuItem setActionView(View view) {
			return this;
		}

		@Override
		public MenuItem setActionView(int resId) {
			return this;
		}

		@Override
		public boolean collapseActionView() {
			return false;
		}

		@Override
		public boolean expandActionView() {
			return false;
		}

		@Override
		public boolean isActionViewExpanded() {
			return false;
		}

		@Override
		public MenuItem setOnActionExpandListener(OnActionExpandListener onActionExpandListener) {
			return this;
		}
	}
}
