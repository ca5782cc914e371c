/*
 * A horizontally scrolling adapter view that keeps only the children near the visible area
 * attached and recycles the rest through a queue. Drags move mNextX directly and flings or
 * scrollTo drive a Scroller; each change calls requestLayout. onLayout then clamps mNextX to
 * [mMinX, mMaxX], detaches off-screen children, fills both sides from the adapter and places the
 * children from mDisplayOffset. mLeftViewIndex and mRightViewIndex bracket the attached adapter
 * positions, so tap callbacks report the child at index i as position mLeftViewIndex + 1 + i.
 * enableOverScroller must come before setAdapter, and setWidth and childWidth before setMaxX.
 */
package com.lorrezo.lorrezo.views;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.lorrezo.lorrezo.interfaces.OnItemDoubleTapListener;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.Screen;

import java.util.LinkedList;
import java.util.Queue;

public class CustomHorizontalListView extends AdapterView<ListAdapter> {

	public boolean mAlwaysOverrideTouch = false;

	private ListAdapter mAdapter;
	private boolean habilitar ;

	/**
	 * Thumbnail width used for scroll math. setChildWidth stores it, and in single mode
	 * positionItems replaces it with the first child's measured width.
	 */
	private float childWidth ;

	/**
	 * Attached children cover adapter positions mLeftViewIndex + 1 through mRightViewIndex - 1.
	 * The left index is -1 when item 0 is attached, and the right index is the next position to
	 * add.
	 */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;

	/**
	 * Left edge of the first attached child in view coordinates. initView sets it to 2.
	 */
	private int mDisplayOffset = 3;
	/**
	 * mCurrentX is the scroll position applied in the last layout and mNextX is the target. Their
	 * difference becomes the dx that shifts the children.
	 */
	private int mCurrentX;
	private int mNextX;
	private int mMaxX = Integer.MAX_VALUE;
	private int mMinX = 0;
	private Scroller mScroller;

	private GestureDetector mGesture;
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private int nextAcum = 0;
	private AdapterView.OnItemSelectedListener mOnItemSelected;
	private AdapterView.OnItemClickListener mOnItemClicked;
	private AdapterView.OnItemLongClickListener mOnItemLongClicked;
	private boolean mDataChanged = false;

	/**
	 * Number of child widths kept attached beyond each edge (cacheViews) or filled past it
	 * (createViews).
	 */
	private int cacheViews = 1;
	private int createViews = 1;

	private int restaAnuncio;
	private boolean pasoAnuncio;
	private int mediador;
	private int aplicaResta ;

	private boolean isDoble = false;
	private int maxScrollDerecha ;
	private int rowId;
	/**
	 * One-shot shift that scrollToPos adds to the next layout's dx after rebuilding the children.
	 * positionItems clears it, and scrollToPos does nothing while it is nonzero.
	 */
	private int desfazGrid;
	private View vistaPresionada;


	private OnItemTap mOnItemTap;
	private int width ;
	private OnItemDoubleTapListener mOnItemDoubleTap;
	private int seccionId;
	private int thumbnailsMaximos;
	private OnScrollListener mOnScrollListener;
	private int pos;


	private boolean activado;

	/**
	 * @return the rowId
	 */
	public int getRowId() {
		return rowId;
	}
	public void enableOverScroller(boolean activ){
		
		this.activado=activ;
	}
	

	/**
	 * @param rowId the rowId to set
	 */
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	private OnItemUnSelectedListener mOnItemUnSelectedListener;

	/**
	 * @param activ whether items are selected on touch down
	 */
	public void enableSelector(boolean activ){

		this.habilitar=activ;
	}

