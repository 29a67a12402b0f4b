/*
 * Shows a picture split into a grid of pieces that the player swaps back into order by touch.
 * resetPuzzle loads one of the twelve asset pictures, cuts it into columns by rows source rects,
 * shuffles them, and builds matching lists of screen cells; list positions tie the three lists
 * together, so puzzles.get(k) is drawn into cell k. Touch down picks a cell and touch up on
 * another cell swaps the two pieces, after which checkFinal tests the order and, when it is
 * solved, tells the activity and switches drawing to gapless cells. activityServices must be set
 * before the first resetPuzzle, which onSizeChanged triggers.
 */
package com.jalbeza.app.talkingpuppy.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tellato.android.common.tools.BitmapTools;
import com.jalbeza.app.talkingpuppy.Const;
import com.jalbeza.app.talkingpuppy.listeners.ActivityServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PuzzleView extends View implements GestureDetector.OnGestureListener, Const {
    
    private static class Piece {

		/**
		 * Place of the piece in the solved grid, counted column by column; destination cells leave
		 * it at 0.
		 */
		public int number;
		public Rect rect;
		
		@Override
		public String toString() {
			return rect.toString();
		}
    }

	ActivityServices activityServices;

	int columns = 3;
    int rows = 2;
    private int viewWidth;
    private int viewHeight;
    boolean finished = false;
    String[] frames = new String[]{
    		"1.jpg",
    		"2.jpg",
    		"3.jpg",
    		"4.jpg",
    		"5.jpg",
    		"6.jpg",
    		"7.jpg",
    		"8.jpg",
    		"9.jpg",
    		"10.jpg",
    		"11.jpg", 
    		"12.jpg"};
    
    /**
     * Requested screen orientation for each entry of frames, by the same index.
     */
    int[] orientation = new int[]{
    		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // frame 0
    		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // frame 1
    		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // frame 2
    		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // frame 3
    		ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, // frame 4
    		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // frame 5
    		ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, // frame 6
    		ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, // frame 7
    		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // frame 8
    		ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, // frame 9
    		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, // frame 10
    		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // frame 11
    };
    
    int currentFrame = 0;

	private int screenHeight;
	private int screenWidth;

	protected Bitmap bitmapPuzzle;
	
	List<Piece> puzzles = new ArrayList<PuzzleView.Piece>();
	List<Piece> destinations = new ArrayList<PuzzleView.Piece>();
	List<Piece> destinationFinished = new ArrayList<PuzzleView.Piece>();
	
	/**
	 * Cell index chosen on touch down, or null when nothing is picked.
	 */
	Integer selectedPiece = null;
	

	protected Context context;
	
	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		initPuzzle();
	}

	public PuzzleView(Context context) {
		super(context);
		this.context = context;
		
		initPuzzle();
	}

	public PuzzleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		initPuzzle();
	}

	/**
	 * Levels 0, 1 and 2 give 3x2, 5x3 and 6x4 grids, that is 6, 15 and 24 pieces, and restart the
	 * current picture; any other value changes nothing.
	 */
	public void setLevel(int pLevel) {
		switch (pLevel) {
		case 0:
		    columns = 3;
		    rows = 2;
			resetPuzzle(currentFrame);
			break;
		case 1:
		    columns = 5;
		    rows = 3;
			resetPuzzle(currentFrame);
			break;
		case 2:
		    columns = 6;
		    rows = 4;
			resetPuzzle(currentFrame);
			break;
		default:
			break;
		}
		
	}

	private void initPuzzle() {
		
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
	    
	    Log.d("talkingfluffies", "Resolution: " + screenHeight + "x" + screenWidth);
		
	}
	
    /**
     * Rebuilds the puzzle for a new game.
     */
    public void resetPuzzle(int pCurrentFrame) {
    	
    	currentFrame = pCurrentFrame;
    	
		// Needs activityServices set beforehand; the orientation and the frame index are passed on
		// together.
		activityServices.setActivityOrientation(orientation[currentFrame], currentFrame);
    	
    	String frame = frames[currentFrame];
    	bitmapPuzzle = BitmapTools.getBitmapFromAsset(getContext(), frame);

    	puzzles.clear();
    	destinations.clear();
    	destinationFinished.clear();

    	int number = 0;
    	
        // Columns run in the outer loop, so piece numbers go down each column first: with a 3x2
        // grid, number 3 is column 1, row 1.
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
            	
            	Piece p1 = new Piece();
                p1.number = number++;
                // Integer math cuts the bitmap evenly; for example, a 600 pixel wide image at 3
                // columns gives column 1 the range 200 to 400.
                p1.rect = new Rect(bitmapPuzzle.getWidth() * i / columns, bitmapPuzzle.getHeight() * j / rows, 
                		bitmapPuzzle.getWidth() * (i + 1) / columns, bitmapPuzzle.getHeight() * (j + 1) / rows);
                puzzles.add(p1);

                Piece d = new Piece();
                d.number = 0;
                // Cells shrink by 2 pixels on each side to leave a gap between pieces; with a 900
                // pixel wide view and 3 columns, column 1 spans 302 to 598.
                d.rect = new Rect(viewWidth * i / columns + 2, viewHeight * j / rows + 2, 
                		viewWidth * (i + 1) / columns - 2, viewHeight * (j + 1) / rows - 2);
            	destinations.add(d);

            	Piece dFinished = new Piece();
            	dFinished.number = 0;
            	dFinished.rect = new Rect(viewWidth * i / columns, viewHeight * j / rows, 
                		viewWidth * (i + 1) / columns, viewHeight * (j + 1) / rows);
            	destinationFinished.add(dFinished);
            }
        }

        // Only the pieces are shuffled; the cells keep grid order, so index k still means the same
        // cell.
        Collections.shuffle(puzzles);
        
        finished = false;
        
        invalidate();
        
        Log.d("talkingfluffies", "Destination rects: " + destinationFinished);
    }

    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	viewWidth = w;
    	viewHeight = h;

    	Log.d("talkingfluffies", "View size: " + viewWidth + "x" + viewHeight);
    	
    	// Cells depend on the view size, so a size change rebuilds the whole puzzle and reshuffles
    	// it.
    	resetPuzzle(currentFrame);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
		
    	super.onDraw(canvas);

    	for (int i = 0; i < puzzles.size(); i++) {

    		Piece p = puzzles.get(i);
    		Piece d;
    		// Once the puzzle is solved, pieces are drawn into full cells so the gaps close and
    		// the picture looks whole.
    		if (finished) {
    			d = destinationFinished.get(i);
    		}
    		else {
    			d = destinations.get(i);
    		}

			canvas.drawBitmap(bitmapPuzzle, p.rect, d.rect, null);
    	}

    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// A 1x1 rect at the touch point is tested against the cells; touches in the 2 pixel gaps
		// hit no cell.
		Rect touchEvent = new Rect((int) event.getX(), (int) event.getY(), (int) event.getX() + 1, (int) event.getY() + 1);
		
		switch(event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			int i = 0;
			// If no cell is hit, selectedPiece keeps its earlier value.
			for (Piece d : destinations) {

				if (Rect.intersects(d.rect, touchEvent)) {
					selectedPiece = i;
					Log.d("talkingfluffies", "Selected: " + selectedPiece);
					break;
				}
				i++;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			
			// When no cell is hit, i ends equal to the cell count, and the i < puzzles.size() test
			// below rejects it.
			i = 0;
			for (Piece d : destinations) {
				if (Rect.intersects(d.rect, touchEvent))
					break;
				i++;
			}

			// Releasing on the picked cell itself swaps nothing and leaves the selection in place.
			if (selectedPiece != null && selectedPiece != i && i < puzzles.size()) {

				Piece p1 = puzzles.get(selectedPiece);
				Piece p2 = puzzles.get(i);
				puzzles.set(selectedPiece, p2);
				puzzles.set(i, p1);
				selectedPiece = null;
				finished = checkFinal();
			}
	    	invalidate();
			
			break;

		}
		
		// Returning true keeps move and up events coming after a down.
		return true;
	}

	private boolean checkFinal() {
    	
		boolean finished = false;

		// Stops at the first piece out of place; an empty list stays unfinished.
		for (int i=0; i<puzzles.size(); i++) {
			if (i == puzzles.get(i).number) {
				finished = true;
			}
			else {
				finished = false;
			}
			
			if (!finished) 
				break;
		}

		if (finished) {
			// finishPuzzle is called on every swap that leaves the grid solved.
			activityServices.finishPuzzle();
		}

		return finished;
	}

	public void prevPicture() {
		
		// Steps back one picture, wrapping from the first to the last, then rebuilds.
		if (currentFrame > 0) {
			currentFrame -= 1;
		}
		else {
			currentFrame = frames.length - 1;
		}

		resetPuzzle(currentFrame);
	}

	public void nextPicture() {
		// Steps forward, wrapping from the last picture to the first.
		if (currentFrame < frames.length - 1) {
			currentFrame += 1;
		}
		else {
			currentFrame = 0;
		}

		resetPuzzle(currentFrame);
	}


	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("talkingfluffies", "DOWN: " + e);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("talkingfluffies", "onShowPress: " + e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i("talkingfluffies", "onScroll: " + e2);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("talkingfluffies", "onFling: " + e2);
		return false;
	}

	public Bitmap getBitmapPuzzle() {
		return bitmapPuzzle;
	}

	public ActivityServices getActivityServices() {
		return activityServices;
	}

	public void setActivityServices(ActivityServices activityServices) {
		this.activityServices = activityServices;
	}
}
