/*
 * A ListView that passes an estimated pixel scroll offset to its ScrollListener on every scroll
 * change, computed from row heights cached as rows reach the top.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class ScrollListView extends ListView {
	Map<Integer,Integer> itemHeightMap=new HashMap<Integer,Integer>();
	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Rows never seen as the first visible row are absent from the cache, so the sum can fall
	 * short. E.g. rows 0 and 1 cached at 100 and 120, row 2 on top at -30 gives 220 + 30 = 250.
	 */
	public int get_ScrollY() {
		int top= getFirstVisiblePosition();
		int s=0;
		// sum the cached heights of all items above the first visible one
		for (int key : itemHeightMap.keySet()) {
			if(key<top)
				s+=itemHeightMap.get(key);
		}
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			if(child !=null){
				int y = child.getTop();
				s-= y;
				itemHeightMap.put(top,child.getHeight());
			}
		}
		return s;
	}
	
	private ScrollListener scrollListener=null;
	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	public interface ScrollListener{
		public void onScrollChanged(int ty);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener!=null)
			scrollListener.onScrollChanged(get_ScrollY());
	}
}