	/**
	 * @return the mLeftViewIndex
	 */
	public int getmLeftViewIndex() {
		return mLeftViewIndex;
	}
	/**
	 * @param mLeftViewIndex the mLeftViewIndex to set
	 */
	public void setmLeftViewIndex(int mLeftViewIndex) {
		this.mLeftViewIndex = mLeftViewIndex;
	}
	/**
	 * @return the mRightViewIndex
	 */
	public int getmRightViewIndex() {
		return mRightViewIndex;
	}
	/**
	 * @param mRightViewIndex the mRightViewIndex to set
	 */
	public void setmRightViewIndex(int mRightViewIndex) {
		this.mRightViewIndex = mRightViewIndex;
	}
	/**
	 * @return the seccionId
	 */
	public int getSeccionId() {
		return seccionId;
	}
	/**
	 * @param seccionId the seccionId to set
	 */
	public void setSeccionId(int seccionId) {
		this.seccionId = seccionId;
	}
	/**
	 * @param childWidth the childWidth to set
	 */
	public void setChildWidth(int childWidth) {
		this.childWidth = childWidth;
		// A nonzero width records restaAnuncio and takes aplicaResta from pasoAnuncio. A zero
		// width forces aplicaResta to 1 and toggles pasoAnuncio.
		if(childWidth!=0){
			restaAnuncio=childWidth;
			if(pasoAnuncio==false){
				aplicaResta=0;
			}else{
				aplicaResta=1;
			}
		}else{
			aplicaResta=1;
			if(pasoAnuncio==false){
				pasoAnuncio=true;
			}else{
				pasoAnuncio=false;
			}
		}
		mediador=0;
	}


	public interface OnItemTap{
		public void onItemTap(int Id,int position,int SeccionId,View v);
	}

	public CustomHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public interface OnItemUnSelectedListener{
		public void onItemUnSelected(View v);
	}

	public interface OnScrollListener{
		public void onScrollListener(View v,int scrollState);
	}


	/**
	 * Bounds depend on orientation and activado. Example: portrait width 1080 with activado gives
	 * mediador 240 and mMinX -360, while landscape 1920 gives -768. It also resets mMaxX to
	 * Integer.MAX_VALUE, so setMaxX must run again afterwards.
	 */
	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 2;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller = new Scroller(getContext());
		mGesture = new GestureDetector(getContext(), mOnGesture);
		int ancho = Screen.getWidth(getContext());

		if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			mediador = (int)(ancho / 2.5);

