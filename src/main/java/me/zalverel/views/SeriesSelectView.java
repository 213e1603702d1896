/*
 * A wrapping row of toggle chips: setSeriesSel keeps up to four beans, names them "N串1" and adds
 * one TextView per bean, with the first view showing a fixed caption instead. onMeasure and
 * onLayout place views left to right and wrap when the running width passes the limit. Tapping a
 * chip flips its bean's select flag, restyles the chips and notifies the SeriesSelectListener.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.SeriesSelectBean;
import me.zalverel.hci.R;

/**
 * 玩法过关选项
 */
public class SeriesSelectView extends ViewGroup implements View.OnClickListener {

	private Context mContext;
	private List<SeriesSelectBean> mSeriesSel = new ArrayList<>();
	private static final int TEXT_MARGIN = 30;
	private static final int SIDE_MARGIN = 8;
	private static final int PADDING_HOR = 25;
	private static final int PADDING_VERTICAL = 5;
	private SeriesSelectListener selectListener;

	public SeriesSelectView(Context context) {
		this(context, null);
	}

	public SeriesSelectView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeriesSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child ends at the running x; on overflow the row restarts after SIDE_MARGIN. E.g. a
		// first 100 px child gives x = 8 + 100 + 30 = 138, placed from 38 to 138, and y is the row
		// bottom, row × (height + 30).
		int count = getChildCount();
		int width = r - l;
		int x = SIDE_MARGIN;
		int y = 0;
		int row = 1;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			x = x + childWidth + TEXT_MARGIN;
			if (x > width) {
				x = childWidth + SIDE_MARGIN + TEXT_MARGIN;
				row++;
			}
			y = row * (childHeight + TEXT_MARGIN);

			if (i == 0) {
				child.layout(x - childWidth, y - childHeight, x, y);
			}else {
				child.layout(x - childWidth, y - childHeight , x, y );
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the bean index set in setSeriesSel; only chips above index 0 carry a tag and
		// this listener.
		int position = (int) v.getTag();
		setSelect(position);
	}

	private void setSelect(int position) {
		boolean select = mSeriesSel.get(position).isSelect();
		if (select) {
			mSeriesSel.get(position).setSelect(false);
		} else {
			mSeriesSel.get(position).setSelect(true);
		}
		// Child i shows bean i, so every chip is restyled while the caption at 0 is skipped.
		for (int i = 0; i < mSeriesSel.size(); i++) {
			if (i != 0) {
				TextView child = (TextView) getChildAt(i);
				// 判断是否选中
				setBgText(mSeriesSel, i, child);
			}
		}
		if (selectListener != null){
			selectListener.selectClick(mSeriesSel.get(position).isSelect(), mSeriesSel.get(position));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 16 px is trimmed from the given width, and children are measured unconstrained with
		// measure(0,0) using the same wrap rule as onLayout. Height is rows × (last child's height
		// + 30), so it assumes equal child heights.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - 16;
		int sizeHeight = 0;
		int height = 0;
		int lineWidth = SIDE_MARGIN;
		int line = 1;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (i != 0) {
				child.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);
			}else {
				child.setPadding(0, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);
			}
			child.measure(0,0);
			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();
			lineWidth = lineWidth + childWidth + TEXT_MARGIN;
			if (lineWidth > sizeWidth) {
				line = line + 1;
				lineWidth = childWidth + SIDE_MARGIN + TEXT_MARGIN;
			}
			sizeHeight = childHeight + TEXT_MARGIN;
			height = sizeHeight * line;

		}
		setMeasuredDimension(sizeWidth, height);
	}

	public void setSeriesSel(List<SeriesSelectBean> seriesSel) {
		// A null list keeps the current beans and views.
		if (seriesSel  == null){
			return;
		}
		mSeriesSel.clear();
		// 取四条
		if (seriesSel.size() > 4) {
			SeriesSelectBean seriesSelectBean = seriesSel.get(seriesSel.size() - 4);
			seriesSelectBean.setName(seriesSel.size()-3 + "串1");
			mSeriesSel.add(seriesSelectBean);
			SeriesSelectBean seriesSelectBean1 = seriesSel.get(seriesSel.size() - 3);
			seriesSelectBean1.setName(seriesSel.size()-2 + "串1");
			mSeriesSel.add(seriesSelectBean1);
			SeriesSelectBean seriesSelectBean2 = seriesSel.get(seriesSel.size() - 2);
			seriesSelectBean2.setName(seriesSel.size()-1 + "串1");
			mSeriesSel.add(seriesSelectBean2);
			SeriesSelectBean seriesSelectBean3 = seriesSel.get(seriesSel.size() - 1);
			seriesSelectBean3.setName(seriesSel.size() + "串1");
			mSeriesSel.add(seriesSelectBean3);
		}else {
			for (int i = 0; i < seriesSel.size(); i++) {
				SeriesSelectBean seriesSelectBean = seriesSel.get(i);
				seriesSelectBean.setName(i+1 + "串1");
				mSeriesSel.add(seriesSelectBean);
			}
		}
		removeAllViews();
		for (int i = 0 ; i < mSeriesSel.size() ; i++) {
			TextView textView = new TextView(mContext);
			addView(textView);
			// Index 0 becomes the caption, so bean 0 stays in mSeriesSel but is never shown or
			// clickable.
			if (i == 0){
				textView.setText("过关选项");
				textView.setTextColor(getResources().getColor(R.color.color_333333));
			}else {
				textView.setText(mSeriesSel.get(i).getName());
				setBgText(mSeriesSel, i, textView);
				textView.setTag(i);
				textView.setOnClickListener(this);
			}
		}
	}

	private void setBgText(List<SeriesSelectBean> seriesSel, int i, TextView textView) {
		if (seriesSel.get(i).isSelect()) {
			textView.setBackgroundResource(R.drawable.series_tvsel_shape);
			textView.setTextColor(getResources().getColor(R.color.white));
		}else {
			textView.setBackgroundResource(R.drawable.series_tv_shape);
			textView.setTextColor(getResources().getColor(R.color.color_b3b3b3));
		}
	}

	public void setSelectListener(SeriesSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface SeriesSelectListener {
		void selectClick(boolean select, SeriesSelectBean seriesSelectBean);
	}
}