			if(activado){

				mMinX = (int) ((ancho / 2.5) * (-1));
				maxScrollDerecha =  mediador;
			}else{

				mMinX = 0;
				maxScrollDerecha = 0;
			}
		}else{

			mediador = (int)(ancho / 4.5);

			if(activado){

				mMinX = (ancho / 3) * (-1);
				maxScrollDerecha =  mediador;
			}else{

				mMinX = 0;
				maxScrollDerecha = 0;
			}

		}
	}


	public void scrollToPos(int position){
		// Target offset: single mode uses childWidth * position. Double mode with position > 0
		// uses childWidth/2 + childWidth*position - childWidth. With childWidth 200 and position 5
		// that gives 1000 and 900.
		if(desfazGrid==0){
		this.pos=position;
		if(this.isDoble&&position!=0){
			int primerCuadro=(int) ((childWidth/2));
			if(desfazGrid==0){
			 mNextX = (int) ((primerCuadro + childWidth * position)-childWidth);
			}
		}else{
		  mNextX = (int) (childWidth * position);
		}
		Log.i("Revisando", "Max: " + mMaxX);

		if(mNextX>mMaxX){
			mNextX=mMaxX;
		}
		int distanciaActual=(int) (childWidth*mRightViewIndex)+2;
		Log.i("Revisando", "CuadritoActual: " + distanciaActual);

		// Jumping past the last attached item rebuilds from scratch. mRightViewIndex advances
		// until fewer than thumbnailsMaximos items precede position, and desfazGrid carries the
		// skipped width into the next layout. Single-mode example: position 10 and 4 thumbnails
		// stop at index 7, with desfazGrid 200*7+2 = 1402.
		if(mNextX>distanciaActual){
			removeAll();
			mRightViewIndex=0;
			mLeftViewIndex=-1;
			mCurrentX = 0;
			mDisplayOffset = 2;
			if(isDoble){
				if((position- mRightViewIndex)>=thumbnailsMaximos){
					desfazGrid=desfazGrid+(int) ((childWidth/2))+2;
					mRightViewIndex++;
				}
				while((position- mRightViewIndex)>=thumbnailsMaximos){
				mRightViewIndex++;
				desfazGrid= (int) (desfazGrid+childWidth);
				}
			}else{

				while((position- mRightViewIndex)>=thumbnailsMaximos){
				mRightViewIndex++;
				desfazGrid=(int) ((childWidth*mRightViewIndex)+2);
				}
			}
			mLeftViewIndex=mRightViewIndex-1;
		}
		synchronized(this){
			// A zero-velocity fling starting at mNextX and bounded by the limits, so the scroller
			// stays at the target instead of pulling back to an older offset.
			mScroller.fling(mNextX, 0, 0, 0, mMinX, mMaxX, 0, 0);
		}
		requestLayout();
		}
	}



	@Override
	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClicked = listener;
	}

	@Override
	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}

	private DataSetObserver mDataObserver = new DataSetObserver() {

		// Defers the rebuild to onLayout, which keeps the current scroll offset while reloading
		// children.
		@Override
		public void onChanged() {
			synchronized(CustomHorizontalListView.this){
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}

	};


	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if(mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		reset();
	}

	private synchronized void reset(){
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * viewPos -1 appends and 0 prepends. Children are measured at most the list's own size.
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if(params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The scroll listener gets state 0 on every layout, 2 at the left limit and 1 at the right
		// limit.
		if(mOnScrollListener!=null){
			mOnScrollListener.onScrollListener(this, 0);
		}
		if(mAdapter == null){
			return;
		}

		if(mDataChanged){
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}

		// A running animation supplies the new offset, except when mNextX already sits at mMaxX.
		if(mScroller.computeScrollOffset()){
			int scrollx = mScroller.getCurrX();
			if(mNextX !=mMaxX)
			{
				mNextX = scrollx;
			}
		}

		Log.i("Revisando", "CurrentX: " + mCurrentX);

		// state 2: reached the left limit
		if(mNextX <= mMinX) {
			mNextX = mMinX;
			mScroller.forceFinished(true);
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollListener(this, 2);
			}
		}


		// state 1: reached the right limit
		if(mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
			if( mOnScrollListener!=null){
				mOnScrollListener.onScrollListener(this, 1);
			}
		}

		// Example: moving from 100 to 130 gives dx = -30, so every child shifts 30 px left.
		// Removal runs before filling so the freed views are in the queue for reuse.
		int dx = mCurrentX - mNextX+desfazGrid;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// While a fling or scrollTo animation is still running, another layout is posted to
		// advance it one frame.
		if(!mScroller.isFinished()){
			post(new Runnable() {
				
				@Override
				public void run() {
					requestLayout();
				}
			});
			
		}
	}

	/**
	 * With no children both edges start at 0, so filling begins at the left of the view.
	 */
	private void fillList(final int dx) {
		int edge = 0;
		int width = 0;
		View child = getChildAt(getChildCount()-1);
		if(child != null) {
			edge = child.getRight();
			width = child.getWidth();
		}
		fillListRight(edge, width, dx);

		edge = 0;
		width = 0;
		child = getChildAt(0);
		if(child != null) {
			edge = child.getLeft();
			width = child.getWidth();
		}
		fillListLeft(edge, width, dx);



	}

	private void fillListRight(int rightEdge, int childWidth, int dx) {
		int w= getWidth();
		// The parameter childWidth is shadowed here; the loop uses the field. Example: width 720
		// and childWidth 200 add items until the right edge passes 920 or the adapter runs out.
		while(rightEdge +dx < w + (this.childWidth*createViews) && mRightViewIndex < mAdapter.getCount()) {


		View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
		addAndMeasureChild(child, -1);

		rightEdge += child.getMeasuredWidth();

		if(mRightViewIndex == mAdapter.getCount()-1) {
				Log.i("Revisando", "Defini Max: " + mMaxX);
			}

		mRightViewIndex++;

		}
	}

	private void fillListLeft(int leftEdge, int childWidth, int dx) {
		// Prepends earlier items while the left edge is greater than minus one child width. Each
		// item moves mDisplayOffset left so positionItems starts at the new first child.
		while(leftEdge+dx > -(this.childWidth*createViews) && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);

			leftEdge -= child.getMeasuredWidth();

			mLeftViewIndex --;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		// A leading child leaves only once it is a full cacheViews child width past the left edge.
		// Its width moves mDisplayOffset right so the remaining children keep their place.
		while(child !=null && (child.getRight() + (child.getWidth()*cacheViews)) + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);

			removeViewInLayout(child);
			child = getChildAt(0);
			mLeftViewIndex ++;
		}

		final int count = getChildCount();
		child = getChildAt(count-1);
		// Trailing children past the right edge by cacheViews widths are queued for reuse, and
		// mRightViewIndex steps back so they can be re-added later.
		while(child !=null && (child.getLeft() - (child.getWidth()*cacheViews)) + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			child = getChildAt(getChildCount()-1);
			mRightViewIndex--;
		}

	}

	/**
	 * Every child goes to the recycle queue, always taking index 0. The indexes are left alone
	 * because scrollToPos resets them.
	 */
	private void removeAll() {
		View child = getChildAt(0);
		int count=	getChildCount();
		if(child!=null){
			for(int x=0;x<count;x++){
				mRemovedViewQueue.offer(child);
				removeViewInLayout(child);
				child = getChildAt(0);
			}

		}

		count=	getChildCount();
	}


	private void positionItems(final int dx) {
		int hijos=this.getChildCount();
		if(hijos>0){
			Log.i("display","offset:"+mDisplayOffset);
			Log.i("display","dx:"+dx);
			// dx is folded into mDisplayOffset, and the children are laid out side by side from
			// there at top 0.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			Log.i("display","left:"+left);
			for(int i=0;i<this.getChildCount();i++){
				 View child = this.getChildAt(i);
				int childWidth = child.getMeasuredWidth();

				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
			desfazGrid=0;
			// In single mode the first child's measured width becomes childWidth, and the scroll
			// limit is recomputed from the adapter count when they differ.
			if(!isDoble){
			  View child = this.getChildAt(0);
              if(child.getMeasuredWidth()!=this.childWidth){
            	  this.childWidth=child.getMeasuredWidth();
            	  this.setMaxX(mAdapter.getCount());
              }
			}
		}
	}

	public synchronized void scrollTo(int x) {
		// Animates from the current target to x; onLayout consumes the scroller's positions frame
		// by frame.
		mScroller.startScroll(mNextX, 0, x - mNextX, 0);
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, then the gesture detector receives every event.
		boolean handled = super.dispatchTouchEvent(ev);
		if(habilitar){
			handled |= mGesture.onTouchEvent(ev);
		}else{
			handled |= mGesture.onTouchEvent(ev);
		}
		return handled;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized(this){
			// Velocity is negated because a leftward finger fling (negative velocityX) must
			// increase the offset.
			mScroller.fling(mNextX, 0,(int) -velocityX, 0, mMinX, mMaxX, 0, 0);
		}

		requestLayout();
		return true;
	}

	protected boolean onDown(MotionEvent e) {
		// Any touch stops a running fling.
		mScroller.forceFinished(true);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(habilitar){
			// On release, each child up to and including the one under the finger (all children if
			// none) reports vistaPresionada and itself as unselected.
			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				boolean fire=true;
				for(int i =0;i < getChildCount() && fire;i++){
					View child = getChildAt(i);
					if (isEventWithinView2(event, child)){
						fire=false;
						if(mOnItemUnSelectedListener!=null){
							mOnItemUnSelectedListener.onItemUnSelected(vistaPresionada);
							mOnItemUnSelectedListener.onItemUnSelected(child);
						}
					}else{
						if(mOnItemUnSelectedListener!=null && child!=null){
							mOnItemUnSelectedListener.onItemUnSelected(vistaPresionada);
							mOnItemUnSelectedListener.onItemUnSelected(child);
						}
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isEventWithinView2(MotionEvent e, View child) {
		Rect viewRect = new Rect();
		int[] childPosition = new int[2];
		// Screen coordinates are compared with the raw event position, so the test works
		// regardless of scroll offset.
		child.getLocationOnScreen(childPosition);
		int left = childPosition[0];
		int right = left + child.getWidth();
		int top = childPosition[1];
		int bottom = top + child.getHeight();
		viewRect.set(left, top, right, bottom);
		return viewRect.contains((int) e.getRawX(), (int)e.getRawY());
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {



		@Override
		public boolean onDown(MotionEvent e) {


			// With the selector enabled, the first child under the finger becomes vistaPresionada
			// and is reported as selected. This happens only when a selection listener is set.
			if(habilitar){
				for(int i =0;i < getChildCount();i++){
					View child = getChildAt(i);
					if (isEventWithinView2(e, child)){


						if(mOnItemSelected!=null){
							vistaPresionada=child;
							mOnItemSelected.onItemSelected(CustomHorizontalListView.this,
									child, mLeftViewIndex + 1 +i, mAdapter.getItemId(mLeftViewIndex + 1 +i));

						}

						break;
					}
				}
			}
			return CustomHorizontalListView.this.onDown (e);
		}


		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.v("HorizontalListView", "Hice el Double tap!!");
			// Reports every child containing the point, not just the first.
			for(int i =0;i < getChildCount();i++){
				View child = getChildAt(i);
				if (isEventWithinView2(e, child)){
					if(mOnItemDoubleTap!=null){
						mOnItemDoubleTap.onDoubleTap(child, mLeftViewIndex + 1 +i);
					}
				}

			}
			return super.onDoubleTap(e);
		}



		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return CustomHorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
		}



		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,	float distanceX, float distanceY) {

			synchronized(CustomHorizontalListView.this){
				
				
				// distanceX is positive when the finger moves left, which scrolls toward higher
				// offsets.
				mNextX += (int)distanceX;
			}
			requestLayout();
				
				ViewParent viewParent = getParent();
				if (viewParent != null) {
					// Keeps parents from taking over the drag once horizontal scrolling starts.
					viewParent.requestDisallowInterceptTouchEvent(true);
				}
                return true;

			}



		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			for(int i =0;i < getChildCount();i++){
				View child = getChildAt(i);
				if (isEventWithinView2(e, child)){
					if(mOnItemClicked!=null){
						mOnItemClicked.onItemClick(CustomHorizontalListView.this, child, mLeftViewIndex + 1 +i, mAdapter.getItemId(mLeftViewIndex + 1 +i));
					}
					// Selection fires here only when the selector is off, because onDown already
					// reported it otherwise.
					if(mOnItemSelected!=null && !habilitar){
						mOnItemSelected.onItemSelected(CustomHorizontalListView.this, child, mLeftViewIndex + 1 +i, mAdapter.getItemId(mLeftViewIndex + 1 +i));
					}
					if(mOnItemTap !=null){
						mOnItemTap.onItemTap(rowId,mLeftViewIndex + 1 +i, seccionId,child);
					}
					break;
				}

			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int count=	getChildCount();
			for(int i =0;i < count;i++){
				View child = getChildAt(i);
				if (isEventWithinView2(e, child)){
					if(mOnItemLongClicked!=null){
						mOnItemLongClicked.onItemLongClick(CustomHorizontalListView.this, child, mLeftViewIndex + 1 +i, mAdapter.getItemId(mLeftViewIndex + 1 +i));
					}
					break;
				}
			}
		}
	};



	public void setOnItemTap(OnItemTap onItemTap){
		this.mOnItemTap = onItemTap;
	}
	public void setOnScrollListener(OnScrollListener onScrollListener){
		this.mOnScrollListener = onScrollListener;
	}

	public void setOnItemDoubleTapListener(
			OnItemDoubleTapListener onItemDoubleTapListener) {
		this.mOnItemDoubleTap = onItemDoubleTapListener;
	}
	public void setOnItemUnSelectedListener(OnItemUnSelectedListener onItemUnSelectedListener) {

		this.mOnItemUnSelectedListener = onItemUnSelectedListener;

	}
	/**
	 * @return the pasoAnuncio
	 */
	public boolean isPasoAnuncio() {
		return pasoAnuncio;
	}
	/**
	 * @param pasoAnuncio the pasoAnuncio to set
	 */
	public void setPasoAnuncio(boolean pasoAnuncio) {
		this.pasoAnuncio = pasoAnuncio;
	}

	public void setPaginasDobles(boolean dobles){
		this.isDoble=dobles;
	}

	public void setWidth(int w){
		// Viewport width used by setMaxX for the scroll limit and the thumbnail count.
		this.width=w;
	}


	/**
	 * Computes the scroll limit and counts how many thumbnails fit in the width.
	 * @param max number of items
	 */
	public void setMaxX(int max) {
		// Single mode example: with 10 items, childWidth 200 and width 720, mMaxX = 2000 - 720 + 2
		// = 1282. Double mode uses (10 - 1) * 200 - 720 + 2 = 1082. A negative result is set to 0.
		// The loop counts in thumbnailsMaximos the whole or partial thumbnails that cover the
		// width, which is 4 here; with no childWidth yet it counts none.
		int suma = 0;
		thumbnailsMaximos = 0;
		if(this.isDoble){
			mMaxX=(int) ((max-1)*childWidth);
			mMaxX=this.mMaxX-this.width+2;
			if(mMaxX<0){
				mMaxX=0;
			}
			while(suma<this.width && childWidth>0){
				suma = (int) (suma + childWidth);
				thumbnailsMaximos++;
			}
		}else{
			mMaxX=(int) ((max*childWidth)-this.width+2);

			if(mMaxX<0){
				mMaxX=0;
			}
			while(suma<this.width && childWidth>0){
				suma = (int) (suma + childWidth);
				thumbnailsMaximos++;
			}

		}

	}


}
